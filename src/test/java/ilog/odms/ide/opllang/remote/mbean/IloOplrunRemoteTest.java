/*
 * Runs models through an IloOplrunRemote without debugging. It checks each case's event sequence,
 * the logs multiplexed onto standard output, and the files a run writes into the project folder. A
 * browse run waits for sendResume at CreatedEvent and after DoneModelEvent. A plain solve waits at
 * SolveModelEvent and after the first SolutionEvent. Logs are set while the run waits, so they
 * catch the output that follows. A failing run sends one ErrorEvent, then DoneModelEvent false.
 */
package ilog.odms.ide.opllang.remote.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import ilog.odms.ide.opllang.multiplex.IloMultiplexManager.ID;
import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.comm.CreatedEvent;
import ilog.odms.ide.opllang.run.comm.DataEvent;
import ilog.odms.ide.opllang.run.comm.DoneModelEvent;
import ilog.odms.ide.opllang.run.comm.ErrorEvent;
import ilog.odms.ide.opllang.run.comm.PrepareModelEvent;
import ilog.odms.ide.opllang.run.comm.ProgressEvent;
import ilog.odms.ide.opllang.run.comm.SaveSolutionEvent;
import ilog.odms.ide.opllang.run.comm.SaveSolutionRequest;
import ilog.odms.ide.opllang.run.comm.ScriptRequest;
import ilog.odms.ide.opllang.run.comm.ScriptResultEvent;
import ilog.odms.ide.opllang.run.comm.SolutionEvent;
import ilog.odms.ide.opllang.run.comm.SolutionPoolRequest;
import ilog.odms.ide.opllang.run.comm.SolveModelEvent;
import ilog.odms.ide.opllang.run.comm.StatusEvent;
import ilog.odms.ide.opllang.run.comm.SuspendedEvent;
import ilog.odms.ide.opllang.run.comm.TerminatedEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class IloOplrunRemoteTest extends RemoteRunTestBase {

	/**
	 * The model has no main block, so the run prepares and solves it itself; its execute block
	 * writes post to the scripting log after the solve.
	 */
	private static final String NO_MAIN = "dvar float x;\nminimize x;\nexecute {\n\twriteln(\"post\");\n}\n";

	/**
	 * From SolveModel to DoneModel, resuming where the run waits.
	 */
	private void solveToDoneModel() throws InterruptedException {
		// Two resumes are needed: one at SolveModelEvent and one after the first SolutionEvent.
		// The second solution is followed by StatusEvent and DoneModelEvent.
		_remote.sendResume();
		expect(ProgressEvent.class);
		expect(SolutionEvent.class);
		_remote.sendResume();
		expect(SolutionEvent.class);
		expect(StatusEvent.class);
		expect(DoneModelEvent.class);
	}

	@Test
	public void browsesAModelWithMainWhoseScriptWritesToTheScriptingLog() throws Exception {
		write("m.mod", "main {\n\twriteln(\"hello \", 1 + 1);\n}\n");
		// Browse mode stops at CreatedEvent, so the scripting log is set before the main block
		// writes to it.
		run("m.mod", true, false);
		expect(CreatedEvent.class);
		_remote.setScriptingLog();
		_remote.sendResume();
		expect(PrepareModelEvent.class);
		assertTrue(expect(DoneModelEvent.class).getResult());
		// In browse mode the run also waits after DoneModelEvent until it is resumed.
		_remote.sendResume();
		expect(TerminatedEvent.class);
		assertEquals("hello 2\n", log(ID.SCRIPTING));
	}

	@Test
	public void solvesAModelWithoutMain() throws Exception {
		write("m.mod", NO_MAIN);
		// With neither browse nor debug, the run goes on to SolveModelEvent without a resume.
		run("m.mod", false, false);
		expect(CreatedEvent.class);
		expect(PrepareModelEvent.class);
		expect(SolveModelEvent.class);
		_remote.setScriptingLog();
		_remote.setSolutionLog();
		_remote.sendResume();
		expect(ProgressEvent.class);
		assertTrue(expect(SolutionEvent.class).getInfo().isFinalSolution());
		_remote.sendResume();
		assertTrue(expect(SolutionEvent.class).getInfo().isReady());
		assertEquals("Optimal", expect(StatusEvent.class).getInfo().getLabel());
		assertTrue(expect(DoneModelEvent.class).getResult());
		expect(TerminatedEvent.class);
		// The solution text is written to both logs; post follows it only on the scripting log,
		// from the execute block.
		assertEquals("// solution (Optimal)\npost\n", log(ID.SCRIPTING));
		assertEquals("// solution (Optimal)\n", log(ID.SOLUTION));
	}

	@Test
	public void answersScriptsWhileSuspendedAndStopEndsTheRun() throws Exception {
		write("m.mod", NO_MAIN);
		run("m.mod", true, false);
		expect(CreatedEvent.class);
		ScriptRequest sum = new ScriptRequest("1 + 2");
		// These requests are answered while the browse run waits at CreatedEvent; a script that
		// does not parse yields a result that is not ok.
		_remote.sendRequest(sum);
		ScriptResultEvent result = expect(ScriptResultEvent.class);
		assertEquals(sum.getId(), result.getRequestId());
		assertEquals("3", result.getValue());
		_remote.sendRequest(new ScriptRequest("1 +"));
		assertFalse(expect(ScriptResultEvent.class).isOk());
		_remote.stop();
		expect(TerminatedEvent.class);
	}

	/**
	 * Runs a model that fails: one error, then DoneModel(false).
	 * 
	 * @return the error's location
	 */
	private String runToError(String model, String options) throws Exception {
		write("m.mod", model);
		run(options, false, false);
		expect(CreatedEvent.class);
		expect(PrepareModelEvent.class);
		String location = expect(ErrorEvent.class).getInfo().getLocation();
		// DoneModelEvent false marks the failed run, and TerminatedEvent follows without a resume.
		assertFalse(expect(DoneModelEvent.class).getResult());
		expect(TerminatedEvent.class);
		return location;
	}

	@Test
	public void reportsAMissingDataFile() throws Exception {
		String location = runToError(NO_MAIN, "m.mod missing.dat");
		// The error location ends with the full path of the data file under the project folder.
		assertTrue(location, location.endsWith(new File(_folder.getRoot(), "missing.dat").getPath()));
	}

	@Test
	public void reportsAFailingMainBlockAtItsLine() throws Exception {
		String location = runToError("main {\n\tvar a = 1;\n\tmissing(a);\n}\n", "m.mod");
		assertTrue(location, location.startsWith("3:"));
	}

	@Test
	public void writesTheEngineLogAndTheProfile() throws Exception {
		write("m.mod", NO_MAIN);
		// -profile adds a PROFILE DataEvent after DoneModelEvent. -engineLog writes the engine log
		// to a file relative to the project, and the ENGINE stream also shows that log.
		run("-profile -engineLog logs/engine.log m.mod", false, false);
		expect(CreatedEvent.class);
		expect(PrepareModelEvent.class);
		expect(SolveModelEvent.class);
		_remote.setScriptingLog();
		_remote.setEngineLog();
		solveToDoneModel();
		DataEvent profile = expect(DataEvent.class);
		assertEquals(DataInfo.PROFILE, profile.getInfo().getType());
		assertTrue(profile.getInfo().getData(), profile.getInfo().getData().contains("generate"));
		expect(TerminatedEvent.class);
		String file = new String(Files.readAllBytes(new File(_folder.getRoot(), "logs/engine.log").toPath()));
		// The file opens with comment lines, one of them naming the run's path in the project
		// folder, and it ends with the engine's status line.
		assertTrue(file, file.startsWith("// ") && file.contains("// " + _folder.getRoot().getPath() + "/run\n"));
		assertTrue(file, file.endsWith("CPLEX: 0 variables, 0 constraints, status Optimal\n"));
		String tee = log(ID.ENGINE);
		assertTrue(tee, tee.contains("logs/engine.log") && tee.endsWith("status Optimal\n"));
	}

	@Test
	public void exportsTheModelIntoTheProject() throws Exception {
		write("m.mod", NO_MAIN);
		// -export lp writes the model to run.lp in the project, named after the run.
		run("-export lp m.mod", false, false);
		expect(CreatedEvent.class);
		expect(PrepareModelEvent.class);
		expect(SolveModelEvent.class);
		_remote.setScriptingLog();
		solveToDoneModel();
		expect(TerminatedEvent.class);
		String file = new String(Files.readAllBytes(new File(_folder.getRoot(), "run.lp").toPath()));
		assertEquals("Minimize\n obj:\nEnd\n", file);
	}

	@Test
	public void savesTheSolutionAndShowsPoolSolutionsWhileSuspended() throws Exception {
		write("m.mod", NO_MAIN);
		run("m.mod", true, false);
		expect(CreatedEvent.class);
		_remote.setScriptingLog();
		_remote.sendResume();
		expect(PrepareModelEvent.class);
		expect(SolveModelEvent.class);
		solveToDoneModel();
		File saved = new File(_folder.getRoot(), "saved.txt");
		_remote.sendRequest(new SaveSolutionRequest(saved.getPath()));
		// Saving sends two SaveSolutionEvents, first unfinished and then finished; the file holds
		// the same solution text as the logs.
		assertFalse(expect(SaveSolutionEvent.class).getInfo().isFinished());
		assertTrue(expect(SaveSolutionEvent.class).getInfo().isFinished());
		assertEquals("// solution (Optimal)\n", new String(Files.readAllBytes(saved.toPath())));
		// A pool request with index -1 is answered by a pool SolutionEvent. After a resume, a
		// ready SolutionEvent and a SuspendedEvent follow, and the last resume terminates the run.
		_remote.sendRequest(new SolutionPoolRequest(-1));
		assertTrue(expect(SolutionEvent.class).getInfo().isPoolSolution());
		_remote.sendResume();
		assertTrue(expect(SolutionEvent.class).getInfo().isReady());
		expect(SuspendedEvent.class);
		_remote.sendResume();
		expect(TerminatedEvent.class);
	}
}
