package calc;

/**
 * 
 * This class packages the results of normal, extreme and Monte Carlo sampling based 
 * error propagation, each as a value with its uncertainty.
 * 
 */
public class ResultOfUncertainties {
	
	public XDX normalError;
	public XDX extremeError;
	public XDX MCError;
	
	public boolean canUseNormalError = false;
	
	public boolean useNormalError = false;
	
	public boolean useMCError = true;

	public ResultOfUncertainties() {
		normalError = new XDX(0,0);
		extremeError = new XDX(0,0);
		MCError = new XDX(0,0);
				
		canUseNormalError = false;
		
		useMCError = true;
		useNormalError = false;
	}

}
