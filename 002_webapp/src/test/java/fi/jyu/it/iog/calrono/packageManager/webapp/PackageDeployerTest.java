/*
 * Tests deployment reports from both ends: BeanUtils.parseDeployPackage on hand-written report
 * triples for each status, and PackUploaderServices deploying real files through an agent platform
 * started from a copy of startup.rdf on a free port.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calrono.infrastructure.web.PlatformInterface;
import calrono.startup.StarterRDF;

public class PackageDeployerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String report(String status) {
        String ubid = "<http://www.calrono.jyu.fi/ubid#";
        // One report resource with type, status and packageName; the Java escapes put a Turtle
        // literal with backslash-escaped quotes in the text, which must read back with plain
        // quotes.
        return "<http://r/1> <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> " + ubid + "PackageDeploymentReport> . <http://r/1> "
            + ubid + "deploymentStatus> " + ubid + status + "> . <http://r/1> " + ubid + "packageName> \"a \\\"b\\\".zip\" . ";
    }

    @Test
    public void parsesEachDeploymentStatus() throws Exception {
        IPackDeployReport success = BeanUtils.parseDeployPackage(report("deploymentStatusSuccess"));
        assertEquals("a \"b\".zip", success.getPackageName());
        assertTrue(success.getStatus().isSuccess());
        assertEquals("Success", success.getStatus().stringRepresentation());
        assertFalse(BeanUtils.parseDeployPackage(report("deploymentStatusFailed")).getStatus().isSuccess());
        assertEquals("Failure", BeanUtils.parseDeployPackage(report("deploymentStatusFailed")).getStatus().stringRepresentation());
        assertEquals("TimedOut", BeanUtils.parseDeployPackage(report("deploymentStatusTimedOut")).getStatus().stringRepresentation());
        // An unknown status name is rejected, and the real cause sits inside the reflection
        // wrapper.
        InvocationTargetException unknown = assertThrows(InvocationTargetException.class, () -> BeanUtils.parseDeployPackage(report("deploymentStatusLost")));
        assertTrue(unknown.getCause() instanceof ResourceNotFoundException);
    }

    @Test
    public void deploysThroughThePackageManagerAgent() throws Exception {
        int port;
        // Binding port 0 and closing the socket picks a port that is free at this moment for the
        // platform.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path config = tmp.newFile("startup.rdf").toPath();
        // Only the quoted "1099" in the startup config is replaced, so the started platform
        // listens on the chosen port.
        Files.writeString(config, Files.readString(Path.of("startup.rdf")).replace("\"1099\"", "\"" + port + "\""));
        StarterRDF.main(new String[] {config.toString()});
        PlatformInterface platform = new PlatformInterface("localhost", port);
        // The proxy answers any call whose first argument is "platform_interface", the attribute
        // PlatformFilter sets, with the platform, and every other call with null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> "platform_interface".equals(args[0]) ? platform : null);
        PackUploaderServices services = new PackUploaderServices(request);

        File zip = tmp.newFile("demo.zip");
        // Closing the stream finishes the zip file before deployPack reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("webcontent/index.html"));
        }
        IPackDeployReport deployed = services.deployPack(zip);
        assertEquals("demo.zip", deployed.getPackageName());
        assertEquals("Success", deployed.getStatus().stringRepresentation());

        File notZip = tmp.newFile("notes.txt");
        // A text file is not a zip, so the same call reports Failure instead of throwing.
        assertEquals("Failure", services.deployPack(notZip).getStatus().stringRepresentation());
    }
}
