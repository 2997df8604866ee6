/*
 * Runs one OPL model with its data files as a job of the shell base class and reports progress,
 * errors and status as events, whose delivery a subclass provides. doRun parses the option string
 * for the model, data files and export format, builds the engine, then either runs the main block
 * or generates and solves, and finally reports done. Requests from other threads go into a
 * blocking queue that is drained through receiveRequestWithTimeout; each request also reschedules
 * the dispatcher job once doPreCreated has supplied it. doDone reports the main block's exit code
 * when a main block ran.
 */
package ilog.odms.ide.opllang.run;

import ilog.concert.IloException;
import ilog.odms.ide.opllang.IloMessages;
import ilog.odms.ide.opllang.IloOplLangPlugin;
import ilog.odms.ide.opllang.run.comm.ErrorEvent;
import ilog.odms.ide.opllang.run.comm.ExceptionEvent;
import ilog.odms.ide.opllang.run.comm.IRequest;
import ilog.odms.ide.opllang.run.comm.StatusEvent;
import ilog.opl.IloCustomOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplRunSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Runs a run configuration: a model and its data files, given by the oplrun options
 * <code>[-profile] [-engineLog &lt;file&gt;] [-export lp|sav|mps] &lt;model&gt;.mod [&lt;data&gt;.dat ...]</code>, paths
 * relative to the project location. Sending the events is left to the subclass.
 */
public abstract class IloOplRunConfigRunner extends IloAbstractRunShell {

	private static final String DEBUG_RUN = "ilog.odms.ide.opllang.debugRun"; //$NON-NLS-1$
	/**
	 * Milliseconds receiveRequestWithTimeout waits before returning null when no request arrives.
	 */
	private static final long REQUEST_TIMEOUT = 1000;

	private final String _projectLocation;
	private final String _options;
	private final ArrayList<String> _dataFiles = new ArrayList<String>();
	/**
	 * Unbounded, so add from sendRequest never blocks or fails for lack of capacity.
	 */
	private final BlockingQueue<IRequest> _requests = new LinkedBlockingQueue<IRequest>();
	/**
	 * Volatile because sendRequest reads it on the caller's thread while doPreCreated sets it on
	 * another.
	 */
	private volatile Job _dispatcher;
	/**
	 * Stays null unless a main block ran; doDone relies on that to decide whether to report.
	 */
	private Integer _mainResult;
	private String _exportFormat;

	class ErrorHandler extends IloCustomOplErrorHandler {

		ErrorHandler(IloOplFactory oplEnv) {
			super(oplEnv);
		}

		@Override
		public void customHandleError(IloOplMessage message, IloOplLocation location) {
			// Every OPL error reaching this handler becomes an ERROR event sent to the IDE.
			sendEvent(new ErrorEvent(ErrorInfo.ERROR, message, location));
		}
	}

	public IloOplRunConfigRunner(String name, String projectLocation, String options) {
		super(name);
		_projectLocation = projectLocation;
		_options = options;
	}

	/**
	 * Queues a request for the request dispatcher.
	 */
	public void sendRequest(IRequest request) {
		// Queued even before the dispatcher exists, so a request sent early waits here until it is
		// polled.
		_requests.add(request);
		Job dispatcher = _dispatcher;
		if (dispatcher != null) {
			dispatcher.schedule();
		}
	}

	@Override
	protected void doPreCreated(Job job) {
		_dispatcher = job;
	}

	@Override
	protected IRequest receiveRequestWithTimeout() throws InterruptedException {
		return _requests.poll(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
	}

	@Override
	protected String getElementName() {
		return getName();
	}

	@Override
	protected String getFullElementName() {
		return getProjectLocation().append(getName()).toString();
	}

	@Override
	protected IPath getProjectLocation() {
		return new Path(_projectLocation);
	}

	@Override
	protected boolean doBelongsTo(Object family) {
		return IloOplLangPlugin.PLUGIN_ID.equals(family);
	}

	@Override
	protected boolean isDebugRunEnable() {
		// Boolean.getBoolean is true only when this system property is set to "true", ignoring
		// case.
		return Boolean.getBoolean(DEBUG_RUN);
	}

	@Override
	protected void handleInfo(Throwable e) {
		handleInfo(e.toString());
	}

	@Override
	protected void handleInfo(String message) {
		System.err.println(message);
	}

	@Override
	protected void handleError(String message, Throwable e) {
		sendEvent(new ExceptionEvent(new RuntimeException(message, e)));
	}

	@Override
	protected void handleError(Throwable e) {
		// An IloException keeps its own event form; any other Throwable is sent as is when it is a
		// RuntimeException, else wrapped in one.
		if (e instanceof IloException) {
			sendEvent(new ExceptionEvent((IloException) e));
		} else {
			sendEvent(new ExceptionEvent(e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e)));
		}
	}

