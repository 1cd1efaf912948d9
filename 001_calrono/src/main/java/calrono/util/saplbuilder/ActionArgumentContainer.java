package calrono.util.saplbuilder;

import java.util.LinkedHashMap;

/**
 * The arguments of an action sent to an agent, each an argument resource and its value.
 */
public class ActionArgumentContainer extends LinkedHashMap<Resource, Object> {

    private static final long serialVersionUID = 1L;

    public void addArgument(Resource argument, Object value) {
        put(argument, value);
    }
}
