// Stand-in for Cling 1.x support (org.teleal.cling.support.contentdirectory.DIDLParser): writes DIDL-Lite XML (the media metadata of a UPnP URI).
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;

public class DIDLParser {

	public String generate(DIDLContent content) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
				.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
				.append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		for (Item item : content.getItems()) {
			sb.append("<item id=\"").append(escape(item.getId())).append("\" parentID=\"")
					.append(escape(item.getParentID())).append("\" restricted=\"1\">");
			element(sb, "dc:title", item.getTitle());
			element(sb, "dc:creator", item.getCreator());
			if (item instanceof MusicTrack) {
				element(sb, "upnp:album", ((MusicTrack) item).getAlbum());
				element(sb, "upnp:artist", ((MusicTrack) item).getArtist());
			}
			element(sb, "upnp:class", item.getUpnpClass());
			sb.append("</item>");
		}
		sb.append("</DIDL-Lite>");
		return sb.toString();
	}

	private static void element(StringBuilder sb, String name, String value) {
		if (value != null && !value.isEmpty()) {
			sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
