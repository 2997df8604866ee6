/*
 * Runs an OPL model as an Eclipse job and keeps the engine in step with an IDE client through
 * request and event messages. run() sets up a request dispatcher and runs doRun() in a nested job,
 * waiting for it to finish. It then calls doDone() unless the run was cancelled, and always tears
 * everything down. The dispatcher job reads client requests on its own thread, handles suspend and
 * the abort side effects at once, and forwards the rest into _normalQueue. Whenever the engine
 * thread stops in sendEventAndWaitResume, it drains that queue through RequestHandler until a
 * resume or step arrives. CPLEX and CP callbacks, the script debugger and the execution controller
 * report progress, solutions and breakpoints, and can stop the engine this way.
 */
package ilog.odms.ide.opllang.run;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;
import ilog.cp.IloCP;
import ilog.cp.IloCustomIndexVarHash;
import ilog.cp.cppimpl.IloIndexVarHash;
import ilog.cplex.IloCplex;
import ilog.cplex.cppimpl.IloCplex__Aborter;
import ilog.odms.ide.opllang.IloMessages;
import ilog.odms.ide.opllang.run.comm.AbortRequest;
import ilog.odms.ide.opllang.run.comm.BreakpointRequest;
import ilog.odms.ide.opllang.run.comm.CreatedEvent;
import ilog.odms.ide.opllang.run.comm.DataEvent;
import ilog.odms.ide.opllang.run.comm.DoneModelEvent;
import ilog.odms.ide.opllang.run.comm.IEvent;
import ilog.odms.ide.opllang.run.comm.IRequest;
import ilog.odms.ide.opllang.run.comm.IRequestVisitor;
import ilog.odms.ide.opllang.run.comm.PingRequest;
import ilog.odms.ide.opllang.run.comm.PrepareModelEvent;
import ilog.odms.ide.opllang.run.comm.ProgressEvent;
import ilog.odms.ide.opllang.run.comm.ResumeRequest;
import ilog.odms.ide.opllang.run.comm.ResumedEvent;
import ilog.odms.ide.opllang.run.comm.SaveSolutionEvent;
import ilog.odms.ide.opllang.run.comm.SaveSolutionRequest;
import ilog.odms.ide.opllang.run.comm.ScriptRequest;
import ilog.odms.ide.opllang.run.comm.ScriptResultEvent;
import ilog.odms.ide.opllang.run.comm.SolutionEvent;
import ilog.odms.ide.opllang.run.comm.SolutionPoolRequest;
import ilog.odms.ide.opllang.run.comm.SolveModelEvent;
import ilog.odms.ide.opllang.run.comm.StepRequest;
import ilog.odms.ide.opllang.run.comm.SuspendRequest;
import ilog.odms.ide.opllang.run.comm.SuspendedEvent;
import ilog.odms.ide.opllang.run.comm.TerminatedEvent;
import ilog.opl.IloCustomOplExecutionController;
import ilog.opl.IloCustomOplScriptDebugger;
import ilog.opl.IloJarOplResourceResolver;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProfiler;
import ilog.opl.IloOplRunSettings;
import ilog.opl.IloOplSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.osgi.util.NLS;

/**
 * Subclasses supply the transport (receiveRequestWithTimeout, doSendEvent), error reporting, job
 * family matching and the actual work (doRun, doDone); this class supplies the suspend/resume
 * protocol around them.
 */
@SuppressWarnings("deprecation")
public abstract class IloAbstractRunShell extends Job {

	/**
	 * System job at interactive priority that reads client requests while the long-running engine
	 * job is busy; preCreated schedules it.
	 */
	class RequestDispatcherJob extends Job {

		RequestDispatcherJob() {
			super("OPL IDE Request Dispatcher"); //$NON-NLS-1$
			setSystem(true);
			setPriority(INTERACTIVE);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			if (isDebugRunEnable() && !monitor.isCanceled()) {
				System.out.println("Job scheduled: " + getName() + " in " //$NON-NLS-1$//$NON-NLS-2$
						+ getThread().getName());
			}
			// One fast handler serves every request of this dispatcher run; it keeps no state of
			// its own.
			IRequestVisitor fastHandler = new FastRequestHandler();
			while (!monitor.isCanceled()) {
				IRequest request = null;
				try {
					// An interrupt while waiting ends the dispatcher with a cancel status, so no
					// more requests are forwarded.
					request = receiveRequestWithTimeout();
				} catch (InterruptedException e) {
					return Status.CANCEL_STATUS;
				}
				// A null request ends this dispatcher run; nothing reads requests again until the
				// job is scheduled anew.
				if (request == null) {
					break;
				}
				// Most requests are only moved to _normalQueue here, so the engine thread applies
				// them in arrival order.
				request.acceptVisitor(fastHandler);
			}
			if (isDebugRunEnable() && !monitor.isCanceled()) {
				System.out.println("Job off until re-scheduled: " + getName()//$NON-NLS-1$
						+ " in " + getThread().getName()); //$NON-NLS-1$
			}
			if (monitor.isCanceled()) {
				return Status.OK_STATUS;
			}
			return Status.OK_STATUS;
		}

		/**
		 * Delegating to doBelongsTo makes the dispatcher match the same job families as the run
		 * shell, so family-wide cancel or join calls reach both jobs.
		 */
		@Override
		public boolean belongsTo(Object family) {
			return doBelongsTo(family);
		}
	}

	/**
	 * Runs on the dispatcher thread. Every request except suspend is queued for the engine thread;
	 * abort also takes effect at once, and suspend is never queued.
	 */
	class FastRequestHandler implements IRequestVisitor {
		private void moveToNormalQueue(IRequest request) {
			_normalQueue.add(request);
		}

		@Override
		public void visitResume(ResumeRequest request) {
			moveToNormalQueue(request);
		}

		@Override
		public void visitScript(ScriptRequest request) {
			moveToNormalQueue(request);
		}

		@Override
		public void visitAbort(AbortRequest request) {
			// abortRun stops the engine from this thread, because the engine thread may be inside
			// a solve and not reading the queue. The request is still queued so that a thread
			// blocked in handleRequestsUntilResume wakes up and cancels the monitor.
			abortRun();
			moveToNormalQueue(request);
		}

		@Override
		public void visitBreakpoint(BreakpointRequest request) {
			moveToNormalQueue(request);
		}

		@Override
		public void visitStep(StepRequest request) {
			moveToNormalQueue(request);
		}

		/*
		 * @see IRequestVisitor#visitSuspend(SuspendRequest)
		 */
		@Override
		public void visitSuspend(SuspendRequest suspendRequest) {
			// Only sets the pause flags, which the MIP callback and script debugger poll; the
			// engine then stops by itself and sends a SuspendedEvent.
			suspendRun(); // fast
		}

		/*
		 * @see IRequestVisitor#visitSolutionPool(SolutionPoolRequest)
		 */
		@Override
		public void visitSolutionPool(SolutionPoolRequest request) {
			moveToNormalQueue(request);
		}

		@Override
		public void visitSaveSolution(SaveSolutionRequest request) {
			moveToNormalQueue(request);
		}
	}

	/**
	 * Runs on the engine thread inside handleRequestsUntilResume. internalHandleRequest creates a
	 * fresh instance for each request, so _resume only says whether that single request releases
	 * the engine.
	 */
	class RequestHandler implements IRequestVisitor {

		private boolean _resume;

		boolean isResume() {
			return _resume;
		}

		@Override
		public void visitResume(ResumeRequest request) {
			if (isDebugRunEnable()) {
				System.out.println("visitResume"); //$NON-NLS-1$
			}
			_resume = true;
		}

		/*
		 * @see IRequestVisitor#visitScript(ScriptRequest)
		 */
		@Override
		public void visitScript(ScriptRequest request) {
			// When the engine is stopped at a script breakpoint, the script cannot run
			// synchronously. It is registered and run by keepAlive, and its result arrives later
			// through customHandleScriptResult, matched by the queued id.
			assert _debugger != null;
			if (getScriptDebugger().isDebugging()) {
				if (isDebugRunEnable()) {
					System.out.println("visitScript: registerScript #" //$NON-NLS-1$
							+ request.getId());
				}
				getScriptDebugger().registerScript(request);
				getScriptDebugger().keepAlive();
				return;
			}
			try {
				// While set, sendEventAndWaitResume returns at once, so an engine event raised
				// during evaluation does not start a nested wait inside this request.
				_isHandlingRequest = true;
				if (isDebugRunEnable()) {
					System.out
							.println(Thread.currentThread().getName() + ": visitScript: evalScript #" + request.getId()); //$NON-NLS-1$
				}
				String result = getScriptDebugger().evalScript(request.getCode());
				// Success and failure both produce a ScriptResultEvent carrying the request id, so
				// the client can pair every reply with its request.
				sendEvent(new ScriptResultEvent(result, request.getId()));
			} catch (Throwable e) {
				sendEvent(new ScriptResultEvent(e, request.getId()));
			} finally {
				_isHandlingRequest = false;
				if (isDebugRunEnable()) {
					System.out.println(Thread.currentThread().getName() + ": visitScript: done #" + request.getId()); //$NON-NLS-1$
				}
			}
		}

