/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert;

/**
 * Error of the engine.
 */
public class IloException extends Exception {

	private static final long serialVersionUID = 1L;

	public IloException(String message) {
		super(message);
	}
}
