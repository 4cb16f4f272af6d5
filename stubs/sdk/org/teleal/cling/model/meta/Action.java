// Stand-in for Cling 1.x (org.teleal.cling.model.meta.Action): an action a service offers, by name.
package org.teleal.cling.model.meta;

public class Action<S extends Service> {
	private final String name;

	public Action(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
