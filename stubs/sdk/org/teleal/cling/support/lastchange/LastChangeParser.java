// Stand-in for Cling 1.x support (org.teleal.cling.support.lastchange.LastChangeParser): reads the XML of a LastChange event into values per instance.
package org.teleal.cling.support.lastchange;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/** <Event><InstanceID val="0"><TransportState val="PLAYING"/>...</InstanceID></Event> */
public abstract class LastChangeParser {

	/** instance id -> (variable name -> val attribute) */
	public Map<Integer, Map<String, String>> parse(String xml) throws Exception {
		Map<Integer, Map<String, String>> instances = new LinkedHashMap<>();
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		Map<String, String> current = null;
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			String name = p.getName();
			String val = p.getAttributeValue(null, "val");
			if ("InstanceID".equals(name)) {
				current = new LinkedHashMap<>();
				instances.put(Integer.valueOf(val == null ? "0" : val.trim()), current);
			} else if (current != null && !"Event".equals(name)) {
				current.put(name, val);
			}
		}
		return instances;
	}
}
