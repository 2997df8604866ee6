/*
 * Segment view over several functions: the first argument picks the function, the second picks its
 * segment.
 */
package ilog.odms.ide.opllang.bridge;

public interface IFunctionMapBridge {
	int getNumberOfSegments(int index);

	double getSegmentStart(int index, int seg);

	double getSegmentEnd(int index, int seg);

	double getSegmentValue(int index, int seg);
}
