package calrono.rdf2bean.core;

import calrono.util.saplbuilder.Resource;

public class RDFUtils {

    /**
     * The URI of the resource without the brackets of its {@code <uri>} form.
     */
    public static String getRidOfBrackets(Resource resource) {
        String text = resource.toString();
        return text.substring(1, text.length() - 1);
    }
}
