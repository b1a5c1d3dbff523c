package main;

import java.util.Comparator;

//Define a Comparator class which implements the Comparator interface
//and overrides the compare method.
class KeyComparator implements Comparator<KeynumberWrap> {
	@Override
	public int compare(KeynumberWrap one, KeynumberWrap two) {
		// Ignores case, so keys differing only in case compare equal.
		return one.s.compareToIgnoreCase(two.s);
	}
}
