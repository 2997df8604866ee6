/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;
import ilog.cp.IloCP;
import ilog.cplex.IloCplex;

/**
 * Makes the objects of OPL.
 */
public class IloOplFactory {

	private static boolean _DebugMode;
	private static boolean _DebugModeWarning;

	private final IloEnv _env = new IloEnv();

	public static synchronized void setDebugMode(boolean debugMode) {
		_DebugMode = debugMode;
	}

	public static synchronized void setDebugModeWarning(boolean warning) {
		_DebugModeWarning = warning;
	}

	public IloEnv getEnv() {
		return _env;
	}

	/**
	 * The stand-in holds no native memory.
	 */
	public void end() {
	}

	public IloOplProfiler createOplProfiler() {
		return new IloOplProfiler();
	}

	public IloOplSettings createOplSettings(IloOplErrorHandler handler) {
		return new IloOplSettings(handler);
	}

	public IloOplModelSource createOplModelSource(String path) {
		return new IloOplModelSource(path);
	}

	public IloOplModelDefinition createOplModelDefinition(IloOplModelSource source, IloOplSettings settings) {
		return new IloOplModelDefinition(source, settings);
	}

	public IloOplDataSource createOplDataSource(String path) {
		return new IloOplDataSource(path);
	}

	public IloCplex createCplex() {
		return new IloCplex(_env);
	}

	public IloCP createCP() {
		return new IloCP(_env);
	}

	public IloOplModel createOplModel(IloOplModelDefinition definition, IloCplex cplex) {
		cplex.setSettings(definition.getSettings());
		return new IloOplModel(this, definition, cplex);
	}

	public IloOplModel createOplModel(IloOplModelDefinition definition, IloCP cp) {
		cp.setSettings(definition.getSettings());
		return new IloOplModel(this, definition, cp);
	}
}
