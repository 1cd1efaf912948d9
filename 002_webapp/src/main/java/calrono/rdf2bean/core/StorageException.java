package calrono.rdf2bean.core;

/**
 * Thrown when the stored statements do not fit what a bean reads from them.
 */
public class StorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public StorageException(String message) {
        super(message);
    }
}
