/*
 * Loads Turtle text into a fresh in-memory Sesame repository and, for each registered bean class
 * in registration order, collects every subject of its type URI with all of that subject's
 * property values. Each subject becomes a bean through the class's public (String, Map, Storage)
 * constructor and is appended to that class's list, which getAllResourcesOfThisType hands out.
 * Classes must be registered before read, and beans from later reads pile onto the same lists.
 */
package calrono.rdf2bean.core;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openrdf.query.BindingSet;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParseException;
import org.openrdf.sail.memory.MemoryStore;

/**
 * Builds beans from Turtle: every subject of a registered class's rdf:type becomes an instance of
 * that class, through its (String uri, Map props, Storage) constructor.
 */
public class Storage {

    /**
     * Insertion order fixes the order in which read queries the types.
     */
    private final Map<Class<? extends RDFResource>, String> types = new LinkedHashMap<Class<? extends RDFResource>, String>();
    private final Map<Class<? extends RDFResource>, List<RDFResource>> resources = new LinkedHashMap<Class<? extends RDFResource>, List<RDFResource>>();

    /**
     * A storage that keeps the values of object properties as URIs.
     */
    public static Storage createStorageWithoutObjectProperties() {
        return new Storage();
    }

    public void register(Class<? extends RDFResource> beanClass, String typeURI) {
        types.put(beanClass, typeURI);
        // Registering a class again replaces its list with an empty one, dropping beans already
        // read.
        resources.put(beanClass, new ArrayList<RDFResource>());
    }

    public List<RDFResource> getAllResourcesOfThisType(Class<? extends RDFResource> beanClass) {
        // Null for a class never registered; the list returned is the same one read appends to.
        return resources.get(beanClass);
    }

    public void read(String turtle) throws RepositoryException, MalformedQueryException, QueryEvaluationException,
        InstantiationException, IllegalAccessException, InvocationTargetException {
        Repository repository = new SailRepository(new MemoryStore());
        repository.initialize();
        RepositoryConnection con = repository.getConnection();
        try {
            // The base URI only resolves relative IRIs in the text; a parse error leaves as a
            // RepositoryException.
            con.add(new StringReader(turtle), "http://something/", RDFFormat.TURTLE);
            for (Map.Entry<Class<? extends RDFResource>, String> type : types.entrySet()) {
                // The pattern also matches the rdf:type triples, so each bean's map holds its type
                // property too.
                TupleQuery query = con.prepareTupleQuery(QueryLanguage.SPARQL, "SELECT ?s ?p ?o WHERE { ?s a ?type . ?s ?p ?o }");
                query.setBinding("type", con.getValueFactory().createURI(type.getValue()));
                Map<String, Map<String, Set<String>>> subjects = new LinkedHashMap<String, Map<String, Set<String>>>();
                TupleQueryResult result = query.evaluate();
                while (result.hasNext()) {
                    BindingSet row = result.next();
                    // Rows fold into subject, then property, then a set of values; e.g. rows
                    // (s,p,"1") and (s,p,"2") give {s={p=[1,2]}}, and getSingleStringValue on p
                    // then throws. stringValue drops a literal's datatype and language tag.
                    subjects.computeIfAbsent(row.getValue("s").stringValue(), s -> new LinkedHashMap<String, Set<String>>())
                        .computeIfAbsent(row.getValue("p").stringValue(), p -> new HashSet<String>()).add(row.getValue("o").stringValue());
                }
                for (Map.Entry<String, Map<String, Set<String>>> subject : subjects.entrySet()) {
                    // An exception thrown inside the bean's constructor surfaces as
                    // InvocationTargetException; a subject of two registered types becomes a bean
                    // of each.
                    resources.get(type.getKey()).add(type.getKey().getConstructor(String.class, Map.class, Storage.class)
                        .newInstance(subject.getKey(), subject.getValue(), this));
                }
            }
        } catch (IOException | RDFParseException | NoSuchMethodException e) {
            throw new RepositoryException("Cannot read " + turtle, e);
        } finally {
            // Closing the connection and shutting the repository down here keeps nothing between
            // reads.
            con.close();
            repository.shutDown();
        }
    }
}
