package ilog.odms.ide.opllang.run.comm;

public class StepRequest implements IRequest {

	private static final long serialVersionUID = 7454317770196887736L;
	public static final int STEP_IN = 1; // Step into next part of the code,
											// stopping at nearest possible
											// breakable location.
	public static final int STEP_OVER = 2; // Step over currently executing
											// statement. If this statement calls
											// a procedure or function, finish
											// that before
											// suspending at next location on
											// the same level.
	public static final int STEP_OUT = 3; // Step out of the current procedure
											// or function, stopping at nearest
											// possible breakable location after
											// that.
	public static final int STEP_TO = 4; // Continue to location specified
											// by a path and a line number.

	private final int _mode;
	/**
	 * Set only by the path/line constructor; in the other modes they stay null and 0.
	 */
	private String _toPath;
	private int _toLine;

	public StepRequest(int mode) {
		_mode = mode;
	}

	public StepRequest(String path, int line) {
		_mode = STEP_TO;
		_toPath = path;
		_toLine = line;
	}

	public int getStepMode() {
		return _mode;
	}

	public boolean isStepIn() {
		return getStepMode() == STEP_IN ? true : false;
	}

	public boolean isStepOut() {
		return getStepMode() == STEP_OUT ? true : false;
	}

	public boolean isStepOver() {
		return getStepMode() == STEP_OVER ? true : false;
	}

	public boolean isStepTo() {
		return getStepMode() == STEP_TO ? true : false;
	}

	public String getStepToPath() {
		// Checked only when assertions are enabled with -ea; otherwise a non-STEP_TO request
		// returns null here.
		assert (isStepTo());
		return _toPath;
	}

	public int getStepToLine() {
		assert (isStepTo());
		return _toLine;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.opllang.run.comm.IRequest#acceptVisitor(ilog.odms.ide.opllang.run.comm.IRequestVisitor)
	 */
	public void acceptVisitor(IRequestVisitor visitor) {
		visitor.visitStep(this);
	}
}
