package ilog.odms.ide.opllang.run.comm;

/**
 * The model finished and the connection can be closed.
 */
public class TerminatedEvent implements IEvent {

	private static final long serialVersionUID = -8715062050784526286L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// No payload; after this event the connection may be closed.
		visitor.visitTerminated(this);
	}
}
