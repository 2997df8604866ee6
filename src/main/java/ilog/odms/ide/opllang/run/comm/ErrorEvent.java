package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;

/**
 * Deliver an error or a warning from the model.
 */
public class ErrorEvent implements IEvent {

	private static final long serialVersionUID = 1746502133213851358L;
	private final ErrorInfo _info;

	/**
	 * @param message
	 *            error message to deliver
	 */
	public ErrorEvent(int severity, IloOplMessage message,
			IloOplLocation location) {
		// Severity, message and location are bundled into a single ErrorInfo at construction;
		// getInfo returns that same instance each time.
		_info = new ErrorInfo(severity, message, location);
	}

	public ErrorInfo getInfo() {
		return _info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitError(this);
	}

	public String toString() {
		// Appends the ErrorInfo's string form.
		return super.toString() + " " + _info;
	}
}
