/*
 * Unpacks a zip package file into a temporary folder and turns its contents into one set of
 * beliefs. initializeRAB reads the package file parameter and creates the temp folder. doAction
 * then creates a package resource, walks the zip entries, and extracts the descriptor, role files
 * and web content, passing each to a handler. The handlers and doAction share packageID and two
 * SaplDocuments: sbDoc collects statements about the package, sbMainDoc collects per-role
 * statements. At the end sbDoc is merged into sbMainDoc and added with a single addBeliefsN3 call.
 */
package calrono.infrastructure.packageManager;

import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import calrono.core.BehaviorStartParameters;
import calrono.core.IllegalParameterConfigurationException;
import calrono.core.ReusableAtomicBehavior;
import calrono.ontology.param;
import calrono.ontology.rdf;
import calrono.ontology.ubi;
import calrono.util.URITools;
import calrono.util.UniqueInstanceGenerator;
import calrono.util.saplbuilder.Literal;
import calrono.util.saplbuilder.ParseException;
import calrono.util.saplbuilder.Parser;
import calrono.util.saplbuilder.Resource;
import calrono.util.saplbuilder.SaplDocument;

public class DeployerBehavior extends ReusableAtomicBehavior {

    private File packageName;
    private String tempFolderName;
    private static final String fileGenericProperties = "description/applicationdescription.sapl";
    private static final String folderRoles = "roles/";
    private static final String folderWar = "webcontent/";
    /**
     * Static, so every instance draws from this one generator; both package and role resources get
     * their IDs from it.
     */
    private static UniqueInstanceGenerator idGenerator = new UniqueInstanceGenerator("UbiPackage", URITools.createUncheckedURI("http://www.calrono.jyu.fi/ubiPackage#"));
    /**
     * Receives statements whose subject is the package; sbMainDoc below holds role statements and,
     * at the end, everything in sbDoc.
     */
    private SaplDocument sbDoc = new SaplDocument();
    private SaplDocument sbMainDoc = new SaplDocument();
    private Resource packageID;

    /**
     * This method just initializes the AgentBehavior with parameters.
     * Eventually some parameters are obligated, meaning that if they are not given, initialization fails with an exception.
     *
     */
    @Override
    protected void initializeRAB(BehaviorStartParameters parameters) throws IllegalParameterConfigurationException {

        packageName = parameters.getObligatedFileParameter(param.packageName);

        // The folder is created here and only its path is kept, so doAction's existence check
        // normally finds it already present.
        File tempFolder = Files.createTempDir();
        tempFolderName = tempFolder.getPath();
    }

    /**
     * Unpacks the UBI package into the temporary folder and adds beliefs
     * describing its descriptor, role files and web content.
     * 
     * @exception Exception
     */
    @Override
    protected void doAction() throws Exception {
        System.out.println("DeployerBehavior - START");

        //check/create temporary folder for unpacking UBI package
        File tmpFolder = new File(tempFolderName);
        System.err.println("tmpFolder for unpacking ubipack " + packageName.getName() + " -> " + tmpFolder.getAbsolutePath());
        // Recreates the folder if it vanished after initialization; failure marks the behavior
        // failed before any statement or belief is produced.
        if (!tmpFolder.exists()) {
            System.out.print("Creating temp folder ... ");
            if (!tmpFolder.mkdirs()) {
                System.out.println("FAIL");
                System.err.println("Temp folder cannot be created in " + tmpFolder.getAbsolutePath());
                setFailed();
                return;
            } else {
                System.out.println("CREATED");
            }
        }

        // Each doAction call gets a new package resource, typed UbiPackage with state literal "1",
        // before any entry is handled.
        packageID = idGenerator.getNewResource();
        sbDoc.addStatement(packageID, rdf.type, ubi.UbiPackage);
        sbDoc.addStatement(packageID, ubi.hasState, new Literal("1"));

        // The zip is closed even when extraction or descriptor parsing throws out of the loop.
        try (ZipFile zf = new ZipFile(packageName)) {
            Enumeration<? extends ZipEntry> zipFileEntries = zf.entries();

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String fullPath;
                // Directory entries are skipped; extractEntry creates the parent folders each file
                // needs.
                if (entry.isDirectory()) {
                    System.out.println("[d] " + entry);
                    continue;
                }
                final String entryName = entry.getName();
                // The output path mirrors the entry name: "roles/x/R.sapl" is written to
                // tempFolderName/roles/x/R.sapl.
                final String outputName = tempFolderName + File.separator + entryName;

                // Only an entry whose full name equals the descriptor path counts; a file with the
                // same name in another folder falls through to the other checks.
                if (entryName.equals(fileGenericProperties)) {// generic properties file
                    System.out.println("Generic properties file: " + extractEntry(zf, entry, outputName));
                    handleDescriptor(outputName);
                } else if (entryName.startsWith(folderRoles)) {//roles folder
                    fullPath = extractEntry(zf, entry, outputName);
                    System.out.println("Role file: " + fullPath);
                    // The role name is the entry name minus the "roles/" prefix, keeping
                    // subfolders and extension: "roles/x/R.sapl" gives "x/R.sapl".
                    handleRoleFile(entryName.substring(folderRoles.length()), fullPath);

                } else if (entryName.startsWith(folderWar)) {//web content folder
                    fullPath = extractEntry(zf, entry, outputName);
                    System.out.println("War file: " + fullPath);
                    handleWarFile(fullPath);
                } else {//other files are only listed
                    System.out.println("[f] " + entry);
                }
            }
        }


