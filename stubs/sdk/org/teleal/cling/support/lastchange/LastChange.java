// Stand-in for Cling 1.x support (org.teleal.cling.support.lastchange.LastChange): a parsed LastChange event: the evented values per instance id.
package org.teleal.cling.support.lastchange;

import java.util.Map;

public class LastChange {
	private final Map<Integer, Map<String, String>> instances;

	public LastChange(LastChangeParser parser, String xml) throws Exception {
		instances = parser.parse(xml);
	}

	/**
	 * The value of the variable type (named by the class's simple name) in instance id, or null
	 * when the event does not carry it.
	 */
	public <EV extends EventedValue> EV getEventedValue(int instanceID, Class<EV> type) {
		Map<String, String> vars = instances.get(instanceID);
		if (vars == null || !vars.containsKey(type.getSimpleName())) {
			return null;
		}
		try {
			return type.getConstructor(String.class).newInstance(vars.get(type.getSimpleName()));
		} catch (Exception e) {
			return null;
		}
	}
}
