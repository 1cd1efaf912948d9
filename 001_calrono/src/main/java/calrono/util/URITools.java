package calrono.util;

import java.net.URI;

public class URITools {

    /**
     * Creates the URI without a checked exception: a malformed text gives an IllegalArgumentException.
     */
    public static URI createUncheckedURI(String uri) {
        return URI.create(uri);
    }
}
