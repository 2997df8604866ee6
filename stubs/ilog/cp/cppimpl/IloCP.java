/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cp.cppimpl;

import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.IloEnv;

/**
 * Native side of CP Optimizer.
 */
public class IloCP extends IloAlgorithm {

	public IloCP(IloEnv env) {
		super(env);
	}

	/**
	 * Gives an identity hash here, not the native pointer the library returns.
	 */
	public static long getCPtr(IloCP cp) {
		return System.identityHashCode(cp);
	}
}
