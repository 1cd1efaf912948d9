package calrono.util.saplbuilder;

/**
 * A plain text literal; written in double quotes with {@code \} and {@code "} escaped.
 */
public class Literal implements Object {

    private final String value;

    public Literal(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
