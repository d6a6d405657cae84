/*
 * Holds Standard, a mutable min, max and middle triple describing a reference range; values are
 * stored as given, so callers set all three and keep them consistent.
 */
package com.example.administrator.beikang.util;

/**
 * 标准范围：各项身体指标的标准区间（最小值、最大值、中间值），供刻度条和曲线图使用。
 */
public class StandardUtils {

	public static class Standard {
		private double min;
		private double max;
		private double middle;

		public double getMin() {
			return min;
		}

		public void setMin(double min) {
			this.min = min;
		}

		public double getMax() {
			return max;
		}

		public void setMax(double max) {
			this.max = max;
		}

		public double getMiddle() {
			return middle;
		}

		public void setMiddle(double middle) {
			this.middle = middle;
		}
	}
}
