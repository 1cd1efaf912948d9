package calrono.infrastructure.web;

import jade.core.AID;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.Map;

import calrono.util.saplbuilder.ActionArgumentContainer;
import calrono.util.saplbuilder.Resource;
import calrono.util.saplbuilder.SaplDocument;

/**
 * One agent of the platform, reached through the AIA.
 */
public class AgentWrapper {

    private final AIA aia;
    private final AID agent;

    AgentWrapper(AIA aia, AID agent) {
        this.aia = aia;
        this.agent = agent;
    }

    /**
     * Sends the action as an ACL REQUEST of one statement {@code <action> <arg> value} a argument
     * and waits for the answer; returns its content.
     */
    public String syncAction(Resource action, ActionArgumentContainer args) {
        SaplDocument content = new SaplDocument();
        for (Map.Entry<Resource, calrono.util.saplbuilder.Object> arg : args.entrySet()) {
            content.addStatement(action, arg.getKey(), arg.getValue());
        }
        ACLMessage request = new ACLMessage(ACLMessage.REQUEST);
        request.addReceiver(agent);
        request.setContent(content.toString());
        request.setConversationId(agent.getLocalName() + System.nanoTime());
        try {
            return aia.call(() -> {
                aia.send(request);
                return aia.blockingReceive(MessageTemplate.MatchConversationId(request.getConversationId())).getContent();
            });
        } catch (Exception e) {
            throw new IllegalStateException("No answer from " + agent.getLocalName(), e);
        }
    }
}
