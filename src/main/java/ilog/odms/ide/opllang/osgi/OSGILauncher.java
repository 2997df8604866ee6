package ilog.odms.ide.opllang.osgi;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * This launcher starts the OSGI session. 
 */
public class OSGILauncher { 

	/**
	 * Arguments pass unchanged to EclipseStarter; null means no splash handler.
	 */
	public static void main(String[] args) throws Exception {
		EclipseStarter.startup(args, null);
	}
}
