/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.concert.cppimpl.ostream;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

/**
 * Debugger of a model's scripts, whose hooks the application writes. Rhino's line hook calls
 * {@link #customHandleInterruption()} on the script's thread at a breakpoint, after a pause or a step.
 */
public abstract class IloCustomOplScriptDebugger implements Debugger {

	private static final int STEP_IN = 1;
	private static final int STEP_OVER = 2;
	private static final int STEP_OUT = 3;

	private final IloOplFactory _factory;
	private final IloOplModel _model;
	private ostream _out;
	private final Map<Integer, IloOplLocation> _breakpoints = new HashMap<Integer, IloOplLocation>();
	private final Queue<String> _scripts = new LinkedList<String>();
	private volatile boolean _pause;
	private int _step;
	private int _stepDepth;
	private IloOplLocation _stepTo;
	private final Deque<Scriptable> _frames = new ArrayDeque<Scriptable>();
	private Scriptable _stoppedScope;
	private int _currentBreakpointId = -1;

	public IloCustomOplScriptDebugger(IloOplFactory oplEnv, IloOplModel opl) {
		_factory = oplEnv;
		_model = opl;
		opl.setScriptDebugger(this);
	}

	public IloOplFactory getFactory() {
		return _factory;
	}

	public void setOut(ostream out) {
		_out = out;
	}

	ostream out() {
		return _out;
	}

	public void end() {
		if (_model.getScriptDebugger() == this) {
			_model.setScriptDebugger(null);
		}
	}

	/**
	 * Evaluates a script now, in the scope of the frame the script stopped in, else in the model's scope.
	 * 
	 * @return its result as text
	 */
	public String evalScript(String code) {
		return Context.toString(_model.eval(code, "script", 1, _stoppedScope)); //$NON-NLS-1$
	}

	/**
	 * Queues a script for {@link #keepAlive()}.
	 */
	public void registerScript(String code) {
		_scripts.add(code);
	}

	/**
	 * Evaluates the queued scripts, hands each result to {@link #customHandleScriptResult(String)}, then calls
	 * {@link #customHandleInterruption()}.
	 */
	public void keepAlive() {
		while (!_scripts.isEmpty()) {
			String code = _scripts.remove();
			customHandleScriptResult(Context.toString(_model.eval(code, "script", 1, _stoppedScope))); //$NON-NLS-1$
		}
		customHandleInterruption();
	}

	public void registerBreakpoint(int id, IloOplLocation location) {
		_breakpoints.put(id, location);
	}

	public void unregisterBreakpoint(int id, IloOplLocation location) {
		_breakpoints.remove(id);
	}

	public void registerPause() {
		_pause = true;
	}

	public void unregisterPause() {
		_pause = false;
	}

	public void registerStepIn() {
		_step = STEP_IN;
	}

	public void registerStepOver() {
		_step = STEP_OVER;
		_stepDepth = _frames.size();
	}

	public void registerStepOut() {
		_step = STEP_OUT;
		_stepDepth = _frames.size();
	}

	public void registerStepToCursor(IloOplLocation location) {
		_stepTo = location;
	}

	/**
	 * @return the id of the breakpoint the script stopped at, else -1.
	 */
	public int getCurrentBreakpointId() {
		return _currentBreakpointId;
	}

	public abstract void customHandleInterruption();

	public abstract void customHandleScriptResult(String value);

	private static boolean isAt(IloOplLocation location, String source, int line) {
		return location.getLine() == line
				&& new File(location.getSource()).getAbsolutePath().equals(new File(source).getAbsolutePath());
	}

	private void lineChanged(String source, int line) {
		if (_model.getSettings().isAborted()) {
			throw new IllegalStateException("Script aborted"); //$NON-NLS-1$
		}
		if (_stoppedScope != null) {
			return;
		}
		int breakpointId = -1;
		for (Map.Entry<Integer, IloOplLocation> breakpoint : _breakpoints.entrySet()) {
			if (isAt(breakpoint.getValue(), source, line)) {
				breakpointId = breakpoint.getKey();
			}
		}
		boolean stop = breakpointId != -1 || _pause || _step == STEP_IN
				|| (_step == STEP_OVER && _frames.size() <= _stepDepth) || (_step == STEP_OUT && _frames.size() < _stepDepth)
				|| (_stepTo != null && isAt(_stepTo, source, line));
		if (!stop) {
			return;
		}
		_pause = false;
		_step = 0;
		_stepTo = null;
		_currentBreakpointId = breakpointId;
		_stoppedScope = _frames.peek();
		try {
			customHandleInterruption();
		} finally {
			_stoppedScope = null;
			_currentBreakpointId = -1;
		}
	}

	@Override
	public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
	}

	@Override
	public DebugFrame getFrame(Context cx, final DebuggableScript fnOrScript) {
		return new DebugFrame() {
			@Override
			public void onEnter(Context cx, Scriptable activation, Scriptable thisObj, Object[] args) {
				_frames.push(activation);
			}

			@Override
			public void onLineChange(Context cx, int lineNumber) {
				lineChanged(fnOrScript.getSourceName(), lineNumber);
			}

			@Override
			public void onExceptionThrown(Context cx, Throwable ex) {
			}

			@Override
			public void onExit(Context cx, boolean byThrow, Object resultOrException) {
				_frames.pop();
			}

			@Override
			public void onDebuggerStatement(Context cx) {
			}
		};
	}
}
