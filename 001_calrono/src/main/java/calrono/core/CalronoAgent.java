package calrono.core;

import jade.core.Agent;
import jade.core.behaviours.Behaviour;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import calrono.util.StreamingUtils;
import calrono.util.saplbuilder.Container;
import calrono.util.saplbuilder.Literal;
import calrono.util.saplbuilder.Object;
import calrono.util.saplbuilder.Parser;
import calrono.util.saplbuilder.Resource;
import calrono.util.saplbuilder.SaplDocument;

/**
 * An agent whose beliefs are one S-APL document. Beliefs about sapl:I act when added:
 * {@code :I :load {"PATH" :file ".sapl"}} loads the file PATH,
 * {@code :I :do {"CLASS" p:x VALUE}} starts the behaviour CLASS with its parameters.
 */
public class CalronoAgent extends Agent {

    private static final long serialVersionUID = 1L;
    private static final String SAPL = "http://www.calrono.jyu.fi/sapl#";
    private static final Resource I = new Resource(SAPL + "I");
    private static final Resource LOAD = new Resource(SAPL + "load");
    private static final Resource DO = new Resource(SAPL + "do");

    /**
     * Package-visible; the tests read it through toString.
     */
    final SaplDocument beliefs = new SaplDocument();
    private final Set<String> scripts;
    private final Set<String> roles;

    public CalronoAgent(Set<String> scripts, Set<String> roles) {
        this.scripts = scripts;
        this.roles = roles;
    }

    public Set<String> getRoles() {
        return roles;
    }

    @Override
    protected void setup() {
        // A script that fails is reported and skipped, so it stops neither the other scripts nor
        // the agent's start. Statements it added before failing stay in the beliefs.
        for (String script : scripts) {
            try {
                load(script);
            } catch (Exception e) {
                System.err.println("Agent " + getLocalName() + " cannot load " + script + ": " + e);
            }
        }
    }

    public void addBeliefsN3(String n3) throws IOException {
        addBeliefs(Parser.parseToContainer(n3));
    }

    public void addBeliefs(SaplDocument document) throws IOException {
        // Everything is stored before any statement is acted on. A nested load still runs inside
        // the loop below, before later statements of this document are handled.
        beliefs.addStatements(document);
        for (Object[] statement : document.getStatements()) {
            if (I.equals(statement[0]) && statement[2] instanceof Container) {
                List<Object[]> body = ((Container) statement[2]).getStatements();
                if (LOAD.equals(statement[1])) {
                    load(((Literal) body.get(0)[0]).getValue());
                } else if (DO.equals(statement[1])) {
                    // The whole container is passed on, so its first statement also becomes a
                    // parameter entry, keyed by its predicate.
                    start(((Literal) body.get(0)[0]).getValue(), (Container) statement[2]);
                }
            }
        }
    }

    private void load(String path) throws IOException {
        addBeliefsN3(StreamingUtils.getInputFromFile(new File(path)));
    }

    private void start(String className, Container parameters) {
        Behaviour behaviour;
        try {
            // The class needs a no-argument constructor reachable from here. A class that is not a
            // Behaviour fails the cast with ClassCastException, not with the wrapped
            // IllegalArgumentException.
            behaviour = (Behaviour) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create behaviour " + className, e);
        }
        // Other behaviours are started without parameters.
        if (behaviour instanceof ReusableAtomicBehavior) {
            ((ReusableAtomicBehavior) behaviour).setParameters(new BehaviorStartParameters(parameters));
        }
        addBehaviour(behaviour);
    }
}
