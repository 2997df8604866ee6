/*
 * Declares the JMX management operations through which a remote oplrun process is configured, run
 * and queried. Only signatures are given, so the behaviour belongs to the implementing class.
 */
package ilog.odms.ide.opllang.remote.mbean;

import ilog.odms.ide.opllang.run.comm.IRequest;

/* interface that defines the MBean API of the remote oplrun. */ 
public interface IloOplrunRemoteMBean {

	/**
	 * Written in JMX object-name form, with domain OPL and keys type and index.
	 */
	public static final String OPL_SERVICE_MBEAN_NAME = "OPL:type=IloOplrunRemoteMBean,index=OplServer"; 

	public void setProjectInfos(String projectName, String projectLocation, String projectOptions);

	public void schedule();

	public void setDebug(boolean b);

	public void setBrowse(boolean b);

	public void sendRequest(IRequest request);

	public void setEngineLog();

	public void setScriptingLog();

	public void setSolutionLog();

	public void stop();

	public void ping();
	
	public void sendResume();
}
