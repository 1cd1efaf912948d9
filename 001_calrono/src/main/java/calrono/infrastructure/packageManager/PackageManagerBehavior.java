/*
 * Serves deployment requests in a loop. Each action takes the next REQUEST message and parses its
 * content as S-APL. For every DeployPackageAction/packageLocation statement it runs a
 * DeployerBehavior inside this same action, then replies INFORM with a report. The deployer is
 * never scheduled: onStart and action are called by hand, so it finishes before the reply is
 * built, and its hasFailed flag chooses the reported status.
 */
package calrono.infrastructure.packageManager;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.File;

import calrono.core.BehaviorStartParameters;
import calrono.ontology.param;
import calrono.ontology.rdf;
import calrono.ontology.ubid;
import calrono.util.URITools;
import calrono.util.UniqueInstanceGenerator;
import calrono.util.saplbuilder.Container;
import calrono.util.saplbuilder.Literal;
import calrono.util.saplbuilder.Object;
import calrono.util.saplbuilder.Parser;
import calrono.util.saplbuilder.Resource;
import calrono.util.saplbuilder.SaplDocument;

/**
 * Answers each REQUEST {@code ubid:DeployPackageAction ubid:packageLocation "PATH"}: deploys the
 * package with a DeployerBehavior and replies INFORM with a ubid:PackageDeploymentReport.
 */
public class PackageManagerBehavior extends CyclicBehaviour {

    private static final long serialVersionUID = 1L;
    /**
     * Static, so report names count up across all instances in the JVM: PackageDeploymentReport_1,
     * _2 and so on, in the ubid namespace.
     */
    private static UniqueInstanceGenerator reportGenerator = new UniqueInstanceGenerator("PackageDeploymentReport", URITools.createUncheckedURI(ubid.NS));

    @Override
    public void action() {
        ACLMessage request = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
        if (request == null) {
            // With no REQUEST waiting, block suspends this behaviour until a new message arrives,
            // and action then runs again.
            block();
            return;
        }
        // A content parse error leaves action as ParseException. One request may hold several
        // deploy statements, and each gets its own reply.
        for (Object[] statement : Parser.parseToContainer(request.getContent()).getStatements()) {
            if (ubid.DeployPackageAction.equals(statement[0]) && ubid.packageLocation.equals(statement[1])) {
                Container parameters = new Container();
                // Builds the same shape as a `:do` block: the class name as subject and the
                // package location under param:packageName.
                parameters.addStatement(new Literal(DeployerBehavior.class.getName()), param.packageName, statement[2]);
                DeployerBehavior deployer = new DeployerBehavior();
                // setAgent gives the deployer its myAgent, which it needs because it is not added
                // to the agent.
                deployer.setAgent(myAgent);
                deployer.setParameters(new BehaviorStartParameters(parameters));
                deployer.onStart();
                deployer.action();

                Resource report = reportGenerator.getNewResource();
                SaplDocument answer = new SaplDocument();
                answer.addStatement(report, rdf.type, ubid.PackageDeploymentReport);
                answer.addStatement(report, ubid.deploymentStatus, deployer.hasFailed() ? ubid.deploymentStatusFailed : ubid.deploymentStatusSuccess);
                // Only the file name is reported: a location /tmp/x/pkg.zip gives "pkg.zip". This
                // cast needs the location to be a Literal.
                answer.addStatement(report, ubid.packageName, new Literal(new File(((Literal) statement[2]).getValue()).getName()));
                ACLMessage reply = request.createReply();
                reply.setPerformative(ACLMessage.INFORM);
                reply.setContent(answer.toString());
                myAgent.send(reply);
            }
        }
    }
}
