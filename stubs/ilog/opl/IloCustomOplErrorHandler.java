/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Error handler whose hooks the application writes.
 */
public abstract class IloCustomOplErrorHandler extends IloOplErrorHandler {

	public IloCustomOplErrorHandler(IloOplFactory oplEnv) {
	}
}
