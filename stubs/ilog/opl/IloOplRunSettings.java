/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Options of a run, with the engine's defaults.
 */
public class IloOplRunSettings {

	private boolean _displaySolution = true;
	private boolean _displayConflicts = true;
	private boolean _displayRelaxations = true;
	private boolean _callPopulate;
	private boolean _processFeasibleSolutions;
	private boolean _displayProfile;
	private String _engineLog;
	private int _maxErrors = 100;
	private int _maxWarnings = 100;

	public boolean isDisplaySolution() {
		return _displaySolution;
	}

	public boolean isDisplayConflicts() {
		return _displayConflicts;
	}

	public boolean isDisplayRelaxations() {
		return _displayRelaxations;
	}

	public boolean isCallPopulate() {
		return _callPopulate;
	}

	public boolean isProcessFeasibleSolutions() {
		return _processFeasibleSolutions;
	}

	public boolean isDisplayProfile() {
		return _displayProfile;
	}

	public void setDisplayProfile(boolean displayProfile) {
		_displayProfile = displayProfile;
	}

	public String getEngineLog() {
		return _engineLog;
	}

	public void setEngineLog(String engineLog) {
		_engineLog = engineLog;
	}

	public void setMaxErrors(int maxErrors) {
		_maxErrors = maxErrors;
	}

	public void setMaxWarnings(int maxWarnings) {
		_maxWarnings = maxWarnings;
	}
}
