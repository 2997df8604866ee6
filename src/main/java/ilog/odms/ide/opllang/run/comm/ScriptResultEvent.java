/*
 * Result of a script run, linked to its request by id. It holds either a value or a failure text,
 * and isOk tells which by checking whether the failure text is null.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Result of ScriptRequest.
 */
public class ScriptResultEvent implements IEvent {

	private static final long serialVersionUID = 6139389419363134297L;
	private final String _value;
	private final long _requestId;
	private String _fail;
	
	/**
	 * The success path leaves _fail null, so isOk returns true even when value is null.
	 */
	public ScriptResultEvent(String value, long requestId) {
		_value = value;
		_requestId = requestId;
	}
	
	public ScriptResultEvent(Throwable e, long requestId) {
		_value = null;
		_requestId = requestId;
		// Falls back to toString() when the message is null, so the failure text is set and isOk
		// returns false.
		_fail = e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public String getValue() {
		return _value;
	}

	public long getRequestId() {
		return _requestId;
	}
	
	public boolean isOk() {
		return _fail == null ? true : false;
	}

	public String getFail() {
		return _fail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitScriptResult(this);
	}
	
	public String toString() {
		// Brackets the failure text only on failure, in which case the value prints as "null".
		return super.toString() + " #" + _requestId + (isOk() ? "" : " [" + _fail + "]") + " \"" + _value + "\"";
	}
}
