/*
 * Uniform read-only view of one model element for display: its name, role flags, type and leaf
 * type, text value and source location. It also offers conversions to map, set, tuple set or
 * function views.
 */
package ilog.odms.ide.opllang.bridge;

public interface IModelElementBridge {
	public static enum Type {
		ARRAY, BOOLEAN, CONSTRAINT, CUMUL_FUNCTION, FLOAT, FUNCTION, INTEGER, INTERVAL, MAX, RANGE, SEQUENCE, SET, STATE_FUNCTION, STRING, TEMPLATE, TUPLE, TUPLE_SCHEMA, UNKNOWN;
	}

	/**
	 * Shared empty array, so no elements can be returned without allocating a new array.
	 */
	IModelElementBridge[] NO_ELEMENTS = new IModelElementBridge[0];

	String getName();

	boolean isDecisionVariable();

	boolean isDecisionExpression();

	boolean isPostProcessing();

	boolean isExternalData();
	
	boolean isInternalData();

	IMapBridge asMap();

	ISetBridge asSet();

	ITupleSetBridge asTupleSet();

	Type getType();

	Type getLeafType();

	String getValue();

	boolean isExpandable();

	ILocationBridge getLocation();

	IFunctionBridge asFunction();

}
