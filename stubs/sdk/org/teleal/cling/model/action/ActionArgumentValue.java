// Stand-in for Cling 1.x (org.teleal.cling.model.action.ActionArgumentValue): the value of one argument of an action.
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.Service;

public class ActionArgumentValue<S extends Service> {
	private final String name;
	private final Object value;

	public ActionArgumentValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
