/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;

/**
 * A place in a file: lines and columns.
 */
public class IloOplLocation {

	private final int _line;
	private final int _column;
	private final int _endLine;
	private final int _endColumn;
	private final String _source;

	public IloOplLocation(IloEnv env, int line, int column, int endLine, int endColumn, String source) {
		_line = line;
		_column = column;
		_endLine = endLine;
		_endColumn = endColumn;
		_source = source;
	}

	public boolean isUnknown() {
		return _source == null;
	}

	public int getLine() {
		return _line;
	}

	public int getColumn() {
		return _column;
	}

	public int getEndLine() {
		return _endLine;
	}

	public int getEndColumn() {
		return _endColumn;
	}

	public String getSource() {
		return _source;
	}
}
