package calrono.infrastructure.web;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;

/**
 * The web server's way into the platform at host:port, through one relay agent (the AIA).
 */
public class PlatformInterface {

    private final String host;
    private final int port;
    private AIA aia;

    public PlatformInterface(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Starts, the first time, an agent container joined to the platform and the AIA in it.
     */
    public synchronized AIA getAIA() throws NoSuchAIAException {
        if (aia == null) {
            try {
                ProfileImpl profile = new ProfileImpl(host, port, null, false);
                profile.setParameter(Profile.LOCAL_HOST, ""); // as StarterRDF's containers: this machine's loopback
                AgentContainer container = jade.core.Runtime.instance().createAgentContainer(profile);
                AIA agent = new AIA();
                container.acceptNewAgent("AIA-" + System.currentTimeMillis(), agent).start();
                aia = agent;
            } catch (Exception e) {
                throw new NoSuchAIAException("Cannot start the AIA on the platform at " + host + ":" + port, e);
            }
        }
        return aia;
    }
}
