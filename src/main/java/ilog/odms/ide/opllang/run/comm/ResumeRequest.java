/*
 * Request with no data that tells a suspended model to continue; acceptVisitor routes it to
 * visitResume.
 */
package ilog.odms.ide.opllang.run.comm;

/**
 * Resume running the model.
 */
public class ResumeRequest implements IRequest {

	private static final long serialVersionUID = 4487200169515225318L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitResume(this);
	}

}
