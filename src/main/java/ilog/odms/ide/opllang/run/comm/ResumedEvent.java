package ilog.odms.ide.opllang.run.comm;

/**
 * The model was in suspended state and now is running.
 */
public class ResumedEvent implements IEvent {

	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// No payload; the visitor learns only that a suspended model is running again.
		visitor.visitResumed(this);
	}
}
