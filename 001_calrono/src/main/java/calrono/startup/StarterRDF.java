/*
 * Boots an agent platform from an N3 configuration. main parses the arguments and loads the
 * configuration ontology from the classpath. It then builds an in-memory repository with RDFS
 * inference, adds the ontology and the config file, and queries for the platform. The beans form a
 * tree built entirely in constructors: PlatformBean queries its containers, each ContainerBean its
 * main flag, port and agents, and each AgentBean its scripts, roles and name. All queries share
 * one connection, so the tree must be built after initialize and before startPlatform closes that
 * connection; start then creates JADE containers and launches the agents.
 */
package calrono.startup;

import com.google.common.io.Files;

import jade.core.Agent;
import jade.core.ProfileImpl;
import jade.util.leap.Properties;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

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
import org.openrdf.sail.inferencer.fc.ForwardChainingRDFSInferencer;
import org.openrdf.sail.memory.MemoryStore;

import calrono.core.CalronoAgent;
import calrono.ontology.conf;
import calrono.util.saplbuilder.Resource;

/**
 * The starting points of the UBI infrastructure. It has primary two functionalities: <br>
 * 1) Reads the configuration of UBI from the RDF/N3/SPARQL store<br>
 * 2) Starts the PlatformBeans described in the RDF/N3/SPARQL database
 *
 */
public class StarterRDF {

    /**
     * The startup script added to every agent that has roles, so that the
     * roles get loaded.
     */
    public static final String SCRIPT_DB_STARTUP = "DB/startup.sapl";
    /**
     * The connection opened in the constructor is shared by every query helper and inner bean, and
     * closed only after the platform starts.
     */
    private Repository myRepository;
    private RepositoryConnection con;
    private String confFilePath;
    private InputStream ontologyInputStream;
    private boolean startGUI;
    private static final String defaultStartupFileName = "startup.rdf";

    /**
     * Only opens the repository; nothing is read from either source until initialize runs.
     */
    public StarterRDF(final String confPath, final InputStream ontologyFileInputStream, final boolean startGUI) throws RepositoryException {
        this.confFilePath = confPath;
        this.ontologyInputStream = ontologyFileInputStream;
        // The forward-chaining RDFS inferencer materialises inferred triples, so a resource typed
        // with a subclass of conf:Platform also matches the platform query.
        myRepository = new SailRepository(new ForwardChainingRDFSInferencer(
            new MemoryStore()));
        myRepository.initialize();
        con = myRepository.getConnection();
        this.startGUI = startGUI;
    }

    private void initialize() throws StartupException {
        File confFile = new File(confFilePath);
        try (InputStream fis = new FileInputStream(confFile)) {
            // The ontology is parsed as RDF/XML and the config as N3, both with the same base URI
            // for resolving relative references.
            con.add(ontologyInputStream, "http://something/", RDFFormat.RDFXML);
            con.add(fis, "http://something/", RDFFormat.N3);
        } catch (FileNotFoundException e) {
            System.err.println("Cannot find config file: " + confFile.getAbsolutePath());
            throw new StartupException(e);
        } catch (RDFParseException e) {
            throw new StartupException(e);
        } catch (RepositoryException e) {
            throw new StartupException(e);
        } catch (IOException e) {
            throw new StartupException(e);
        }
    }

    private void startPlatform() throws StartupException {
        try {
            Collection<String> platforms = giveMeAllPlatforms();
            // Zero or several platforms abort startup; only a single conf:Platform is accepted.
            if (platforms.size() != 1) {
                throw new StartupException("You specified " + platforms.size() + " platforms. You have to specify exactly one platform, not less, not more");
            }

            PlatformBean pb = new PlatformBean(platforms.iterator().next());
            pb.start();
            // All queries run in the bean constructors, so the connection is no longer needed once
            // start returns. Any exception above, including StartupExceptions, is wrapped again.
            con.close();
        } catch (Exception e) {
            throw new StartupException(e);
        }
    }

    private List<String> giveMeAllPlatforms() throws RepositoryException,
        MalformedQueryException, QueryEvaluationException {
        // Values come back as strings in query result order; duplicates are kept.
        TupleQuery tupleQuery = con.prepareTupleQuery(
            QueryLanguage.SPARQL,
            "PREFIX conf: <http://www.calrono.jyu.fi/configuration#> " +
            "select ?p " +
            "WHERE { ?p a conf:Platform } ");
        TupleQueryResult tupleResult = tupleQuery.evaluate();

        List<String> returnValues = new ArrayList<String>();
        while (tupleResult.hasNext()) {
            BindingSet bs = tupleResult.next();
            returnValues.add(bs.getValue("p").stringValue());
        }

        return returnValues;
    }

