// Stand-in for Cling 1.x support (org.teleal.cling.support.model.MediaInfo): the answer of GetMediaInfo.
package org.teleal.cling.support.model;

import org.teleal.cling.model.action.ActionArgumentValue;

import java.util.Map;

public class MediaInfo {
	private final Map<String, ActionArgumentValue> values;

	/** values: GetMediaInfo's output arguments. */
	public MediaInfo(Map<String, ActionArgumentValue> values) {
		this.values = values;
	}

	private String get(String name) {
		ActionArgumentValue v = values == null ? null : values.get(name);
		return v == null || v.getValue() == null ? null : v.getValue().toString();
	}

	public String getCurrentURI() {
		return get("CurrentURI");
	}

	public String getCurrentURIMetaData() {
		return get("CurrentURIMetaData");
	}

	public String getNextURI() {
		return get("NextURI");
	}

	public String getNextURIMetaData() {
		return get("NextURIMetaData");
	}

	public String getMediaDuration() {
		return get("MediaDuration");
	}

	/** "NOT_IMPLEMENTED" when the device did not say. */
	public String getWriteStatus() {
		String s = get("WriteStatus");
		return s == null ? "NOT_IMPLEMENTED" : s;
	}
}
