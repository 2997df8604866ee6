/*
 * Event wrapping a DataInfo built from a type code and a data string; acceptVisitor dispatches to
 * visitData, and the handler gets the info back through getInfo.
 */
package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.DataInfo;

/**
 * Contains data from a data conflict.
 */
public class DataEvent implements IEvent {

	private static final long serialVersionUID = -7279111048499499527L;
	private final DataInfo _info;

	/**
	 * @param type
	 *            The badData.getType()
	 */
	public DataEvent(int type, String data) {
		// Built once and held in a final field, so every getInfo call returns this same object.
		_info = new DataInfo(type, data);
	}

	public DataInfo getInfo() {
		return _info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IEvent#acceptVisitor(ilog.odms.ide.opllang.run.comm.IEventVisitor)
	 */
	public void acceptVisitor(IEventVisitor visitor) {
		visitor.visitData(this);
	}

	public String toString() {
		return super.toString() + " " + _info;
	}
}
