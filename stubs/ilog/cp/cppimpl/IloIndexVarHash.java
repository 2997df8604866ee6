/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cp.cppimpl;

/**
 * Native side of the callbacks of CP Optimizer's search.
 */
public class IloIndexVarHash {

	/**
	 * Why a callback is called.
	 */
	public enum Reason {
		SOLUTION, DONE;
	}
}
