/*
 * Runs examples/RemoteRun.java as a separate Java process against a two-file CP model in a
 * temporary project. From the output it captured, the test checks that the process ended with
 * status 0, the order of the events it printed, and what reached the scripting and solution logs.
 * The classpath is target/classes and target/dependency, so the test runs after packaging.
 */
package ilog.odms.ide.opllang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program, after <code>package</code>: examples/RemoteRun.java against bin/oplrun-remote.
 */
public class RemoteRunIT {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void runsAModelInTheRemoteProgramOverJmx() throws Exception {
		File folder = _folder.newFolder("project");
		Files.write(new File(folder, "m.mod").toPath(),
				"using CP;\nint n = ...;\ndvar int x in 0..n;\nmaximize x;\nexecute {\n\twriteln(\"from execute\");\n}\n".getBytes());
		Files.write(new File(folder, "m.dat").toPath(), "n = 3;\n".getBytes());
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed again before the
		// example's remote runner listens on it for JMX.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File output = _folder.newFile("output.txt");
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/classes" + File.pathSeparator + "target/dependency/*", "examples/RemoteRun.java",
				String.valueOf(port), folder.getPath(), "run", "m.mod m.dat").redirectErrorStream(true)
				.redirectOutput(output).start();
		// The wait gives up after 120 seconds, and destroyForcibly then ends a hung example.
		// Because of the short-circuit, exitValue is read only when the process has ended.
		boolean ended = example.waitFor(120, TimeUnit.SECONDS);
		example.destroyForcibly();
		String out = new String(Files.readAllBytes(output.toPath()));
		assertTrue(out, ended && example.exitValue() == 0);

		ArrayList<String> events = new ArrayList<String>();
		for (String line : out.split("\n")) {
			// ResumedEvents are left out of the sequence. The second word of each line is the
			// event's simple class name, so "event DoneModelEvent true" gives DoneModelEvent.
			if (line.startsWith("event ") && !line.equals("event ResumedEvent")) {
				events.add(line.split(" ")[1]);
			}
		}
		assertEquals(out, Arrays.asList("CreatedEvent", "PrepareModelEvent", "SolveModelEvent", "ProgressEvent",
				"SolutionEvent", "SolutionEvent", "StatusEvent", "DoneModelEvent", "TerminatedEvent"), events);
		assertTrue(out, out.contains("event SolutionEvent FINAL\n") && out.contains("event DoneModelEvent true\n"));
		assertTrue(out, out.contains("scripting> // solution (Optimal)\nscripting> from execute\n"));
		assertTrue(out, out.contains("solution> // solution (Optimal)\n"));
	}
}
