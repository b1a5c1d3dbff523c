package main;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Vector;

public class NSR {
	/**
	 * These are the field names on the NSR query form and must match that form exactly.
	 */
	public static final String PRIMARY_NAME ="prim"; //the checkbox of Primary Literature Only
	public static final String VIEWALL_NAME = "nsrev"; //the checkbox of Also view all Notify and Alert records
	public static final String MEASUREDONLY_NAME = "expr"; //the checkbox of View measured records only
	public static final String HTML_FORMAT = "Normal";  //radio button #1, corresponding to this value
	public static final String BIBTEX_FORMAT = "bibTex";
	public static final String TEXT_FORMAT = "Text";
	public static final String KEYNUMBER_FORMAT = "Keynum";
	public static final String EXCHANGE_FORMAT = "Exchange";
	public static final String YEARORDER_ASCENDING = "Ascending";
	public static final String YEARORDER_DESCENDING = "Descending";
	public static final String PARAM1_SELECTOR_NAME = "qwhat1";
	public static final String PARAM1_NAME= "param1";
	public static final String PARAM2_SELECTOR_NAME = "qwhat2";
	public static final String PARAM2_NAME= "param2";
	public static final String PARAM3_SELECTOR_NAME = "qwhat3";
	public static final String PARAM3_NAME= "param3";
	public static final String SUBMIT_BUTTON_NAME = "rsin";
	
	public  static  class SearchParameter {
		public int yearRangeL = 1896;     
		/**
		 * The default upper year is the current year at the time the object is created.
		 */
		public int yearRangeR = LocalDate.now().getYear();   //year range
		public boolean primaryOnly = false;   //the checkbox of Primary Literature Only
		public boolean viewAll = true;        //the checkbox of view all Notify and Alert records
		public boolean measuredOnly = false;  //the checkbox of “View measured records only”
		public String outputFormat = KEYNUMBER_FORMAT;
		public String yearOrder = YEARORDER_DESCENDING;
		public String param1Option = "Nuclide";  //Selector
		public String param1Value ="";
		public String param2Option = "";
		public String param2Value ="";
		public String param3Option = "";
		public String param3Value ="";
	}
	
	private static Vector<String> nomatchKeynos = new Vector<String>();
	
	/**
	 * search NSR database with Nuclide and return the searched keynumbers only
	 * @param nuclide
	 * @return the vector containing the searched keynumbers
	 * @throws Exception
	 */
	public static Vector<String> downloadKeynumbersByNuclide(String nuclide) throws Exception {
		return downloadKeynumbersByNuclide(nuclide, new SearchParameter());
	}
	/**
	 * search NSR database with the Nuclide and return the searched keynumbers only; other search parameters are set by searchParameter.
	 * @param nuclide
	 * @param searchParameter
	 * @return the vector containing the searched keynumbers
	 * @throws Exception
	 */
	public static Vector<String> downloadKeynumbersByNuclide(String nuclide, SearchParameter searchParameter) throws Exception {
		// This overwrites param1Value in the caller's SearchParameter object.
		searchParameter.param1Value = nuclide;
		return downloadKeynumbers(searchParameter);
	}

