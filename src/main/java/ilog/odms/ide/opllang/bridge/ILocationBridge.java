/*
 * Source position of an element: the source name together with its start and end line and column.
 */
package ilog.odms.ide.opllang.bridge;

public interface ILocationBridge {
	int BAD_VALUE = -1;

	String getSource();

	int getLine();

	int getEndLine();

	int getColumn();

	int getEndColumn();
}
