/*
 * Tests the sampling-based error propagation in MCErrorPropagation through its asserted results:
 * central values, upper and lower errors, averages, peaks and extremes for sums, differences and
 * single parameters under each sampling option. It also tests the bin and CDF rules of Histogram1D
 * and the argument checks of AnyDistribution. Each case adds parameters, sets one or more
 * functions, runs doWork and reads the results. One instance is reused after reset.
 */
package calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import calc.MCErrorPropagation.FunctionMD;
import calc.MCErrorPropagation.Param;

public class MCErrorPropagationTest {

	@Test
	public void propagateSumByEachOption() {
		// Every option must give the exact central value 10 + 5 = 15. The errors are compared with
		// the quadrature sum sqrt(1² + 1²) ≈ 1.414 within 0.25, since sampled spreads vary from
		// run to run.
		for (String option : new String[] { "VG1", "VG2", "CUSTOM" }) {
			MCErrorPropagation mc = new MCErrorPropagation();
			mc.addParam("x", 10, 1);
			mc.addParam("y", 5, 1);
			mc.setFunction(p -> p[0] + p[1]);
			mc.doWork(option);
			Param result = mc.getResult();
			assertEquals(option, 15, result.v, 0);
			assertEquals(option, Math.sqrt(2), result.dvu, 0.25);
			assertEquals(option, Math.sqrt(2), result.dvl, 0.25);
			assertEquals(option, 15, mc.getAverage(), 0.1);
			// The peak value gets a wider tolerance than the average.
			assertEquals(option, 15, mc.getPeakValue(), 2);
		}
	}

	@Test
	public void asymmetricLimitAndZeroErrors() {
		MCErrorPropagation mc = new MCErrorPropagation();
		mc.addParam("x", 10, 2, 1, 0, 1000); //the range keeps out the far tails that VG1 gives past 3 sigma
		mc.setFunction(p -> p[0]);
		mc.doWork("VG1");
		// The given upper error 2 and lower error 1 must come back separately, each within 0.4.
		assertEquals(2, mc.getResult().dvu, 0.4);
		assertEquals(1, mc.getResult().dvl, 0.4);

		//a limit parameter is sampled uniformly in [v - dvl, v + dvu]
		mc.reset();
		mc.addParam("x", 10, 2, 1, 0, 0, true);
		mc.setFunction(p -> p[0]);
		mc.doWork("VG1");
		// Uniform sampling on [10 - 1, 10 + 2] = [9, 12] bounds every sample, and its mean is (9 +
		// 12) / 2 = 10.5.
		assertTrue(mc.min() >= 9 && mc.max() <= 12);
		// With the identity function, the parameter set that gave the minimum or maximum holds
		// that same value.
		assertTrue(mc.parsOfMin()[0] == mc.min() && mc.parsOfMax()[0] == mc.max());
		assertEquals(10.5, mc.getAverage(), 0.1);

		//the range may reach down to where the width of the distribution vanishes, 10 - 2 * 1 * 2 / (2 - 1) = 6
		double v = mc.customSample(new Param("x", 10, 2, 1, 6.5, 7.5));
		assertTrue(v >= 6.5 && v <= 7.5);

		//values all above 1E06, or all below -1E06
		mc.reset();
		mc.addParam("x", 5E06, 1E05);
		Vector<FunctionMD> functions = new Vector<>();
		functions.add(p -> p[0]);
		functions.add(p -> -p[0]);
		mc.setFunctions(functions);
		mc.doWork();
		// The second function negates x, so the parameter behind its maximum is the negation of
		// that maximum.
		assertTrue(mc.mins()[0] > 4E06 && mc.parsOfMins()[0][0] == mc.mins()[0]);
		assertTrue(mc.maxs()[1] < -4E06 && mc.parsOfMaxs()[1][0] == -mc.maxs()[1]);

		mc.reset();
		// A zero uncertainty must give exactly 2 * 3 = 6, with both errors zero.
		mc.addParam("x", 3, 0);
		mc.setFunction(p -> 2 * p[0]);
		mc.doWork();
		assertEquals(6, mc.getResult().v, 0);
		assertTrue(mc.getResult().dvu == 0 && mc.getResult().dvl == 0);
	}

	@Test
	public void twoFunctions() {
		MCErrorPropagation mc = new MCErrorPropagation();
		mc.addParam("x", 10, 1);
		mc.addParam("y", 5, 1);
		Vector<FunctionMD> functions = new Vector<>();
		functions.add(p -> p[0] + p[1]);
		functions.add(p -> p[0] - p[1]);
		mc.setFunctions(functions);
		mc.doWork();
		assertEquals(2, mc.getResultsV().size());
		assertEquals(5, mc.getResultsV().get(1).v, 0);
		assertEquals(5, mc.getPeakValue(1), 2);

		// The getters without an index switch to the second function, whose central value is 10 -
		// 5 = 5.
		mc.setReturnValuesAt(1);
		assertEquals(5, mc.getResult().v, 0);
		assertEquals(5, mc.getAverage(), 0.1);
	}

	@Test
	public void histogramAndDistribution() {
		Histogram1D h = new Histogram1D(10, 0, 10);
		for (double x : new double[] { 0.5, 1.5, 1.5, 9.9, 10, 11 })
			h.fill(x); //10 counts in the last bin, 11 is not counted
		h.makeCDF();
		// Counts are 1 in bin 0, 2 in bin 1 and 2 in bin 9, giving 5 in all. The CDF is 0.2, then
		// 0.6 through bin 8, then 1.0. So r = 0.6 first holds at bin 1 (center 1.5), and r = 0.61
		// first holds at bin 9 (center 9.5).
		assertEquals(1.5, h.findBinCenterOfCDFByPercentageRatio(0.6), 1e-9);
		assertEquals(9.5, h.findBinCenterOfCDFByPercentageRatio(0.61), 1e-9);

		// {0, 1} fails because the PDF is never positive, and {1, 0} fails because min is not
		// below max.
		for (double[] range : new double[][] { { 0, 1 }, { 1, 0 } }) {
			try {
				new AnyDistribution(x -> 0, range[0], range[1]);
				throw new AssertionError("no IllegalArgumentException");
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
