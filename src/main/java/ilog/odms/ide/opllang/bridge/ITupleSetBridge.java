package ilog.odms.ide.opllang.bridge;

/**
 * Bridge interface representing a tuple set
 * 
 */
public interface ITupleSetBridge extends ISetBridge {

	/**
	 * Returns the row indices sorted on the value of the given column.
	 */
	int[] getSortedRows(int column);

	/**
	 * Returns the values of both tuples and tuple sets
	 */
	String[] getValues(int row);

	/**
	 * All tables (headers of the content viewer) have two components: 1 - a set of columns representing the total of
	 * columns for this table 2 - a tuple key columns representing the tuple values
	 * 
	 * This method gives information about the size of the tuple key columns
	 */
	int getTotalColumnNumber();

	/**
	 * Returns true if the given column is sortable
	 */
	boolean isTotalColumnSortable(int column);

	/**
	 * Returns the title of the given column
	 */
	String getTotalColumnTitle(int column);

	/**
	 * Returns the type of the given column
	 */
	IModelElementBridge.Type getTotalColumnType(int column);

}
