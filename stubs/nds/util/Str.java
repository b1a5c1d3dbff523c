/*
 * Stand-in for nds.util.Str of the maker's nds library, which no package
 * registry serves: only the member that this program calls.
 */
package nds.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Str {

	/**
	 * read a text file
	 * @param f
	 * @return the lines of the file
	 * @throws IOException
	 */
	public static Vector<String> readFile(File f) throws IOException {
		Vector<String> lines = new Vector<String>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		for (;;) {
			String s = br.readLine();
			if (s == null)
				break;
			lines.add(s);
		}
		br.close();
		return lines;
	}
}
