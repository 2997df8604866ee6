/*
 * Read-only view of a piecewise function as indexed segments, each with a start, an end and a
 * value.
 */
package ilog.odms.ide.opllang.bridge;

public interface IFunctionBridge {
	int getNumberOfSegments();

	double getSegmentStart(int index);

	double getSegmentEnd(int index);

	double getSegmentValue(int index);
}
