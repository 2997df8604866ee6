/*
 * Progress event whose data lives in a ProgressInfo created from a label and a type. The two
 * setters forward straight to that object, so values set on the event show through whatever
 * getInfo returned. acceptVisitor dispatches the event to visitProgress.
 */
package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.ProgressInfo;

/**
 * Solution progress.
 */
public class ProgressEvent implements IEvent {

	private static final long serialVersionUID = -6405240888499039505L;
	private final ProgressInfo _info;

	/**
	 * @param label
	 *            The IloOplDisplayInfo.getLabel()
	 * @param type
	 *            The IloOplDisplayInfo.getType()
	 */
	public ProgressEvent(String label, int type) {
		_info = new ProgressInfo(label, type);
	}

	public ProgressInfo getInfo() {
		return _info;
	}

	/**
	 * _info is final, but its contents are not; this setter and setInfo change the shared object
	 * in place.
	 */
	public void setFeasibleSolution(boolean value) {
		_info.setFeasibleSolution(value);
	}

	public void setInfo(int id, double value) {
		_info.setInfo(id, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitProgress(this);
	}

	public String toString() {
		return super.toString() + " " + _info;
	}

}
