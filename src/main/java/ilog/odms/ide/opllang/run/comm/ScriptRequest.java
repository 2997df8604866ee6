/*
 * Request holding script code and an id taken from a class-wide counter. ScriptResultEvent carries
 * a request id, which lets a result be tied back to this request.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Execute an OPL script.
 */
public class ScriptRequest implements IRequest {
	private static long _NextId = 1;
	
	private static final long serialVersionUID = 3581015822848904697L;
	private final String _code;
	private final long _id;

	/**
	 * Synchronized so that concurrent constructors never get the same id; ids start at 1 and rise
	 * by one within a JVM.
	 */
	private static synchronized long GetNextId() {
		return _NextId++;
	}
	
	public ScriptRequest(String code) {
		_code = code;
		_id = GetNextId();
	}

	public long getId() {
		return _id;
	}

	public String getCode() {
		return _code;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitScript(this);
	}

	public String toString() {
		String code = _code;
		// Long code is cut for logging: a 250-character script prints its first 200 characters
		// followed by "...".
		if (code.length() > 200) {
			code = code.substring(0, 200) + "...";
		}
		return super.toString() + " #" + _id + " \"" + code + "\"";
	}
}
