// Stand-in for Cling 1.x support (org.teleal.cling.support.lastchange.EventedValue): one variable's value in a LastChange event.
package org.teleal.cling.support.lastchange;

public abstract class EventedValue<V> {
	protected final V value;

	protected EventedValue(V value) {
		this.value = value;
	}

	public V getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
