/*
 * Reads the predicate/object pairs of a `:do` container into a lookup and serves required
 * parameters from it, so a behaviour can reject missing or unusable settings before it runs. The
 * subject of each statement is dropped; only its predicate and object are kept.
 */
package calrono.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import calrono.util.saplbuilder.Container;
import calrono.util.saplbuilder.Literal;
import calrono.util.saplbuilder.Object;
import calrono.util.saplbuilder.Resource;

/**
 * The predicate/value pairs of a {@code :do} container, given to a ReusableAtomicBehavior.
 */
public class BehaviorStartParameters {

    /**
     * Keyed by predicate. Resource compares by URI, so a Resource built elsewhere with the same
     * URI finds the entry. A predicate given twice keeps the object of its last statement.
     */
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public BehaviorStartParameters(Container container) {
        for (Object[] statement : container.getStatements()) {
            values.put(statement[1], statement[2]);
        }
    }

    /**
     * A missing parameter, an object that is a Resource or Container rather than a Literal, and an
     * empty literal all end in the same exception.
     */
    public String getObligatedNonEmptyStringParameter(Resource parameter) throws IllegalParameterConfigurationException {
        Object value = values.get(parameter);
        String text = value instanceof Literal ? ((Literal) value).getValue() : "";
        if (text.isEmpty()) {
            throw new IllegalParameterConfigurationException("Parameter " + parameter + " is missing or empty");
        }
        return text;
    }

    public File getObligatedFileParameter(Resource parameter) throws IllegalParameterConfigurationException {
        File file = new File(getObligatedNonEmptyStringParameter(parameter));
        // isFile is false for directories and for absent paths alike, so both are rejected. The
        // message shows the absolute path, which tells where a relative name was resolved.
        if (!file.isFile()) {
            throw new IllegalParameterConfigurationException("Parameter " + parameter + ": no such file " + file.getAbsolutePath());
        }
        return file;
    }
}
