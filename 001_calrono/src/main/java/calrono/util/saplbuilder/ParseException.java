package calrono.util.saplbuilder;

/**
 * Thrown when a text is not S-APL as the Parser reads it.
 */
public class ParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }
}
