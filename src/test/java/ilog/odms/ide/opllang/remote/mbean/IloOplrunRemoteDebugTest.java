/*
 * Debugs the scripts of a main block through the base class's remote. Each test writes a model,
 * runs it with debug on, sets breakpoints or steps with requests, and evaluates expressions while
 * suspended to tell which lines have run. Each step is answered by a SuspendedEvent and each
 * script by a ScriptResultEvent.
 */
package ilog.odms.ide.opllang.remote.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import ilog.odms.ide.opllang.run.comm.BreakpointRequest;
import ilog.odms.ide.opllang.run.comm.CreatedEvent;
import ilog.odms.ide.opllang.run.comm.DoneModelEvent;
import ilog.odms.ide.opllang.run.comm.PrepareModelEvent;
import ilog.odms.ide.opllang.run.comm.ScriptRequest;
import ilog.odms.ide.opllang.run.comm.ScriptResultEvent;
import ilog.odms.ide.opllang.run.comm.StepRequest;
import ilog.odms.ide.opllang.run.comm.SuspendRequest;
import ilog.odms.ide.opllang.run.comm.SuspendedEvent;
import ilog.odms.ide.opllang.run.comm.TerminatedEvent;

import org.junit.Test;

public class IloOplrunRemoteDebugTest extends RemoteRunTestBase {

	private static final String MODEL = "main {\n" // 1
			+ "\tvar calls = 0;\n" // 2
			+ "\tfunction twice(v) {\n" // 3
			+ "\t\tcalls = calls + 1;\n" // 4
			+ "\t\treturn v * 2;\n" // 5
			+ "\t}\n" // 6
			+ "\tvar a = 1;\n" // 7
			+ "\tvar b = twice(a);\n" // 8
			+ "\tvar c = a + b;\n" // 9
			+ "\twriteln(\"c = \", c);\n" // 10
			+ "}\n";

	private String _path;

	/**
	 * Keeps the path for breakpoint requests; the debug run then waits at CreatedEvent until it is
	 * resumed.
	 */
	private void debug(String model) throws Exception {
		_path = write("m.mod", model).getPath();
		run("m.mod", false, true);
		expect(CreatedEvent.class);
	}

	private String eval(String code) throws InterruptedException {
		ScriptRequest request = new ScriptRequest(code);
		_remote.sendRequest(request);
		ScriptResultEvent result = expect(ScriptResultEvent.class);
		// The result's request id pairs it with its request.
		assertEquals(request.getId(), result.getRequestId());
		return result.getValue();
	}

	private SuspendedEvent step(int mode) throws InterruptedException {
		_remote.sendRequest(new StepRequest(mode));
		return expect(SuspendedEvent.class);
	}

	@Test
	public void stopsAtABreakpointReadsTheBlockStepsOverAndToALine() throws Exception {
		debug(MODEL);
		_remote.sendRequest(new BreakpointRequest(1, _path, 8));
		_remote.sendRequest(new BreakpointRequest(2, _path, 10));
		_remote.sendRequest(new BreakpointRequest(2, _path, 10, true));
		_remote.sendResume();
		expect(PrepareModelEvent.class);
		assertEquals(1, expect(SuspendedEvent.class).getBreakpointId());
		assertEquals("1", eval("a"));
		assertEquals("undefined", eval("b"));
		assertFalse(step(StepRequest.STEP_OVER).isBreakpoint());
		assertEquals("2", eval("b"));
		assertEquals("undefined", eval("c"));
		_remote.sendRequest(new StepRequest(_path, 10));
		expect(SuspendedEvent.class);
		assertEquals("3", eval("c"));
		_remote.sendResume();
		assertTrue(expect(DoneModelEvent.class).getResult());
		expect(TerminatedEvent.class);
	}

	@Test
	public void stepsIntoAFunctionAndOutOfIt() throws Exception {
		debug(MODEL);
		_remote.sendRequest(new BreakpointRequest(1, _path, 8));
		_remote.sendResume();
		expect(PrepareModelEvent.class);
		expect(SuspendedEvent.class);
		step(StepRequest.STEP_IN); // the function's line
		step(StepRequest.STEP_OVER);
		assertEquals("1", eval("v"));
		assertEquals("0", eval("calls"));
		step(StepRequest.STEP_OVER);
		assertEquals("1", eval("calls"));
		assertEquals("undefined", eval("b"));
		step(StepRequest.STEP_OUT);
		assertEquals("2", eval("b"));
		assertEquals("undefined", eval("c"));
		_remote.sendResume();
		expect(DoneModelEvent.class);
		expect(TerminatedEvent.class);
	}

	@Test
	public void suspendsARunningScriptAndStopEndsTheRun() throws Exception {
		// The loop's condition stays true, so the script is still busy when the suspend arrives.
		debug("main {\n\tvar i = 0;\n\twhile (i >= 0) {\n\t\ti++;\n\t}\n}\n");
		_remote.sendResume();
		expect(PrepareModelEvent.class);
		Thread.sleep(500);
		_remote.sendRequest(new SuspendRequest());
		expect(SuspendedEvent.class);
		assertEquals("true", eval("i > 0"));
		// Stop ends the suspended run, and TerminatedEvent comes with no DoneModelEvent before it.
		_remote.stop();
		expect(TerminatedEvent.class);
	}
}
