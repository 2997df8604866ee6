/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * A model file.
 */
public class IloOplModelSource {

	private final String _path;

	IloOplModelSource(String path) {
		_path = path;
	}

	String getPath() {
		return _path;
	}
}
