/*
 * Integration tests that start a JADE platform through StarterRDF on a free port, then watch files
 * and beliefs to see agents act. startPlatform writes three scripts: script.sapl asks
 * RoleCopyBehavior for copied.Role from nested.sapl, and nested.sapl asks for copied.Nested from
 * plain.sapl. It also writes the Probe role file, which asks for probe.Loaded. Agent Scripted gets
 * the script and agent Player gets the role. The tests poll storage for the copies, run a deployer
 * agent in the same platform, and check that bad arguments and configurations are rejected.
 */
package calrono.core;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calrono.startup.StarterRDF;
import calrono.startup.StartupException;

/**
 * Starts a platform from a configuration on a free port; its agents run their scripts and roles.
 */
public class PlatformTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file for role calrono.test.Probe in dot-to-slash form under DB in the working directory.
     * It is created before the platform starts and removed afterwards.
     */
    private static final File PROBE_ROLE = new File("DB/calrono/test/Probe.sapl");
    /**
     * A `:do` statement for RoleCopyBehavior. The three %s fill storage, role name and role path.
     * The dot-separated two-term statements take the container's first subject, the class-name
     * literal.
     */
    private static final String COPY = ":I :do {\"calrono.infrastructure.ontologyAgent.RoleCopyBehavior\" p:storage \"%s\" . p:roleName \"%s\" . p:rolePath \"%s\"}";
    private static int port;
    private static File storage;

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Port 0 asks the OS for a free port; the socket is closed again so the platform can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        storage = tmp.newFolder("storage");
        String plain = write("plain.sapl", ":I :know \"something\"");
        // Each script names the file before it as rolePath, chaining script to nested to plain.
        String nested = write("nested.sapl", String.format(COPY, storage, "copied.Nested", plain));
        String script = write("script.sapl", String.format(COPY, storage, "copied.Role", nested));
        // The role file lies outside the temporary folder, so it needs its own cleanup in
        // removeProbeRole.
        PROBE_ROLE.getParentFile().mkdirs();
        Files.writeString(PROBE_ROLE.toPath(), String.format(COPY, storage, "probe.Loaded", plain));
        // One main container on the chosen port. Agent :a has a script and no role; agent :b has a
        // role and no script. The tests run only after main returns.
        StarterRDF.main(new String[] {config("conf:isMain \"true\"; conf:runsOnPort \"" + port + "\"; conf:hasAgent :a, :b",
            ":a conf:hasAgentName \"Scripted\"; conf:hasScript :s . :s conf:hasScriptLocation \"" + script + "\" . "
            + ":b conf:hasAgentName \"Player\"; conf:hasRole :r . :r conf:hasRoleName \"calrono.test.Probe\" .")});
    }

    @AfterClass
    public static void removeProbeRole() {
        // The file goes first because File.delete removes only empty directories. DB/calrono/test
        // is removed if empty; its parent directories stay.
        PROBE_ROLE.delete();
        PROBE_ROLE.getParentFile().delete();
    }

    /**
     * Returns the path text so it can be put into S-APL literals and configurations.
     */
    static String write(String name, String content) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    /** A configuration of the platform :p with the container :c. */
    private static String config(String container, String agents) throws IOException {
        // nanoTime gives each configuration its own file. The text binds conf: and the empty
        // prefix, then describes platform :p with container :c.
        return write("startup" + System.nanoTime() + ".rdf", "@prefix conf: <http://www.calrono.jyu.fi/configuration#> . @prefix : <http://test/> . "
            + ":p conf:hasContainer :c . :c " + container + " . " + agents);
    }

    /**
     * Arguments alternate entry name and content: zip("a", "x", "b/c", "y") writes two entries. An
     * odd count opens the last entry and then throws ArrayIndexOutOfBoundsException. Public so
     * BehaviorErrorsTest can build packages.
     */
    public static String zip(String... namesAndContents) throws IOException {
        File file = File.createTempFile("package", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return file.getPath();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, for about ten seconds, then checks once more, so a
        // late success still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void agentsRunTheirScriptsAndRoles() throws Exception {
        // Storage paths follow the dot-to-slash layout of the role names: copied.Role becomes
        // copied/Role.sapl.
        waitFor(() -> new File(storage, "copied/Role.sapl").isFile() && new File(storage, "copied/Nested.sapl").isFile()
            && new File(storage, "probe/Loaded.sapl").isFile());
    }

    @Test
    public void deployerBehaviorUnpacksAPackageIntoBeliefs() throws Exception {
        // The package holds a description, a role and web content; the assertions look for each of
        // them in the beliefs.
        String zip = zip("description/applicationdescription.sapl", "@prefix ubi: <http://www.calrono.jyu.fi/ubi#> . :I ubi:offers \"demo\" .",
            "roles/Demo.sapl", ":I :know \"demo\"", "webcontent/index.html", "<html/>");
        String script = write("deploy.sapl", ":I :do {\"calrono.infrastructure.packageManager.DeployerBehavior\" p:packageName \"" + zip + "\"}");
        // Built directly with one script and no roles, then attached to the running platform
        // through a new container on the same port.
        CalronoAgent agent = new CalronoAgent(Collections.singleton(script), Collections.<String>emptySet());
        AgentContainer container = jade.core.Runtime.instance().createAgentContainer(new ProfileImpl("localhost", port, null, false));
        container.acceptNewAgent("Deployer", agent).start();
        // Waits for the warFileLocation predicate to appear, then checks the rest.
        waitFor(() -> agent.beliefs.toString().contains("warFileLocation>"));
        String beliefs = agent.beliefs.toString();
        String ubi = "<http://www.calrono.jyu.fi/ubi#";
        assertTrue(beliefs, beliefs.contains("<http://www.w3.org/1999/02/22-rdf-syntax-ns#type> " + ubi + "UbiPackage>"));
        assertTrue(beliefs, beliefs.contains(ubi + "hasState> \"1\""));
        assertTrue(beliefs, beliefs.contains(ubi + "hasDescription> {<http://www.calrono.jyu.fi/sapl#I> " + ubi + "offers> \"demo\"}"));
        // The role is named by its file name, Demo.sapl, not by a dotted role name.
        assertTrue(beliefs, beliefs.contains(ubi + "hasRoleFile> ") && beliefs.contains(ubi + "hasRoleName> \"Demo.sapl\""));
        // The location may start with any directory but must end with the entry's path inside the
        // package.
        assertTrue(beliefs, beliefs.matches(".*" + ubi + "warFileLocation> \"[^\"]*webcontent/index.html\".*"));
    }

    @Test
    public void starterRejectsWrongArgumentsAndConfigurations() throws Exception {
        // Each call must fail with StartupException rather than start anything.
        assertThrows(StartupException.class, () -> StarterRDF.main(new String[] {"-gui", "a.rdf", "b.rdf"}));
        assertThrows(StartupException.class, () -> StarterRDF.main(new String[] {"-nogui", "startup.rdf"}));
        assertThrows(StartupException.class, () -> StarterRDF.main(new String[] {"no-such-file.rdf"}));
        assertThrows(StartupException.class, () -> StarterRDF.main(new String[] {write("empty.rdf", "")}));
        // A container that is not main, which another platform :q also claims.
        assertThrows(StartupException.class, () -> StarterRDF.main(new String[] {config("conf:isMain \"false\" . :q conf:hasContainer :c", "")}));
        // An agent with neither a script nor a role is rejected, and the message names the agent.
        StartupException noScript = assertThrows(StartupException.class,
            () -> StarterRDF.main(new String[] {config("conf:isMain \"false\"; conf:hasAgent :a", ":a conf:hasAgentName \"Idle\" .")}));
        assertTrue(noScript.getMessage(), noScript.getMessage().contains("Idle has to have at least one role"));
    }
}
