/*
 * Activates the OPL language plugin in Eclipse and ties the native OPL and Concert libraries to
 * its lifecycle. Loading the class loads the native libraries first, so they exist before any
 * wrapper call. start turns on native multithreading if needed, sets debug mode, may set a global
 * native locale from system properties and registers a JMX MBean. stop undoes these steps in
 * reverse order, and the shared instance lives only between the two calls.
 */
package ilog.odms.ide.opllang;

import ilog.concert.cppimpl.concert_wrap;
import ilog.odms.ide.opllang.remote.mbean.IloOplrunRemote;
import ilog.odms.ide.opllang.remote.mbean.IloOplrunRemoteMBean;
import ilog.opl.IloOplFactory;
import ilog.opl.opl_lang_wrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.Properties;

import javax.management.ObjectName;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * OplLangPlugin class
 * 
 */

public class IloOplLangPlugin extends Plugin {

	private static final String NATIVE_OPLB = "oplb";
	private static final String NATIVE_NAME_OPL = "native.name.opl";
	private static final String NATIVES_PROPERTIES = "natives.properties";

	/**
	 * Set only when start changed the native locale, so stop resets the locale only in that case.
	 */
	private boolean _localeChanged = false;
	static {
		loadNatives();
	}

	private static void loadNatives() {
		Properties natives = new Properties();
		// The properties file is resolved relative to this class's package; a read failure is only
		// printed, which leaves natives empty.
		try (InputStream in = IloOplLangPlugin.class.getResourceAsStream(NATIVES_PROPERTIES)) {
			natives.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String opl = natives.getProperty(NATIVE_NAME_OPL, IloMessages.IloOplLangPlugin_missingOpl);

		// Each library is loaded in its own try block, so a failure is printed without stopping
		// the other load or the class initialisation.
		try {
			System.loadLibrary(NATIVE_OPLB);
		} catch (LinkageError e) {
			e.printStackTrace();
		}
		try {
			System.loadLibrary(opl);
		} catch (LinkageError e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Native multithreading is started only if it is not already on, and stop ends it only if
		// it is on.
		if (!concert_wrap.IloIsMTEnabled()) {
			getLog().log(new Status(Status.INFO, PLUGIN_ID, "concert_wrap.IloInitMT"));
			concert_wrap.IloInitMT();
		}
		IloOplFactory.setDebugModeWarning(false);
		IloOplFactory.setDebugMode(true);

		String nativeLocale = System.getProperty("OPL_NATIVE_LOCALE", null);
		String oplCharset = System.getProperty("OPL_CHARSET", null);
		// Either property alone is enough to trigger the change; the one that is missing is passed
		// as null.
		if (nativeLocale != null || oplCharset != null) {
			opl_lang_wrap.IloSetGlobalLocale(nativeLocale, oplCharset);
			getLog().log(
					new Status(Status.WARNING, PLUGIN_ID, "opl_lang_wrap.IloSetGlobalLocale() " + nativeLocale + " "
							+ oplCharset));
			_localeChanged = true;
		}
		// The MBean is registered under a fixed name, so start must not run again before stop
		// unregisters it, or JMX rejects the duplicate registration.
		ManagementFactory.getPlatformMBeanServer().registerMBean(new IloOplrunRemote(),
				new ObjectName(IloOplrunRemoteMBean.OPL_SERVICE_MBEAN_NAME));
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(
				new ObjectName(IloOplrunRemoteMBean.OPL_SERVICE_MBEAN_NAME));
		if (_localeChanged) {
			getLog().log(new Status(Status.WARNING, PLUGIN_ID, "opl_lang_wrap.IloSetGlobalLocale() reset"));
			opl_lang_wrap.IloSetGlobalLocale(null, null);
		}

		if (concert_wrap.IloIsMTEnabled()) {
			getLog().log(new Status(Status.INFO, PLUGIN_ID, "concert_wrap.IloEndMT"));
			concert_wrap.IloEndMT();
		}
		plugin = null;
		super.stop(context);
	}

	// The unique identifier of the plugin.
	public static final String PLUGIN_ID = "ilog.odms.ide.opllang"; //$NON-NLS-1$
	// The shared instance.
	private static IloOplLangPlugin plugin;

	/**
	 * The constructor.
	 */
	public IloOplLangPlugin() {
		super();
	}

	/**
	 * Returns the shared instance.
	 */
	public static Object getPlugin() {
		// Returns null before start and after stop.
		return plugin;
	}

}
