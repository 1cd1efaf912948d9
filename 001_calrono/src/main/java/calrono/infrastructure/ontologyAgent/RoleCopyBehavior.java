/*
 * Copies a role script file to a path under a storage folder built from the dotted role name, then
 * asks the agent to load the copy by adding an N3 belief. initializeRAB must run first to set the
 * three string fields; doAction builds the target path, creates any missing parent folders, writes
 * the source content there and adds the load statement.
 */
package calrono.infrastructure.ontologyAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import calrono.core.BehaviorStartParameters;
import calrono.core.IllegalParameterConfigurationException;
import calrono.core.ReusableAtomicBehavior;
import calrono.ontology.param;
import calrono.util.StreamingUtils;

public class RoleCopyBehavior extends ReusableAtomicBehavior {

    private String storage;
    private String roleName;
    private String rolePath;

    @Override
    protected void doAction() throws IOException {
        // The dot is escaped because replaceAll takes a regex, so every dot becomes a folder
        // level: storage "db", roleName "a.b.Role" gives "db/a/b/Role.sapl".
        String roleDst = storage + "/" + roleName.replaceAll("\\.", "/") + ".sapl";
        System.out.println("roleDst: " + roleDst);
        File fileDest = new File(roleDst);
        System.out.println("abs: " + fileDest.getAbsolutePath());
        // An existing file is only reported; the writer below still overwrites it.
        if (fileDest.exists()) {
            System.err.println("Role " + fileDest.getAbsolutePath() + " already exists");
        }
        if (!fileDest.getParentFile().exists()) {
            // If mkdirs fails, the behavior is marked failed and returns before any file is
            // written or belief added.
            if (!fileDest.getParentFile().mkdirs()) {
                System.err.println("Cannot create file structure " + fileDest.getAbsolutePath());
                setFailed();
                return;
            }
        }
        // The writer is closed even if reading the source throws; that IOException propagates out
        // of doAction.
        try (FileWriter fw = new FileWriter(fileDest)) {
            fw.write(StreamingUtils.getInputFromFile(new File(rolePath)));
            System.out.println("....DONE " + File.separatorChar);
        }

        // The load statement names the destination path, so the agent loads the copy rather than
        // the file at rolePath.
        final String sapl = "<http://www.calrono.jyu.fi/sapl#I> :load {\"" + roleDst + "\" :file \".sapl\"}";
        addBeliefsN3(sapl);
    }

    /**
     * This method just initializes the AgentBehavior with parameters.
     * Eventually some parameters are obligated, meaning that if they are not given, initialization fails with an exception.
     *
     */
    @Override
    protected void initializeRAB(BehaviorStartParameters parameters) throws IllegalParameterConfigurationException {

        storage = parameters.getObligatedNonEmptyStringParameter(param.storage);
        roleName = parameters.getObligatedNonEmptyStringParameter(param.roleName);
        rolePath = parameters.getObligatedNonEmptyStringParameter(param.rolePath);
    }
}
