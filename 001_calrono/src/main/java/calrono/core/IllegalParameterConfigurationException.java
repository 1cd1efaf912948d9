package calrono.core;

/**
 * Thrown when a behaviour's start parameter is missing or does not fit.
 */
public class IllegalParameterConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalParameterConfigurationException(String message) {
        super(message);
    }
}
