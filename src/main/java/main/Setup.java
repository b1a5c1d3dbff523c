package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Setup {

	public static String NSR_URL = "https://www.nndc.bnl.gov/nsr/"; //base address of the NSR web service

	/**
	 * load the settings from setup.properties in the working folder, if that file exists
	 * @throws IOException
	 */
	public static void load() throws IOException {
		File f = new File("setup.properties");
		if (!f.exists())
			return;

		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(f);
		properties.load(in);
		in.close();
		NSR_URL = properties.getProperty("NSR_URL", NSR_URL).trim();
	}
}
