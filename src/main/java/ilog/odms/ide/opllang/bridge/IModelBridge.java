/*
 * Top-level view of a model: its elements, listed or looked up by name, its solutions, and flags
 * about the problem kind and state.
 */
package ilog.odms.ide.opllang.bridge;

public interface IModelBridge {
	boolean isCplex();

	boolean isMip();

	IModelElementBridge[] getElements();

	IModelElementBridge getElement(String name);

	boolean isSolutionAvailable();

	ISolutionBridge[] getSolutions();

    boolean hasMain();

	boolean isOk();

}
