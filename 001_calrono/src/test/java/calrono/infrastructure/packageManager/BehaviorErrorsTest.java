/*
 * Unit tests that call behaviour hooks directly, with no agent or platform, to check how
 * DeployerBehavior and RoleCopyBehavior reject bad parameters and bad packages. Packages are built
 * with PlatformTest.zip.
 */
package calrono.infrastructure.packageManager;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import calrono.core.BehaviorStartParameters;
import calrono.core.IllegalParameterConfigurationException;
import calrono.core.PlatformTest;
import calrono.infrastructure.ontologyAgent.RoleCopyBehavior;
import calrono.util.saplbuilder.Parser;

public class BehaviorErrorsTest {

    /**
     * initializeRAB is called directly, so its exception reaches the test instead of being
     * recorded as onStart would. The literal "d" only fills the subject slot.
     */
    private static DeployerBehavior deployer(String packageName) throws IllegalParameterConfigurationException {
        DeployerBehavior deployer = new DeployerBehavior();
        deployer.initializeRAB(new BehaviorStartParameters(Parser.parseToContainer("\"d\" p:packageName \"" + packageName + "\"")));
        return deployer;
    }

    @Test
    public void behavioursFailOnBadParametersAndPackages() throws Exception {
        // A file that does not exist and an empty name both fail at initialisation.
        assertThrows(IllegalParameterConfigurationException.class, () -> deployer("no/such/package.zip"));
        assertThrows(IllegalParameterConfigurationException.class, () -> deployer(""));

        // The descriptor `:I :know` has two terms and no earlier subject, so the Parser cannot
        // read it, and doAction must report a DeploymentException.
        DeployerBehavior badDescriptor = deployer(PlatformTest.zip("description/applicationdescription.sapl", ":I :know"));
        assertThrows(DeployerBehavior.DeploymentException.class, badDescriptor::doAction);

        // An entry name that climbs out with ../ must be refused with an IOException whose message
        // says it lies outside.
        IOException outside = assertThrows(IOException.class, deployer(PlatformTest.zip("roles/../../evil.sapl", ":I :know \"x\""))::doAction);
        assertTrue(outside.getMessage(), outside.getMessage().contains("lies outside"));

        // Going through setParameters and onStart shows the other path: the parameter error is
        // caught and recorded in hasFailed rather than thrown. An empty roleName is enough to
        // trigger it.
        RoleCopyBehavior copy = new RoleCopyBehavior();
        copy.setParameters(new BehaviorStartParameters(Parser.parseToContainer("\"c\" p:storage \"DB\" . p:roleName \"\" . p:rolePath \"x.sapl\"")));
        copy.onStart();
        assertTrue(copy.hasFailed());
    }
}
