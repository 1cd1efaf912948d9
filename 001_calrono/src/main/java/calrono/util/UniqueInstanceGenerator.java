/*
 * Makes new resource names by appending a rising counter to a fixed prefix. The AtomicLong keeps
 * names distinct when several threads call at once.
 */
package calrono.util;

import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

import calrono.util.saplbuilder.Resource;

/**
 * Gives new resources NAMESPACE + NAME_N, N counting up from 1.
 */
public class UniqueInstanceGenerator {

    private final String prefix;
    private final AtomicLong counter = new AtomicLong();

    public UniqueInstanceGenerator(String name, URI namespace) {
        // The namespace's text is joined as it is, so it must end with its own separator: a
        // namespace ending in '#' with name X gives NS#X_1.
        this.prefix = namespace + name + "_";
    }

    public Resource getNewResource() {
        return new Resource(prefix + counter.incrementAndGet());
    }
}
