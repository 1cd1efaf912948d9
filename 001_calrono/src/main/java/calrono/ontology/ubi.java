/*
 * Terms that describe a deployed package in an agent's beliefs: its type and state, its
 * description, its role files with name and path, and the location of its web content.
 */
package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The ubi vocabulary, http://www.calrono.jyu.fi/ubi# */
public class ubi {

    public static final String NS = "http://www.calrono.jyu.fi/ubi#";
    public static final Resource UbiPackage = new Resource(NS + "UbiPackage");
    public static final Resource hasState = new Resource(NS + "hasState");
    public static final Resource hasRoleFile = new Resource(NS + "hasRoleFile");
    public static final Resource hasRoleName = new Resource(NS + "hasRoleName");
    public static final Resource hasRoleFilePath = new Resource(NS + "hasRoleFilePath");
    public static final Resource hasDescription = new Resource(NS + "hasDescription");
    public static final Resource warFileLocation = new Resource(NS + "warFileLocation");
}
