package calrono.infrastructure.web;

/**
 * Thrown when the platform has no agent of the wanted name.
 */
public class NoSuchWorkerException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchWorkerException(String message, Throwable cause) {
        super(message, cause);
    }
}
