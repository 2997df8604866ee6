/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Native state of OPL: the global locale.
 */
public class opl_lang_wrap {

	private static String _Locale;
	private static String _Charset;

	/**
	 * Sets the locale and charset of OPL; null, null resets them.
	 */
	public static synchronized void IloSetGlobalLocale(String locale, String charset) {
		_Locale = locale;
		_Charset = charset;
	}
}