		/*
		 * @see IRequestVisitor#visitAbort(AbortRequest)
		 */
		@Override
		public void visitAbort(AbortRequest request) {
			// Cancelling the monitor ends the handleRequestsUntilResume loop without a resume, so
			// no ResumedEvent is sent.
			_monitor.setCanceled(true);
		}

		/*
		 * @see IRequestVisitor#visitBreakpoint(BreakpointRequest)
		 */
		@Override
		public void visitBreakpoint(BreakpointRequest request) {
			// Breakpoint requests are ignored when there is no debugger, for example after an
			// abort has dropped it.
			if (getScriptDebugger() == null)
				return;
			if (request.isRemove()) {
				getScriptDebugger().unregisterBreakpoint(request.getId(), request.getPath(), request.getLine());
			} else {
				getScriptDebugger().registerBreakpoint(request.getId(), request.getPath(), request.getLine());
			}
		}

		/*
		 * @see IRequestVisitor#visitStep(StepRequest)
		 */
		@Override
		public void visitStep(StepRequest request) {
			assert getScriptDebugger() != null;
			assert getScriptDebugger().isDebugging();
			// The step kind is registered before resuming. If none of the four flags is set, the
			// request acts as a plain resume.
			if (request.isStepIn()) {
				getScriptDebugger().registerStepIn();
			} else if (request.isStepOut()) {
				getScriptDebugger().registerStepOut();
			} else if (request.isStepOver()) {
				getScriptDebugger().registerStepOver();
			} else if (request.isStepTo()) {
				getScriptDebugger().registerStepToCursor(request.getStepToPath(), request.getStepToLine());
			}
			// Every step request releases the engine; the debugger then stops again where the
			// registered step ends.
			_resume = true;
		}

		/*
		 * @see IRequestVisitor#visitSuspend(SuspendRequest)
		 */
		@Override
		public void visitSuspend(SuspendRequest suspendRequest) {
			// this should be handled in the Fast Job.
			throw new IllegalStateException();
		}

		/*
		 * @see IRequestVisitor#visitSolutionPool(SolutionPoolRequest)
		 */
		@Override
		public void visitSolutionPool(SolutionPoolRequest request) {
			int solutionId = request.getSolutionId();
			// A non-negative id selects that pool entry, and a negative id goes back to the
			// default solution getter. For example, id 2 shows the third pool solution, while -1
			// shows the incumbent again.
			if (solutionId >= 0) {
				_opl.setPoolSolution(solutionId);
			} else {
				_opl.resetSolutionGetter();
			}
			try {
				// sendSolution stops again until the client resumes, then post-processes and
				// prints the selected solution.
				sendSolution(SolutionInfo.POOL);
			} catch (InterruptedException e) {
				handleInfo(e);
				abortRun();
			}
		}

		/*
		 * @see IRequestVisitor#visitSaveSolution(SaveSolutionRequest)
		 */
		@Override
		public void visitSaveSolution(SaveSolutionRequest request) {
			// START and END always bracket the save. A failed write is reported through
			// handleError and END is still sent, so the client never waits forever.
			sendEvent(new SaveSolutionEvent(SaveSolutionInfo.START));
			try (OutputStream out = new FileOutputStream(request.getPath())) {
				_opl.printSolution(out);
			} catch (IOException e) {
				handleError(e);
			}
			sendEvent(new SaveSolutionEvent(SaveSolutionInfo.END));
		}
	}

	/**
	 * Wraps the OPL script debugger. _isScripting means a script is pending, _isScriptingHandled
	 * means its result has come back, and _isDebugging means the engine is stopped at a script
	 * interruption.
	 */
	class MyScriptDebugger extends IloCustomOplScriptDebugger {

		public MyScriptDebugger(IloOplFactory oplEnv, IloOplModel opl) {
			super(oplEnv, opl);
		}

		/**
		 * Ids of scripts registered while stopped, in FIFO order. Each reported result or failure
		 * removes the oldest id, so results must come back in registration order.
		 */
		private Queue<Long> _idQueue = new LinkedList<Long>();

		/**
		 * Ignore a scripting result once. It is used for initRunComm(), that is
		 * resources setup.
		 */
		private boolean _ignoreResult;

		private boolean _isScripting;
		private JavaToCppOutputStreamAdapter _outs = null;
		private boolean _isScriptingHandled;

		/**
		 * Debugged scripting.
		 */
		private boolean _isDebugging;

		/**
		 * The previous adapter is flushed before it is replaced so buffered script output is not
		 * lost. Passing null sends script output to the environment's null stream, which discards
		 * it.
		 */
		void setOut(OutputStream outs) {
			if (_outs != null) {
				_outs.flush();
			}
			if (outs != null) {
				_outs = new JavaToCppOutputStreamAdapter(outs);
				setOut((ostream) _outs);
			} else {
				_outs = null;
				ostream nullStream = getFactory().getEnv().getNullStream();
				super.setOut(nullStream);
			}
		}

		/**
		 * Returns the Java stream behind the current adapter, or null; postProcess uses this pair
		 * of methods to save and restore script output around a redirection.
		 */
		OutputStream getOut() {
			return _outs != null ? _outs.getStream() : null;
		}

		public void registerStepToCursor(String path, int line) {
			// Only the line is meaningful here; the column and end fields are zero, so the
			// location matches a whole line of the given file.
			IloOplLocation loc = new IloOplLocation(getFactory().getEnv(), line, 0, 0, 0, path);
			registerStepToCursor(loc);
		}

		void unregisterBreakpoint(int id, String path, int line) {
			IloOplLocation loc = new IloOplLocation(getFactory().getEnv(), line, 0, 0, 0, path);
			try {
				// Failures are reported and swallowed, so a stale or duplicate breakpoint request
				// does not stop the run.
				unregisterBreakpoint(id, loc);
			} catch (RuntimeException e) {
				/*
				 * Seems we can remove the breakpoint twice.
				 */
				handleError(e);
			}
		}

		void registerBreakpoint(int id, String path, int line) {
			IloOplLocation loc = new IloOplLocation(getFactory().getEnv(), line, 0, 0, 0, path);
			try {
				registerBreakpoint(id, loc);
			} catch (RuntimeException e) {
				/*
				 * Seems the same breakpoint can be registered twice.
				 */
				handleError(e);
			}
		}

		void registerScript(ScriptRequest request) {
			// The code is registered first, which also loads the helper script if needed; then the
			// id is queued for pairing with the later result.
			registerScript(request.getCode());
			_idQueue.offer(request.getId());
			if (isDebugRunEnable()) {
				System.out.println("registerScript queue " + _idQueue); //$NON-NLS-1$
			}
		}

		boolean isScripting() {
			return _isScripting;
		}

		boolean isDebugging() {
			return _isDebugging;
		}

		/**
		 * Marks the engine as stopped while it waits. A script registered during this stop that
		 * has not run yet is pushed forward by keepAlive before the event goes out; the flag is
		 * cleared when the wait ends.
		 */
		private void debuggingUntilResume(IEvent event) throws InterruptedException {
			try {
				_isDebugging = true;
				if (_isScripting && !_isScriptingHandled && !isAborting()) {
					keepAlive();
				}
				sendEventAndWaitResume(event);
			} finally {
				if (event != null)
					_isDebugging = false;

			}
		}

		@Override
		public void customHandleInterruption() {
			try {
				if (isDebugRunEnable()) {
					System.out.println("customHandleInterruption " + getCurrentBreakpointId()); //$NON-NLS-1$
				}
				if (_isScripting) {
					if (isDebugRunEnable()) {
						System.out.println("customHandleInterruption is scripting " + _isScriptingHandled); //$NON-NLS-1$
					}
					if (_isScriptingHandled) {
						_isScripting = false;
						_isScriptingHandled = false;
					}
				} else {
					int bpId = getCurrentBreakpointId();
					if (bpId == -1)
						debuggingUntilResume(new SuspendedEvent());
					else
						debuggingUntilResume(new SuspendedEvent(bpId));
				}
			} catch (InterruptedException e) {
				handleInfo(e);
			}
		}

		@Override
		public void customHandleScriptResult(String value) {
			// The first result after initRunComm registered the helper code while stopped belongs
			// to that helper. It is swallowed once so it does not use up a client script id.
			if (_ignoreResult) {
				_ignoreResult = false;
				if (isDebugRunEnable()) {
					System.out.println("customHandleScriptResult ignore"); //$NON-NLS-1$
				}
				return;
			}
			// Pairs with the oldest registered script; remove() throws if no id is queued.
			long id = _idQueue.remove();
			if (isDebugRunEnable()) {
				System.out.println("customHandleScriptResult #" + id); //$NON-NLS-1$
			}
			_isScriptingHandled = true;
			sendEvent(new ScriptResultEvent(value, id));
		}

