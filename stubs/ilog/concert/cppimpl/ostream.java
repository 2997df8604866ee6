/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert.cppimpl;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Output stream of the engine: writes to an {@link OutputStream}.
 */
public class ostream {

	private final OutputStream _stream;
	private final PrintStream _text;

	public ostream(OutputStream stream) {
		_stream = stream;
		_text = new PrintStream(stream, true);
	}

	protected OutputStream stream() {
		return _stream;
	}

	public PrintStream getTextStream() {
		return _text;
	}

	public void flush() {
		_text.flush();
	}
}
