/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.IloEnv;

/**
 * Stops CPLEX from another thread.
 */
public class IloCplex__Aborter {

	private volatile boolean _aborted;

	public IloCplex__Aborter(IloEnv env) {
	}

	/**
	 * Only sets a flag here, whereas the library's aborter stops a running solve.
	 */
	public void abort() {
		_aborted = true;
	}

	public boolean isAborted() {
		return _aborted;
	}
}
