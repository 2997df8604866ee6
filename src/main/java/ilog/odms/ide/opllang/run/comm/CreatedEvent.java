package ilog.odms.ide.opllang.run.comm;

/**
 * The model has been created.
 */
public class CreatedEvent implements IEvent {

	private static final long serialVersionUID = -1749761742464262460L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// No payload; only the event type reaches the created handler.
		visitor.visitCreated(this);
	}

}