        // Merging here yields one document, so all package and role statements arrive in a single
        // addBeliefsN3 call.
        sbMainDoc.addStatements(sbDoc);
        this.addBeliefsN3(sbMainDoc);
    }

    /**
     * The link from package to role goes into sbDoc; the role's name and extracted path go into
     * sbMainDoc under a freshly generated role resource.
     */
    private void handleRoleFile(final String roleName, final String path) {
        Resource roleID = idGenerator.getNewResource();
        sbDoc.addStatement(packageID, ubi.hasRoleFile, roleID);
        sbMainDoc.addStatement(roleID, ubi.hasRoleName, new Literal(roleName));
        sbMainDoc.addStatement(roleID, ubi.hasRoleFilePath, new Literal(path));
    }

    /**
     * Reads the whole descriptor as UTF-8, parses it into a container and attaches it as the
     * package description; each failure is wrapped in DeploymentException, which aborts doAction.
     */
    private void handleDescriptor(String outputName) throws DeploymentException {
        try {
            String saplString = Files.toString(new File(outputName), Charset.forName("UTF-8"));
            final calrono.util.saplbuilder.Object container = loadScriptAsContainer(saplString);
            sbDoc.addStatement(packageID, ubi.hasDescription, container);
        } catch (FileNotFoundException e) {
            throw new DeploymentException("Cannot find UBI deployment descriptor (name=" + outputName + ")", e);
        } catch (IOException e) {
            throw new DeploymentException("Problem reading UBI deployment descriptor from " + outputName, e);
        } catch (ParseException e) {
            throw new DeploymentException("Parsing of UBI deployment descriptor failed (probably SAPL syntax error)", e);
        }
    }

    private calrono.util.saplbuilder.Object loadScriptAsContainer(String string) throws ParseException {
        return Parser.parseToContainer(string);
    }

    private void handleWarFile(String outputName) {
        sbDoc.addStatement(packageID, ubi.warFileLocation, new Literal(outputName));
    }

    /**
     * Rejects any entry whose canonical output path does not begin with the temp folder's
     * canonical path plus a separator, so names such as "../x" are refused before anything is
     * written; the separator keeps a sibling folder sharing the prefix from passing.
     */
    private String extractEntry(ZipFile zf, ZipEntry entry, String outputName) throws IOException {
        System.out.print("Going to extract " + entry + " ... ");
        String basePath = new File(tempFolderName).getCanonicalPath() + File.separator;
        if (!new File(outputName).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Entry " + entry.getName() + " lies outside " + tempFolderName);
        }
        // The mkdirs result is ignored; if the folder is still missing, opening the output stream
        // throws.
        new File(outputName).getParentFile().mkdirs();
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputName));
             BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(entry))) {
            byte[] buffer = new byte[5000];
            int length = -1;
            // Copies in 5000-byte chunks until read returns -1 at end of stream.
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
        }
        System.out.println("DONE");
        // Returns the path as built, not the canonical one; this is the string recorded in the
        // beliefs.
        return new File(outputName).getPath();
    }

    /**
     * An inner non-static class, so each instance is tied to an enclosing DeployerBehavior.
     */
    public class DeploymentException extends Exception {

        private static final long serialVersionUID = 2L;

        public DeploymentException(String s) {
            super(s);
        }

        public DeploymentException(String msg, Throwable t) {
            super(msg, t);
        }

    }
}
