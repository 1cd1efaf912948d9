package calrono.infrastructure.web;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.AMSService;
import jade.domain.FIPAAgentManagement.AMSAgentDescription;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import calrono.rdf2bean.core.RDFUtils;
import calrono.util.saplbuilder.Resource;

/**
 * The relay agent of the web server: other threads hand it tasks, which it runs in its own thread.
 */
public class AIA extends Agent {

    private static final long serialVersionUID = 1L;

    public AIA() {
        // enabled before the agent starts, so that no task handed over before its setup is lost
        setEnabledO2ACommunication(true, 0);
    }

    @Override
    protected void setup() {
        addBehaviour(new CyclicBehaviour() {
            private static final long serialVersionUID = 1L;

            @Override
            public void action() {
                Object task = getO2AObject();
                if (task == null) {
                    block();
                } else {
                    ((Runnable) task).run();
                }
            }
        });
    }

    /**
     * Runs the task in the agent's thread and waits for its result.
     */
    <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        putO2AObject(future, false);
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * The wrapper of the agent named by the resource's local name.
     */
    public AgentWrapper getAIAWrapper(Resource agent) throws NoSuchWorkerException {
        String uri = RDFUtils.getRidOfBrackets(agent);
        AMSAgentDescription description = new AMSAgentDescription();
        description.setName(new AID(uri.substring(uri.indexOf('#') + 1), AID.ISLOCALNAME));
        try {
            if (call(() -> AMSService.search(this, description)).length > 0) {
                return new AgentWrapper(this, description.getName());
            }
        } catch (Exception e) {
            throw new NoSuchWorkerException("Cannot ask the AMS for " + agent, e);
        }
        throw new NoSuchWorkerException("The platform has no agent " + agent, null);
    }
}
