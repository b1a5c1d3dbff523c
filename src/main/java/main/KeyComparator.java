package main;

import java.util.Comparator;

//Define a Comparator class which implements the Comparator interface
//and overrides the compare method.
class KeyComparator implements Comparator<Object> {
	@Override
	public int compare(Object one, Object two) {
		String a = ((KeynumberWrap) one).s;
		String b = ((KeynumberWrap) two).s;
		int out = a.compareToIgnoreCase(b);
		return out;
	}
}
