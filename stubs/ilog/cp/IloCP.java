/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cp;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;
import ilog.cp.cppimpl.IloIndexVarHash;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplSettings;

import java.util.ArrayList;

/**
 * The CP Optimizer engine of a model. The stand-in's models have no decision variables.
 */
public class IloCP {

	/**
	 * Counters of the search.
	 */
	public enum IntInfo {
		NumberOfSolutions, NumberOfChoicePoints, NumberOfFails, NumberOfBranches, MemoryUsage, NumberOfIntervalVariables, NumberOfSequenceVariables;
	}

	private final ilog.cp.cppimpl.IloCP _impl;
	private final ArrayList<IloCustomIndexVarHash> _callbacks = new ArrayList<IloCustomIndexVarHash>();
	private IloOplSettings _settings;

	public IloCP(IloEnv env) {
		_impl = new ilog.cp.cppimpl.IloCP(env);
	}

	/**
	 * Binds the engine to the settings of its model.
	 */
	public void setSettings(IloOplSettings settings) {
		_settings = settings;
	}

	public ilog.cp.cppimpl.IloCP getCPImpl() {
		return _impl;
	}

	/**
	 * The stand-in searches nothing: every counter is 0. A real search is asked from another thread, so the call may
	 * be interrupted.
	 */
	public int getInfo(IntInfo info) throws IloException, InterruptedException {
		return 0;
	}

	public boolean hasObjective() throws IloException {
		return false;
	}

	public double getObjValue() throws IloException {
		throw new IloException("no objective"); //$NON-NLS-1$
	}

	void add(IloCustomIndexVarHash callback) {
		_callbacks.add(callback);
	}

	void remove(IloCustomIndexVarHash callback) {
		_callbacks.remove(callback);
	}

	/**
	 * Solves through the execution controller; each callback is called once, when done.
	 */
	public boolean solve() throws IloException {
		IloOplExecutionController controller = _settings.getExecutionController();
		controller.notifyCall(this);
		long start = System.currentTimeMillis();
		boolean result = _impl.solve("CP", _settings.isAborted()); //$NON-NLS-1$
		if (result) {
			for (IloCustomIndexVarHash callback : new ArrayList<IloCustomIndexVarHash>(_callbacks)) {
				callback.customExecute(IloIndexVarHash.Reason.DONE);
			}
		}
		_settings.profile("solve", start); //$NON-NLS-1$
		controller.notifyReturn(this, result);
		return result;
	}
}