    private List<String> giveMeAllValues(String subject, Resource predicate) throws RepositoryException,
        MalformedQueryException, QueryEvaluationException {
        // The subject is wrapped in angle brackets, so it must be a full URI. The predicate goes
        // in through its string form, which must be valid SPARQL in the predicate position; the
        // conf: prefix is declared for that.
        String stringQuery = "PREFIX conf: <http://www.calrono.jyu.fi/configuration#> " +
            "select ?val " +
            "WHERE { <" + subject + "> " + predicate + " ?val} ";

        TupleQuery tupleQuery = con.prepareTupleQuery(
            QueryLanguage.SPARQL,
            stringQuery);
        TupleQueryResult tupleResult = tupleQuery.evaluate();
        List<String> returnValues = new ArrayList<String>();
        while (tupleResult.hasNext()) {
            BindingSet bs = tupleResult.next();
            returnValues.add(bs.getValue("val").stringValue());
        }

        return returnValues;
    }

    private String giveMeSingleValue(String subject, Resource predicate) throws RepositoryException,
        MalformedQueryException, QueryEvaluationException {

        List<String> results = giveMeAllValues(subject, predicate);
        // Zero or several values throw IllegalStateException. This is unchecked, so it escapes
        // ContainerBean's specific catches and is wrapped only by PlatformBean or AgentBean, whose
        // catches take any Exception.
        if (results.size() == 1) {
            return results.get(0);
        }

        throw new IllegalStateException("There are " + results.size() +
            " values for ?x in: <" + subject + "> <"
            + predicate + "> ?x. We need exactly one value.");
    }

    private class PlatformBean {

        private List<ContainerBean> containerList;

        public PlatformBean(String uri) throws StartupException {
            try {
                // One ContainerBean per conf:hasContainer value; constructing each runs its
                // container and agent queries immediately.
                List<String> containerNames = giveMeAllValues(uri, conf.hasContainer);
                containerList = new ArrayList<ContainerBean>(containerNames.size());
                for (String cn : containerNames) {
                    ContainerBean contBean = new ContainerBean(cn);
                    containerList.add(contBean);
                }
            } catch (Exception e) {
                throw new StartupException(e);
            }
        }

        public void start() throws StartupException {
            // Containers are created in list order, and each container's agents are accepted and
            // started before the next container is created. A StaleProxyException stops the
            // remaining containers.
            for (ContainerBean cBean : containerList) {
                AgentContainer ac = cBean.getAgentContainer();
                try {
                    for (AgentBean aBean : cBean.agentList) {
                        // Registers the agent instance built by getCalronoAgent under the
                        // configured name, then starts it.
                        AgentController actl = ac.acceptNewAgent(aBean.agentName, aBean.getCalronoAgent());
                        actl.start();
                    }
                } catch (StaleProxyException e) {
                    throw new StartupException(e);
                }
            }
        }

        @Override
        public String toString() {
            return "Platform " + this.hashCode() + " with " + this.containerList.size() + " containers";
        }
    }

    private class ContainerBean {

        private List<AgentBean> agentList = new ArrayList<AgentBean>();
        /**
         * Parsed with Boolean.parseBoolean, so only "true" in any case yields a main container;
         * any other single value gives false.
         */
        private boolean isMain = false;
        /**
         * Stays -1 for non-main containers; only the main container sets and uses a port.
         */
        private int port = -1;

        public ContainerBean(String uri) throws StartupException {
            try {
                // 1. check parameters
                isMain = Boolean.parseBoolean(giveMeSingleValue(uri, conf.isMain));

                // 2. initialize parameters
                List<String> agentURIs = giveMeAllValues(uri, conf.hasAgent);
                for (String agURI : agentURIs) {
                    agentList.add(new AgentBean(agURI));
                }

                List<String> runsOnPortResult = giveMeAllValues(uri, conf.runsOnPort);
                // For the main container, no runsOnPort value means 80 and one value is parsed. A
                // non-numeric value throws an unchecked NumberFormatException that PlatformBean
                // wraps. Two or more values raise a StartupException.
                if (isMain) {
                    if (runsOnPortResult.isEmpty()) {
                        port = 80; // this is default
                    } else {
                        if (runsOnPortResult.size() == 1) {
                            port = Integer.parseInt(runsOnPortResult.get(0));
                        } else {
                            throw new StartupException("The runsOnPort" +
                                " property value about container " + uri + " cannot be found/determined");
                        }
                    }
                }

            } catch (RepositoryException e) {
                throw new StartupException(e);
            } catch (MalformedQueryException e) {
                throw new StartupException(e);
            } catch (QueryEvaluationException e) {
                throw new StartupException(e);
            }
        }