		private void sendScriptResultFailed(Throwable e) {
			// Same pairing as a normal result, but the failure also clears _isScripting, because
			// the script will produce no other result.
			if (_ignoreResult) {
				if (isDebugRunEnable()) {
					System.out.println("sendScriptResultFailed ignore"); //$NON-NLS-1$
				}
				_ignoreResult = false;
				return;
			}
			long id = _idQueue.remove();
			if (isDebugRunEnable()) {
				System.out.println("sendScriptResultFailed #" + id); //$NON-NLS-1$
			}
			_isScripting = false;
			_isScriptingHandled = true;
			sendEvent(new ScriptResultEvent(e, id));
		}

		@Override
		public void registerScript(String code) {
			// Makes sure the helper code is loaded before any user script runs in this debugger
			// session.
			initRunCommIfNeeded(this);
			_isScripting = true;
			_isScriptingHandled = false;
			super.registerScript(code);
		}

		@Override
		public String evalScript(String code) {
			// The flags are set before evaluation so an interruption during it counts as
			// scripting. The finally block marks the script handled even if evaluation throws.
			_isScripting = true;
			_isScriptingHandled = false;
			try {
				initRunCommIfNeeded(this);
				if (isDebugRunEnable()) {
					System.out.println("evalScript: " + code); //$NON-NLS-1$
				}
				return super.evalScript(code);
			} finally {
				_isScripting = false;
				_isScriptingHandled = true;
			}
		}

		/**
		 * Loads the helper script that provides the IloOdmsIde functions. While stopped, it must
		 * be registered instead of evaluated, and its result ignored. The super calls skip this
		 * class's flag changes and the initRunCommIfNeeded check.
		 */
		void initRunComm() {
			if (isDebugRunEnable()) {
				System.out.println("initRunComm: " + _isDebugging); //$NON-NLS-1$
			}
			String code = InitRunCommHelper.getCode();
			if (_isDebugging) {
				_ignoreResult = true;
				super.registerScript(code);
			} else {
				super.evalScript(code);
			}
		}

		@Override
		public void keepAlive() {
			if (isDebugRunEnable()) {
				System.out.println("keepAlive"); //$NON-NLS-1$
			}
			try {
				// Any throwable is reported and turned into a failed result for the oldest queued
				// script, so the client gets an answer.
				super.keepAlive();
			} catch (Throwable e) {
				handleError(e);
				sendScriptResultFailed(e);
			}
		}
	}

	/**
	 * Wraps the controller that was in the settings (passed as deleg). Only the CPLEX and CP call
	 * and return hooks act: a call attaches progress callbacks and stops before the solve, and a
	 * return detaches them.
	 */
	class MyExecutionController extends IloCustomOplExecutionController {

