/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.ostream;

/**
 * The solution of an engine; the stand-in's solutions have no values, only the engine's status.
 */
public class IloOplSolutionGetter {

	private final IloAlgorithm _engine;

	IloOplSolutionGetter(IloAlgorithm engine) {
		_engine = engine;
	}

	public boolean isSolutionAvailable() {
		return _engine.getStatus() == IloAlgorithm.Status.Optimal;
	}

	public void printSolutionTitle(ostream out) {
		out.getTextStream().print("solution (" + _engine.getStatus() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		out.flush();
	}
}
