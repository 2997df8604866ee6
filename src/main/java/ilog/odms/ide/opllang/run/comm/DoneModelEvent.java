package ilog.odms.ide.opllang.run.comm;

/**
 * Done with solving the model.
 */
public class DoneModelEvent implements IEvent {

	private static final long serialVersionUID = -5844989290205113003L;
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private final boolean _result;

	/**
	 * @param result
	 *            true if set
	 */
	public DoneModelEvent(boolean result) {
		_result = result;
	}

	public boolean getResult() {
		return _result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// Only the boolean result reaches the done-model handler.
		visitor.visitDoneModel(this);
	}

}
