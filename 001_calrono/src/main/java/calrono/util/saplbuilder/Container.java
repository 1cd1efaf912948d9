package calrono.util.saplbuilder;

/**
 * A set of statements that stands as one term of another statement; written as {@code {...}}.
 */
public class Container extends SaplDocument implements Object {

    @Override
    public String toString() {
        return "{" + super.toString() + "}";
    }
}
