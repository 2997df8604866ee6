/*
 * Immutable request that sets or removes one breakpoint, identified by an id, a model file path
 * and a line. acceptVisitor routes it to visitBreakpoint, and the handler reads the values back
 * through the getters.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Set or remove a breakpoint.
 */
public class BreakpointRequest implements IRequest {

	private static final long serialVersionUID = -5771367512191043805L;
	private final int _id;
	private final String _path; // Path of the model file.
	private final int _line;
	private final boolean _isRemove; // Remove an existing breakpoint

	public BreakpointRequest(int id, String path, int line) {
		// The three-argument form always sets a breakpoint and never removes one.
		this(id, path, line, false);
	}

	public BreakpointRequest(int id, String path, int line, boolean remove) {
		_id = id;
		_path = path;
		_line = line;
		_isRemove = remove;
	}

	public int getId() {
		return _id;
	}

	public String getPath() {
		return _path;
	}

	public int getLine() {
		return _line;
	}

	public boolean isRemove() {
		return _isRemove;
	}

	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitBreakpoint(this);
	}

	public String toString() {
		// Adds " remove" only for removals, then the line and the path, for example " remove #12
		// main.mod".
		return super.toString() + (_isRemove ? " remove" : "") + " #" + _line
				+ " " + _path;
	}
}
