/*
 * Tests NSR's nuclide search, batch fetch and single fetch against the local NSRServer, which
 * serves the entries of stubs/nsr/nsr.txt. The server is started once with Setup.NSR_URL pointed
 * at it.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import nsr.NSRServer;

public class NSRTest {

	static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		server = NSRServer.start(0, new File("stubs/nsr/nsr.txt"));
		Setup.NSR_URL = "http://localhost:" + server.getAddress().getPort() + "/nsr/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void searchByNuclide() throws Exception {
		assertEquals(Set.of("2019QU01", "2020ZZ05", "2022BA04"), new HashSet<>(NSR.downloadKeynumbersByNuclide("120SN")));
		assertTrue(NSR.downloadKeynumbersByNuclide("99XX").isEmpty());
	}

	@Test
	public void fetchByKeynumbers() throws Exception {
		// Lookup ignores case: 2019Qu01 returns the 2019QU01 entry, and the unknown 2099NO01 adds
		// no entry.
		Vector<Vector<String>> nsrs = NSR.downloadNSRsbyKeynumbersV(new Vector<>(List.of("2019Qu01", "2099NO01", "2018XY12")));
		Set<String> keynos = new HashSet<>();
		for (Vector<String> nsr : nsrs)
			keynos.add(NSR.getKeynoFromNSROutput(nsr));
		assertEquals(Set.of("2019QU01", "2018XY12"), keynos);
	}

	@Test
	public void fetchOneByKeynumber() throws Exception {
		Vector<String> nsr = NSR.downloadNSRbyKey_URLConnection("2018XY12");
		// A single fetch keeps the pre tags around the entry lines, and an unknown keynumber gives
		// an empty result.
		assertEquals("<pre>", nsr.firstElement());
		assertEquals("</pre>", nsr.lastElement());
		assertEquals("2018XY12", NSR.getKeynoFromNSROutput(nsr));
		assertTrue(NSR.downloadNSRbyKey_URLConnection("2099NO01").isEmpty());
	}
}
