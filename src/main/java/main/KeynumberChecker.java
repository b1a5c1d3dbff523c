package main;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nds.util.Str;

/**
 * Finds the NSR keynumbers cited in an ENSDF file, or in a list of keynumbers, looks them up in NSR
 * and reports those not found, not relevant to the nuclide of their dataset, or written in wrong case.
 */
public class KeynumberChecker {

	//a four-digit year, two letters, two letters or digits, not inside a longer word
	static final Pattern KEYNO_PATTERN = Pattern.compile("(?<![A-Za-z0-9])\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}(?![A-Za-z0-9])");

	Vector<KeynumberWrap> keynoWrapsV = new Vector<KeynumberWrap>();
	Vector<String> distinctKeynos = new Vector<String>();

	public String report = "";
	public File outFile = null;

	/**
	 * check the keynumbers in the input file with the options in Control and write the report
	 * @param inputFile ENSDF file, or a list of keynumbers if Control.isUseInputKeynumberList
	 * @param outPath folder of the report if Control.isNewOutpath, else the folder of the input file
	 * @throws IOException
	 */
	public void check(File inputFile, String outPath) throws IOException {
		readKeynumbers(Str.readFile(inputFile));
		search();
		for (KeynumberWrap k : keynoWrapsV)
			mark(k);

		report = makeReport(inputFile);
		File folder = Control.isNewOutpath ? new File(outPath) : inputFile.getAbsoluteFile().getParentFile();
		outFile = new File(folder, inputFile.getName().replaceFirst("\\.[^.]*$", "") + "_keynumbers.txt");
		PrintWriter out = new PrintWriter(outFile);
		out.write(report);
		out.close();
	}

	void readKeynumbers(Vector<String> lines) {
		String NUCID = "", firstNUCID = "", dsid = "";
		int dsidLineIndex = -1;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			String text = line;
			if (!Control.isUseInputKeynumberList) {
				String padded = String.format("%-80s", line);
				if (!line.isBlank() && padded.substring(5, 9).isBlank()) {//identification record
					NUCID = padded.substring(0, 5).trim();
					dsid = padded.substring(9, 39).trim();
					if (dsidLineIndex < 0)
						firstNUCID = NUCID;
					dsidLineIndex = i;
				}
				text = padded.substring(9);
			}
			Matcher m = KEYNO_PATTERN.matcher(text);
			while (m.find()) {
				KeynumberWrap k = new KeynumberWrap();
				k.s = m.group();
				k.line = line;
				k.lineIndex = i;
				k.dsid = dsid;
				k.NUCID = Control.isInputMassChain ? NUCID : firstNUCID;
				k.dsidLineIndex = dsidLineIndex;
				if (dsidLineIndex >= 0)
					k.lineIndexInDataset = i - dsidLineIndex;
				keynoWrapsV.add(k);
			}
		}
	}

	/**
	 * fetch the distinct keynumbers from NSR at once; a duplicate takes the findings of the first one
	 * @throws IOException
	 */
	void search() throws IOException {
		Collections.sort(keynoWrapsV, new KeyComparator());
		KeynumberWrap first = null;
		for (KeynumberWrap k : keynoWrapsV) {
			if (first != null && first.s.equalsIgnoreCase(k.s)) {
				k.isDuplicate = true;
			} else {
				first = k;
				distinctKeynos.add(k.s);
			}
		}

		Vector<Vector<String>> NSROutputs = NSR.downloadNSRsbyKeynumbersV(distinctKeynos);

		for (KeynumberWrap k : keynoWrapsV) {
			if (k.isDuplicate) {
				k.hasNSR = first.hasNSR;
				k.NSRInfoMap = first.NSRInfoMap;
			} else {
				first = k;
				Vector<String> nsr = NSR.getNSROutputbyKey(k.s, NSROutputs);
				k.hasNSR = nsr.size() > 0;
				if (k.hasNSR)
					readNSRInfo(k, nsr);
			}
			k.hasSearched = true;
		}
	}

	/**
	 * read the fields of an NSR entry in Exchange format, like "&lt;TITLE   &gt;...", into NSRInfoMap
	 */
	static void readNSRInfo(KeynumberWrap k, Vector<String> nsr) {
		for (String line : nsr) {
			int n = line.indexOf("&gt;");
			if (!line.startsWith("&lt;") || n < 0)
				continue;
			String tag = line.substring(4, n).trim();
			if (tag.equals("REFRENCE"))
				tag = "REFERENCE";
			else if (tag.equals("SELECTRS"))
				tag = "SELECTORS";
			k.NSRInfoMap.put(tag, line.substring(n + 4).trim());
		}
	}

	static void mark(KeynumberWrap k) {
		//the two letters written as NSR writes them (CH) or as ENSDF text does (Ch), not as ch or cH
		k.isCorrectCase = Character.isUpperCase(k.s.charAt(4));

		boolean checkRelevance = k.hasNSR && !k.NUCID.isEmpty();
		if (checkRelevance)
			k.isRelevant = names(k.NSRSelectors(), k.NUCID) || names(k.NSRKeywords(), k.NUCID);

		String mark = "";
		if (!k.hasNSR)
			mark = "not found in NSR";
		else if (checkRelevance && !k.isRelevant)
			mark = "not relevant to " + k.NUCID;
		if (!k.isCorrectCase)
			mark += (mark.isEmpty() ? "" : "; ") + "wrong case";
		k.mark = mark;
		k.isMarkedInError = !mark.isEmpty();
	}

	/**
	 * @return true if the text names the nuclide NUCID, case ignored; a NUCID of a mass number only is named by any nuclide of that mass
	 */
	static boolean names(String text, String NUCID) {
		if (text == null)
			return false;
		String nuclide = NUCID.matches("\\d+") ? NUCID + "[A-Z]" : Pattern.quote(NUCID) + "(?![A-Z])";
		return Pattern.compile("(?<![0-9])" + nuclide, Pattern.CASE_INSENSITIVE).matcher(text).find();
	}

	String makeReport(File inputFile) {
		String format = "%6s  %-5s  %-30s  %-8s  %s\n";
		String marked = "";
		int nMarked = 0;
		for (KeynumberWrap k : keynoWrapsV) {
			if (k.isMarkedInError) {
				marked += String.format(format, k.lineIndex + 1, k.NUCID, k.dsid, k.s, k.mark);
				nMarked++;
			}
		}

		String out = "Check of NSR keynumbers in " + inputFile.getPath() + "\n";
		out += "Keynumbers checked: " + keynoWrapsV.size() + ", distinct: " + distinctKeynos.size() + ", marked: " + nMarked + "\n\n";
		if (nMarked > 0)
			out += String.format(format, "Line", "NUCID", "DSID", "Keyno", "Mark") + marked;

		if (Control.printDetails) {
			out += "\nKeynumbers found in NSR:\n";
			for (KeynumberWrap k : keynoWrapsV) {
				if (!k.isDuplicate && k.hasNSR)
					out += k.s.toUpperCase() + "  " + k.NSRReference() + "\n          " + k.NSRAuthors() + "\n          " + k.NSRTitle() + "\n";
			}
		}
		return out;
	}
}