	private String resolve(String path) {
		File file = new File(path);
		// With project location /proj, "m.mod" becomes /proj/m.mod, while /data/a.dat is kept
		// unchanged.
		return file.isAbsolute() ? path : new File(_projectLocation, path).getPath();
	}

	/**
	 * @return the model file
	 */
	private String readOptions(IloOplRunSettings runSettings) {
		String model = null;
		// "-profile -export lp m.mod a.dat b.dat" turns on the profile, sets export format lp,
		// model m.mod and data a.dat then b.dat; a trailing "-engineLog" or "-export" with no
		// value falls through to the model or data branch.
		String[] args = _options.trim().split("\\s+"); //$NON-NLS-1$
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-profile")) { //$NON-NLS-1$
				runSettings.setDisplayProfile(true);
			} else if (args[i].equals("-engineLog") && i + 1 < args.length) { //$NON-NLS-1$
				runSettings.setEngineLog(resolve(args[++i]));
			} else if (args[i].equals("-export") && i + 1 < args.length) { //$NON-NLS-1$
				_exportFormat = args[++i];
			} else if (model == null) {
				model = resolve(args[i]);
			} else {
				_dataFiles.add(resolve(args[i]));
			}
		}
		return model;
	}

	@Override
	protected void doRun() {
		try {
			setUpOplFactory();
			IloOplFactory oplF = superOplFactory();
			// Settings carry the ErrorHandler, so errors from every later step are sent as events.
			setUpErrorHandler(oplF.createOplSettings(new ErrorHandler(oplF)));
			String model = readOptions(superRunSettings());
			setUpProfiler();
			setUpExecutionController();
			superSettings().setResourceResolver(newResourceResolver());
			IloOplModelDefinition definition = oplF.createOplModelDefinition(oplF.createOplModelSource(model),
					superSettings());
			// A model declaring "using CP;" gets a CP engine, any other a CPLEX engine.
			IloOplModel opl = definition.isUsingCP() ? oplF.createOplModel(definition, oplF.createCP())
					: oplF.createOplModel(definition, oplF.createCplex());
			setUpScriptDebugger(opl);
			setUpEngineLog();
			// In browse or debug mode the run waits for a resume request, so the IDE can act
			// before the model is loaded.
			if (isBrowse() || isDebug()) {
				sendCreatedAndWaitResume();
			} else {
				sendCreated();
			}
			// An abort can arrive during that wait; returning here also skips the done event.
			if (isAborting()) {
				return;
			}
			sendPrepareModel();
			loadModel();
			for (String data : _dataFiles) {
				opl.addDataSource(oplF.createOplDataSource(data));
			}
			boolean result = false;
			// A main block replaces generate and solve; the run counts as successful only when
			// main returns 0.
			if (superErrorHandler().ok() && definition.hasMain()) {
				_mainResult = opl.main();
				result = _mainResult == 0;
			} else if (superErrorHandler().ok()) {
				opl.generate();
				if (superErrorHandler().ok()) {
					if (opl.hasCplex()) {
						// Export happens before solving, in the format from -export, which is null
						// when that option is absent.
						exportModel(opl.getCplex(), _exportFormat);
					}
					result = opl.hasCplex() ? opl.getCplex().solve() : opl.getCP().solve();
					// An abort during solve skips solution processing, the status event and the
					// done event.
					if (isAborting()) {
						return;
					}
					if (result) {
						processSolution();
					} else {
						processNoSolution();
					}
					sendEvent(opl.hasCplex() ? new StatusEvent(opl.getCplex().getStatus().toString(), StatusInfo.CPLEX)
							: new StatusEvent(opl.getCP().getCPImpl().getStatus().toString(), StatusInfo.CP));
				}
			}
			if (isAborting()) {
				return;
			}
			// Browse mode waits for another resume after the done event.
			if (isBrowse()) {
				sendDoneModelAndWaitResume(result);
			} else {
				sendDoneModel(result);
			}
		} catch (IloException e) {
			handleError(e);
		} catch (InterruptedException e) {
			// An interrupt while waiting is printed to standard error, then the run is aborted.
			handleInfo(e);
			abortRun();
		}
	}

	@Override
	protected void doDone() {
		if (_mainResult != null) {
			String message = _mainResult == 0 ? IloMessages.IloOplRunConfigRunner_mainSucceeded
					: IloMessages.IloOplRunConfigRunner_mainFailed;
			handleInfo(NLS.bind(message, getElementName(), _mainResult));
		}
	}
}
