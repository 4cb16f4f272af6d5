// Stand-in for Cling 1.x (org.teleal.cling.model.state.StateVariableValue): the evented value of a service's state variable.
package org.teleal.cling.model.state;

public class StateVariableValue {
	private final String name;
	private final Object value;

	public StateVariableValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
