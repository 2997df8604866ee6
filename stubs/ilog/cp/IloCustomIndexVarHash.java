/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.cp;

import ilog.cp.cppimpl.IloIndexVarHash;

/**
 * Callback of CP Optimizer's search.
 */
public abstract class IloCustomIndexVarHash {

	private final IloCP _cp;

	public IloCustomIndexVarHash(IloCP cp, double period) {
		_cp = cp;
		cp.add(this);
	}

	public IloCP getCP() {
		return _cp;
	}

	public void reset() {
		_cp.remove(this);
	}

	public abstract void customExecute(IloIndexVarHash.Reason reason);
}
