/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import java.io.File;
import java.net.URL;

/**
 * Finds the scripts that a model includes: files, else class-path resources.
 */
public class IloJarOplResourceResolver {

	public IloJarOplResourceResolver(IloOplFactory oplEnv) {
	}

	/**
	 * @return the path of an existing file of that name (relative names from base), else the URL of the class-path
	 *         resource of that name, else null.
	 */
	public String customResolvePath(String base, String name) {
		File file = new File(name);
		if (!file.isAbsolute() && base != null) {
			file = new File(base, name);
		}
		if (file.isFile()) {
			return file.getPath();
		}
		URL url = IloJarOplResourceResolver.class.getResource(name.startsWith("/") ? name : "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
		return url == null ? null : url.toString();
	}
}
