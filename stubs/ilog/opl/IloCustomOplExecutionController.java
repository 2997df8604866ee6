/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

import ilog.cp.IloCP;
import ilog.cplex.IloCplex;

/**
 * Execution controller whose hooks the application writes; it hands each call on to the controller it replaces.
 */
public abstract class IloCustomOplExecutionController extends IloOplExecutionController {

	private final IloOplExecutionController _delegate;
	private volatile boolean _abortEnabled;

	public IloCustomOplExecutionController(IloOplFactory oplEnv, IloOplExecutionController delegate) {
		_delegate = delegate;
	}

	public void enableAbort() {
		_abortEnabled = true;
	}

	public void disableAbort() {
		_abortEnabled = false;
	}

	/**
	 * Aborts only while abort is enabled.
	 */
	@Override
	public void abort() {
		if (_abortEnabled) {
			super.abort();
		}
	}

	@Override
	public void notifyCall(IloCplex cplex) {
		_delegate.notifyCall(cplex);
		customNotifyCall(cplex);
	}

	@Override
	public void notifyCall(IloCP cp) {
		_delegate.notifyCall(cp);
		customNotifyCall(cp);
	}

	@Override
	public void notifyReturn(IloCplex cplex, boolean result) {
		customNotifyReturn(cplex, result);
		_delegate.notifyReturn(cplex, result);
	}

	@Override
	public void notifyReturn(IloCP cp, boolean result) {
		customNotifyReturn(cp, result);
		_delegate.notifyReturn(cp, result);
	}

	public abstract void customNotifyCall(IloOplModel opl);

	public abstract void customNotifyCall(IloCplex cplex);

	public abstract void customNotifyCall(IloCP cp);

	public abstract void customNotifyEnd(IloOplModel opl);

	public abstract void customNotifyEnd(IloCplex cplex);

	public abstract void customNotifyEnd(IloCP cp);

	public abstract void customNotifyNew(IloOplModel opl);

	public abstract void customNotifyNew(IloCplex cplex);

	public abstract void customNotifyNew(IloCP cp);

	public abstract void customNotifyReturn(IloOplModel opl, boolean result);

	public abstract void customNotifyReturn(IloCplex cplex, boolean result);

	public abstract void customNotifyReturn(IloCP cp, boolean result);
}
