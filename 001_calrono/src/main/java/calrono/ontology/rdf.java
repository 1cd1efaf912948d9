/*
 * Holds rdf:type, used to state the class of generated report resources.
 */
package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The rdf vocabulary, http://www.w3.org/1999/02/22-rdf-syntax-ns# */
public class rdf {

    public static final String NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final Resource type = new Resource(NS + "type");
}
