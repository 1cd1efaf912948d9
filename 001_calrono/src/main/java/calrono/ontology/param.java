/*
 * Predicates under which behaviours read their start parameters from a `:do` container. The Parser
 * binds the prefix p to this namespace.
 */
package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The param vocabulary, http://www.calrono.jyu.fi/param# */
public class param {

    public static final String NS = "http://www.calrono.jyu.fi/param#";
    public static final Resource packageName = new Resource(NS + "packageName");
    public static final Resource storage = new Resource(NS + "storage");
    public static final Resource roleName = new Resource(NS + "roleName");
    public static final Resource rolePath = new Resource(NS + "rolePath");
}
