/*
 * Feeds one `:load` statement per role of its agent into the agent's beliefs, so each role file is
 * read and acted on like a script. The path comes from the storage parameter and the dotted role
 * name.
 */
package calrono.infrastructure.ontologyAgent;

import java.io.IOException;

import calrono.core.BehaviorStartParameters;
import calrono.core.CalronoAgent;
import calrono.core.IllegalParameterConfigurationException;
import calrono.core.ReusableAtomicBehavior;
import calrono.ontology.param;

/**
 * Loads each role of its agent from the storage, where RoleCopyBehavior keeps role a.b.C as
 * STORAGE/a/b/C.sapl.
 */
public class RoleLoadBehavior extends ReusableAtomicBehavior {

    private static final long serialVersionUID = 1L;

    private String storage;

    @Override
    protected void initializeRAB(BehaviorStartParameters parameters) throws IllegalParameterConfigurationException {
        // A missing or empty storage marks the behaviour failed before any role is loaded.
        storage = parameters.getObligatedNonEmptyStringParameter(param.storage);
    }

    @Override
    protected void doAction() throws IOException {
        for (String roleName : ((CalronoAgent) myAgent).getRoles()) {
            // Every dot becomes a slash. With storage DB, role calrono.test.Probe maps to
            // DB/calrono/test/Probe.sapl.
            String roleFile = storage + "/" + roleName.replaceAll("\\.", "/") + ".sapl";
            addBeliefsN3("<http://www.calrono.jyu.fi/sapl#I> :load {\"" + roleFile + "\" :file \".sapl\"}");
        }
    }
}
