package ilog.odms.ide.opllang.run.comm;

/**
 * Started to solve the model.
 */
public class SolveModelEvent implements IEvent {

	private static final long serialVersionUID = 7682783862408581911L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		// No payload; tells the visitor only that the solve phase has begun.
		visitor.visitSolveModel(this);
	}

}
