/*
 * Map view whose rows can be translated to a map index and a set index, with a set size for each
 * row.
 */
package ilog.odms.ide.opllang.bridge;

public interface ITupleSetMapBridge extends IMapBridge {
	int getTotalRows();

	int getMapIndexOfRow(int index);

	int getSetIndexOfRow(int index);

	int getSetSize(int row);

}
