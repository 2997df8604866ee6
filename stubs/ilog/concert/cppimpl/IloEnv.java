/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert.cppimpl;

import java.io.OutputStream;

/**
 * Environment of the engine.
 */
public class IloEnv {

	private final ostream _nullStream = new ostream(OutputStream.nullOutputStream());

	/**
	 * @return a stream that discards what it is given.
	 */
	public ostream getNullStream() {
		return _nullStream;
	}
}