	/**
	 * search NSR database with the searchParameter and return the searched keynumbers only
	 * @param searchParameter
	 * @return the vector containing the searched keynumbers
	 * @throws Exception
	 */
	public  static Vector<String> downloadKeynumbers(SearchParameter searchParameter) throws Exception {
		long startTime = System.currentTimeMillis();
		Vector<String> keynumbersV = new Vector<String>();

		try {
			WebClient webClient = new WebClient(BrowserVersion.getDefault());
			webClient.getOptions().setCssEnabled(false);
			// With scripts off, the form is submitted as plain HTML.
			webClient.getOptions().setJavaScriptEnabled(false);
			webClient.getOptions().setRedirectEnabled(true);
			// Failing HTTP statuses do not throw, so an error page is parsed like any other result
			// text.
			webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
			webClient.getOptions().setThrowExceptionOnScriptError(false);

			HtmlPage page1 = webClient.getPage(Setup.NSR_URL + "indx_form.jsp");
			// The query is taken to be the first form on the page.
			HtmlForm form = page1.getForms().get(0); //the first form;
			
			//choose primary only or not
			HtmlCheckBoxInput primary = form.getInputByName(PRIMARY_NAME);
			primary.setChecked(searchParameter.primaryOnly);
			//choose view all: yes or not
			HtmlCheckBoxInput viewAll = form.getInputByName(VIEWALL_NAME);
			viewAll.setChecked(searchParameter.viewAll);
			//choose measured only: yes or not
			HtmlCheckBoxInput measuredOnly = form.getInputByName(MEASUREDONLY_NAME);
			measuredOnly.setChecked(searchParameter.measuredOnly);
			//choose output format: normal, bibtex, text, keynumber, exchange
			HtmlRadioButtonInput radio = form.getInputByValue(searchParameter.outputFormat);
			radio.setChecked(true);
			//choose the 1st selector: qwhat1: select an option value in the dropdown list for Param1Option
			HtmlSelect select = form.getSelectByName(PARAM1_SELECTOR_NAME);  
			// param1Option must match an option value of the qwhat1 dropdown exactly.
			HtmlOption option = select.getOptionByValue(searchParameter.param1Option);
			select.setSelectedAttribute(option, true);
			//set the param1Option value to search in the text field 1 for Param1Option
			HtmlTextInput textField = form.getInputByName(PARAM1_NAME);
			textField.setValueAttribute(searchParameter.param1Value);

			//find the submit button for the search
			HtmlSubmitInput button = form.getInputByName(SUBMIT_BUTTON_NAME);
			// click the search button and return result page content
			HtmlPage resultPage = button.click();
			String out = resultPage.asText();
			webClient.close();
			// When "No matches found" appears, the method returns an empty vector.
			if (!out.contains("No matches found")) {
				String s = " Back to query form";
				// The keynumber list is the text between the first and second occurrences of "
				// Back to query form"; n1 starts just past the first occurrence.
				int n1 = out.indexOf(s) + s.length();
				int n2 = out.indexOf(s, n1);

				out = out.substring(n1, n2).trim();
				String[] temp = out.split("\n");
				for (int i=0; i<temp.length; i++) {
					String keyno = temp[i].trim();
					// Only trimmed lines of exactly 8 characters are kept as keynumbers, so
					// headers, counts and blank lines in the result text are dropped.
					if (keyno.length() == 8) keynumbersV.add(keyno);
				}
			} else {
				out = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis();
		// Milliseconds are converted to seconds; for example, 2345 ms prints as "2.345".
		float timeElapsed = (endTime - startTime)/1000.0f;
		System.out.println("Time elapsed for NSR retrieval of " + searchParameter.param1Value + ": "+String.format("%.3f", timeElapsed)+ " seconds");
		return keynumbersV;
	}
	/**
	 *  Without significant advantage, just use other way like using URLConnection
	 * @param keynumber
	 * @return output with HTML format of NSR of the given keynumber in xml file format 
	 * @throws IOException
	 */
	public static Vector<String> downloadNSRbyKey_WebClient_asXml(String keynumber) throws IOException {
		String mode = ",X";
		String url = Setup.NSR_URL + "nsrlink.jsp?";
		Vector<String> nsrOutput = new Vector<String>();
		boolean reachNSRKey = false;
		
		try {
			WebClient webClient = new WebClient(BrowserVersion.getDefault());			
			webClient.getOptions().setCssEnabled(false);
			webClient.getOptions().setJavaScriptEnabled(false);
			webClient.getOptions().setRedirectEnabled(true);
			webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
			webClient.getOptions().setThrowExceptionOnScriptError(false);

			HtmlPage page1 = webClient.getPage(url+keynumber+mode);
			String out = page1.asXml();  //the output of search

			webClient.close();

			if (!out.contains("No entry found")) {
				
				String[] temp = out.split("\n");
				reachNSRKey = false;
				for (int i=0; i<temp.length; i++) {
					String line = temp[i];
					if (line == null) continue;
					if (!reachNSRKey) {
						// Capture runs from the escaped KEYNO line up to, but not including, the
						// first "</pre>" line.
						if (line.contains("&lt;") && line.contains("KEYNO")) reachNSRKey = true;
					} else {
						if (line.contains("</pre>")) {
							break;
						}
					}
					if (reachNSRKey && line.trim().length()>0) {
						nsrOutput.addElement(line);
					}
				}

			} else {
				out = "";
			}
			if (nsrOutput.size()<=0) System.out.println("Warning: Nothing is dowloaded from NSR database for keynumber="+keynumber); 
			else {
				// The captured lines are re-wrapped in <pre> tags so each record stays a
				// preformatted block.
				nsrOutput.add(0, "<pre>");
				nsrOutput.add("</pre>");
			}
		} catch (Exception e) {
			e.printStackTrace();	
			System.out.println("*** Error: something wrong with keynumber="+keynumber);
		}
		return nsrOutput;
	}
	/**
	 *  Without significant advantage, just use another way like using URLConnection
	 * @param keynumber
	 * @return output with text format of the NSR search with keynumber only
	 * @throws IOException
	 */
	public static Vector<String> downloadNSRbyKey_WebClient_asText(String keynumber) throws IOException {
		String mode = ",X";
		String url = Setup.NSR_URL + "nsrlink.jsp?";
		Vector<String> nsrOutput = new Vector<String>();
		boolean reachNSRKey = false;
		
		try {
			WebClient webClient = new WebClient(BrowserVersion.getDefault());			
			webClient.getOptions().setCssEnabled(false);
			webClient.getOptions().setJavaScriptEnabled(false);
			webClient.getOptions().setRedirectEnabled(true);
			webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
			webClient.getOptions().setThrowExceptionOnScriptError(false);

			HtmlPage page1 = webClient.getPage(url+keynumber+mode);

			String out = page1.asText();  //the output of search

			webClient.close();

			if (!out.contains("No entry found")) {
				String[] temp = out.split("\n");
				reachNSRKey = false;
				for (int i=0; i<temp.length; i++) {
					String line = temp[i];
					if (line == null) continue;
					if (!reachNSRKey) {
						// In the text rendering, capture runs from the KEYNO line up to, but not
						// including, the "BibTex output" line.
						if (line.contains("KEYNO")) reachNSRKey = true;
					} else {
						if (line.contains("BibTex output")) {
							break;
						}
					}
					if (reachNSRKey && line.trim().length()>0) {
						nsrOutput.addElement(line);
					}
				}

			} else {
				out = "";
			}
			if (nsrOutput.size()<=0) {
				System.out.println("Warning: Nothing is dowloaded from NSR database for keynumber="+keynumber);
			}
		} catch (Exception e) {
			e.printStackTrace();	
			System.out.println("*** Error: something wrong with keynumber="+keynumber);
		}
		return nsrOutput;
	}
	
	/**
	 * Download NSR given keynumber website using URL API
	 * @param keynumber
	 * @return output of the NSR search with keynumber only
	 * @throws IOException
	 */
	public static Vector<String> downloadNSRbyKey_URLConnection(String keynumber) throws IOException {
		long startTime = System.currentTimeMillis();
		String charset = "UTF-8";
		String mode = ",X";
		String url = Setup.NSR_URL + "nsrlink.jsp?";
		Vector<String> nsrOutput = new Vector<String>();
		boolean reachNSRKey = false;
		
		InputStream response;
		try {
			URLConnection connection = new URL(url+keynumber+mode).openConnection();
			connection.setRequestProperty("Accept-Charset", charset);
			response = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(response));
			
			nsrOutput = new Vector<String>();
			String str = br.readLine();
			reachNSRKey = false;
			while (str != null) {
				if (!reachNSRKey) {
					if (str.contains("&lt;") && str.contains("KEYNO")) {
						reachNSRKey = true;
					}
				} else {
					if (str.contains("</pre>")) {
						break;
					}
				}
				if (reachNSRKey && str.trim().length()>0) {
					nsrOutput.addElement(str);
				}
				
				str = br.readLine();
			}
			br.close();
			
			if (nsrOutput.size()<=0) {
				System.out.println("Warning: Nothing is dowloaded from NSR database for keynumber="+keynumber); 
				// This early return skips the timing printout.
				return nsrOutput;
			} else {
				nsrOutput.add(0, "<pre>");
				nsrOutput.add("</pre>");
			}
		} catch (Exception e) {
			// The exception is dropped and any lines read so far are returned without the <pre>
			// wrapping.
			System.out.println("*** Error: something wrong with keynumber="+keynumber);
		}
		long endTime = System.currentTimeMillis();
		float timeElapsed = (endTime - startTime)/1000.0f;
		System.out.println("Time elapsed for downloading NSR by keynumber: "+String.format("%.3f", timeElapsed)+ " seconds");
		return nsrOutput;
	}

	/**
	 * Download NSR given a list of keynumber website using URL API
	 * @param keynumbers
	 * @return output of the NSRs with keynumbers
	 * @throws IOException
	 */
	public static Vector<Vector<String>> downloadNSRsbyKeys_NSRLink(Vector<String> keynumbers) throws IOException {
		long startTime = System.currentTimeMillis();
		Vector<Vector<String>> NSRs = new Vector<Vector<String>>(); 
		
		for (int i=0; i<keynumbers.size(); i++) {
			Vector<String> nsr = downloadNSRbyKey_URLConnection(keynumbers.get(i));
			// Empty downloads are skipped, so result indices need not line up with the input
			// indices.
			if (nsr.size()>0) NSRs.add(nsr);
		}

		long endTime = System.currentTimeMillis();
		float timeElapsed = (endTime - startTime)/1000.0f;
		System.out.println("Time elapsed for downloading NSRs by keynumbers: "+String.format("%.3f", timeElapsed)+ " seconds");
		return NSRs;
	}
	/**
	 * Download NSR with the keynumber
	 * @param keynumber
	 * @return output of the NSR with the keynumber, empty if nothing is found
	 * @throws IOException
	 */
	public static Vector<String> downloadNSRbyKeynumber(String keynumber) throws IOException {
		Vector<String> inputKeynos = new Vector<String>();
		inputKeynos.add(keynumber);
		
		Vector<Vector<String>> temp = downloadNSRsbyKeynumbersV(inputKeynos);
		// Returns an empty vector when the key was not found or the download failed.
		if (temp.isEmpty()) return new Vector<String>();
		return temp.get(0);
	}

	/**
	 * Download NSR given an array of keynumber website
	 * @param keynumbers
	 * @return output of the NSRs with keynumbers
	 * @throws IOException
	 */
	public static Vector<Vector<String>> downloadNSRsbyKeynumbers(String[] keynumbers) throws IOException {

		Vector<String> keynosV = new Vector<String>();
		for (int i=0; i<keynumbers.length; i++) {
			keynosV.add(keynumbers[i]);
		}
		
		return downloadNSRsbyKeynumbersV(keynosV);
	}
	/**
	 * Download NSR given a list of keynumber website using Exchange output format, 
	 * limit to 100 entries for search using Exchange format
	 * @param keynumbers
	 * @return output of the NSRs with keynumbers
	 * @throws IOException
	 */
	public static Vector<Vector<String>> downloadNSRsbyKeynumbersV(Vector<String> keynumbers) throws IOException {

		Vector<Vector<String>> nsrV = new Vector<Vector<String>>();

		Vector<Vector<String>> tempV = new Vector<Vector<String>>();
		long startTime = System.currentTimeMillis();
		int LIMIT = 100;
		
		int size = keynumbers.size();
		// This is a ceiling division into batches of at most LIMIT keys. For example, 250 keys
		// give 2 runs here plus 1 for the remainder: [0,100), [100,200) and [200,250).
		int nRuns = size/LIMIT;
		if (size<=0) {
			System.out.println("Warning: No keynumbers to search for from NSR database"); 
			return nsrV;
		} else {
			if (size % LIMIT != 0) nRuns++;
		}
		
		// nomatchKeynos is shared static state. It is cleared once per call here, and
		// downloadNSRsbyKeys0 only appends to it, so the warning lists misses across all batches
		// of this call.
		nomatchKeynos.clear();
		
		Vector<String> tempKeynos = new Vector<String>();
		int start = 0, end = 0;
		for (int i=0; i<nRuns; i++) {
			start = i*LIMIT;
			end = (i+1)*LIMIT;
			// The last batch is clamped so subList never reaches past size.
			if (end>=size) end = size;
			tempKeynos.clear();
			tempKeynos.addAll(keynumbers.subList(start, end));
			tempV = downloadNSRsbyKeys0(tempKeynos);
			nsrV.addAll(tempV);
		}
		if (nomatchKeynos.size()>0) {
			System.out.println("Warning: Following keynumbers are not found in NSR database:"); 
			for (int i=0; i<nomatchKeynos.size(); i++)
				System.out.println(nomatchKeynos.get(i)); 
		}
		
		long endTime = System.currentTimeMillis();
		float timeElapsed = (endTime - startTime)/1000.0f;
		System.out.println("Time elapsed for downloading NSRs by keynumbers: "+String.format("%.3f", timeElapsed)+ " seconds");
		return nsrV;
	}
	
	/**
	 * Download NSR given a list of keynumber website using Exchange output format,
	 * limit to 100 entries for search using Exchange format
	 * @param keynumbers (<= 100)
	 * @return  Vector<Vector<String>>: NSRs
	 * @throws IOException
	 */
	public static Vector<Vector<String>> downloadNSRsbyKeys0(Vector<String> keynumbers) throws IOException {
		Vector<Vector<String>> nsrV = new Vector<Vector<String>>();
		
		String charset = "UTF-8";
		String format = "ofrml="+EXCHANGE_FORMAT;
		String url = Setup.NSR_URL + "knum_act.jsp?";
		
		InputStream response;
		String keyno = "";
		String keynoStr = "";
		
		try {
			for (int i=0; i<keynumbers.size(); i++) {
				// Each key is followed by a URL-encoded CR LF, so keylst carries one key per line.
				// For example, two keys become "K1%0D%0AK2%0D%0A".
				keynoStr += keynumbers.get(i).trim() + "%0D%0A";
			}
			URLConnection connection = new URL(url+format+"&keylst="+keynoStr+"&getkl=Search").openConnection();
			connection.setRequestProperty("Accept-Charset", charset);
			response = connection.getInputStream();
			
			HashMap<String, Vector<String>> NSROutputsMap = getNSROutputsMap(new InputStreamReader(response));
			if (NSROutputsMap.size()>0) {
				// Records come from HashMap values, so their order does not follow the order of
				// the input keynumbers.
				nsrV = new Vector<Vector<String>>(NSROutputsMap.values());
			}
			// When a batch returns nothing, none of its keys are recorded in nomatchKeynos.
			if (nsrV.size()<=0) {
				System.out.println("Warning: Nothing is dowloaded from NSR database for input keynumbers"); 
				return nsrV;
			} else {
				for (int i=0; i<keynumbers.size(); i++) {
					// Keys are uppercased and trimmed so they compare equal to the map keys built
					// in getNSROutputsMap.
					keyno = keynumbers.get(i).toUpperCase().trim();
					if (!NSROutputsMap.containsKey(keyno) && !nomatchKeynos.contains(keyno)) {
						nomatchKeynos.add(keyno);
					}
				}
				return nsrV;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("*** Error: something wrong when downloading NSR");
		}
		return nsrV;
	}

	public static Vector<Vector<String>> downloadNSRsbyKeys0_test(Vector<String> keynumbers)  {
		Vector<Vector<String>> nsrV = new Vector<Vector<String>>();

		Vector<String> nsrOutput = new Vector<String>();
		Vector<String> tempSearchedKeynos = new Vector<String>(); 
		boolean reachNSRKey = false;

		String keyno = "";
		String keynoStr = "";
		try {
			for (int i=0; i<keynumbers.size(); i++) {
				keynoStr += keynumbers.get(i).trim() + "%0D%0A";
			}
			String strSend = "nsrev=yes&ofrml="+EXCHANGE_FORMAT+"&keylst="+keynoStr+"&getkl=Search";
				
			
			String pageBase = Setup.NSR_URL;
			URL theUrl = new URL(pageBase + "knum_form.jsp");
			HttpURLConnection h = (HttpURLConnection)theUrl.openConnection();
			h.setRequestMethod("GET");
			h.setDoOutput(true);
			h.connect();
			InputStream is = h.getInputStream();
			StringBuffer sb = new StringBuffer();
			int ch = 0;
			// Each byte becomes one char, so multi-byte characters are not decoded. Only the ASCII
			// search for "action" relies on this text.
			while ((ch=is.read()) != -1) {
				sb.append((char) ch);
			}
			is.close();
			String s = new String(sb);
			//find the form's action target to post the query to
			String targ = "action";
			int i = s.indexOf(targ);
			if (i < 0) {
				System.out.println("Did not find start of action");
				return nsrV;
			}
			i += targ.length();
			// The action target is the text between the first pair of double quotes after
			// "action".
			i = s.indexOf("\"", i);
			System.out.println("i="+i+"");
			String s2 = s.substring(i + 1);
			int j = s2.indexOf("\"");
			if (j < 0) {
				System.out.println("Did not find end of action");
				return nsrV;
			}
			String s3 = s2.substring(0, j);
			System.out.println("suffix="+s3+"");
			
			
			// The action value is appended to NSR_URL as a relative path.
			theUrl = new URL(pageBase + s3);
			h = (HttpURLConnection)theUrl.openConnection();
			h.setRequestMethod("GET");
			h.setDoOutput(true);
			h.connect();

			OutputStreamWriter osw = new OutputStreamWriter(h.getOutputStream());
			osw.write(strSend);
			osw.close();

			InputStream response = h.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(response));
			
			nsrOutput = new Vector<String>();
			String str = br.readLine();
			reachNSRKey = false;
			while (str != null) {
				if (!reachNSRKey) {
					if (str.contains("&lt;") && str.contains("KEYNO")) {
						reachNSRKey = true;
						int p = str.indexOf("&gt;");
						if (p > 0) {
							keyno = str.substring(p+4).trim();
							if (keyno.length()>0) {
								tempSearchedKeynos.add(keyno.toUpperCase());
							}
						}
					}
				} else {
					if (str.contains("</pre>")) {
						// Unlike getNSROutputsMap, records are kept in response order in a list.
						if (nsrOutput.size()>0) {
							nsrOutput.add(0, "<pre>");
							nsrOutput.add("</pre>");
							nsrV.add(nsrOutput);
							nsrOutput = new Vector<String>();
						} else {
							System.out.println("*** Error: something wrong with keynumber="+keyno);
						}
						reachNSRKey = false;
						keyno = "";
					}
				}
				if (reachNSRKey && str.trim().length()>0) {
					nsrOutput.addElement(str);
				}
				
				str = br.readLine();
			}
			br.close();
			
			if (nsrV.size()<=0) {
				System.out.println("Warning: Nothing is dowloaded from NSR database for input keynumbers"); 
				return nsrV;
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nsrV;
	}
	


	
	/**
	 * Parse nsr output, find and return the keynumber
	 * @param nsrSearchOutput
	 * @return the keynumber working with the NSR of NSRSearchOutput
	 */
	public static String getKeynoFromNSROutput(Vector<String> nsrSearchOutput) {
		String keynumber = "";
		String temp = "";
		int index = 0;
		
		for (int j=0; j<nsrSearchOutput.size(); j++) {
			temp = nsrSearchOutput.elementAt(j);
			// The search stops at the first line containing KEYNO. It returns "" if no such line
			// exists or that line has no "&gt;" after position 0.
			index = temp.toUpperCase().indexOf("KEYNO"); //first line
			if (index>=0) {
				index = temp.indexOf("&gt;");
				if (index>0) {
					keynumber = temp.substring(index+4).toUpperCase().trim();
				}
				break;
			}
		} 
		return keynumber;

	}
	/**
	 * select a subset of NSROutputs with the same keynumber
	 * @param keynumber
	 * @param NSROutputs
	 * @return the subset of NSROutputs with the same keynumber
	 */
	public static Vector<String> getNSROutputbyKey(String keynumber, Vector<Vector<String>> NSROutputs) {
		Vector<String> nsr = new Vector<String>(); 
		String temp = "";
		int index = 0;
		for (int i=0; i<NSROutputs.size(); i++) {
			Vector<String> tempNSR = NSROutputs.elementAt(i);
			for (int j=0; j<tempNSR.size(); j++) {
				temp = tempNSR.elementAt(j).toUpperCase();
				index = temp.indexOf("KEYNO"); //first line
				if (index>=0) {
				    // This is a substring test on the first KEYNO line only. A match at position 0
				    // does not count.
				    index = temp.indexOf(keynumber.toUpperCase());
				    if (index>0) {
				    	return tempNSR;
				    }
				    // Only the first KEYNO line of each record is examined before moving to the
				    // next record.
				    break;
				}
			}
		}		
		// Returns an empty vector, never null, when no record matches.
		return nsr;
	}
	
	/**
	 * return a set of NSROutputs map from this InputStreamReader reader
	 * @param reader
	 * @return the map of keynumber-NSROutput
	 */
	public static HashMap<String, Vector<String>> getNSROutputsMap(InputStreamReader reader) {
		HashMap<String, Vector<String>> NSROutputsMap = new HashMap<String, Vector<String>>();
		
		Vector<String> nsrOutput = new Vector<String>();
		boolean reachNSRKey = false;
		String keyno = "";
		
		try {
			BufferedReader br = new BufferedReader(reader);
			nsrOutput = new Vector<String>();
			String str = br.readLine();
			reachNSRKey = false;
			while (str != null) {
				if (!reachNSRKey) {
					// A record starts at the line holding the escaped KEYNO tag. That line is
					// captured itself because the flag is set before the add check below.
					if (str.contains("&lt;") && str.contains("KEYNO")) {
						reachNSRKey = true;
						int p = str.indexOf("&gt;");
						if (p > 0) {
							// Adding 4 skips the four characters of "&gt;"; the rest of the line,
							// trimmed and uppercased, is the map key.
							keyno = str.substring(p+4).trim().toUpperCase();
						}
					}
				} else {
					// The closing "</pre>" line is not captured because the flag is cleared before
					// the add check. The record is instead wrapped in fresh "<pre>" and "</pre>"
					// lines.
					if (str.contains("</pre>")) {
						if (nsrOutput.size()>0) {
							nsrOutput.add(0, "<pre>");
							nsrOutput.add("</pre>");
							// If a keynumber appears twice in the response, the later record
							// replaces the earlier one.
							NSROutputsMap.put(keyno, nsrOutput);
							nsrOutput = new Vector<String>();
						} else {
							System.out.println("*** Error: something wrong with keynumber="+keyno);
						}
						reachNSRKey = false;
						keyno = "";
					}
				}
				if (reachNSRKey && str.trim().length()>0) {
					nsrOutput.addElement(str);
				}
				
				str = br.readLine();
			}
			br.close();
			return NSROutputsMap;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NSROutputsMap;
	}
	

	
}
