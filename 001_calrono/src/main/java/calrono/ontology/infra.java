package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The infra vocabulary, http://www.calrono.jyu.fi/infrastructure#; the local name of an agent resource is the JADE agent's name */
public class infra {

    public static final String NS = "http://www.calrono.jyu.fi/infrastructure#";
    public static final Resource PackageManagerAgent = new Resource(NS + "PackageManagerAgent");
}
