package com.sylavik.molsa;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

	/** Fetches the URL and returns its body as ISO-8859-1 text ("" when it can't be read). */
	public String getXmlFromUrl(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Plain HTTP URLs follow the http.proxyHost and http.proxyPort system properties,
			// which is how the tests reach ShopServer.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return out.toString("ISO-8859-1");
		} catch (IOException e) {
			// Callers get "" on any I/O failure; getInputStream also throws for HTTP error
			// statuses.
			Log.e("XMLParser", "Error: " + e.getMessage());
			return "";
		}
	}

	/** Parses the XML into a DOM document; an empty document when it can't be parsed. */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				return db.parse(new InputSource(new StringReader(xml)));
			} catch (SAXException | IOException e) {
				Log.e("XMLParser", "Error: " + e.getMessage());
				// Malformed or empty input, including "" from getXmlFromUrl, gives a document with
				// no elements.
				return db.newDocument();
			}
		} catch (ParserConfigurationException e) {
			// Only a broken parser setup lands here, never bad input.
			throw new IllegalStateException(e);
		}
	}

	/** The text of the item's first element of that name, "" where there is none. */
	public String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
