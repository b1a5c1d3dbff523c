package calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class MCErrorPropagation {

	private final int NBINSMAX = 10000;

	private final int NBINSMIN = 500;

	private ArrayList<Param> paramList;

	//number of points
	private int NP = 10000;

	//average value
	private double avg = 0;

	/**
	 * Set as a side effect of makeHistogram.
	 */
	private double peak = -1E06; 
	private double[] avgs, peaks;

	private double min = 1E06;

	private double max = -1E06;

	//number of bins
	private int nbins = 10000;

	private double binWidth = 0.1;

	private Param result = null;

	private FunctionMD f = null;

	Histogram1D hist = null;

	private Vector<Param> resultsV = new Vector<>();

	private Vector<FunctionMD> fV = new Vector<>();

	Vector<Histogram1D> histsV = new Vector<>();

	private double[] parsOfMin, parsOfMax;
	private double[][] parsOfMins, parsOfMaxs;
	private double[] mins, maxs;

	/**
	 * Filled only when doWork uses a custom sampling option.
	 */
	double[][] samplesOfVars = null;

	public MCErrorPropagation() {
		NP = 1000 * 10;
		paramList = new ArrayList<>();
		parsOfMin = new double[0];
		parsOfMax = new double[0];
		mins = new double[0];
		maxs = new double[0];

		avgs = new double[0];
		peaks = new double[0];
	}

	public MCErrorPropagation(int NP0) {
		this();
		setNumOfSamples(NP0);
	}

	public MCErrorPropagation(ArrayList<Param> paramList0, FunctionMD ff, int NP0) {
		this();
		paramList.addAll(paramList0);
		setFunction(ff);
		setNumOfSamples(NP0);

	}

	public MCErrorPropagation(ArrayList<Param> paramList0, FunctionMD ff) {
		this();
		paramList.addAll(paramList0);
		setFunction(ff);
	}

	public static final class Param {		
		public double v = 0; //value of this parameter
		public double dvu = 0;
		public double dvl = 0;
		public double min = -1E06;
		public double max = 1E06;
		public String name = "";
		public boolean isLimit = false;

		public Param() {
			;
		}

		/**
		 * Constructor for a parameter with univariate uncertainty. <br/>
		 * 
		 */
		public Param(String id, double pv, double dpvu, double dpvl, double pmin, double pmax, boolean pIsLimit) {
			name = id;
			v = pv;
			dvu = dpvu;
			dvl = dpvl;
			min = pmin;
			max = pmax;
			isLimit = pIsLimit;
		}

		/**
		 * Constructor for a parameter with univariate uncertainty. <br/>
		 * 
		 */
		public Param(String id, double pv, double dpvu, double dpvl, double pmin, double pmax) {
			this(id, pv, dpvu, dpvl, pmin, pmax, false);
		}

		/**
		 *  Constructor for a parameter with univariate uncertainty and no limit values.
		 */
		public Param(String id, double pv, double dpvu, double dpvl) {
			name = id;
			v = pv;
			dvu = dpvu;
			dvl = dpvl;
		}

		/**
		 *  Constructor for a parameter with unnamed parameter symbol.
		 */
		public Param(double pv, double dpvu, double dpvl) {
			this("", pv, dpvu, dpvl);
		}

		/**
		 *  Constructor for a parameter with unnamed parameter symbol.
		 */
		public Param(double pv, double dpvu, double dpvl, double pmin, double pmax) {
			this("", pv, dpvu, dpvl, pmin, pmax);
		}
	}


	/**
	 * NP is not reset.
	 */
	public void reset() {
		paramList.clear();
		parsOfMin = new double[0];
		parsOfMax = new double[0];
		parsOfMins = new double[0][0];
		parsOfMaxs = new double[0][0];
		mins = new double[0];
		maxs = new double[0];

		f = null;
		fV.clear();
		avg = 0;
		peak = -1E06;
		min = 1E06;
		max = -1E06;
		hist = null;
		histsV.clear();
		nbins = 10000;
		binWidth = 0.1;
		result = null;
		resultsV.clear();

		peaks = new double[0];
		avgs = new double[0];
	}

	/**
	 * Add a parameter, given its name, central value and univariate
	 * uncertainty (error).
	 * 
	 */
	public void addParam(String name, double v, double dv) {
		Param param = new Param(name, v, dv, dv);
		paramList.add(param);
	}

	public void addParam(String name, double v, double dvu, double dvl) {
		Param param = new Param(name, v, dvu, dvl);
		paramList.add(param);
	}

	public void addParam(String name, double v, double dvu, double dvl, double min, double max) {
		this.addParam(name, v, dvu, dvl, min, max, false);
	}

	/** Add a parameter. 
	 * @param min range from min, ... , max
	 * @param max range from min, ... , max
	 * 
	 */
	public void addParam(String name, double v, double dvu, double dvl, double min, double max, boolean isLimit) {

		// Limit parameters get their bounds replaced by [v - dvl, v + dvu], and the given min and
		// max are ignored.
		if(isLimit) {
			min = v - dvl;
			max = v + dvu; //set delta to have uniform PDF, given that these are limit values (asymmetric uncertainties.)
		}
		Param param = new Param(name, v, dvu, dvl, min, max, isLimit);
		paramList.add(param);
	}


	/**
	 * Set parameters.
	 */
	public void setParamList(ArrayList<Param> paramList) {
		this.paramList.clear();
		this.paramList.addAll(paramList);
	}

	/**
	 * Set a function for doing the propagation of errors.
	 */
	public void setFunction(FunctionMD ff) {
		this.f = ff;
		fV.clear();
		fV.add(ff);
	}

	/**
	 * Set functions for doing the propagation of errors.
	 */
	public void setFunctions(Vector<FunctionMD> funcV) {
		// If funcV is empty, get(0) throws. fV then ends empty while f keeps its previous
		// function.
		try {
			fV.clear();			
			fV.addAll(funcV);
			f = fV.get(0);
		}
		catch(Exception e) {			
		}
	}

	public void setNumOfSamples(int NP0) {
		// Non-positive counts are ignored and the previous NP is kept.
		if(NP0 > 0)
			NP = NP0;
	}

	public int getNumOfSamples() {
		return NP;
	}

	public int getNBins() {
		return nbins;
	}

	public double getBinWidth() {
		return binWidth;
	}

	public Histogram1D getHistogram() {
		return hist;
	}

	public FunctionMD getFunction() {
		return f;
	}

	public double getAverage() {
		return avg;
	}

	public double getPeakValue() {
		return peak;
	}

	public double getCentralValue() {
		// result is null until doWork runs.
		return result.v;
	}

	public Param getResult() {
		return result;
	}

	public double[] parsOfMin() {
		return parsOfMin;
	}

	public double[] parsOfMax() {
		return parsOfMax;
	}

	public double[] mins() {
		return mins;
	}

	public double[] maxs() {
		return maxs;
	}

	public double min() {
		return min;
	}

	public double max() {
		return max;
	}

	/**
	 * 
	 * Return a vector of histograms for each function.
	 */
	public Vector<Histogram1D> getHistogramsV() {
		return histsV;
	}

	/**
	 * 
	 * Return a vector of functions to be propagated.
	 */
	public Vector<FunctionMD> getFunctionsV() {
		return fV;
	}

	/**
	 * 
	 * Return the average value of the function at the given index.
	 */
	public double getAverage(int i) {
		return avgs[i];
	}

	/**
	 * 
	 * Return the peak value of the function at the given index.
	 */
	public double getPeakValue(int i) {
		return peaks[i];
	}

	/**
	 * Get the central value from a series of functions for which the errors will be propagated.
	 * 
	 */
	public double getCentralValue(int i) {
		return resultsV.get(i).v;
	}

	/**
	 * 
	 * Return the vector of the propagated values (including errors)  according to the functions specified in 
	 * the function list of this MCErrorPropagation.
	 */
	public Vector<Param> getResultsV(){
		return resultsV;
	}


	/**
	 * 
	 * Vectors of parameter values which generate minimum values for each function.
	 */
	public double[][] parsOfMins() {
		return parsOfMins;
	}

	/**
	 * 
	 * Vector of parameter values which generate maximum values for each function.
	 */
	public double[][] parsOfMaxs() {
		return parsOfMaxs;
	}


	/**
	 * Set some return values of this MCErrorPropagation at the specified index.
	 */
	public void setReturnValuesAt(int index) {
		// Valid only after doWork has sampled. After a zero-error or failed run, histsV is empty
		// and get throws.
		hist = histsV.get(index);
		f = fV.get(index);
		avg = avgs[index];
		peak = peaks[index];

		result = resultsV.get(index);				
		parsOfMin = parsOfMins[index];
		parsOfMax = parsOfMaxs[index];
		min = mins[index];
		max = maxs[index];
	}

	public ArrayList<Param> getParamList(){
		return paramList;
	}

	/**
	 * 
	 * Returns the samples of each variable in a matrix.
	 */
	public double[][] samplesOfVars(){
		return samplesOfVars;
	}

	/**
	 * The width varies with the unit normal e0 so that it equals del at e0 = -1 and deu at e0 =
	 * +1. For example, deu=2 and del=1 give a=4/3 and b=1/3, so sigma is 2 at e0=1 and 1 at e0=-1.
	 * deu + del must be nonzero, and the denominator vanishes at e0 = 1/b.
	 */
	private static double sigmaVG1(double e0, double deu, double del) {
		double a = 2 * deu * del / (deu + del);
		double b = (deu - del) / (deu + del);
		return a / (1 - b * e0);
	}

	/**
	 * This also matches the side errors at e0 = ±1. For example, deu=2 and del=1 give a=2 and b=1,
	 * so sigma is (1+3)/2=2 at e0=1 and (-1+3)/2=1 at e0=-1.
	 */
	private static double sigmaVG2(double e0, double deu, double del) {
		double a = deu * del;
		double b = (deu - del);
		double be2 = Math.pow(b * e0, 2);
		return (b * e0 + Math.sqrt(be2 + 4 * a)) / 2;
	}

	public double sample(Param par, String sampleOption) {
		sampleOption = sampleOption.toUpperCase().trim();
		// Equal positive errors are checked before the option, so they always take the Gauss path.
		if(par.dvl == par.dvu && par.dvl > 0) {
			return sample_Gauss(par); //meaningless to use VG1 cases
		}
		if(sampleOption.isEmpty() || sampleOption.equals("VG1")) {
			return sample_VG1(par);
		}
		else if(sampleOption.equals("VG2")) {
			return sample_VG2(par);
		}
		else {			
			return customSample(par);
		}
	}

	public double sample_Gauss(Param par) {
		CustomRandom r = new CustomRandom();
		double v0 = 0, v = 0;
		v0 = r.nextGaussian(); //center = 0, sigma = 1
		v = v0 * par.dvu + par.v;
		return v;
	}

	/**
	 * Generate a uniformly distributed value within [v - dvl, v + dvu].
	 */
	public double sample_uniform(Param par) {
		CustomRandom r = new CustomRandom();
		double min = par.v - par.dvl;
		double max = par.v + par.dvu;
		return min + r.nextDouble() * (max - min);
	}


	/**
	 * Generate a Gauss distribution value with non-uniform 
	 * standard deviation of dvu (=dvl if not given) while respecting the inequality
	 * <br/>
	 * v = v0 + &#948;v<sub>1</sub> for v &ge; v0
	 * <br/> and
	 * <br/> v = v0 - &#948;v<sub>2</sub> for v &le; v0
	 * <br/> where v0 = measured value and &#948;v<sub>i</sub>  = standard deviation ("error")
	 * <br/>
	 * Limit parameters are sampled uniformly.
	 */
	public double sample_VG1(Param par) {
		if(par.isLimit) {
			return sample_uniform(par);
		}
		CustomRandom r = new CustomRandom();
		double v0 = 0, v = 0;
		v0 = r.nextGaussian(); //center = 0, sigma = 1
		v = v0 * sigmaVG1(v0, par.dvu, par.dvl) + par.v;
		return v;
	}


	/**
	 * Generate a Gauss distribution value with non-uniform 
	 * standard deviation of dvu (=dvl if not given) while respecting the inequality
	 * <br/>
	 * v = v0 + &#948;v<sub>1</sub> for v &ge; v0
	 * <br/> and
	 * <br/> v = v0 - &#948;v<sub>2</sub> for v &le; v0
	 * <br/> where v0 = measured value and &#948;v<sub>i</sub>  = standard deviation ("error")
	 * <br/>
	 * Limit parameters are sampled uniformly.
	 */
	public double sample_VG2(Param par) {
		if(par.isLimit) {
			return sample_uniform(par);
		}
		CustomRandom r = new CustomRandom();
		double v0 = 0, v = 0;
		v0 = r.nextGaussian(); //center = 0, sigma = 1
		v = v0 * sigmaVG2(v0, par.dvu, par.dvl) + par.v;
		return v;
	}


	/**
	 * Asymmetric Gauss distribution generational function
	 * using VG1.
	 * 
	 * Values outside [min, max] are resampled up to 1000 times.
	 */
	public double[] sampleAllPars_VG1() {
		double[] parVals = new double[paramList.size()];
		int npar = paramList.size();
		double v = 0; 
		int ntries = 0;
		for(int i = 0; i < npar; ++i) {
			ntries = 0;
			Param par = paramList.get(i);
			if(par.dvu == 0 && par.dvl == 0)
				v = par.v;
			else {
				// This is rejection sampling against [min, max]. Parameters with both errors zero
				// skip it and stay fixed at v.
				do {
					v = sample_VG1(par);
					ntries++;
				}
				while((v > par.max || v < par.min) && ntries < 1000);				
				//after 1000 tries the last sampled value is kept
			}
			parVals[i] = v;
		}	
		return parVals;
	}

	/**
	 * Asymmetric Gauss distribution generational function 
	 * using VG2.
	 * 
	 * Values outside [min, max] are resampled up to 1000 times.
	 */
	public double[] sampleAllPars_VG2() {
		double[] parVals = new double[paramList.size()];
		int npar = paramList.size();
		double v = 0; 
		int ntries = 0;
		for(int i = 0; i < npar; ++i) {
			ntries = 0;
			Param par = paramList.get(i);
			if(par.dvu == 0 && par.dvl == 0) {
				v = par.v;
			}
			else {
				do {
					v = sample_VG2(par);
					ntries++;
				}
				while((v > par.max || v < par.min) && ntries < 1000);
				//after 1000 tries the last sampled value is kept
			}
			parVals[i] = v;
		}	
		return parVals;
	}

	/**
	 * <pre>
	 * Asymmetric distribution generational function.
	 * 
	 * If dvu != dvl, the sampling range is truncated on one side
	 * where the width of the asymmetric distribution would vanish.
	 * 
	 * Limit parameters are sampled uniformly.
	 * </pre>
	 */


	public double customSample(Param par) {

		if(par.isLimit) {
			return sample_uniform(par);
		}

		double s1 = par.dvl;
		double s2 = par.dvu;
		double x0 = par.v;
		double min = par.min;
		double max = par.max;

		// The width term in f, 2*s1*s2/(s1+s2) + (s2-s1)/(s1+s2)*(x-x0), reaches zero at x = x0 +
		// 2*s1*s2/(s1-s2), so the range is cut at that point. For example, s1=1 and s2=2 give
		// widths of 1 at x0-1, 4/3 at x0, and 2 at x0+2, and min is raised to x0-4.
		if(s1 > s2) {
			max = Math.min(2 * s1 * s2 / (s1 - s2) + x0, max);
		}
		else if(s1 < s2) {
			min = Math.max(2 * s1 * s2 / (s1 - s2) + x0, min);
		}
		AnyDistribution.Function f = x->Math.exp(-Math.pow((x - x0) / (2 * s1 * s2 / (s1 + s2) + (s2 - s1) / (s1 + s2) * (x - x0)), 2) / 2);
		AnyDistribution ad = new AnyDistribution(f, min, max);
		double v = ad.next();
		return v;
	}


	/**
	 * Generates NP samples of a parameter from the asymmetric distribution
	 * (or uniformly for limit parameters).
	 * If sampling fails, all samples are set to the central value.
	 */	
	private double[] customSamples(Param par, int NP) {

		double s1 = par.dvl;
		double s2 = par.dvu;
		double x0 = par.v;
		double[] samples = new double[NP];

		if(s1 == 0 && s2 == 0) {
			Arrays.fill(samples, x0);
		}
		else {
			try {
				AnyDistribution ad = null;
				// Random.doubles throws IllegalArgumentException unless v-dvl < v+dvu. The catch
				// then fills every sample with the central value.
				if(par.isLimit) {
					CustomRandom r = new CustomRandom();					
					samples = r.doubles(NP, par.v-par.dvl, par.v+par.dvu).toArray();
				} 
				else {
					AnyDistribution.Function f = x->Math.exp(-Math.pow((x - x0) / (2 * s1 * s2 / (s1 + s2) + (s2 - s1) / (s1 + s2) * (x - x0)), 2) / 2);
					ad = new AnyDistribution(f, par.min, par.max);
					samples = ad.quickSample(NP);
				}
			}
			catch(IllegalArgumentException e) {
				Arrays.fill(samples, x0);
			}
		}

		return samples;
	}



	public double[][] makeSamplesOfVars(){
		double[][] samplesOfVars = new double[paramList.size()][NP];
		int npar = paramList.size();
		for(int i = 0; i < npar; ++i) {
			samplesOfVars[i] = customSamples(paramList.get(i), NP);
		}
		return samplesOfVars;
	}

	private double[] sampleAllPars(double[][] samplesOfVars) {
		int npar = paramList.size();
		double[] parVals = new double[npar];
		CustomRandom r = new CustomRandom();		
		int randomIndex = 0;
		for(int i = 0; i < npar; i++) {			
			// Each call draws one stored sample per parameter independently, so correlations
			// between parameters are not kept.
			randomIndex = (int)(r.nextDouble() * (samplesOfVars[i].length - 1));
			parVals[i] = samplesOfVars[i][randomIndex];	
		}
		return parVals;
	}

	public void doWork() {
		doWork("");
	}

	public void doWork(String sampleOption) {
		int npar = 0;			
		boolean zeroError = true;
		resultsV.clear();
		histsV.clear();
		double[] centrals;

		try {
			npar = paramList.size();
			double[] parVals = new double[npar];

			avgs = new double[fV.size()];
			peaks = new double[fV.size()];
			centrals = new double[fV.size()];

			parsOfMins = new double[fV.size()][npar];
			parsOfMaxs = new double[fV.size()][npar];
			mins = new double[fV.size()];
			maxs = new double[fV.size()];
			// These sentinels ensure the first sample always replaces them. -Double.MAX_VALUE is
			// used because Double.MIN_VALUE is the smallest positive double.
			Arrays.fill(mins, Double.MAX_VALUE);
			Arrays.fill(maxs, -Double.MAX_VALUE);

			Param par;
			for (int i = 0; i < npar; ++i) {
				par = paramList.get(i);
				parVals[i] = par.v;
				if(!(par.dvl == 0 && par.dvu == 0))
					zeroError = false;
			}
			for (int i = 0; i < fV.size(); ++i) {
				centrals[i] = fV.get(i).v(parVals);				
				if(zeroError) {
					result = new Param();
					result.v = centrals[i];
					result.dvu = 0;
					result.dvl = 0;
					result.min = centrals[i];
					result.max = centrals[i];
					resultsV.add(result);
				}
			}

			// When every parameter has zero error, only resultsV is filled. histsV stays empty,
			// and avgs and peaks stay zero.
			if(zeroError) {
				return;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return; //quit
		}			

		int n = 0;

		SampleMaker sampleMaker = null;			

		double[][] ys;

		sampleOption = sampleOption.toUpperCase().trim();

		if(sampleOption.isEmpty() || sampleOption.equals("VG1"))
			sampleMaker = () -> {				
				return sampleAllPars_VG1();				
			};
		else if(sampleOption.equals("VG2"))
			sampleMaker = () -> {				
				return sampleAllPars_VG2();				
			};
		else {
			// The sample tables are built once per doWork for custom options and then reused for
			// all NP draws.
			samplesOfVars = makeSamplesOfVars();	
			sampleMaker = () -> {				
				return sampleAllPars(samplesOfVars);				
			};				
		}

		// Every function keeps all NP outputs in memory until the quantiles are found.
		ys = new double[fV.size()][NP];	
		avg = 0;		
		Arrays.fill(avgs, 0d);

		while(n < NP) {
			double[] parVals = sampleMaker.get();
			for (int i = 0; i < fV.size(); ++i) {
				ys[i][n] = fV.get(i).v(parVals);
				// Dividing each term by NP accumulates the mean without a separate pass.
				avgs[i] += ys[i][n] / NP;
				if (ys[i][n] > maxs[i]) {
					maxs[i] = ys[i][n];
					// Stores a copy, so later changes to the sampled array do not alter the
					// recorded parameters.
					parsOfMaxs[i] = parVals.clone();
				}
				if (ys[i][n] < mins[i]) {
					mins[i] = ys[i][n];
					parsOfMins[i] = parVals.clone();
				}					
			}
			n++;
		}

		for (int i = 0; i < fV.size(); ++i) {
			// findParamOfCDF sets the hist and peak fields as a side effect through makeHistogram,
			// so peaks[i] and histsV must be read right after each call, before the next function
			// overwrites them.
			result = findParamOfCDF(ys[i], centrals[i], mins[i], maxs[i]);			
			peaks[i] = peak;
			histsV.add(hist);
			resultsV.add(result);
		}

		//set the first values as return values

		result = resultsV.get(0);
		hist = histsV.get(0);
		setReturnValuesAt(0);
	}

	public Param findParamOfCDF(double[] ys, double central, double min, double max) {

		Param result = null;

		double vl = 0, vu = 0, dvu = 0, dvl = 0;				
		
		double tempMax = max;
		
		double r1 = 0.1586553f; //lower one-sigma tail probability of a Gauss PDF
		double r2 = 0.8413447f;

		boolean done = false;

		int ntries = 0;

		while(!done) {
			hist = makeHistogram(ys, central, min, tempMax);
			tempMax = hist.findBinCenterOfCDFByPercentageRatio(0.9995f);
			int nbin = hist.getBin(tempMax);
			// Rebuilds the histogram with the upper edge cut to the 99.95% point while that point
			// falls below 80% of the bins, so a long upper tail doesn't squeeze the bulk into a
			// few bins. ntries runs 0 to 3, so there are at most four rebuilds. nbins is the field
			// that the last makeHistogram call set.
			if(nbin < (0.8 * nbins) && ntries <= 3) { //redo the histogram with a narrower range
				++ntries;				
				continue;
			}			
			// The 15.87% and 84.13% quantiles bound the central 68.27% of the samples, the same
			// share as ±1 sigma of a Gauss PDF.
			vl = hist.findBinCenterOfCDFByPercentageRatio(r1);
			vu = hist.findBinCenterOfCDFByPercentageRatio(r2);						
			dvu = vu - central;
			dvl = central - vl;

			// Errors are clamped to zero when the central value falls outside the quantile
			// interval.
			if (dvu < 0)
				dvu = 0;
			if (dvl < 0)
				dvl = 0;
			done = true;
		}

		result = new Param();
		result.v = central;
		result.dvu = dvu;
		result.dvl = dvl;
		// min and max are the full sample extremes, not the narrowed histogram range.
		result.min = min;
		result.max = max;
		
		return result;

	}

	public Histogram1D makeHistogram(double[] ys, double central, double min, double max) {

		double xstart = min;
		double xend = max;

		// The target bin width is |central|/1000, and the bin count is clamped to [500, 10000].
		// For example, central 5 over [0, 20] gives width 0.005 and 4000 bins, while central 100
		// over [1, 3] gives 20 bins, raised to 500 with width 0.004. When central is 0, nbins
		// keeps its value from the last call.
		binWidth = Math.abs(central) / 1000.;

		if(binWidth > 0) {
			nbins = (int)((max - min) / binWidth);
			if(nbins > NBINSMAX)
				nbins = NBINSMAX;
			else if(nbins < NBINSMIN)
				nbins = NBINSMIN;
		}

		// Recomputed so the bins exactly span [min, max] after clamping.
		binWidth = (max - min) / nbins;

		Histogram1D h1 = new Histogram1D(nbins, xstart, xend);
		for (int i = 0; i < ys.length; ++i) {
			h1.fill(ys[i]);			
		}
		int index = 0;
		double[] xtemp = new double[nbins];
		double[] ytemp = new double[nbins];

		double xOfMaxCount = -1;
		int maxCount = 0;

		for (int i = 0; i < nbins; ++i) {
			int xcount = h1.getBinCount(i);
			if (xcount > 0) {
				// Strict comparison keeps the first bin on ties. peak stays -1 if every bin is
				// empty.
				if(xcount > maxCount) {
					maxCount = xcount;
					xOfMaxCount = h1.getBinCenter(i);
				}
				xtemp[index] = h1.getBinCenter(i);
				ytemp[index] = xcount;
				index++;				
			}
		}

		//the peak is the center of the most populated bin
		peak = xOfMaxCount;

		h1.makeCDF();

		return h1;

	}

	public class CustomRandom extends Random {

		private static final long serialVersionUID = 1L;

		private int NP = 1000000;			
		private double[] xs;

		public CustomRandom() {
			;
		}

		public CustomRandom(int NP, double min, double max, Function1D pdf) {
			this();
			init(NP, min, max, pdf);
		}

		public void init(double min, double max, Function1D pdf) {
			init(NP, min, max, pdf);
		}

		public void init(int NP, double min, double max, Function1D pdf) {			

			int NX = 1000;

			double[] x = new double[NX+1];
			double[] y = new double[NX+1];

			double interval = (max - min) / NX;
			double ysum = 0;

			this.NP = NP;
			xs = new double[NP+1];

			// Tabulates the pdf at 1001 evenly spaced points, and each point is then repeated in
			// proportion to its share of the total weight.
			for(int k = 0; k <= NX; ++k) {
				x[k] = min + k * interval;
				y[k] = pdf.v(x[k]);
				ysum += y[k];
			}

			int count = 0;
			int nxi = 0;

			for(int i = 0; i <= NX; ++i) {
				nxi = (int)(y[i]/ysum*NP);
				for(int j = 0; j < nxi; ++j) {
					xs[count] = x[i];
					count++;
				}
			}

			// Flooring each share keeps count at or below NP for a non-negative pdf, so the table
			// is trimmed to the filled entries.
			if(count <= NP) {
				double[] newXS = new double[count];
				for(int i = 0; i < count; ++i) {
					newXS[i] = xs[i];
				}
				xs = newXS;
			}
		}

		/**
		 * init must have run first, since xs is null otherwise.
		 */
		public double nextXValue() {
			int n = xs.length;
			int index = -1;			
			while(true) {
				if(index >= 0 && index < n) {
					break;
				}
				else {
					index = (int)(n*nextDouble());
				}
			}			
			return xs[index];
		}
	}

	public interface FunctionMD {
		public double v(double[] xs);
	}

	public interface Function2D {
		public double v(double x, double y);
	}

	public interface Function1D {
		public double v(double x);
	}

	private interface SampleMaker {
		double[] get();
	}

}
