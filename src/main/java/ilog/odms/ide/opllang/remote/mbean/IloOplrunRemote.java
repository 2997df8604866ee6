package ilog.odms.ide.opllang.remote.mbean;

import ilog.odms.ide.opllang.multiplex.IloMultiplexFactory;
import ilog.odms.ide.opllang.multiplex.IloMultiplexManager;
import ilog.odms.ide.opllang.run.IloOplRunConfigRunner;
import ilog.odms.ide.opllang.run.comm.AbortRequest;
import ilog.odms.ide.opllang.run.comm.IEvent;
import ilog.odms.ide.opllang.run.comm.IRequest;
import ilog.odms.ide.opllang.run.comm.PingRequest;
import ilog.odms.ide.opllang.run.comm.ResumeRequest;

import java.io.OutputStream;

import javax.management.NotificationBroadcasterSupport;

/**
 * The remote oplrun: runs a run configuration in this process for an IDE, which gets the events as notifications and
 * the logs multiplexed on the standard output.
 */
public class IloOplrunRemote extends NotificationBroadcasterSupport implements IloOplrunRemoteMBean {

	private String _projectName;
	private String _projectLocation;
	private String _projectOptions;
	private boolean _debug;
	private boolean _browse;
	private volatile IloOplRunConfigRunner _runner;

	public void setProjectInfos(String projectName, String projectLocation, String projectOptions) {
		_projectName = projectName;
		_projectLocation = projectLocation;
		_projectOptions = projectOptions;
	}

	public void schedule() {
		IloOplRunConfigRunner runner = new IloOplRunConfigRunner(_projectName, _projectLocation, _projectOptions) {
			@Override
			protected void doSendEvent(IEvent event) {
				sendNotification(new IloOplrunRemoteNotification(IloOplrunRemote.this, event));
			}
		};
		runner.setDebug(_debug);
		runner.setBrowse(_browse);
		_runner = runner;
		runner.schedule();
	}

	public void setDebug(boolean b) {
		_debug = b;
	}

	public void setBrowse(boolean b) {
		_browse = b;
	}

	/**
	 * Hands the request to the run; before the first run there is none, and a ping only tells that this process is
	 * live.
	 */
	public void sendRequest(IRequest request) {
		IloOplRunConfigRunner runner = _runner;
		if (runner != null) {
			runner.sendRequest(request);
		}
	}

	private static OutputStream getOutputStream(IloMultiplexManager.ID id) {
		return IloMultiplexFactory.getInstance().getOutputStream(System.out, id);
	}

	public void setEngineLog() {
		_runner.setEngineLog(getOutputStream(IloMultiplexManager.ID.ENGINE));
	}

	public void setScriptingLog() {
		_runner.setScriptingLog(getOutputStream(IloMultiplexManager.ID.SCRIPTING));
	}

	public void setSolutionLog() {
		_runner.setSolutionLog(getOutputStream(IloMultiplexManager.ID.SOLUTION));
	}

	public void stop() {
		sendRequest(new AbortRequest());
	}

	public void ping() {
		sendRequest(new PingRequest());
	}

	public void sendResume() {
		sendRequest(new ResumeRequest());
	}
}
