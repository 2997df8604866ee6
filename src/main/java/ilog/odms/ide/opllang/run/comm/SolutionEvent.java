/*
 * Event announcing a new solution, carrying a SolutionInfo created from the display type;
 * visitSolution receives it and reads details through getInfo.
 */
package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.SolutionInfo;

/**
 * A new solution was found.
 */
public class SolutionEvent implements IEvent {

	private static final long serialVersionUID = 2011389096725394858L;
	private final SolutionInfo _info;

	/**
	 * @param type
	 *            The type IloOplDisplayInfo.getType()
	 */
	public SolutionEvent(int type) {
		// The info is created here and held in a final field, so the explicit _info.toString()
		// call in toString always has an object to work on.
		_info = new SolutionInfo(type);
	}

	public SolutionInfo getInfo() {
		return _info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitSolution(this);
	}
	
	public String toString() {
		return super.toString() + " " + _info.toString();
	}
}
