/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * A data file.
 */
public class IloOplDataSource {

	private final String _path;

	IloOplDataSource(String path) {
		_path = path;
	}

	String getPath() {
		return _path;
	}
}
