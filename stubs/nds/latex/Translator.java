/*
 * Stand-in for nds.latex.Translator of the maker's nds library, which no
 * package registry serves. This program translates nothing, so init() only
 * has to be there for Main to call.
 */
package nds.latex;

public class Translator {

	/**
	 * set up the translation tables; nothing to set up in this stand-in
	 */
	public static void init() {
	}
}
