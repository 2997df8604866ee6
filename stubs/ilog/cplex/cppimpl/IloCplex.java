/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.IloEnv;

/**
 * Native side of CPLEX.
 */
public class IloCplex extends IloAlgorithm {

	private IloCplex__Aborter _aborter;

	public IloCplex(IloEnv env) {
		super(env);
	}

	/**
	 * Gives an identity hash here, not the library's native pointer; null gives 0 in both.
	 */
	public static long getCPtr(IloCplex cplex) {
		return System.identityHashCode(cplex);
	}

	public IloCplex__Aborter getAborter() {
		return _aborter;
	}

	public void use(IloCplex__Aborter aborter) {
		_aborter = aborter;
	}

	public boolean isAborted() {
		return _aborter != null && _aborter.isAborted();
	}
}
