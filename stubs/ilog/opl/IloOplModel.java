/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.ostream;
import ilog.cp.IloCP;
import ilog.cplex.IloCplex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A model with its engine and data. The stand-in's models have no decision variables; their script blocks run in
 * Rhino, in one scope holding `thisOplModel`, the engine (`cplex` or `cp`), `writeln`, `write` and
 * `includeScript`.
 */
public class IloOplModel {

	private final IloOplFactory _factory;
	private final IloOplModelDefinition _definition;
	private final IloCplex _cplex;
	private final IloCP _cp;
	private final ArrayList<IloOplDataSource> _dataSources = new ArrayList<IloOplDataSource>();
	private IloOplSolutionGetter _solutionGetter;
	private Scriptable _scope;
	private IloCustomOplScriptDebugger _debugger;

	IloOplModel(IloOplFactory factory, IloOplModelDefinition definition, Object engine) {
		_factory = factory;
		_definition = definition;
		_cplex = engine instanceof IloCplex ? (IloCplex) engine : null;
		_cp = engine instanceof IloCP ? (IloCP) engine : null;
		resetSolutionGetter();
	}

	public static long getCPtr(IloOplModel opl) {
		return System.identityHashCode(opl);
	}

	public IloOplModelDefinition getModelDefinition() {
		return _definition;
	}

	public IloOplSettings getSettings() {
		return _definition.getSettings();
	}

	public String getSourceName() {
		return _definition.getPath();
	}

	public boolean hasCplex() {
		return _cplex != null;
	}

	public IloCplex getCplex() {
		return _cplex;
	}

	public IloCP getCP() {
		return _cp;
	}

	/**
	 * Reads the model file.
	 */
	public void getModel() {
		long start = System.currentTimeMillis();
		checkFile(getSourceName());
		getSettings().profile("model", start); //$NON-NLS-1$
	}

	public void addDataSource(IloOplDataSource source) {
		_dataSources.add(source);
	}

	/**
	 * Reads the data files.
	 */
	public void generate() {
		long start = System.currentTimeMillis();
		for (IloOplDataSource source : _dataSources) {
			checkFile(source.getPath());
		}
		getSettings().profile("generate", start); //$NON-NLS-1$
	}

	private void checkFile(String path) {
		if (!new File(path).isFile()) {
			error("fileNotFound", "Cannot open file \"" + path + "\"", 0, path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private void error(String catalogId, String message, int line, String source) {
		IloOplLocation location = new IloOplLocation(_factory.getEnv(), line, 0, line, 0, source);
		getSettings().getErrorHandler().error(catalogId, message, location);
	}

	/**
	 * Runs the main block.
	 * 
	 * @return 0, or 1 after a script failure
	 */
	public int main() {
		long start = System.currentTimeMillis();
		int result = run(_definition.getMain()) ? 0 : 1;
		getSettings().profile("main", start); //$NON-NLS-1$
		return result;
	}

	/**
	 * Runs the execute blocks.
	 */
	public void postProcess() {
		long start = System.currentTimeMillis();
		for (IloOplModelDefinition.Block block : _definition.getExecutes()) {
			run(block);
		}
		getSettings().profile("postProcess", start); //$NON-NLS-1$
	}

	private boolean run(IloOplModelDefinition.Block block) {
		try {
			eval(block._code, getSourceName(), block._line, null);
			return true;
		} catch (RuntimeException e) {
			if (getSettings().isAborted()) {
				return false;
			}
			if (e instanceof RhinoException) {
				RhinoException script = (RhinoException) e;
				error("scriptError", script.details(), script.lineNumber(), script.sourceName()); //$NON-NLS-1$
			} else {
				error("scriptError", e.toString(), block._line, getSourceName()); //$NON-NLS-1$
			}
			return false;
		}
	}

	public void printSolution(OutputStream out) {
		ostream os = new ostream(out);
		os.getTextStream().print("// "); //$NON-NLS-1$
		_solutionGetter.printSolutionTitle(os);
		os.getTextStream().println();
		os.flush();
	}

	public IloOplSolutionGetter getSolutionGetter() {
		return _solutionGetter;
	}

	/**
	 * The stand-in's engines find no pool solutions.
	 */
	public void setPoolSolution(int index) {
		throw new IllegalArgumentException("No pool solution " + index); //$NON-NLS-1$
	}

	public void resetSolutionGetter() {
		_solutionGetter = new IloOplSolutionGetter(hasCplex() ? _cplex.getCplexImpl() : (IloAlgorithm) _cp.getCPImpl());
	}

	public void setMIPInfoSolutionGetter(ilog.cplex.cppimpl.IloCplex cplex) {
		_solutionGetter = new IloOplSolutionGetter(cplex);
	}

	void setScriptDebugger(IloCustomOplScriptDebugger debugger) {
		_debugger = debugger;
	}

	IloCustomOplScriptDebugger getScriptDebugger() {
		return _debugger;
	}

	/**
	 * Evaluates a script in the given scope, else in the model's scope, interpreted with debug information, under the
	 * script debugger.
	 */
	Object eval(String code, String source, int line, Scriptable scope) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			cx.setGeneratingDebug(true);
			cx.setDebugger(_debugger, null);
			return cx.evaluateString(scope != null ? scope : scope(cx), code, source, line, null);
		} finally {
			Context.exit();
		}
	}

	private Scriptable scope(Context cx) {
		if (_scope == null) {
			_scope = cx.initStandardObjects();
			ScriptableObject.putProperty(_scope, "thisOplModel", Context.javaToJS(this, _scope)); //$NON-NLS-1$
			ScriptableObject.putProperty(_scope, hasCplex() ? "cplex" : "cp", //$NON-NLS-1$ //$NON-NLS-2$
					Context.javaToJS(hasCplex() ? _cplex : _cp, _scope));
			ScriptableObject.putProperty(_scope, "writeln", new Print(true)); //$NON-NLS-1$
			ScriptableObject.putProperty(_scope, "write", new Print(false)); //$NON-NLS-1$
			ScriptableObject.putProperty(_scope, "includeScript", new BaseFunction() { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					return include(Context.toString(args[0]));
				}
			});
		}
		return _scope;
	}

	private Object include(String name) {
		String base = new File(getSourceName()).getAbsoluteFile().getParent();
		String path = getSettings().getResourceResolver().customResolvePath(base, name);
		if (path == null) {
			throw Context.reportRuntimeError("Cannot find script \"" + name + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (InputStream in = new File(path).isFile() ? new FileInputStream(path) : new URL(path).openStream()) {
			return eval(new String(in.readAllBytes()), path, 1, null);
		} catch (IOException e) {
			throw Context.reportRuntimeError(e.toString());
		}
	}

	/**
	 * writeln and write: to the script debugger's out stream, System.out until one is set.
	 */
	private class Print extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final boolean _newLine;

		Print(boolean newLine) {
			_newLine = newLine;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			StringBuilder text = new StringBuilder();
			for (Object arg : args) {
				text.append(Context.toString(arg));
			}
			ostream out = _debugger != null ? _debugger.out() : null;
			PrintStream print = out != null ? out.getTextStream() : System.out;
			print.print(_newLine ? text.append('\n') : text);
			print.flush();
			return Context.getUndefinedValue();
		}
	}
}
