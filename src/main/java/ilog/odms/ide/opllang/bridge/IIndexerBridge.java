/*
 * Read-only table view with rows, titled and typed columns, a summary value per column, and
 * optional sorted row orders per column.
 */
package ilog.odms.ide.opllang.bridge;

public interface IIndexerBridge {
	int getSize();

	String getTitle();

	int getColumns();

	String getColumnTitle(int column);

	IModelElementBridge.Type getColumnType(int column);

	String getColumnValue(int row, int column);

	String getSummaryColumnValue(int column);

	boolean canSortDimensionColumn(int column);

	boolean isComplex();

	int[] getSortedColumn(int column);
}
