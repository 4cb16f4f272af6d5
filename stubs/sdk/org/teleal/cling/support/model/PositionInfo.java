// Stand-in for Cling 1.x support (org.teleal.cling.support.model.PositionInfo): the answer of GetPositionInfo.
package org.teleal.cling.support.model;

import org.teleal.cling.model.action.ActionArgumentValue;

import java.util.Map;

public class PositionInfo {
	private final String relTime;

	/** values: GetPositionInfo's output arguments. */
	public PositionInfo(Map<String, ActionArgumentValue> values) {
		ActionArgumentValue v = values == null ? null : values.get("RelTime");
		relTime = v == null || v.getValue() == null ? null : v.getValue().toString();
	}

	/** The position in the track ("H:MM:SS"), or null. */
	public String getRelTime() {
		return relTime;
	}
}
