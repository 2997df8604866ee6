/*
 * Calls a MIP info callback every 50 milliseconds for DELAY plus 200 milliseconds. It checks that
 * exactly two events reach doSendEvent, though the callback ran many more times.
 */
package ilog.odms.ide.opllang.run;

import static org.junit.Assert.assertEquals;
import ilog.odms.ide.opllang.run.comm.IEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IloAbstractRunShellTest {

	@Test
	public void mipProgressIsSentEveryDelayWhileTheCallbackIsCalledMoreOften() throws Exception {
		final List<IEvent> events = new ArrayList<IEvent>();
		// Overriding doSendEvent collects the events in a list instead of sending them.
		IloOplRunConfigRunner runner = new IloOplRunConfigRunner("run", "/tmp", "model.mod") { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			@Override
			protected void doSendEvent(IEvent event) {
				events.add(event);
			}
		};
		IloAbstractRunShell.MyMIPInfoCallback callback = runner.new MyMIPInfoCallback("cplex"); //$NON-NLS-1$
		long end = System.currentTimeMillis() + IloAbstractRunShell.MyMIPInfoCallback.DELAY + 200;
		while (System.currentTimeMillis() < end) {
			callback.main();
			Thread.sleep(50);
		}
		assertEquals(2, events.size());
	}
}
