/*
 * Suspension event that separates breakpoint stops from other stops by using -1 as the "no
 * breakpoint" value of the breakpoint id.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * The model execution was suspended.
 */
public class SuspendedEvent implements IEvent {

	private static final long serialVersionUID = 291735747443983361L;
	/**
	 * -1 marks a suspend without a breakpoint; any other value, including 0, makes isBreakpoint
	 * return true.
	 */
	int _breakpointId = -1;

	/**
	 * Step suspend
	 */
	public SuspendedEvent() {
	}

	/**
	 * Breakpoint suspend
	 */
	public SuspendedEvent(int breakpointId) {
		_breakpointId = breakpointId;
	}

	public boolean isBreakpoint() {
		return _breakpointId != -1 ? true : false;
	}

	public int getBreakpointId() {
		return _breakpointId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitSuspended(this);
	}
	
	public String toString() {
		// A suspend without a breakpoint prints as "#-1".
		return super.toString() + " #" + _breakpointId;
	}
}
