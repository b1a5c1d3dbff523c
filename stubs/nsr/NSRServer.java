/*
 * Stand-in for the NSR (Nuclear Science References) web service, which cannot be
 * reached from here: a small HTTP server on the JDK's com.sun.net.httpserver that
 * serves, under /nsr/, just the pages that main.NSR reads, each answer computed
 * from the entries of the data file (stubs/nsr/nsr.txt) and the request.
 *
 * Start: java -cp target/classes nsr.NSRServer PORT [DATAFILE]
 */
package nsr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nds.util.Str;

public class NSRServer {

	static final String[] FORMATS = { "Normal", "bibTex", "Text", "Keynum", "Exchange" };

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/nsr/nsr.txt");
		start(port, dataFile);
		System.out.println("Stand-in NSR server at http://localhost:" + port + "/nsr/ with " + dataFile);
	}

	/**
	 * start the server on localhost
	 * @param port 0 for a free port
	 * @param dataFile entries in NSR's Exchange layout, separated by a blank line
	 * @return the running server
	 * @throws IOException
	 */
	public static HttpServer start(int port, File dataFile) throws IOException {
		Vector<Vector<String>> entries = readEntries(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/nsr/", exchange -> answer(exchange, entries));
		server.start();
		return server;
	}

	static Vector<Vector<String>> readEntries(File dataFile) throws IOException {
		Vector<Vector<String>> entries = new Vector<Vector<String>>();
		Vector<String> entry = new Vector<String>();
		for (String line : Str.readFile(dataFile)) {
			if (line.trim().isEmpty()) {
				if (!entry.isEmpty())
					entries.add(entry);
				entry = new Vector<String>();
			} else {
				entry.add(line);
			}
		}
		if (!entry.isEmpty())
			entries.add(entry);
		return entries;
	}

	static void answer(HttpExchange exchange, Vector<Vector<String>> entries) throws IOException {
		String page = exchange.getRequestURI().getPath().substring("/nsr/".length());
		String query = exchange.getRequestURI().getRawQuery();
		if (query == null)
			query = "";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		HashMap<String, String> params = readParams(query + "&" + body);

		int status = 200;
		String html = "";
		if (page.equals("indx_form.jsp")) {
			html = "<form action=\"indx_act.jsp\" method=\"get\">\n"
					+ "<input type=\"checkbox\" name=\"prim\" value=\"yes\"> Primary literature only\n"
					+ "<input type=\"checkbox\" name=\"nsrev\" value=\"yes\"> Also view all Notify and Alert records\n"
					+ "<input type=\"checkbox\" name=\"expr\" value=\"yes\"> View measured records only\n";
			for (String format : FORMATS)
				html += "<input type=\"radio\" name=\"ofrml\" value=\"" + format + "\"> " + format + "\n";
			html += "<select name=\"qwhat1\"><option value=\"Nuclide\">Nuclide</option></select>\n"
					+ "<input type=\"text\" name=\"param1\">\n"
					+ "<input type=\"submit\" name=\"rsin\" value=\"Search\">\n</form>";
		} else if (page.equals("indx_act.jsp")) {
			html = keynumbersOfNuclide(entries, params.getOrDefault("param1", "").trim());
		} else if (page.equals("nsrlink.jsp")) {
			html = entriesPage(entries, query.split(",")[0]);
			if (html.isEmpty())
				html = "No entry found";
			else
				html += "<a href=\"nsrlink.jsp?" + query.split(",")[0] + ",B\">BibTex output</a>";
		} else if (page.equals("knum_form.jsp")) {
			html = "<form action=\"knum_act.jsp\" method=\"post\">\n<input type=\"hidden\" name=\"ofrml\" value=\"Exchange\">\n"
					+ "<textarea name=\"keylst\"></textarea>\n<input type=\"submit\" name=\"getkl\" value=\"Search\">\n</form>";
		} else if (page.equals("knum_act.jsp")) {
			html = entriesPage(entries, params.getOrDefault("keylst", ""));
			if (html.isEmpty())
				html = "No matches found";
		} else {
			status = 404;
			html = "Not found: " + page;
		}

		byte[] bytes = ("<html><body>\n" + html + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static HashMap<String, String> readParams(String s) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int n = pair.indexOf("=");
			if (n > 0)
				params.put(pair.substring(0, n), URLDecoder.decode(pair.substring(n + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/**
	 * @return the value of the field with the given tag, like "KEYNO", in an entry
	 */
	static String field(Vector<String> entry, String tag) {
		for (String line : entry) {
			if (line.startsWith("<" + tag))
				return line.substring(line.indexOf(">") + 1).trim();
		}
		return "";
	}

	/**
	 * @return the keynumbers of the entries whose SELECTRS names the nuclide, between two links back to the query form
	 */
	static String keynumbersOfNuclide(Vector<Vector<String>> entries, String nuclide) {
		String keynos = "";
		for (Vector<String> entry : entries) {
			for (String s : field(entry, "SELECTRS").split("[^A-Za-z0-9]+")) {
				if (s.equalsIgnoreCase(nuclide)) {
					keynos += field(entry, "KEYNO") + "\n";
					break;
				}
			}
		}
		if (keynos.isEmpty())
			return "No matches found";
		String back = "<p><a href=\"indx_form.jsp\">&lt;&lt; Back to query form</a></p>\n";
		return back + "<pre>\n" + keynos + "</pre>\n" + back;
	}

	/**
	 * @param keylst keynumbers separated by white space, case ignored
	 * @return each entry found in a pre block of its own, its tags escaped; empty if none is found
	 */
	static String entriesPage(Vector<Vector<String>> entries, String keylst) {
		Vector<String> keynos = new Vector<String>();
		for (String s : keylst.split("\\s+"))
			keynos.add(s.toUpperCase());

		String html = "";
		for (Vector<String> entry : entries) {
			if (!keynos.contains(field(entry, "KEYNO").toUpperCase()))
				continue;
			html += "<pre>\n";
			for (String line : entry)
				html += line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "\n";
			html += "</pre>\n";
		}
		return html;
	}
}
