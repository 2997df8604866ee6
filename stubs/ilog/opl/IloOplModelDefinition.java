/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A model read from its file. The stand-in does not parse OPL: it finds `using CP;` and the script blocks
 * (`main { }`, `execute { }`).
 */
public class IloOplModelDefinition {

	private static final Pattern USING_CP = Pattern.compile("\\busing\\s+CP\\s*;"); //$NON-NLS-1$
	private static final Pattern BLOCK = Pattern.compile("\\b(main|execute)\\b[^{;]*\\{"); //$NON-NLS-1$

	/**
	 * A script block: its code and the line of its opening brace.
	 */
	static class Block {
		final String _code;
		final int _line;

		Block(String code, int line) {
			_code = code;
			_line = line;
		}
	}

	private final IloOplSettings _settings;
	private final String _path;
	private final boolean _isUsingCP;
	private Block _main;
	private final ArrayList<Block> _executes = new ArrayList<Block>();

	IloOplModelDefinition(IloOplModelSource source, IloOplSettings settings) {
		_settings = settings;
		_path = source.getPath();
		String text;
		try {
			text = new String(Files.readAllBytes(Paths.get(_path)));
		} catch (IOException e) {
			text = ""; //$NON-NLS-1$
		}
		_isUsingCP = USING_CP.matcher(text).find();
		Matcher matcher = BLOCK.matcher(text);
		int from = 0;
		while (matcher.find(from)) {
			int end = closingBrace(text, matcher.end());
			String code = text.substring(matcher.end(), end);
			int line = text.substring(0, matcher.end()).split("\\n", -1).length; //$NON-NLS-1$
			if (matcher.group(1).equals("main")) { //$NON-NLS-1$
				_main = new Block(code, line);
			} else {
				_executes.add(new Block(code, line));
			}
			from = Math.min(end + 1, text.length());
		}
	}

	private static int closingBrace(String text, int from) {
		int depth = 1;
		for (int i = from; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return i;
			}
		}
		return text.length();
	}

	public boolean hasMain() {
		return _main != null;
	}

	public boolean isUsingCP() {
		return _isUsingCP;
	}

	IloOplSettings getSettings() {
		return _settings;
	}

	String getPath() {
		return _path;
	}

	Block getMain() {
		return _main;
	}

	ArrayList<Block> getExecutes() {
		return _executes;
	}
}
