package calc;

/**
 * A histogram of equal bins over [xstart, xend], with the cumulative
 * distribution of its counts.
 */
public class Histogram1D {

	private int nbins;

	private double xstart, xend, binWidth;

	private int[] counts;

	private double[] cdf;

	public Histogram1D(int nbins, double xstart, double xend) {
		this.nbins = nbins;
		this.xstart = xstart;
		this.xend = xend;
		binWidth = (xend - xstart) / nbins;
		counts = new int[nbins];
		cdf = new double[nbins];
	}

	/**
	 * Return the index of the bin holding x, -1 if x is outside [xstart, xend].
	 * A value equal to xend is in the last bin.
	 */
	public int getBin(double x) {
		if (x < xstart || x > xend)
			return -1;
		if (x == xend)
			return nbins - 1;
		return Math.min((int) ((x - xstart) / binWidth), nbins - 1);
	}

	/**
	 * Count x in its bin; values outside [xstart, xend] are not counted.
	 */
	public void fill(double x) {
		int i = getBin(x);
		if (i >= 0)
			counts[i]++;
	}

	public int getBinCount(int i) {
		return counts[i];
	}

	public double getBinCenter(int i) {
		return xstart + (i + 0.5) * binWidth;
	}

	/**
	 * Build the normalised cumulative distribution of the counts.
	 */
	public void makeCDF() {
		double sum = 0;
		for (int i = 0; i < nbins; ++i) {
			sum += counts[i];
			cdf[i] = sum;
		}
		for (int i = 0; i < nbins; ++i) {
			cdf[i] /= sum;
		}
	}

	/**
	 * Return the center of the first bin at which the cumulative distribution reaches r.
	 */
	public double findBinCenterOfCDFByPercentageRatio(double r) {
		for (int i = 0; i < nbins; ++i) {
			if (cdf[i] >= r)
				return getBinCenter(i);
		}
		return getBinCenter(nbins - 1);
	}
}
