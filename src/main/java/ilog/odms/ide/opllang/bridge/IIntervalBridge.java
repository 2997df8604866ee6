/*
 * Minimum and maximum start and end values of an interval element, addressed by element index and
 * dimension index.
 */
package ilog.odms.ide.opllang.bridge;

public interface IIntervalBridge {
	int getMinStartValue(int index, int dimIndex);

	int getMaxStartValue(int index, int dimIndex);

	int getMinEndValue(int index, int dimIndex);

	int getMaxEndValue(int index, int dimIndex);
}
