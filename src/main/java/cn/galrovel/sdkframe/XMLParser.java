/*
 * Reads small XML documents with the platform DOM parser. parseXML turns a two-level tree into
 * nested maps, and getMMChannel pulls one element's text out of an asset. Both catch every error,
 * print the trace and return what they have.
 */
package cn.galrovel.sdkframe;

import android.app.Activity;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

	/**
	 * Each child element of the root becomes a key whose value is a Map of its own children's names
	 * to their text. An unreadable stream gives what was read so far.
	 */
	public static Map<String, Object> parseXML(InputStream is) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
			for (Node group = root.getFirstChild(); group != null; group = group.getNextSibling()) {
				// Whitespace text and comments between groups are skipped, so only element
				// children become keys; for example, a root holding a holding x with text " 1 "
				// gives {a={x=1}}.
				if (group.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Map<String, String> values = new HashMap<String, String>();
				for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE)
						values.put(n.getNodeName(), n.getTextContent().trim());
				}
				// A repeated group name replaces the earlier group's map, because put keeps the
				// last value.
				map.put(group.getNodeName(), values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The MM channel ID that the MM SDK keeps in assets/mmiap.xml (element channel), "" when it
	 * can't be read.
	 */
	public static String getMMChannel(Activity activity) {
		try (InputStream is = activity.getAssets().open("mmiap.xml")) {
			NodeList channel = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
					.getElementsByTagName("channel");
			// Only the first channel element anywhere in the document counts, and a document
			// without one gives "".
			return channel.getLength() > 0 ? channel.item(0).getTextContent().trim() : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
