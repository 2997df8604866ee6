/*
 * Table view of a map: one indexer per dimension, titled and typed value columns, row values as
 * strings, and optional sorted orders per value column.
 */
package ilog.odms.ide.opllang.bridge;

public interface IMapBridge {

	int getTotalSize();

	boolean isSet();

	int getDimensions();

	IIndexerBridge getIndexer(int dimension);

	int getValueColumns();

	String getValueColumnTitle(int column);

	IModelElementBridge.Type getValueColumnType(int column);

	String[] getValues(int row);

	boolean canSortValue(int column);

	int[] getSortedValues(int column);

	String getIndexerValue(int column);

}
