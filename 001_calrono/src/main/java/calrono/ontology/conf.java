/*
 * Resources for the startup configuration vocabulary. A platform has containers; a container can
 * be marked main, run on a port and have agents. Each agent has a name, scripts with locations and
 * roles with names.
 */
package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The conf vocabulary, http://www.calrono.jyu.fi/configuration# */
public class conf {

    public static final String NS = "http://www.calrono.jyu.fi/configuration#";
    public static final Resource hasContainer = new Resource(NS + "hasContainer");
    public static final Resource isMain = new Resource(NS + "isMain");
    public static final Resource runsOnPort = new Resource(NS + "runsOnPort");
    public static final Resource hasAgent = new Resource(NS + "hasAgent");
    public static final Resource hasAgentName = new Resource(NS + "hasAgentName");
    public static final Resource hasScript = new Resource(NS + "hasScript");
    public static final Resource hasScriptLocation = new Resource(NS + "hasScriptLocation");
    public static final Resource hasRole = new Resource(NS + "hasRole");
    public static final Resource hasRoleName = new Resource(NS + "hasRoleName");
}
