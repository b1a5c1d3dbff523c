/*
 * Runs KeynumberChecker on an ENSDF file, a mass-chain reading of it, a small references file and
 * a plain keynumber list. It then checks each found keynumber's flags and marks and the written
 * report. The HTTP server from NSRTest starts once for the class and points Setup.NSR_URL at
 * itself, so every NSR lookup goes to it. Control options are static and are set anew before each
 * run.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeynumberCheckerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		NSRTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		NSRTest.stopServer();
	}

	/**
	 * A list input gets its report beside the input. Other inputs write theirs to the temporary
	 * folder, because isNewOutpath is the opposite of isList.
	 */
	KeynumberChecker check(File input, boolean isList, boolean isMassChain) throws Exception {
		Control.isNewOutpath = !isList;
		Control.isUseInputKeynumberList = isList;
		Control.isInputMassChain = isMassChain;
		Control.printDetails = true;
		KeynumberChecker checker = new KeynumberChecker();
		checker.check(input, folder.getRoot().getPath());
		return checker;
	}

	/** the KeynumberWrap of keynumber s as written in line lineIndex+1 */
	static KeynumberWrap wrap(KeynumberChecker checker, int lineIndex, String s) {
		// Matching keeps case, because a keynumber cited in another case is a separate wrap.
		// lineIndex is zero-based.
		for (KeynumberWrap k : checker.keynoWrapsV) {
			if (k.lineIndex == lineIndex && k.s.equals(s))
				return k;
		}
		throw new AssertionError(s + " not found in line " + (lineIndex + 1));
	}

	@Test
	public void checkENSDFFile() throws Exception {
		KeynumberChecker checker = check(new File("src/test/resources/test.ens"), false, false);

		assertFalse(wrap(checker, 1, "2019QU01").isMarkedInError);
		assertFalse(wrap(checker, 1, "2020ZZ05").isMarkedInError);
		assertEquals("not found in NSR", wrap(checker, 2, "2099NO01").mark);
		// The mark holds only the case part, which shows the keynumber was found in NSR. The
		// lower-case fifth character alone marks it.
		assertEquals("wrong case", wrap(checker, 2, "2022ba04").mark);
		assertEquals("not relevant to 120SN", wrap(checker, 1, "2018XY12").mark);
		//cited twice, fetched once, and the duplicate takes the findings
		KeynumberWrap duplicate = wrap(checker, 2, "2019Qu01");
		assertTrue(duplicate.isDuplicate && duplicate.hasNSR && !duplicate.isMarkedInError);
		// Only the first spelling in sort order is added, so 2019Qu01 appears only as 2019QU01.
		assertEquals(List.of("2018XY12", "2019QU01", "2020ZZ05", "2022ba04", "2099NO01"), checker.distinctKeynos);
		//not a mass chain: the second dataset's keynumbers belong to the first NUCID
		KeynumberWrap k = wrap(checker, 6, "2018XY12");
		assertEquals("ADOPTED LEVELS", k.dsid);
		assertEquals("not relevant to 120SN", k.mark);

		String report = new String(Files.readAllBytes(new File(folder.getRoot(), "test_keynumbers.txt").toPath()));
		assertEquals(checker.report, report);
		// Seven citations are checked, five of them distinct. The marked ones are 2099NO01,
		// 2022ba04 and 2018XY12 at indexes 1 and 6, making 4.
		assertTrue(report.contains("Keynumbers checked: 7, distinct: 5, marked: 4"));
		// With printDetails set, the report also lists the reference of each keynumber found in
		// NSR.
		assertTrue(report.contains("Fict.Phys.A 12, 101 (2019)"));
	}

	@Test
	public void checkMassChain() throws Exception {
		KeynumberChecker checker = check(new File("src/test/resources/test.ens"), false, true);
		// In a mass chain, each keynumber takes its own dataset's NUCID, so the second dataset's
		// 2018XY12 is checked against 122TE and passes.
		assertEquals("122TE", wrap(checker, 6, "2018XY12").NUCID);
		assertFalse(wrap(checker, 6, "2018XY12").isMarkedInError);
		assertEquals("not relevant to 120SN", wrap(checker, 1, "2018XY12").mark);

		//a NUCID of a mass number only is named by any nuclide of that mass
		File references = folder.newFile("references.ens");
		// Columns 6 to 9 of the first line are blank, so it is an identification record with NUCID
		// "120" and DSID REFERENCES. Keynumbers are matched from column 10 on.
		Files.write(references.toPath(), List.of("120      REFERENCES", "120    C  2017PL02 2018XY12"));
		checker = check(references, false, true);
		assertFalse(wrap(checker, 1, "2017PL02").isMarkedInError);
		// A digits-only NUCID matches any mass-120 nuclide named in the NSR fields; 2018XY12's
		// entry names none.
		assertEquals("not relevant to 120", wrap(checker, 1, "2018XY12").mark);
	}

	@Test
	public void checkKeynumberList() throws Exception {
		File list = folder.newFile("list.txt");
		// In list mode, lines are not read as records, so the blank line only moves 2099NO01 to
		// index 2.
		Files.write(list.toPath(), List.of("2017PL02", "", "2099NO01"));
		KeynumberChecker checker = check(list, true, false);

		assertFalse(wrap(checker, 0, "2017PL02").isMarkedInError);
		assertEquals("not found in NSR", wrap(checker, 2, "2099NO01").mark);
		// The report name drops the input's extension.
		assertTrue(new File(folder.getRoot(), "list_keynumbers.txt").exists());
	}
}
