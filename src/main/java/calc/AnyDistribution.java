package calc;

import java.util.Random;

/**
 * Samples any one-dimensional PDF, given as a function, on [min, max].
 * The PDF is evaluated on a grid, the range is narrowed to where it is not zero
 * and it is evaluated again; samples are drawn from the cumulative distribution
 * on that grid.
 */
public class AnyDistribution {

	public interface Function {
		public double v(double x);
	}

	private final int NX = 100000;

	private double[] xs = new double[NX + 1];

	private double[] cdf = new double[NX + 1];

	private Random r = new Random();

	/**
	 * @throws IllegalArgumentException if min is not below max, or if the PDF has no positive value on [min, max]
	 */
	public AnyDistribution(Function pdf, double min, double max) {
		if (!(min < max))
			throw new IllegalArgumentException("min=" + min + " is not below max=" + max);

		double[] ys = new double[NX + 1];
		for (int pass = 0; pass < 2; ++pass) {
			double step = (max - min) / NX;
			int first = -1, last = -1;
			for (int k = 0; k <= NX; ++k) {
				xs[k] = min + k * step;
				ys[k] = pdf.v(xs[k]);
				if (ys[k] > 0) {
					if (first < 0)
						first = k;
					last = k;
				} else {
					ys[k] = 0;
				}
			}
			if (first < 0)
				throw new IllegalArgumentException("PDF has no positive value in [" + min + ", " + max + "]");
			//narrow the range to where the PDF is not zero
			min = xs[Math.max(first - 1, 0)];
			max = xs[Math.min(last + 1, NX)];
		}

		cdf[0] = 0;
		for (int k = 1; k <= NX; ++k) {
			cdf[k] = cdf[k - 1] + (ys[k - 1] + ys[k]) / 2;
		}
	}

	/**
	 * Return one sample.
	 */
	public double next() {
		double u = (1 - r.nextDouble()) * cdf[NX]; //in (0, cdf[NX]]
		int lo = 0, hi = NX;
		while (hi - lo > 1) {
			int mid = (lo + hi) / 2;
			if (cdf[mid] < u)
				lo = mid;
			else
				hi = mid;
		}
		return xs[lo] + (u - cdf[lo]) / (cdf[hi] - cdf[lo]) * (xs[hi] - xs[lo]);
	}

	/**
	 * Return n samples.
	 */
	public double[] quickSample(int n) {
		double[] samples = new double[n];
		for (int i = 0; i < n; ++i) {
			samples[i] = next();
		}
		return samples;
	}
}
