package calc;

/**
 * A value with its uncertainty.
 */
public class XDX {

	public double x = 0;

	public double dx = 0;

	public XDX(double x0, double dx0) {
		x = x0;
		dx = dx0;
	}
}
