/*
 * A term named by a URI. Equality and hash depend only on the URI text, so separately built
 * resources with the same URI match as map keys and in equals checks, which the agent and
 * behaviours rely on.
 */
package calrono.util.saplbuilder;

/**
 * A resource named by its URI; written as {@code <uri>}.
 */
public class Resource implements Object {

    private final String uri;

    public Resource(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        return other instanceof Resource && uri.equals(((Resource) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return "<" + uri + ">";
    }
}
