/*
 * Summary of one solution: an int kind code, a pool index, an optional objective and a text form.
 */
package ilog.odms.ide.opllang.bridge;

public interface ISolutionBridge {
	public final static int NOSOLUTION = 0;
	public final static int FEASIBLESOLUTION = 1;
	public final static int SOLUTION = 2;
	public final static int POOLSOLUTION = 3;
	public final static int RELAXEDSOLUTION = 4;

	/**
	 * Shared empty array, so no solutions can be returned without allocating a new array.
	 */
	public final static ISolutionBridge[] DEFAULT = new ISolutionBridge[0];

	int getType();

	int getPoolIndex();

	boolean hasObjective();

	double getObjective();

	String asString();
}
