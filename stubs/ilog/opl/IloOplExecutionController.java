/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.cp.IloCP;
import ilog.cplex.IloCplex;

/**
 * Told by the engines when they solve; the default one only records an abort.
 */
public class IloOplExecutionController {

	private volatile boolean _aborted;

	public void abort() {
		_aborted = true;
	}

	boolean isAborted() {
		return _aborted;
	}

	public void notifyCall(IloCplex cplex) {
	}

	public void notifyCall(IloCP cp) {
	}

	public void notifyReturn(IloCplex cplex, boolean result) {
	}

	public void notifyReturn(IloCP cp, boolean result) {
	}
}
