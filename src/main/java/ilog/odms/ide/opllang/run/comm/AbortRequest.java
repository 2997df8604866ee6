/*
 * Abort request carrying no data; acceptVisitor calls visitAbort, so the receiving visitor decides
 * how the running model is stopped.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Abort the running model.
 */
public class AbortRequest implements IRequest {

	private static final long serialVersionUID = 2228538256052127754L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitAbort(this);
	}

}
