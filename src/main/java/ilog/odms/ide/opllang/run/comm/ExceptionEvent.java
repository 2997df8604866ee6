/*
 * Failure event that carries only text. Each constructor keeps the exception's localized message
 * rather than the exception itself, so no exception object is stored in the event.
 */
package ilog.odms.ide.opllang.run.comm;

import ilog.concert.IloException;

/**
 * Got an exception for example when solving the model.
 */
public class ExceptionEvent implements IEvent {

	private static final long serialVersionUID = 6812457597987048652L;
	private final String _message;
	
	/**
	 * getLocalizedMessage may return null; in that case getMessage returns null and toString
	 * prints "null".
	 */
	public ExceptionEvent(IloException e) {
		_message = e.getLocalizedMessage();
	}
	
	public ExceptionEvent(RuntimeException e) {
		_message = e.getLocalizedMessage();
	}

	public String getMessage() {
		return _message;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitException(this);
	}
	
	public String toString() {
		return super.toString() + " " + _message;
	}

}
