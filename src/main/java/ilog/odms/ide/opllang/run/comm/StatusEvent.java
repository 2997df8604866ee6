package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.StatusInfo;

/**
 * Solution status has changed.
 */
public class StatusEvent implements IEvent {

	private static final long serialVersionUID = -4640740655328495747L;
	private final StatusInfo _info;

	/**
	 * @param label
	 *            The IloOplDisplayInfo.getLabel()
	 * @param type
	 *            The IloOplDisplayInfo.getType()
	 */
	public StatusEvent(String label, int type) {
		// Label and type are wrapped once in a StatusInfo that getInfo returns. With no toString
		// override, the default Object form is printed.
		_info = new StatusInfo(label, type);
	}

	public StatusInfo getInfo() {
		return _info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitStatus(this);
	}
}
