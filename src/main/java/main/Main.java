/*
 * Starts the desktop tool. It loads setup, initializes the translator, chooses a look and feel,
 * then opens the main window. The other static methods are standalone utilities that run does not
 * call. They are a file-reading test, a path-choosing test, three line-rewriting passes that read
 * temp.txt and write temp1.txt in a fixed directory, and a resolver that picks a work directory
 * from the OS and user name.
 */
package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;

import nds.latex.Translator;
import nds.util.Str;

import ui.MasterFrame;

public class Main {

	public static void main(String[] args) throws Exception {

		run();
	}

	/**
	 * Setup.load and Translator.init run first, so an exception from either ends run before any
	 * window is built. The look and feel is set before the frame is created, so the frame's
	 * components pick it up.
	 */
	static void run() throws IOException {

		Setup.load();

		Translator.init();

		final String lookAndFeel = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

		// Tries Nimbus by class name first; if that fails, it searches the installed looks and
		// feels by name.
		try {
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (Exception e) {
			try {
				// Each entry met before one named Nimbus sets the system look and feel, and a
				// later Nimbus entry replaces it. With no Nimbus present, the system one stays.
				// Failures in this search are ignored, so the window still opens.
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if ("Nimbus".equals(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					} else {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
				}
			} catch (Exception e2) {

			}
		}

		MasterFrame frame = new MasterFrame();
		frame.setTitle(" Check keynumbers in ENSDF ");
		frame.setVisible(true);
		frame.setResizable(false);

	}

	/**
	 * Reads test/list.txt under the working directory and copies its first 100 lines. A file with
	 * fewer lines makes get throw ArrayIndexOutOfBoundsException, which the catch prints.
	 */
	@SuppressWarnings("unused")
	static void test() {
		try {
			String ds = System.getProperty("file.separator");
			String userDir = System.getProperty("user.dir");
			File f = new File(userDir + ds + "test" + ds + "list.txt");
			Vector<String> keynos = Str.readFile(f);
			Vector<String> temp = new Vector<>();
			for (int i = 0; i < 100; i++) {
				temp.add(keynos.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the translator and picks Windows or Linux paths for test.ens and output.xls by a
	 * hard-coded flag.
	 */
	@SuppressWarnings("unused")
	static void test2() {
		try {

			Translator.init();
			boolean isOffice = true;
			String filePath = "";
			String outfile = "";
			String filename = "test.ens";
			if (isOffice) {
				filePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + filename;
				outfile = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\output.xls";
			} else {
				filePath = "/home/evaluser/work/evaluation/mytools/EXCEL2ENSDF_Java/" + filename;
				outfile = "/home/evaluser/work/evaluation/mytools/EXCEL2ENSDF_Java/output.xls";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites each line of temp.txt into temp1.txt, turning every quoted name:(...) token into
	 * name_NAME="name". For example, a "X:(1)" b becomes a X_NAME="X" b. All input is read before
	 * the output file is opened.
	 */
	@SuppressWarnings("unused")
	static void process1() {
		Vector<String> text = new Vector<>();

		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp1.txt";

			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			for (;;) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);
			}
			br.close();
			PrintWriter out = new PrintWriter(new File(filename1));

			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String item = text.get(i);
				line = "";
				int nameEnd = item.indexOf(":(");
				// The loop stops when no :( remains, or when :( sits at index 0. Each pass assumes
				// the first quote comes before :( and that )" follows it.
				while (nameEnd > 0) {
					int openQuote = item.indexOf("\"");
					int closeQuote = item.indexOf(")\"");
					String name = item.substring(openQuote + 1, nameEnd);
					line += item.substring(0, openQuote) + name + "_NAME" + "=" + "\"" + name + "\"";
					item = item.substring(closeQuote + 2);
					nameEnd = item.indexOf(":(");
				}
				line += item;
				out.write(line + "\n");
				System.out.println(line);

			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like process1 but keeps the token body: a "X:(1)" b becomes a X_NAME+":(1)" b.
	 */
	@SuppressWarnings("unused")
	static void process2() {
		Vector<String> text = new Vector<>();

		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp1.txt";

			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			for (;;) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);
			}
			br.close();
			PrintWriter out = new PrintWriter(new File(filename1));

			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String item = text.get(i);
				line = "";
				int nameEnd = item.indexOf(":(");
				while (nameEnd > 0) {
					int openQuote = item.indexOf("\"");
					int closeQuote = item.indexOf(")\"");
					String name = item.substring(openQuote + 1, nameEnd);
					line += item.substring(0, openQuote) + name + "_NAME" + "+" + "\"" + item.substring(nameEnd, closeQuote + 2);
					item = item.substring(closeQuote + 2);
					nameEnd = item.indexOf(":(");
				}
				line += item;
				out.write(line + "\n");
				System.out.println(line);

			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces each quoted string followed by a comma with its text plus _NAME and keeps the
	 * comma, so f("AB", 2) becomes f(AB_NAME, 2).
	 */
	@SuppressWarnings("unused")
	static void process3() {
		Vector<String> text = new Vector<>();

		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\" + "temp1.txt";

			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			for (;;) {
				String s = br.readLine();
				if (s == null)
					break;
				text.add(s);
			}
			br.close();
			PrintWriter out = new PrintWriter(new File(filename1));

			String line = "";
			for (int i = 0; i < text.size(); i++) {
				String item = text.get(i);
				line = "";
				int nameEnd = item.indexOf("\",");
				while (nameEnd > 0) {
					int openQuote = item.indexOf("\"");
					String name = item.substring(openQuote + 1, nameEnd);
					line += item.substring(0, openQuote) + name + "_NAME";
					item = item.substring(nameEnd + 1);
					nameEnd = item.indexOf("\",");
				}
				line += item;
				out.write(line + "\n");
				System.out.println(line);

			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names containing mac or linux count as Linux. A user name containing evaluser gives
	 * /home/evaluser/work on any OS. One containing officeuser gives /user/officeuser/work on
	 * Linux, or H:\work otherwise. Any other user gets user.dir back at once and skips the
	 * printing.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	static String workDir() {
		String home = "";
		String wd = "";
		boolean isOffice = false;
		boolean isLinux = false;
		String temp = System.getProperty("os.name");
		if (temp.toLowerCase().contains("linux") || temp.toLowerCase().contains("mac"))
			isLinux = true;

		temp = System.getProperty("user.name");
		// Because evaluser is checked first, a name containing both strings takes the evaluser
		// path.
		if (temp.contains("evaluser"))
			isOffice = false;
		else if (temp.contains("officeuser"))
			isOffice = true;
		else
			return System.getProperty("user.dir");

		if (isOffice) {
			if (isLinux) {
				home = "/user/officeuser";
				wd = home + "/work";
			} else {
				home = "H:";
				wd = home + "\\work";
			}
		} else {
			home = "/home/evaluser";
			wd = home + "/work";
		}

		System.out.println(wd);
		// Prints every system property before returning, with each key right-aligned in 30
		// columns.
		Properties properties = System.getProperties();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			System.out.println(String.format("%30s : %s", entry.getKey().toString(), entry.getValue().toString()));
		}
		return wd;
	}
}