        public AgentContainer getAgentContainer() {
            jade.core.Runtime r = jade.core.Runtime.instance();
            Properties pp = new Properties();

            // Each container gets its own new temp folder as file-dir, with a trailing separator.
            pp.setProperty("file-dir", Files.createTempDir().toString() + File.separator);

            if (isMain) {
                System.out.println("Starting main container on port " + port);
                pp.setProperty("port", String.valueOf(port));

                if (startGUI) {
                    pp.setProperty("gui", "true");
                }
                pp.setProperty("local-host", "");

                // Then, create the container instance, initialize it
                // and let it join the JADE platform
                ProfileImpl pi = new ProfileImpl(pp);
                // The main container also gets the port and optional GUI flag; non-main containers
                // get only file-dir, so where they join is left to the profile's defaults.
                return r.createMainContainer(pi);
            } else {
                System.out.println("Starting agent container");
                ProfileImpl pi = new ProfileImpl(pp);
                return r.createAgentContainer(pi);
            }
        }

        @Override
        public String toString() {
            return "container " + this.hashCode() + " with " + this.agentList.size() + " agents";
        }
    }

    private class AgentBean {

        protected String agentName;
        protected List<String> saplScriptList = new ArrayList<String>();
        protected List<String> roleList = new ArrayList<String>();

        public AgentBean(String uri) throws StartupException {
            try {
                // Each script URI must have exactly one conf:hasScriptLocation and each role URI
                // exactly one conf:hasRoleName, or construction fails.
                List<String> scriptURIs = giveMeAllValues(uri, conf.hasScript);
                for (String sURI : scriptURIs) {
                    saplScriptList.add(giveMeSingleValue(sURI, conf.hasScriptLocation));
                }

                List<String> rolesURIs = giveMeAllValues(uri, conf.hasRole);
                for (String rURI : rolesURIs) {
                    roleList.add(giveMeSingleValue(rURI, conf.hasRoleName));
                }

                agentName = giveMeSingleValue(uri, conf.hasAgentName);
            } catch (Exception e) {
                throw new StartupException(e);
            }
        }

        public Agent getCalronoAgent() throws StartupException {
            // An agent needs at least one script or role. When roles exist the startup script is
            // appended; the HashSets drop duplicates, including a repeated startup script, and
            // order is not kept.
            if (saplScriptList.size() + roleList.size() > 0) {
                if (!roleList.isEmpty()) { // if you want to use roles, add the loading script
                    saplScriptList.add(SCRIPT_DB_STARTUP);
                }
                return new CalronoAgent(new HashSet<String>(saplScriptList), new HashSet<String>(roleList));
            } else {
                throw new StartupException("Agent " + this.agentName + " has to have at least one role or at least one sapl script");
            }
        }

        @Override
        public String toString() {
            return agentName + "(" + saplScriptList + ", " + roleList + ")";
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws RepositoryException, StartupException,
        SQLException, IOException {
        boolean startGUI = false;
        String startupfile;
        // No arguments use "startup.rdf" and one argument names the file. Two must be "-gui"
        // followed by the file, e.g. "-gui conf.n3"; more than two abort.
        switch (args.length) {
            case 0:
                startupfile = defaultStartupFileName;
                break;
            case 1:
                startupfile = args[0];
                break;
            case 2:
                if ("-gui".equals(args[0])) {
                    startGUI = true;
                } else {
                    throw new StartupException("If you specify two arguments, then the first one must be -gui");
                }
                startupfile = args[1];
                break;
            default:
                throw new StartupException("The startup takes maximum 2 command line arguments: [-gui] startup_file");
        }

        // A missing ontology resource throws an Error rather than a StartupException.
        final InputStream ontologyInStream = StarterRDF.class.getResourceAsStream("/ontologies/configuration.owl");
        if (ontologyInStream == null) {
            throw new Error("configuration ontology not found.");
        }

        StarterRDF starter = new StarterRDF(startupfile, ontologyInStream, startGUI);
        // Must precede startPlatform, since every bean query reads the data loaded here.
        starter.initialize();

        starter.startPlatform();
    }
}
