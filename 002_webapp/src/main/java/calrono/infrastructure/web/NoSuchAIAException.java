package calrono.infrastructure.web;

/**
 * Thrown when the relay agent (AIA) cannot be started on the platform.
 */
public class NoSuchAIAException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchAIAException(String message, Throwable cause) {
        super(message, cause);
    }
}
