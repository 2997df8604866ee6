/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert.cppimpl;

/**
 * Native state of the engine: multithreading.
 */
public class concert_wrap {

	private static boolean _MTEnabled;

	public static synchronized boolean IloIsMTEnabled() {
		return _MTEnabled;
	}

	public static synchronized void IloInitMT() {
		_MTEnabled = true;
	}

	public static synchronized void IloEndMT() {
		_MTEnabled = false;
	}
}