		public MyExecutionController(IloOplFactory oplEnv, IloOplExecutionController deleg) {
			super(oplEnv, deleg);
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyCall(IloOplModel)
		 */
		@Override
		public void customNotifyCall(IloOplModel opl) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyCall(IloCplex)
		 */
		@Override
		public void customNotifyCall(IloCplex cplex) {
			// Callbacks and the aborter are attached before the stop, so they are in place as soon
			// as the resumed solve starts.
			pushCplex(cplex);
			try {
				sendSolveModelAndWaitResume(cplex);
			} catch (InterruptedException e) {
				handleInfo(e);
			}
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyCall(IloCP)
		 */
		@Override
		public void customNotifyCall(IloCP cp) {
			pushCP(cp);
			try {
				// The engine stops before a CP solve only while CP reports no solutions yet. An
				// IloException from getInfo is reported as info and the solve goes on.
				if (cp.getInfo(IloCP.IntInfo.NumberOfSolutions) == 0) {
					sendSolveModelAndWaitResume(cp);
				}
			} catch (InterruptedException e) {
				handleInfo(e);
			} catch (IloException e) {
				handleInfo(e);
			}
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyEnd(IloOplModel)
		 */
		@Override
		public void customNotifyEnd(IloOplModel opl) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyEnd(IloCplex)
		 */
		@Override
		public void customNotifyEnd(IloCplex cplex) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyEnd(IloCP)
		 */
		@Override
		public void customNotifyEnd(IloCP cp) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyNew(IloOplModel)
		 */
		@Override
		public void customNotifyNew(IloOplModel opl) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyNew(IloCplex)
		 */
		@Override
		public void customNotifyNew(IloCplex cplex) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyNew(IloCP)
		 */
		@Override
		public void customNotifyNew(IloCP cp) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyReturn(IloOplModel,
		 * boolean)
		 */
		@Override
		public void customNotifyReturn(IloOplModel opl, boolean result) {
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyReturn(IloCplex,
		 * boolean)
		 */
		@Override
		public void customNotifyReturn(IloCplex cplex, boolean result) {
			// Pairs with pushCplex in customNotifyCall, detaching the MIP callback and dropping
			// the aborter.
			popCplex(cplex);
		}

		/*
		 * @see IloCustomOplExecutionController#customNotifyReturn(IloCP,
		 * boolean)
		 */
		@Override
		public void customNotifyReturn(IloCP cp, boolean result) {
			popCP(cp);
		}
	}

	/**
	 * Sends CP search progress. Solution and completion reasons always send an event. Models with
	 * an objective send on every call. Otherwise events are spaced at least DELAY ms apart.
	 */
	class MyCpCallback extends IloCustomIndexVarHash {

		private static final long DELAY = 500;

		private final String _label;
		private boolean _hasObjective = false;
		private double _lastObj;
		private long _nextTime;

		MyCpCallback(IloCP cp, String label) {
			super(cp, 0.5);
			_label = label;
			try {
				// If hasObjective throws, _hasObjective stays false and the time spacing applies.
				_hasObjective = cp.hasObjective();
			} catch (IloException e) {
			}
		}

		@Override
		public void customExecute(IloIndexVarHash.Reason reason) {
			long now = System.currentTimeMillis();
			boolean isFeasible = reason == IloIndexVarHash.Reason.SOLUTION;
			boolean isDone = reason == IloIndexVarHash.Reason.DONE;
			// Example without an objective: a call at t=1000 sends and sets _nextTime to 1500; a
			// call at 1200 returns early; a call at 1600 sends again.
			if (!(isDone || isFeasible) && !_hasObjective && now < _nextTime) {
				return;
			}
			_nextTime = now + DELAY;
			ProgressEvent event = new ProgressEvent(_label, ProgressInfo.CP);
			try {
				IloCP cp = this.getCP();
				int choicepoints = cp.getInfo(IloCP.IntInfo.NumberOfChoicePoints);
				// Choice point, interval variable and sequence variable counts are only added when
				// positive, so models without them send no such fields.
				if (choicepoints > 0) {
					event.setInfo(ProgressInfo.CHOICEPOINTS, choicepoints);
				}
				event.setInfo(ProgressInfo.NUMBEROFFAILS, cp.getInfo(IloCP.IntInfo.NumberOfFails));
				event.setInfo(ProgressInfo.NUMBEROFBRANCHES, cp.getInfo(IloCP.IntInfo.NumberOfBranches));
				event.setInfo(ProgressInfo.NUMBEROFSOLUTIONS, cp.getInfo(IloCP.IntInfo.NumberOfSolutions));
				event.setInfo(ProgressInfo.MEMORYUSAGE, cp.getInfo(IloCP.IntInfo.MemoryUsage));
				int intervalVars = cp.getInfo(IloCP.IntInfo.NumberOfIntervalVariables);
				if (intervalVars > 0)
					event.setInfo(ProgressInfo.NUMBEROFINTERVALVARIABLES, intervalVars);
				int sequenceVars = cp.getInfo(IloCP.IntInfo.NumberOfSequenceVariables);
				if (sequenceVars > 0)
					event.setInfo(ProgressInfo.NUMBEROFSEQUENCEVARIABLES, sequenceVars);

				event.setFeasibleSolution(isFeasible || isDone);
				// The objective is read only for a solution or completion and only for models with
				// an objective. The bound counts as proven only when the finished search has
				// Optimal status.
				if ((isFeasible || isDone) && cp.hasObjective()) {
					_lastObj = cp.getObjValue();
					event.setInfo(ProgressInfo.OBJECTIVE, _lastObj);
					if (isDone) {
						if (cp.getCPImpl().getStatus() == IloAlgorithm.Status.Optimal)
							event.getInfo().setIsProven(true);
					}
				}
				sendEvent(event);
			} catch (IloException e) {
				handleError(e);
			} catch (InterruptedException e) {
				handleInfo(e);
				abortRun();
			}
		}
	}

	/**
	 * MIP info callback that reports CPLEX progress and new incumbents. It also carries out
	 * pending pause requests by stopping the engine inside the callback.
	 */
	class MyMIPInfoCallback extends IloCplex.MIPInfoCallback {

		static final long DELAY = 500;

		private final String _label;
		private long _lastEvent;
		private double _lastFeasibleIncumbent = -1.313E21;

		MyMIPInfoCallback(String label) {
			_label = label;
		}

		@Override
		protected void main() throws IloException {
			boolean isNewFeasible = false;
			double objective = getBestObjValue();
			ProgressEvent event = new ProgressEvent(_label, ProgressInfo.CPLEX);
			if (hasIncumbent()) {
				double incumbent = getIncumbentObjValue();
				event.setInfo(ProgressInfo.INCUMBENT, incumbent);
				// Relative gap between best bound and incumbent; the epsilon in the divisor avoids
				// division by zero. Example: bound 95, incumbent 100 gives 5 / (100 + 1e-10),
				// about 0.05.
				double gap = Math.abs(objective - incumbent) / (Math.abs(incumbent) + _EpsZero);
				// An incumbent counts as a new feasible solution only if it differs from the last
				// one reported and the gap is above _EpsZero. An incumbent equal to the bound is
				// therefore not reported as feasible here.
				if (incumbent != _lastFeasibleIncumbent && gap > _EpsZero) {
					event.setFeasibleSolution(true);
					_lastFeasibleIncumbent = incumbent;
					isNewFeasible = true;
				}
			}
			long now = System.currentTimeMillis();
			// Progress events are spaced DELAY ms apart unless a new incumbent forces one.
			// Example: last event at 1000 ms, so a call at 1300 sends nothing while one at 1500
			// sends.
			if (isNewFeasible || now - _lastEvent >= DELAY) {
				event.setInfo(ProgressInfo.OBJECTIVE, objective);
				event.setInfo(ProgressInfo.NODES, getNnodes());
				event.setInfo(ProgressInfo.REMAINING_NODES, getNremainingNodes());
				event.setInfo(ProgressInfo.ITERATIONS, getNiterations());
				sendEvent(event);
				_lastEvent = now;
			}
			boolean isPausing = isPausing();
			if (isNewFeasible || isPausing) {
				// For models with a main block, this callback neither post-processes incumbents
				// nor stops for a pause.
				if (_opl.getModelDefinition().hasMain()) {
					// models with a main block are left to run on
					if (IloAbstractRunShell.this.isDebugRunEnable()) {
						System.out.println("MyMIPInfoCallback ignoring incumbent/pause"); //$NON-NLS-1$
					}
					return;
				}
				boolean postProcess = isNewFeasible && isPostProcessFeasible();
				try {
					if (postProcess || isPausing) {
						// Points the model's solution getter at this callback's incumbent, so
						// post-processing and printing read the current MIP solution; the finally
						// block restores the normal getter.
						_opl.setMIPInfoSolutionGetter(this.getCppImpl(_opl.getCplex()));
					}

					if (isNewFeasible) {
						processFeasible(postProcess);
					}
					if (isPausing) {
						// The engine output stream is saved before the stop and put back
						// afterwards, so a log change made while suspended does not outlast the
						// pause.
						ostream save = _opl.getCplex().getCplexImpl().out_stream();
						sendEventAndWaitResume(new SuspendedEvent());
						_opl.getCplex().getCplexImpl().setOut(save);
					}
				} catch (InterruptedException e) {
					handleInfo(e);
					abortRun();
				} finally {
					if (postProcess || isPausing) {
						_opl.resetSolutionGetter();
					}
				}
			}
		}
	}

	/**
	 * Zero tolerance for the MIP gap test; also keeps the gap divisor nonzero when the incumbent
	 * is 0.
	 */
	static protected double _EpsZero = 1e-10;

	/**
	 * Synchronized because the dispatcher thread sets the pause flag while the engine thread reads
	 * it.
	 */
	private synchronized void setPausing(boolean flag) {
		_pausing = flag;
	}

	private synchronized boolean isPausing() {
		return _pausing;
	}

	protected boolean isAborting() {
		// True after abortRun or once the monitor is cancelled, for example by an AbortRequest or
		// by stopRequestHandling.
		if (_monitor.isCanceled() || _aborting)
			return true;
		return false;
	}

	protected synchronized void abortRun() {
		// Runs only once. It stops the OPL controller, the CPLEX aborter and the error handler,
		// drops the debugger, and cancels this job. It is synchronized because both the dispatcher
		// and the engine thread call it.
		if (_aborting)
			return;
		_aborting = true;
		if (_executionController != null) {
			_executionController.abort(); // OPL callback
		}
		if (_aborter != null) {
			_aborter.abort();
		}
		if (_errorHandler != null) {
			_errorHandler.abort(); // OPL callback
		}
		tearDownScriptDebugger(); // debug callback
		cancel();

	}

	protected synchronized void suspendRun() {
		// In debug mode the script debugger is also told to pause at the next statement; the flag
		// alone is enough for the MIP callback.
		if (isDebug() && getScriptDebugger() != null) {
			getScriptDebugger().registerPause();
		}
		setPausing(true);
	}

	protected synchronized void suspendedRun() {
		// Called for every SuspendedEvent sent. The engine is now stopped, so the pending pause is
		// cleared, and the debugger pause is only withdrawn if one was still set.
		if (isPausing() && isDebug() && getScriptDebugger() != null) {
			getScriptDebugger().unregisterPause();
		}
		setPausing(false);
	}

	private boolean isPostProcessFeasible() {
		IloOplRunSettings runSettings = _opl.getSettings().getRunSettings();
		return runSettings.isProcessFeasibleSolutions();
	}

	private void sendSolution(int type) throws InterruptedException {
		try {
			// The extra count keeps isWaitingForResume true during post-processing and printing
			// after the client resumes, so the public getters keep returning the model.
			pushWaitingForResume();
			sendEventAndWaitResume(new SolutionEvent(type));
			postProcess();
			printSolution();
			sendEvent(new SolutionEvent(SolutionInfo.READY));
		} finally {
			popWaitingForResume();
			// If an outer stop is still active (for example a pool request made while suspended),
			// the client is told again that the engine is suspended.
			if (isWaitingForResume()) {
				sendEvent(new SuspendedEvent());
			}
		}
	}

	private void processFeasible(boolean postProcess) throws InterruptedException {
		// Marks progress for each feasible solution, but only stops and sends it when
		// feasible-solution post-processing is enabled.
		_monitor.subTask(IloMessages.IloAbstractRunShell_feasibleFound);
		_monitor.worked(WORKED_FEASIBLE);
		if (postProcess) {
			sendSolution(SolutionInfo.FEASIBLE);
		}
	}

	protected void processSolution() throws InterruptedException {
		IloOplRunSettings runSettings = _opl.getSettings().getRunSettings();
		// With populate, feasible processing and a MIP, every pool solution is post-processed and
		// printed in turn with no client stops. Otherwise one FINAL solution is sent and the
		// engine waits for resume.
		if (runSettings.isCallPopulate() && runSettings.isProcessFeasibleSolutions() && _opl.hasCplex()
				&& _opl.getCplex().isMIP()) {
			_monitor.subTask(IloMessages.IloAbstractRunShell_poolSolutionsFound);
			for (int i = 0; i < _opl.getCplex().getSolnPoolNsolns(); ++i) {
				_opl.setPoolSolution(i);
				postProcess();
				printSolution();
			}
		} else {
			_monitor.subTask(IloMessages.IloAbstractRunShell_solutionFound);
			sendSolution(SolutionInfo.FINAL);
		}
	}

	protected void processNoSolution() throws InterruptedException {
		// Only runs for CPLEX models with no errors. On an infeasible status it sends conflicts
		// and relaxations as configured, skipping each once an abort has begun.
		if (_errorHandler.ok() && _opl.hasCplex()) {
			IloCplex cplex = _opl.getCplex();
			try {
				IloCplex.Status cplexStatus = cplex.getStatus();
				if ((cplexStatus == IloCplex.Status.Infeasible)
						|| (cplexStatus == IloCplex.Status.InfeasibleOrUnbounded)) {
					if (!isAborting() && _runSettings.isDisplayConflicts()) {
						sendConflicts();
					}
					if (!isAborting() && _runSettings.isDisplayRelaxations()) {
						sendRelaxations();
					}
				}
			} catch (Exception e) {
				if (e instanceof IloException) {
					handleError(e);
				} else {
					// Only IloException is reported; any other exception is rethrown wrapped in
					// RuntimeException.
					throw new RuntimeException(e);
				}
			}
		}
	}

	private void sendConflicts() {
		_monitor.subTask(IloMessages.IloAbstractRunShell_getConflicts);
		// Relies on the helper functions that initRunComm loaded into the script engine.
		String data = getScriptDebugger().evalScript("IloOdmsIde.getConflicts()"); //$NON-NLS-1$
		sendEvent(new DataEvent(DataInfo.CONFLICTS, data));
		_monitor.worked(0);
	}

	private void sendRelaxations() throws InterruptedException {
		_monitor.subTask(IloMessages.IloAbstractRunShell_getRelexations);
		String has = getScriptDebugger().evalScript("IloOdmsIde.hasRelaxations()"); //$NON-NLS-1$
		String data = getScriptDebugger().evalScript("IloOdmsIde.getRelaxations()"); //$NON-NLS-1$
		sendEvent(new DataEvent(DataInfo.RELAXATIONS, data));
		_monitor.worked(0);
		// parseBoolean is true only for the text "true" in any case. When relaxations exist, the
		// relaxed solution is sent as FINAL and the engine waits for resume.
		boolean hasRelaxations = Boolean.parseBoolean(has);
		if (hasRelaxations) {
			sendSolution(SolutionInfo.FINAL);
		}
	}

	protected void sendProfile() {
		// Runs after every doRun, including a failed one. The profile is read only when a profiler
		// was set and the factory and model still exist.
		if (_settings != null && _settings.hasProfiler() // Did the user ask
															// for a profile?
				&& _oplF != null && _opl != null) { // OPL is up-running, we can
														// query Java and OPL
			MyScriptDebugger debugger = getScriptDebugger();
			_monitor.subTask(IloMessages.IloAbstractRunShell_getProfile);
			if (debugger == null) {
				// Without a live debugger a temporary one is created, and it is ended below so it
				// does not outlast this call.
				debugger = new MyScriptDebugger(_oplF, _opl);
			}
			try {
				String data = debugger.evalScript("IloOdmsIde.getProfile()"); //$NON-NLS-1$
				sendEvent(new DataEvent(DataInfo.PROFILE, data));
			} catch (Throwable e) {
				handleError("get profile failed", e); //$NON-NLS-1$
			}
			if (debugger != _debugger) {
				debugger.end();
			}
			_monitor.worked(0);
		}
	}

	private void postProcess() {
		// The current script output is saved and wrapped so that post-processing output is
		// preceded by a solution title line. The output is restored in finally even if
		// post-processing fails.
		OutputStream save = getScriptDebugger().getOut();
		try {
			TitledOutputStream titledOut = new SolutionTitledOutputStream(save);
			getScriptDebugger().setOut(titledOut);
			_opl.postProcess();
		} catch (Exception e) {
			if (e instanceof IloException) {
				handleError(e);
			} else {
				throw new RuntimeException(e);
			}
		} finally {
			getScriptDebugger().setOut(save);
		}
	}

	/**
	 * Writes a title line once, just before the first non-empty write; a stream that receives no
	 * output never prints a title.
	 */
	abstract class TitledOutputStream extends OutputStream {
		private boolean _didTitle;
		private final OutputStream _out;

		protected TitledOutputStream(OutputStream out) {
			_out = out;
		}

		protected OutputStream getOutputStream() {
			return _out;
		}

		private void printTitle() {
			if (!_didTitle) {
				doPrintTitle();
				_didTitle = true;
			}
		}

		protected abstract void doPrintTitle();

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Zero-length writes do not trigger the title.
			if (len > 0)
				printTitle();
			_out.write(b, off, len);
		}

		@Override
		public void write(byte[] b) throws IOException {
			if (b.length > 0)
				printTitle();
			_out.write(b);
		}

		@Override
		public void write(int b) throws IOException {
			printTitle();
			_out.write(b);
		}
	}

	class SolutionTitledOutputStream extends TitledOutputStream {

		SolutionTitledOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		protected void doPrintTitle() {
			// The text stream and the adapter share one underlying stream, so each is flushed in
			// turn to keep "// ", the title and the newline in order.
			JavaToCppOutputStreamAdapter os = new JavaToCppOutputStreamAdapter(getOutputStream());
			PrintStream print = os.getTextStream();
			print.print("// "); //$NON-NLS-1$
			print.flush();
			os.flush();
			_opl.getSolutionGetter().printSolutionTitle((ostream) os);
			os.flush();
			print.println();
			print.flush();
			os.flush();
		}
	}

	private boolean isSolutionAvailableCustom() {
		// With populate on a MIP, a solution exists when the pool has at least one entry;
		// otherwise the solution getter decides.
		IloOplRunSettings runSettings = _opl.getSettings().getRunSettings();
		if (runSettings.isCallPopulate() && _opl.hasCplex() && _opl.getCplex().isMIP()) {
			if (_opl.getCplex().getSolnPoolNsolns() > 0)
				return true;
			return false;
		}
		return _opl.getSolutionGetter().isSolutionAvailable();
	}

	private void printSolution() throws InterruptedException {
		// Prints only when display is enabled, there are no errors, a solution exists and a
		// solution log is set. It synchronizes with setSolutionLog so the log cannot be swapped or
		// cleared mid-print.
		IloOplRunSettings runSettings = _opl.getSettings().getRunSettings();
		if (runSettings.isDisplaySolution() && _opl.getSettings().getErrorHandler().ok()
				&& isSolutionAvailableCustom()) {
			try {
				synchronized (this) {
					if (_solutionLog != null)
						_opl.printSolution(_solutionLog);
				}
			} catch (Exception e) {
				if (e instanceof IloException) {
					handleError(e);
				} else {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Progress units add up as 10 + 10 + 50 + 50 = 120, which is WORKED_TOTAL; each feasible
	 * solution adds 1 on top.
	 */
	private static final int WORKED_CREATED = 10;
	private static final int WORKED_PREPARE = 10;
	private static final int WORKED_SOLVE = 50;
	private static final int WORKED_DONE = 50;
	private static final int WORKED_FEASIBLE = 1;
	private static final int WORKED_TOTAL = 120;


	/**
	 * Resolves OPL resources inside jars and turns the result into a canonical local file path
	 * when the resolved URL can be converted to a file URL.
	 */
	private static class EclipseJarOplResourceResolver extends IloJarOplResourceResolver {

		public EclipseJarOplResourceResolver(IloOplFactory oplEnv) {
			super(oplEnv);
		}

		@Override
		public String customResolvePath(String base, String name) {
			String path = super.customResolvePath(base, name);
			if (path != null) {
				try {
					// FileLocator.toFileURL converts a bundle URL into a file URL. A non-file
					// result, a malformed URL or an I/O error leaves the resolved path unchanged.
					URL url = FileLocator.toFileURL(new URL(path));
					if (!"file".equals(url.getProtocol())) //$NON-NLS-1$
						return path;
					return new File(url.getPath()).getCanonicalPath();
				} catch (MalformedURLException e) {
					return path;
				} catch (IOException e) {
					return path;
				}
			}
			return path;
		}
	}

	protected IloJarOplResourceResolver newResourceResolver() {
		return new EclipseJarOplResourceResolver(superOplFactory());
	}

	/**
	 * Replaced by the nested job's monitor while performRun runs doRun, and restored afterwards.
	 */
	private IProgressMonitor _monitor;
	private Job _dispatcher;

	/**
	 * Filled by the dispatcher thread and drained by the engine thread in
	 * handleRequestsUntilResume; unbounded, so adding never blocks.
	 */
	private final BlockingQueue<IRequest> _normalQueue = new LinkedBlockingQueue<IRequest>();

	private int _waitingForResume; // Number of sending <suspend> waiting for
									// <resume>.

	private boolean _isBrowse;
	private boolean _isDebug;
	/**
	 * True while a script request is being evaluated. It suppresses nested waits and, once
	 * aborting, outgoing events.
	 */
	private boolean _isHandlingRequest;

	private IloOplFactory _oplF;
	/**
	 * True when this shell created the factory and so must end it in tearDownOplFactory.
	 */
	private boolean _oplFown;
	private IloOplSettings _settings;
	private IloOplRunSettings _runSettings;
	private IloOplErrorHandler _errorHandler;
	private IloOplModel _opl;
	private MyScriptDebugger _debugger;
	private MyExecutionController _executionController;
	private Object _engine; // IloCplex or IloCP
	/**
	 * Adapter for the engine log, reused while it wraps the same Java stream.
	 */
	private ostream _engineLog;
	private EngineLogFileOutputStream _engineLogFile;

	private OutputStream _solutionLog;
	private boolean _pausing;
	private boolean _aborting;

	protected abstract String getFullElementName();

	protected abstract String getElementName();

	/**
	 * A null return stops the dispatcher loop until the dispatcher is scheduled again.
	 */
	protected abstract IRequest receiveRequestWithTimeout() throws InterruptedException;

	protected abstract boolean doBelongsTo(Object family);

	protected abstract boolean isDebugRunEnable();

	protected abstract void handleInfo(Throwable e);

	protected abstract void handleInfo(String message);

	protected abstract void handleError(String message, Throwable e);

	protected abstract void handleError(Throwable e);

	public void setBrowse(boolean isBrowse) {
		_isBrowse = isBrowse;
	}

	public boolean isBrowse() {
		return _isBrowse;
	}

	public void setDebug(boolean isDebug) {
		_isDebug = isDebug;
	}

	public boolean isDebug() {
		return _isDebug;
	}

	/*
	 * handleRequest(IRequest request) and internalHandleRequest(IRequest
	 * request) are not merged for sub-classes.
	 */
	protected boolean handleRequest(IRequest request) {
		return internalHandleRequest(request);
	}

	private boolean internalHandleRequest(IRequest request) {
		RequestHandler handler = new RequestHandler();
		request.acceptVisitor(handler);
		return handler.isResume();
	}

	/**
	 * @throws InterruptedException
	 */
	private void handleRequestsUntilResume() throws InterruptedException {
		if (isDebugRunEnable()) {
			System.out.println("handleRequestsUntilResume() " + _waitingForResume); //$NON-NLS-1$
		}
		while (!_monitor.isCanceled()) {
			IRequest request = _normalQueue.take();
			if (isDebugRunEnable()) {
				System.out.println("handleRequestsUntilResume() request, " + _waitingForResume); //$NON-NLS-1$
			}
			boolean isResume = handleRequest(request);
			if (!isAborting() && getScriptDebugger() != null && getScriptDebugger().isScripting()) {
				getScriptDebugger().keepAlive();
			}
			if (isResume) {
				break;
			}
		}
		if (!_monitor.isCanceled()) {
			if (isDebugRunEnable()) {
				System.out.println("handleRequestsUntilResume() resume"); //$NON-NLS-1$
			}
			sendResumed();
		}
	}

	protected final void sendEventAndWaitResume(IEvent event) throws InterruptedException {
		// Stops the engine only if not aborting and not inside a script request. The counter is
		// raised for the whole wait, and _engine is cleared afterwards, so setEngineLog only
		// affects the engine while it is stopped before a solve.
		if (isAborting()) {
			return;
		}
		// Do not suspend the engine while a request is being handled
		if (_isHandlingRequest) {
			if (isDebugRunEnable()) {
				System.out.println("sendEventAndWaitResume() quiet"); //$NON-NLS-1$
			}
			return;
		}
		_waitingForResume++;
		try {
			sendEvent(event);
			handleRequestsUntilResume();
		} finally {
			_waitingForResume--;
			_engine = null;
		}
	}

	protected abstract void doSendEvent(IEvent event);

	protected final void sendEvent(IEvent event) {
		// Events raised inside a request after an abort are dropped. A SuspendedEvent first clears
		// the pending pause, and null events are ignored.
		if (_isHandlingRequest && isAborting()) {
			if (isDebugRunEnable()) {
				System.out.println("sendEvent() ignore: " + event); //$NON-NLS-1$
			}
			return;
		}
		if (event != null) {
			if (event instanceof SuspendedEvent) {
				suspendedRun();
			}
			doSendEvent(event);
		}
	}

	private void setUpRequestDispatcher() {
		_dispatcher = new RequestDispatcherJob();
	}

	private void tearDownRequestDispatcher() {
		if (_dispatcher != null) {
			_dispatcher.cancel();
			_dispatcher = null;
		}
	}

	private synchronized void stopRequestHandling() {
		// Cancelling alone would not wake a thread blocked in take(), so a ping is queued to give
		// it something to return.
		_monitor.setCanceled(true);
		pingRequestHandling();
	}

	protected void pingRequestHandling() {
		// Send a ping only if the request dispatcher is waiting for requests.
		// Assumed there are no waiting requests.
		if (_normalQueue.isEmpty()) {
			if (isDebugRunEnable()) {
				System.out.println("pingRequestHandling"); //$NON-NLS-1$
			}
			_normalQueue.offer(new PingRequest());
		}
	}

	protected void abortRequestHandling() {
		if (isDebugRunEnable()) {
			System.out.println("abortRequestHandling"); //$NON-NLS-1$
		}
		// Queued straight into _normalQueue, so abortRun is not called here.
		// RequestHandler.visitAbort only cancels the monitor, which ends the current wait.
		_normalQueue.offer(new AbortRequest());
	}

	protected void setUpOplFactory() {
		// Owned factory: tearDownOplFactory will end it.
		_oplF = new IloOplFactory();
		_oplFown = true;
		IloOplFactory.setDebugMode(true);
	}

	protected void setUpOplFactory(IloOplFactory oplF) {
		// Borrowed factory: it must be the first one set, and teardown does not end it.
		assert _oplF == null;
		_oplF = oplF;
		_oplFown = false;
	}

	protected IloOplFactory superOplFactory() {
		return _oplF;
	}

	protected IloOplSettings superSettings() {
		return _settings;
	}

	protected IloOplRunSettings superRunSettings() {
		return _runSettings;
	}

	protected IloOplErrorHandler superErrorHandler() {
		return _errorHandler;
	}

	protected IloOplModel superOplModel() {
		return _opl;
	}

	protected IloCustomOplExecutionController superExecutionController() {
		return _executionController;
	}

	/**
	 * Tears down Oplf factory:
	 * <ul>
	 * <li>releases unique reference to opls.
	 * <li>exceptions are not caught.
	 * </ul>
	 */
	protected void tearDownOplFactory() {
		_opl = null;
		if (_oplF != null && _oplFown) {
			_oplF.end(); // All other objects from this factory must also be
							// unreachable or finalized before calling end.
		}
		_oplF = null;
		_oplFown = false;
	}

	private void setUpSettings(IloOplSettings settings) {
		_settings = settings;
		_runSettings = _settings.getRunSettings();
	}

	private void tearDownSettings() {
		tearDownProfiler();
		_settings = null;
		_runSettings = null;
	}

	protected void setUpErrorHandler(IloOplSettings settings) {
		// Also stores the settings and run settings, so this must run before the profiler,
		// execution controller and engine log setup, which read them.
		setUpSettings(settings);
		_errorHandler = _settings.getErrorHandler();
		_settings.setWithLocations(true);
		_settings.setWithNames(true);
		_settings.setMainEndEnabled(false);
	}

	protected void tearDownErrorHandler() {
		_errorHandler = null;
	}

	protected void setUpProfiler() {
		// A profiler is attached only when the run settings ask for one; tearDownSettings removes
		// it.
		if (_runSettings.isDisplayProfile()) {
			IloOplProfiler profiler = _oplF.createOplProfiler();
			profiler.setIgnoreUserSection(true);
			_settings.setProfiler(profiler);
		}
	}

	protected void tearDownProfiler() {
		if (_settings != null && _settings.hasProfiler()) {
			_settings.removeProfiler();
		}
	}

	protected void setUpScriptDebugger(IloOplModel opl) {
		if (isDebugRunEnable()) {
			System.out.println("setUpScriptDebugger"); //$NON-NLS-1$
		}
		// Each new debugger needs the helper script again, so the loaded flag is reset here.
		_hasRunComm = false;
		_opl = opl;
		_debugger = new MyScriptDebugger(_oplF, _opl);
	}

	protected void tearDownScriptDebugger() {
		if (_debugger != null) {
			_debugger = null;
		}
	}

	/**
	 * Hook to block/release threads when entering/exiting models.
	 */
	protected void setUpExecutionController() {
		// The existing controller is removed and wrapped as the delegate, so it still receives
		// notifications through MyExecutionController.
		IloOplExecutionController controller = _settings.getExecutionController();
		_settings.removeExecutionController(controller);
		_executionController = new MyExecutionController(_oplF, controller);
		_executionController.enableAbort();
		_settings.setExecutionController(_executionController);
	}

	protected void tearDownExecutionController(boolean fullMode) {
		if (_executionController != null) {
			// Full mode also cancels the monitor and detaches the controller from the settings;
			// otherwise the reference is only dropped.
			if (fullMode) {
				_monitor.setCanceled(true);
				_settings.removeExecutionController(_executionController);
				_executionController.disableAbort();
			}
			_executionController = null;
		}
	}

	protected void loadModel() {
		superOplModel().getModel();
		if (isDebug()) {
			// A pending pause is lifted while the helper script loads, so the load is not stopped,
			// and then set again afterwards.
			boolean pausing = isPausing();
			if (pausing && getScriptDebugger() != null) {
				getScriptDebugger().unregisterPause();
			}
			initRunCommIfNeeded(getScriptDebugger());
			// reset Pause if one was issued before
			if (pausing && getScriptDebugger() != null) {
				getScriptDebugger().registerPause();
			}
		}
	}

	protected void setUpEngineLog() {
		IloOplRunSettings runSettings = _settings.getRunSettings();
		String logName = runSettings.getEngineLog();
		if (logName != null) {
			try {
				// A relative log name is resolved against the model source's directory in
				// EngineLogFileOutputStream.open.
				_engineLogFile = new EngineLogFileOutputStream(logName, _opl.getSourceName());
			} catch (FileNotFoundException e) {
				handleError(e);
			}
		}
	}

	protected void tearDownEngineLog() {
		// Solution and engine logs are detached before the file is closed, so no adapter writes to
		// a closed stream.
		setSolutionLog(null);
		setEngineLog(null);
		if (_engineLogFile != null) {
			try {
				_engineLogFile.close();
			} catch (IOException e) {
				handleError(e);
			}
			_engineLogFile = null;
		}
	}

	protected void sendTerminated() {
		sendEvent(new TerminatedEvent());
	}

	private void sendResumed() {
		sendEvent(new ResumedEvent());
	}

	protected final void sendCreated() {
		// preCreated schedules the dispatcher, so requests are read from the moment the client
		// learns the run exists.
		preCreated();
		sendEvent(new CreatedEvent());

	}

	protected abstract void doPreCreated(Job job);

	private void preCreated() {
		_monitor.worked(WORKED_CREATED);
		_dispatcher.schedule();
		doPreCreated(_dispatcher);
	}

	/**
	 * Allows stopping the engine when instantiating.
	 * 
	 * @throws InterruptedException
	 */
	protected final void sendCreatedAndWaitResume() throws InterruptedException {
		preCreated();
		sendEventAndWaitResume(new CreatedEvent());
	}

	/**
	 * Used by sendSolution to keep isWaitingForResume true past the inner wait; every push needs a
	 * matching pop.
	 */
	protected final int pushWaitingForResume() {
		_waitingForResume++;
		if (isDebugRunEnable()) {
			System.out.println("pushWaitingForResume " + _waitingForResume); //$NON-NLS-1$
		}
		return _waitingForResume;
	}

	protected final int popWaitingForResume() {
		_waitingForResume--;
		if (isDebugRunEnable()) {
			System.out.println("popWaitingForResume " + _waitingForResume); //$NON-NLS-1$
		}
		return _waitingForResume;
	}

	protected final void sendPrepareModel() {
		prePrepareModel();
		sendEvent(new PrepareModelEvent());
	}

	private void prePrepareModel() {
		_monitor.subTask(IloMessages.IloAbstractRunShell_prepareModel);
		_monitor.worked(WORKED_PREPARE);
	}

	protected final void sendPrepareModelAndWaitResume() throws InterruptedException {
		prePrepareModel();
		sendEventAndWaitResume(new PrepareModelEvent());
	}

	protected final void sendSolveModel(Object algorithm) {
		preSolveModel(algorithm);
		sendEvent(new SolveModelEvent());
	}

	private void preSolveModel(Object algorithm) {
		_monitor.subTask(IloMessages.IloAbstractRunShell_solveModel);
		_monitor.worked(WORKED_SOLVE);
		_engine = algorithm;
		// With no algorithm given, the model's CPLEX is used if it has one, otherwise its CP.
		if (_engine == null) {
			_engine = _opl.hasCplex() ? _opl.getCplex() : _opl.getCP();
		}
	}

	protected void sendSolveModelAndWaitResume(Object algorithm) throws InterruptedException {
		preSolveModel(algorithm);
		// _isHandlingRequest is cleared for this wait so a solve started from a script request
		// still stops before solving; the old value is restored afterwards.
		boolean save = _isHandlingRequest;
		try {
			_isHandlingRequest = false;
			sendEventAndWaitResume(new SolveModelEvent());
		} finally {
			_isHandlingRequest = save;
		}
	}

	protected final void sendDoneModel(boolean result) {
		preDoneModel();
		sendEvent(new DoneModelEvent(result));
	}

	private void preDoneModel() {
		_monitor.subTask(IloMessages.IloAbstractRunShell_browseModel);
		_monitor.worked(WORKED_DONE);
	}

	protected final void sendDoneModelAndWaitResume(boolean result) throws InterruptedException {
		preDoneModel();
		sendEventAndWaitResume(new DoneModelEvent(result));
	}

	public IloOplFactory getOplFactory() {
		// The OPL objects are only exposed while the engine is stopped, so other threads never
		// touch them during a solve; otherwise these getters return null.
		return isWaitingForResume() ? _oplF : null;
	}

	public IloOplSettings getOplSettings() {
		return isWaitingForResume() ? _settings : null;
	}

	public IloOplModel getOplModel() {
		return isWaitingForResume() ? _opl : null;
	}

	public IloCustomOplScriptDebugger getOplScriptDebugger() {
		return isWaitingForResume() ? _debugger : null;
	}

	protected IProgressMonitor getProgressMonitorMonitor() {
		return _monitor;
	}

	private ostream getOutputStreamAdapter(ostream old, OutputStream out) {
		// The old adapter is reused when it already wraps the same stream. Otherwise it is
		// flushed, with errors ignored, and a new adapter is made.
		if (old instanceof JavaToCppOutputStreamAdapter) {
			if (((JavaToCppOutputStreamAdapter) old).getStream() == out) {
				return old;
			}
			try {
				old.flush();
			} catch (Throwable e) {
			}
		}
		return new JavaToCppOutputStreamAdapter(out);
	}

	/**
	 * Do not concatenate engine buffer. <br>
	 * Set a new one if any engine.
	 * 
	 * @param out
	 */
	public void setEngineLog(OutputStream out) {
		// Only applies while stopped with a known engine. With an engine log file, the client
		// stream becomes the file's tee and the engine writes to the file. Otherwise the engine
		// writes to the stream directly. In every other case the current adapter is flushed and
		// dropped.
		if (isWaitingForResume() && _engine != null && out != null) {
			if (_engineLogFile != null) {
				try {
					_engineLogFile.setTee(out);
				} catch (IOException e) {
					handleError(e);
				}
				_engineLog = getOutputStreamAdapter(_engineLog, _engineLogFile);
			} else {
				_engineLog = getOutputStreamAdapter(_engineLog, out);
			}
			applyEngineLog(_engine);
		} else if (_engineLog != null) {
			try {
				_engineLog.flush();
			} catch (Throwable e) {
			}
			_engineLog = null;
		}
	}

	private void applyEngineLog(Object engine) {
		IloAlgorithm algorithm = null;

		// Output, warnings and errors of the engine all go to the same adapter.
		if (_engineLog != null && engine != null) {
			if (engine instanceof IloCplex) {
				algorithm = ((IloCplex) engine).getCplexImpl();
			} else if (engine instanceof IloCP) {
				algorithm = ((IloCP) engine).getCPImpl();
			}
			algorithm.setOut(_engineLog);
			algorithm.setWarning(_engineLog);
			algorithm.setError(_engineLog);
		}
	}

	public void setScriptingLog(OutputStream out) {
		if (getScriptDebugger() != null) {
			getScriptDebugger().setOut(out);
		}
	}

	public synchronized void setSolutionLog(OutputStream out) {
		// The previous log is flushed but not closed; its owner keeps that responsibility.
		if (_solutionLog != null) {
			try {
				_solutionLog.flush();
			} catch (IOException e) {
				handleError(e);
			}
		}
		_solutionLog = out;
	}

	protected String getOplLabel(Object o) {
		// The native pointer makes labels distinct per engine instance; unknown objects get "?".
		if (o instanceof IloCplex)
			return "IloCplex-" //$NON-NLS-1$
					+ ilog.cplex.cppimpl.IloCplex.getCPtr(((IloCplex) o).getCplexImpl());
		if (o instanceof IloCP)
			return "IloCP-" + ilog.cp.cppimpl.IloCP.getCPtr(((IloCP) o).getCPImpl()); //$NON-NLS-1$
		if (o instanceof IloOplModel)
			return "IloOplModel-" + ilog.opl.IloOplModel.getCPtr((IloOplModel) o); //$NON-NLS-1$
		return "?"; //$NON-NLS-1$
	}

	/**
	 * Writes every byte to the log file and, once setTee has been called, to a second stream as
	 * well.
	 */
	class EngineLogFileOutputStream extends OutputStream {

		private final String _logName;
		private OutputStream _logStream;
		private OutputStream _tee;

		EngineLogFileOutputStream(String logName, String base) throws FileNotFoundException {
			_logName = logName;
			open(base);
		}

		private void open(String base) throws FileNotFoundException {
			File modFile = new File(base);
			IPath logPath = new Path(_logName);
			File logFile = null;
			// An absolute log path is used as is; a relative one is resolved against the model
			// file's directory, and missing parent directories are created.
			if (logPath.isAbsolute()) {
				logFile = logPath.toFile();
			} else {
				logFile = new File(modFile.getParentFile(), _logName);
			}
			logFile.getParentFile().mkdirs();
			_logStream = new FileOutputStream(logFile);
			commentLogFile();
		}

		void commentLogFile() {
			PrintWriter writer = new PrintWriter(_logStream);
			// Each log file starts with a header made of the current date and the run's full
			// element name.
			writer.println("// " + new Date().toString()); //$NON-NLS-1$
			writer.println("// " + getFullElementName()); //$NON-NLS-1$
			writer.println();
			writer.flush();
		}

		void commentFirstTee() {
			PrintWriter writer = new PrintWriter(_tee);
			String msg = NLS.bind(IloMessages.IloAbstractRunShell_commentLog, _logName);
			writer.println(msg);
			writer.println();
			writer.flush();
		}

		void setTee(OutputStream tee) throws IOException {
			// The first tee gets a note naming the log file; a later tee closes the previous one
			// before replacing it.
			if (_tee == null) {
				_tee = tee;
				commentFirstTee();
			} else {
				_tee.close(); // flushes
				_tee = tee;
			}
		}

		public void write(int b) throws IOException {
			_logStream.write(b);
			if (_tee != null)
				_tee.write(b);
		}

		public void flush() throws IOException {
			_logStream.flush();
			if (_tee != null)
				_tee.flush();
		}

		public void write(byte[] b, int off, int len) throws IOException {
			_logStream.write(b, off, len);
			if (_tee != null)
				_tee.write(b, off, len);
		}

		public void write(byte[] b) throws IOException {
			_logStream.write(b);
			if (_tee != null)
				_tee.write(b);
		}

		public void close() throws IOException {
			_logStream.close();
			if (_tee != null)
				_tee.close();
			super.close();
		}
	}

	/**
	 * Shared with abortRun so an abort can stop a running CPLEX solve; CallbacksCplex sets it and
	 * disconnect clears it.
	 */
	private IloCplex__Aborter _aborter;
	private CallbacksCplex _callbacksCplex;
	private CallbacksCP _callbacksCP;
	private boolean _hasRunComm;

	protected void pushCplex(IloCplex cplex) {
		// At most one CPLEX callback set is attached at a time; a construction failure is reported
		// and leaves none attached.
		assert _callbacksCplex == null;

		try {
			_callbacksCplex = new CallbacksCplex(cplex);
		} catch (IloException e) {
			handleError(e);
		}
	}

	protected void popCplex(IloCplex cplex) {
		assert _callbacksCplex != null;
		if (_callbacksCplex == null)
			return;
		try {
			_callbacksCplex.disconnect();
		} catch (IloException e) {
			handleError(e);
		}
		_callbacksCplex = null;
	}

	protected abstract IPath getProjectLocation();

	class CallbacksCplex {
		private final ArrayList<IloCplex.Callback> _callbacks = new ArrayList<IloCplex.Callback>();
		private final IloCplex _cplex;

		CallbacksCplex(IloCplex cplex) throws IloException {
			_cplex = cplex;
			// The engine's existing aborter is reused; if there is none, a new one is created and
			// attached, so abortRun can always reach the solve.
			_aborter = _cplex.getCplexImpl().getAborter();
			if (_aborter == null) {
				_aborter = new IloCplex__Aborter(cplex.getEnvImpl());
				_cplex.getCplexImpl().use(_aborter);
			}
			String label = getOplLabel(_cplex);
			MyMIPInfoCallback cb = new MyMIPInfoCallback(label);
			_cplex.add(cb);
			_callbacks.add(cb);
		}

		/**
		 * @throws IloException
		 */
		void disconnect() throws IloException {
			// After disconnect abortRun no longer reaches this CPLEX, and clearCallbacks removes
			// the callbacks from the engine.
			_aborter = null;
			_cplex.clearCallbacks();
			_callbacks.clear();
		}
	}

	class CallbacksCP {
		private final ArrayList<IloCustomIndexVarHash> _callbacks = new ArrayList<IloCustomIndexVarHash>();

		/**
		 * Keeps the CP progress callback only so that disconnect can reset it.
		 */
		CallbacksCP(IloCP cp) throws IloException {
			String label = getOplLabel(cp);
			MyCpCallback cb = new MyCpCallback(cp, label);
			_callbacks.add(cb);
		}

		/**
		 * @throws IloException
		 */
		void disconnect() throws IloException {
			for (IloCustomIndexVarHash cb : _callbacks) {
				cb.reset();
			}
			_callbacks.clear();
		}
	}

	protected void exportModel(IloCplex cplex, String ext) throws IloException {
		if (ext == null)
			return;
		String runConfigName = getElementName();
		IPath runConfigPath = new Path(runConfigName);
		// The element name is used as the file name when it is a valid path segment, otherwise a
		// default name. For example, ext "lp" gives <project>/<name>.lp; a null ext exports
		// nothing.
		IPath endPath = runConfigPath.isValidSegment(runConfigName) ? runConfigPath
				: new Path(IloMessages.IloAbstractRunShell_defaultExportName);
		IPath path = getProjectLocation().append(endPath).addFileExtension(ext);
		cplex.exportModel(path.toPortableString());
	}

	public IloAbstractRunShell(String name) {
		// The run itself is a long-priority system job; its visible progress comes from the nested
		// job in performRun.
		super(name);
		setPriority(LONG);
		setSystem(true);
	}

	/**
	 * Use {@link #isBrowse()} or {@link #isDebug()} to setup a specific
	 * behavior.
	 * 
	 * @return if the engine is or will be resumed after a suspend request.
	 */
	protected boolean isWaitingForResume() {
		// Positive while any stop is active or sendSolution still holds its extra count.
		if (_waitingForResume > 0) {
			return true;
		}
		return false;
	}

	protected int getWaitingForResume() {
		return _waitingForResume;
	}

	private void setUp() {
		setUpRequestDispatcher();
	}

	private synchronized void tearDown() {
		// Request handling is stopped first so any blocked wait ends before the OPL objects it
		// might use are torn down.
		stopRequestHandling();
		// keep this order
		tearDownRequestDispatcher();
		tearDownOpl();
	}

	protected void tearDownOpl() {
		// keep this order
		tearDownScriptDebugger();
		tearDownExecutionController(true);
		tearDownEngineLog();
		tearDownErrorHandler();
		tearDownSettings();
		tearDownOplFactory();
	}

	private String getTaskName() {
		if (_isDebug) {
			return _isBrowse ? IloMessages.IloAbstractRunShell_debugAndBrowse : IloMessages.IloAbstractRunShell_debug;
		} else if (_isBrowse) {
			return IloMessages.IloAbstractRunShell_browse;
		} else {
			return IloMessages.IloAbstractRunShell_run;
		}
	}

	protected IStatus run(IProgressMonitor monitor) {
		_monitor = monitor;
		// The listener sends TerminatedEvent once the job is done, whatever the outcome.
		addJobChangeListener(new JobChangeAdapter() {

			@Override
			public void done(IJobChangeEvent event) {
				sendTerminated();
				super.done(event);
			}
		});
		try {
			setUp();
			performRun();
			if (!monitor.isCanceled()) {
				performDone();
			}
		} catch (InterruptedException e1) {
			// Interruption while joining the nested run job ends with a cancel status; teardown
			// still runs.
			return Status.CANCEL_STATUS;
		} finally {
			tearDown();
		}
		return Status.OK_STATUS;
	}

	private void performRun() throws InterruptedException {
		// Nested user job, shown in the outer monitor's progress group, that runs doRun on its own
		// monitor. Errors are reported, the profile is always sent, and a cancel is passed back to
		// the outer monitor. performRun blocks in join until it ends.
		Job job = new Job(getName()) {

			@Override
			public boolean belongsTo(Object family) {
				return IloAbstractRunShell.this.belongsTo(family);
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				IProgressMonitor save = _monitor;
				_monitor = monitor;
				_monitor.beginTask(getTaskName(), WORKED_TOTAL);
				try {
					doRun();
				} catch (Throwable e) {
					handleError(e);
				} finally {
					sendProfile();
					if (_monitor.isCanceled())
						save.setCanceled(true);
					_monitor = save;
				}
				return Status.OK_STATUS;
			}

		};
		job.setSystem(false);
		job.setPriority(LONG);
		job.setProgressGroup(_monitor, 0);
		job.schedule();
		job.join();
	}

	private void performDone() {
		try {
			// Error and warning limits are lifted so doDone reports everything.
			unlimitErrorHandler();
			doDone();
		} catch (Throwable e) {
			handleError(e);
		}
	}

	private void unlimitErrorHandler() {
		if (_settings != null) {
			_settings.getRunSettings().setMaxErrors(Integer.MAX_VALUE);
			_settings.getRunSettings().setMaxWarnings(Integer.MAX_VALUE);
		}
	}

	private void initRunCommIfNeeded(MyScriptDebugger debugger) {
		if (isDebugRunEnable()) {
			System.out.println("initRunCommIfNeeded: " + _hasRunComm); //$NON-NLS-1$
		}
		// The helper script is loaded once per debugger session; setUpScriptDebugger resets the
		// flag.
		if (_hasRunComm) {
			return;
		}
		debugger.initRunComm();
		_hasRunComm = true;
	}

	private MyScriptDebugger getScriptDebugger() {
		// When aborting, the error handler's ok() is also called before the debugger is returned;
		// the debugger is null once abortRun has dropped it.
		if (isAborting()) {
			_errorHandler.ok();
		}
		return _debugger;
	}

	protected abstract void doRun();

	protected abstract void doDone();

	protected void pushCP(IloCP cp) {
		// At most one CP callback set is attached at a time; popCP in the return hook clears it.
		assert _callbacksCP == null;

		try {
			_callbacksCP = new CallbacksCP(cp);
		} catch (IloException e) {
			handleError(e);
		}
	}

	protected void popCP(IloCP cp) {
		// Does nothing if no CP callbacks are attached; otherwise it resets them and clears the
		// field.
		assert _callbacksCP != null;
		if (_callbacksCP == null)
			return;
		try {
			_callbacksCP.disconnect();
		} catch (IloException e) {
			handleError(e);
		}
		_callbacksCP = null;
	}

	public boolean belongsTo(Object family) {
		// The run shell and its dispatcher and nested run job all answer family queries through
		// doBelongsTo.
		return doBelongsTo(family);
	}

}
