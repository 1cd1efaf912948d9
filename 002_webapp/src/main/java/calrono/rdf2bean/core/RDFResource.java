package calrono.rdf2bean.core;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import calrono.util.saplbuilder.Resource;

/**
 * A bean built by the Storage from one resource and its property values.
 */
public class RDFResource {

    private final String uri;
    private final Map<String, Set<String>> props;

    public RDFResource(String uri, Map<String, Set<String>> props, Storage storage) {
        this.uri = uri;
        this.props = props;
    }

    /**
     * The one value of the property, null where there is none.
     */
    public String getSingleStringValue(Resource property) throws StorageException {
        Set<String> values = props.getOrDefault(RDFUtils.getRidOfBrackets(property), Collections.<String>emptySet());
        if (values.size() > 1) {
            throw new StorageException(uri + " has " + values.size() + " values of " + property);
        }
        return values.isEmpty() ? null : values.iterator().next();
    }

    public Resource getSingleResourceValue(Resource property) throws StorageException {
        String value = getSingleStringValue(property);
        return value == null ? null : new Resource(value);
    }
}
