/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert.cppimpl;

import java.io.OutputStream;

/**
 * Engine stream on a Java stream.
 */
public class JavaToCppOutputStreamAdapter extends ostream {

	public JavaToCppOutputStreamAdapter(OutputStream stream) {
		super(stream);
	}

	public OutputStream getStream() {
		return stream();
	}
}
