/*
 * Holds one keynumber together with its source line, dataset id, nuclide, line positions, status
 * flags and a map of NSR fields. Each accessor looks up a fixed key in that map and returns null
 * when the key is absent.
 */
package main;

import java.util.HashMap;

class KeynumberWrap {
	String s = "";// keynumber
	String line = "";
	String dsid = "";
	String NUCID = "";// nuclide: A+element name e.g.: 50SN
	HashMap<String, String> NSRInfoMap = new HashMap<>();

	/**
	 * -1 marks an index that has not been set yet.
	 */
	int lineIndex = -1;
	int dsidLineIndex = -1;
	int lineIndexInDataset = -1;

	boolean hasNSR = false;
	boolean hasSearched = false;
	boolean isRelevant = false;
	boolean isDuplicate = false;

	boolean isCorrectCase = true;
	boolean isMarkedInError = false;

	String mark = "";
	
	String NSRCoden() {
		return NSRInfoMap.get("CODEN");
	}

	String NSRTitle() {
		return NSRInfoMap.get("TITLE");
	}

	String NSRReference() {
		return NSRInfoMap.get("REFERENCE");
	}

	String NSRAuthors() {
		return NSRInfoMap.get("AUTHORS");
	}

	String NSRKeywords() {
		return NSRInfoMap.get("KEYWORDS");
	}

	String NSRSelectors() {
		return NSRInfoMap.get("SELECTORS");
	}

	String NSRHistory() {
		return NSRInfoMap.get("HISTORY");
	}

}
