import ilog.odms.ide.opllang.multiplex.IloMultiplexManager;
import ilog.odms.ide.opllang.remote.mbean.IloOplrunRemoteMBean;
import ilog.odms.ide.opllang.remote.mbean.IloOplrunRemoteNotification;
import ilog.odms.ide.opllang.run.comm.CreatedEvent;
import ilog.odms.ide.opllang.run.comm.DoneModelEvent;
import ilog.odms.ide.opllang.run.comm.IEvent;
import ilog.odms.ide.opllang.run.comm.SolutionEvent;
import ilog.odms.ide.opllang.run.comm.SolveModelEvent;
import ilog.odms.ide.opllang.run.comm.SuspendedEvent;
import ilog.odms.ide.opllang.run.comm.TerminatedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The IDE's part of a remote run: starts bin/oplrun-remote, demultiplexes its standard output, connects over JMX,
 * schedules a browse run, sets the logs, resumes the run where it waits, prints each event and ends the process at
 * Terminated. The options are the runner's: <code>[-profile] [-engineLog &lt;file&gt;] [-export lp|sav|mps]
 * &lt;model&gt;.mod [&lt;data&gt;.dat ...]</code>. Run from the project's root, after <code>mvn -B package</code>:
 * 
 * <pre>
 * java -cp "target/classes:target/dependency/*" examples/RemoteRun.java &lt;port&gt; &lt;project folder&gt; &lt;run name&gt; &lt;options&gt;
 * </pre>
 */
public class RemoteRun {

	/**
	 * @return a stream that prints what it is given to the standard output, each line behind the log's name.
	 */
	static OutputStream log(final String name) {
		// Each log gets its own stream, since _lineStart is per stream and must not be shared
		// between channels.
		return new OutputStream() {
			private boolean _lineStart = true;

			@Override
			public void write(int b) {
				// The prefix goes out only at a line start. _lineStart begins true, so the first
				// byte gets it, and after a '\n' the next byte gets it.
				if (_lineStart) {
					System.out.print(name + "> "); //$NON-NLS-1$
				}
				System.out.write(b);
				_lineStart = b == '\n';
			}
		};
	}

	public static void main(String[] args) throws Exception {
		// args[0] is the JMX port, given both to the runner and to the URL below. The runner's
		// standard error is inherited, so its errors reach this console.
		final Process process = new ProcessBuilder("bin/oplrun-remote", args[0]) //$NON-NLS-1$
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		InputStream out = process.getInputStream();
		IloMultiplexManager demultiplexer = new IloMultiplexManager(out);
		// Every channel gets a log named by its lower-cased ID, e.g. SCRIPTING prints "scripting>
		// ", which RemoteRunIT looks for.
		for (IloMultiplexManager.ID id : IloMultiplexManager.ID.values()) {
			demultiplexer.setDemultiplexStream(log(id.name().toLowerCase()), id);
		}
		demultiplexer.schedule();

		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + args[0] + "/jmxrmi"); //$NON-NLS-1$ //$NON-NLS-2$
		ObjectName name = new ObjectName(IloOplrunRemoteMBean.OPL_SERVICE_MBEAN_NAME);
		MBeanServerConnection server = null;
		// Polls every 200 ms until the connector answers and the MBean is registered. An
		// IOException means the runner has not opened its port yet. Once made, the connection is
		// kept and only the registration is checked again.
		while (server == null || !server.isRegistered(name)) {
			Thread.sleep(200);
			try {
				if (server == null) {
					server = JMXConnectorFactory.connect(url).getMBeanServerConnection();
				}
			} catch (IOException e) {
				// not up yet
			}
		}
		final IloOplrunRemoteMBean remote = JMX.newMBeanProxy(server, name, IloOplrunRemoteMBean.class);
		final Object terminated = new Object();
		// The listener is added before scheduling, so the Created event cannot come before it
		// exists.
		server.addNotificationListener(name, (notification, handback) -> {
			IEvent event = ((IloOplrunRemoteNotification) notification).getEvent();
			// Replaces a leading "class@hexhash" with the simple class name, e.g.
			// "x.y.SolutionEvent@1a2b FINAL" gives "SolutionEvent FINAL".
			String text = event.toString().replaceFirst("^\\S+@[0-9a-f]+", event.getClass().getSimpleName()); //$NON-NLS-1$
			System.out.println("event " + text //$NON-NLS-1$
					+ (event instanceof DoneModelEvent ? " " + ((DoneModelEvent) event).getResult() : "")); //$NON-NLS-1$ //$NON-NLS-2$
			// The logs are set while the run waits and before it is resumed: scripting and
			// solution at Created, the engine log at SolveModel.
			if (event instanceof CreatedEvent) {
				remote.setScriptingLog();
				remote.setSolutionLog();
			} else if (event instanceof SolveModelEvent) {
				remote.setEngineLog();
			}
			// Resumes at every point where the run waits. A SolutionEvent that is ready does not
			// wait, so it gets no resume.
			if (event instanceof CreatedEvent || event instanceof SolveModelEvent || event instanceof SuspendedEvent
					|| event instanceof DoneModelEvent
					|| (event instanceof SolutionEvent && !((SolutionEvent) event).getInfo().isReady())) {
				remote.sendResume();
			} else if (event instanceof TerminatedEvent) {
				synchronized (terminated) {
					terminated.notify();
				}
			}
		}, null, null);
		remote.setProjectInfos(args[2], args[1], args[3]);
		remote.setBrowse(true);
		// schedule is called under the lock, so the listener's notify blocks until wait has
		// released it. A Terminated event cannot be lost before wait.
		synchronized (terminated) {
			remote.schedule();
			terminated.wait();
		}
		// Lets the demultiplexer read what the runner has written, so the last log lines are
		// printed before cancel.
		while (out.available() > 0) {
			Thread.sleep(100);
		}
		demultiplexer.cancel();
		demultiplexer.join();
		process.destroy();
		process.waitFor();
		// RemoteRunIT requires exit value 0.
		System.exit(0);
	}
}
