package ilog.odms.ide.opllang.run.comm;

/**
 * To check if the remote program is live.
 */
public class PingRequest implements IRequest {

	private static final long serialVersionUID = 4976320789529971031L;

	/**
	 * Calls no visitor method; receiving the request is all a ping needs.
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		// nop
	}
}
