/*
 * Carries one oplrun run event as a JMX notification. Every instance has the same type string, so
 * listeners tell notifications apart by their event.
 */
package ilog.odms.ide.opllang.remote.mbean;

import ilog.odms.ide.opllang.run.comm.IEvent;

import javax.management.Notification;

public class IloOplrunRemoteNotification extends Notification{

	private static final long serialVersionUID = 6116108871363478499L;
	public static final String OPLRUN_REMOTE_NOTIFICATION = "OplrunRemote event";

	private IEvent _event = null;
	
	public IloOplrunRemoteNotification(Object source, IEvent event) {
		// The sequence number is 0 for every notification.
		super(OPLRUN_REMOTE_NOTIFICATION,source,0);
		_event = event;
	}
	
	public IEvent getEvent(){
		return _event;
	}
}
