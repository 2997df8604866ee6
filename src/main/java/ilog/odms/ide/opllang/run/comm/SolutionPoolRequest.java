/*
 * Request that names one pool solution by integer id; the handler reached through
 * visitSolutionPool reads it with getSolutionId.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Request a solution from the solution pool.
 */
public class SolutionPoolRequest implements IRequest {

	private static final long serialVersionUID = -1174443496824259236L;
	/**
	 * Package-private and not final, so code in this package can change the id after construction.
	 */
	int _id;

	public SolutionPoolRequest(int id) {
		_id = id;
	}

	public int getSolutionId() {
		return _id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitSolutionPool(this);
	}

}
