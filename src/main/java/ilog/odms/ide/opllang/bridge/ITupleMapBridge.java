/*
 * Map view that can also report the minimum and maximum of a column over a row range within one
 * dimension.
 */
package ilog.odms.ide.opllang.bridge;

public interface ITupleMapBridge extends IMapBridge {
	public static class Pair {
		/**
		 * A Pair built with the no-argument constructor spans the whole int range.
		 */
		public int min = Integer.MIN_VALUE;
		public int max = Integer.MAX_VALUE;

		public Pair(int lmin, int lmax) {
			min = lmin;
			max = lmax;
		}

		public Pair() {
		}
	}

	Pair getMinMaxValueInRange(int dimIndex, int column, int start, int end);
}
