/*
 * Process-wide static boolean switches that any code can read or change, each with its startup
 * default.
 */
package main;

public class Control {

	public static boolean isNewOutpath = true;
	public static boolean isUseInputKeynumberList = false;
	public static boolean isInputMassChain = false;
	public static boolean printDetails = false;

}
