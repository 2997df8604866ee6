package ilog.odms.ide.opllang.run.comm;

/**
 * Suspend the running model without breakpoint.
 */
public class SuspendRequest implements IRequest {

	private static final long serialVersionUID = -3910548252612705525L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		// No payload; asks the model to pause even when no breakpoint is hit.
		visitor.visitSuspend(this);
	}
}
