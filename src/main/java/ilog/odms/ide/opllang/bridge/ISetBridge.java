/*
 * Indexed set view that gives its size and each member as text.
 */
package ilog.odms.ide.opllang.bridge;

public interface ISetBridge {
	int getSize();

	String getTextValue(int index);
}
