/*
 * Reads a volatility surface by bilinear interpolation and shifts it. interp2 calls segment to
 * find the bracketing interval on each axis. It calls weight to turn the point's position into a
 * fraction clamped to [0, 1], then blends the four corner vols, so points off the grid take the
 * nearest edge value. shiftVS uses interp2 to size one constant shift, and flatVS builds a
 * one-point surface.
 */
package calculator.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 波动率曲面工具：vs[i][j] 为期限 tVector[i]、价值状态（行权价/标的价）kVector[j] 处的波动率
 */
public class InnerVolatilityCalculator {

	/**
	 * 在曲面上双线性插值；网格之外取最近的边缘值
	 */
	public static double interp2(double[] kVector, double[] tVector, double[][] vs, double k, double t) {
		int i = segment(tVector, t);
		int j = segment(kVector, k);
		double wt = weight(tVector, i, t);
		double wk = weight(kVector, j, k);
		// With a one-point axis, the clamp keeps i1 at 0 and weight returns 0, so the same row or
		// column is read twice.
		int i1 = Math.min(i + 1, tVector.length - 1);
		int j1 = Math.min(j + 1, kVector.length - 1);
		return (1 - wt) * ((1 - wk) * vs[i][j] + wk * vs[i][j1]) + wt * ((1 - wk) * vs[i1][j] + wk * vs[i1][j1]);
	}

	/**
	 * 平移曲面，使其在 (s0, t) 处等于 vol；传入的数组不变
	 */
	public static double[][] shiftVS(double[] kVector, double[] tVector, double[][] vs, double s0, double t, double vol) {
		// The same amount is added to every cell, so the shape is kept. Example: if the surface
		// gives 0.18 at (s0, t) and vol is 0.20, every cell rises by 0.02.
		double shift = vol - interp2(kVector, tVector, vs, s0, t);
		double[][] shifted = new double[vs.length][];
		for (int i = 0; i < vs.length; i++) {
			shifted[i] = new double[vs[i].length];
			for (int j = 0; j < vs[i].length; j++) {
				shifted[i][j] = vs[i][j] + shift;
			}
		}
		return shifted;
	}

	/**
	 * 水平曲面："x" 第0行为价值状态网格，"y" 第0行为期限网格，"vs" 为波动率
	 */
	public static Map<String, double[][]> flatVS(double vol) {
		Map<String, double[][]> result = new HashMap<>();
		result.put("x", new double[][] { { 1.0 } });
		result.put("y", new double[][] { { 1.0 } });
		result.put("vs", new double[][] { { vol } });
		return result;
	}

	// 区间 [x[i], x[i+1]] 的下标，限制在网格之内
	private static int segment(double[] x, double v) {
		int i = 0;
		// The scan expects an ascending grid and stops at the last interval, so a value beyond the
		// end gets the last segment and weight clamps it to 1.
		while (i < x.length - 2 && v >= x[i + 1]) {
			i++;
		}
		return i;
	}

	private static double weight(double[] x, int i, double v) {
		if (x.length == 1) {
			return 0;
		}
		return Math.max(0, Math.min(1, (v - x[i]) / (x[i + 1] - x[i])));
	}
}
