/*
 * Gives tests an IloOplrunRemote in this process, as the IDE uses it. A notification listener
 * queues every event, and System.out is replaced by an in-memory stream, so the logs the remote
 * multiplexes onto it can be demultiplexed afterwards. Tests call write, then run, then expect in
 * the order the run sends events, and log at the end.
 */
package ilog.odms.ide.opllang.remote.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import ilog.odms.ide.opllang.multiplex.IloMultiplexManager;
import ilog.odms.ide.opllang.run.comm.IEvent;
import ilog.odms.ide.opllang.run.comm.ResumedEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs models through an {@link IloOplrunRemote}, as the IDE does: events from a notification listener, logs
 * demultiplexed from the standard output.
 */
public abstract class RemoteRunTestBase {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh remote and event queue.
	 */
	protected final IloOplrunRemote _remote = new IloOplrunRemote();
	private final BlockingQueue<IEvent> _events = new LinkedBlockingQueue<IEvent>();
	private final ByteArrayOutputStream _stdout = new ByteArrayOutputStream();
	private PrintStream _savedOut;

	@Before
	public void setUp() {
		_savedOut = System.out;
		// Replaced before any run, so the multiplexed logs land in _stdout; autoflush is on.
		System.setOut(new PrintStream(_stdout, true));
		_remote.addNotificationListener(
				(notification, handback) -> _events.add(((IloOplrunRemoteNotification) notification).getEvent()), null,
				null);
	}

	@After
	public void tearDown() {
		System.setOut(_savedOut);
	}

	protected File write(String name, String text) throws IOException {
		File file = new File(_folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	protected void run(String options, boolean browse, boolean debug) {
		_remote.setProjectInfos("run", _folder.getRoot().getPath(), options);
		_remote.setBrowse(browse);
		_remote.setDebug(debug);
		_remote.schedule();
	}

	/**
	 * @return the next event but ResumedEvents, which must be of that type.
	 */
	protected <T extends IEvent> T expect(Class<T> type) throws InterruptedException {
		IEvent event;
		do {
			// Each wait lasts at most 20 seconds, and an empty poll fails the test with the
			// expected type's name. ResumedEvents are skipped, so tests need not expect one after
			// each resume.
			event = _events.poll(20, TimeUnit.SECONDS);
			assertNotNull("no event, expected " + type.getSimpleName(), event);
		} while (event instanceof ResumedEvent);
		assertEquals(event.toString(), type, event.getClass());
		return type.cast(event);
	}

	protected String log(IloMultiplexManager.ID id) throws Exception {
		// Reads a snapshot of everything written so far. The loop waits until the manager has
		// consumed the whole input before cancelling it, so none of the log is cut off.
		ByteArrayInputStream in = new ByteArrayInputStream(_stdout.toByteArray());
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		IloMultiplexManager manager = new IloMultiplexManager(in);
		manager.setDemultiplexStream(log, id);
		manager.schedule();
		while (in.available() > 0) {
			Thread.sleep(20);
		}
		manager.cancel();
		manager.join();
		return log.toString();
	}
}
