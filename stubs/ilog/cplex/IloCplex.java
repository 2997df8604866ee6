/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloAlgorithm;
import ilog.concert.cppimpl.IloEnv;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplSettings;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The CPLEX engine of a model. The stand-in's models have no decision variables.
 */
public class IloCplex {

	/**
	 * Status of CPLEX.
	 */
	public static class Status extends IloAlgorithm.Status {
		public static final Status Unknown = new Status("Unknown"); //$NON-NLS-1$
		public static final Status Optimal = new Status("Optimal"); //$NON-NLS-1$
		public static final Status Infeasible = new Status("Infeasible"); //$NON-NLS-1$
		public static final Status InfeasibleOrUnbounded = new Status("InfeasibleOrUnbounded"); //$NON-NLS-1$

		private Status(String name) {
			super(name);
		}
	}

	/**
	 * Called by the engine while it solves.
	 */
	public abstract static class Callback {
		protected abstract void main() throws IloException;
	}

	/**
	 * Progress of a MIP: the stand-in's search has no node, no iteration and no incumbent.
	 */
	public abstract static class MIPInfoCallback extends Callback {

		protected double getBestObjValue() throws IloException {
			return 0;
		}

		protected boolean hasIncumbent() throws IloException {
			return false;
		}

		protected double getIncumbentObjValue() throws IloException {
			throw new IloException("no incumbent"); //$NON-NLS-1$
		}

		protected int getNnodes() throws IloException {
			return 0;
		}

		protected int getNremainingNodes() throws IloException {
			return 0;
		}

		protected int getNiterations() throws IloException {
			return 0;
		}

		/**
		 * @return the engine, whose solution is the one of this callback.
		 */
		protected ilog.cplex.cppimpl.IloCplex getCppImpl(IloCplex cplex) {
			return cplex.getCplexImpl();
		}
	}

	private final IloEnv _env;
	private final ilog.cplex.cppimpl.IloCplex _impl;
	private final ArrayList<Callback> _callbacks = new ArrayList<Callback>();
	private IloOplSettings _settings;

	public IloCplex(IloEnv env) {
		_env = env;
		_impl = new ilog.cplex.cppimpl.IloCplex(env);
	}

	/**
	 * Binds the engine to the settings of its model.
	 */
	public void setSettings(IloOplSettings settings) {
		_settings = settings;
	}

	public ilog.cplex.cppimpl.IloCplex getCplexImpl() {
		return _impl;
	}

	public IloEnv getEnvImpl() {
		return _env;
	}

	public void add(Callback callback) throws IloException {
		_callbacks.add(callback);
	}

	public void clearCallbacks() throws IloException {
		_callbacks.clear();
	}

	public boolean isMIP() {
		return false;
	}

	public int getSolnPoolNsolns() {
		return 0;
	}

	public Status getStatus() throws IloException {
		return _impl.getStatus() == IloAlgorithm.Status.Optimal ? Status.Optimal : Status.Unknown;
	}

	/**
	 * Finds the constraints in conflict of an infeasible model.
	 * 
	 * @return them as text, one a line; the stand-in's models have no constraints
	 */
	public String refineConflict() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Relaxes the constraints of an infeasible model until it is feasible.
	 * 
	 * @return the relaxations as text, one a line; the stand-in's models have no constraints to relax
	 */
	public String feasOpt() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Writes the model in LP format.
	 */
	public void exportModel(String path) throws IloException {
		try (PrintWriter writer = new PrintWriter(path)) {
			writer.println("Minimize"); //$NON-NLS-1$
			writer.println(" obj:"); //$NON-NLS-1$
			writer.println("End"); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			throw new IloException(e.getMessage());
		}
	}

	/**
	 * Solves through the execution controller; each callback is called once.
	 */
	public boolean solve() throws IloException {
		IloOplExecutionController controller = _settings.getExecutionController();
		controller.notifyCall(this);
		long start = System.currentTimeMillis();
		boolean result = _impl.solve("CPLEX", _settings.isAborted() || _impl.isAborted()); //$NON-NLS-1$
		if (result) {
			for (Callback callback : new ArrayList<Callback>(_callbacks)) {
				callback.main();
			}
		}
		_settings.profile("solve", start); //$NON-NLS-1$
		controller.notifyReturn(this, result);
		return result;
	}
}
