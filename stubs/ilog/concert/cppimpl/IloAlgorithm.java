/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.concert.cppimpl;

/**
 * Native side of an engine: its streams and its status.
 */
public abstract class IloAlgorithm {

	/**
	 * Status of an engine.
	 */
	public static class Status {
		public static final Status Unknown = new Status("Unknown"); //$NON-NLS-1$
		public static final Status Optimal = new Status("Optimal"); //$NON-NLS-1$

		private final String _name;

		protected Status(String name) {
			_name = name;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	private ostream _out;
	private Status _status = Status.Unknown;

	protected IloAlgorithm(IloEnv env) {
		_out = env.getNullStream();
	}

	public ostream out_stream() {
		return _out;
	}

	public void setOut(ostream out) {
		_out = out;
	}

	/**
	 * The stand-in writes no warnings.
	 */
	public void setWarning(ostream warning) {
	}

	/**
	 * The stand-in writes no errors on a stream: they go to the error handler.
	 */
	public void setError(ostream error) {
	}

	public Status getStatus() {
		return _status;
	}

	/**
	 * Solves a model without decision variables: it is optimal, unless the engine was aborted.
	 * 
	 * @return whether a solution was found
	 */
	public boolean solve(String engine, boolean aborted) {
		_status = aborted ? Status.Unknown : Status.Optimal;
		out_stream().getTextStream().println(engine + ": 0 variables, 0 constraints, status " + _status); //$NON-NLS-1$
		return !aborted;
	}
}
