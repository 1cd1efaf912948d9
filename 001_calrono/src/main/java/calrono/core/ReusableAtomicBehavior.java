/*
 * Base for one-shot agent behaviours that take their settings from a `:do` container. The agent
 * hands over the parameters with setParameters before scheduling. JADE then calls onStart, which
 * passes them to initializeRAB, and then action, which runs doAction once unless the failed flag
 * is set. Exceptions are printed and recorded rather than rethrown, and callers read the outcome
 * through hasFailed.
 */
package calrono.core;

import jade.core.behaviours.OneShotBehaviour;

import java.io.IOException;

import calrono.util.saplbuilder.SaplDocument;

/**
 * A one-shot behaviour started with parameters: initializeRAB reads them when the behaviour
 * starts, doAction does its work. An exception from either, or setFailed(), marks it failed.
 */
public abstract class ReusableAtomicBehavior extends OneShotBehaviour {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless setParameters was called; initializeRAB then receives null.
     */
    private BehaviorStartParameters parameters;
    private boolean failed;

    public void setParameters(BehaviorStartParameters parameters) {
        this.parameters = parameters;
    }

    protected abstract void initializeRAB(BehaviorStartParameters parameters) throws IllegalParameterConfigurationException;

    protected abstract void doAction() throws Exception;

    @Override
    public void onStart() {
        try {
            initializeRAB(parameters);
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void action() {
        // A failure during initializeRAB means doAction is never called.
        if (!failed) {
            try {
                doAction();
            } catch (Exception e) {
                fail(e);
            }
        }
    }

    private void fail(Exception e) {
        e.printStackTrace();
        setFailed();
    }

    protected void setFailed() {
        failed = true;
    }

    public boolean hasFailed() {
        return failed;
    }

    /**
     * Both helpers assume the owning agent is a CalronoAgent. The added statements get the same
     * `:load`/`:do` handling as scripts.
     */
    protected void addBeliefsN3(String n3) throws IOException {
        ((CalronoAgent) myAgent).addBeliefsN3(n3);
    }

    protected void addBeliefsN3(SaplDocument document) throws IOException {
        ((CalronoAgent) myAgent).addBeliefs(document);
    }
}
