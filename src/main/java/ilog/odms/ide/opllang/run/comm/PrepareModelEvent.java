package ilog.odms.ide.opllang.run.comm;

/**
 * Started to prepare the model to solution.
 */
public class PrepareModelEvent implements IEvent {

	private static final long serialVersionUID = 5559664239517638392L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// No payload; tells the visitor only that model preparation has started.
		visitor.visitPrepareModel(this);
	}

}
