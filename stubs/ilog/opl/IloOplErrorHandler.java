/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Receives the errors of a model.
 */
public abstract class IloOplErrorHandler {

	private volatile boolean _ok = true;
	private volatile boolean _aborted;

	/**
	 * @return false once an error was reported.
	 */
	public boolean ok() {
		return _ok;
	}

	public void abort() {
		_aborted = true;
	}

	boolean isAborted() {
		return _aborted;
	}

	void error(String catalogId, String message, IloOplLocation location) {
		_ok = false;
		customHandleError(new IloOplMessage(catalogId, message), location);
	}

	public abstract void customHandleError(IloOplMessage message, IloOplLocation location);
}
