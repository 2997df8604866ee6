/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Records each step of the engine with its time.
 */
public class IloOplProfiler {

	private final StringBuilder _text = new StringBuilder();

	/**
	 * The stand-in records no user sections.
	 */
	public void setIgnoreUserSection(boolean ignore) {
	}

	synchronized void record(String step, long start) {
		_text.append(step).append(": ").append(System.currentTimeMillis() - start).append(" ms\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public synchronized String toString() {
		return _text.toString();
	}
}
