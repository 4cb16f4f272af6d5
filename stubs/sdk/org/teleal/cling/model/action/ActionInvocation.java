// Stand-in for Cling 1.x (org.teleal.cling.model.action.ActionInvocation): one call of an action, with its input and output argument values.
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation<S extends Service> {
	private final Action<S> action;
	private final Map<String, ActionArgumentValue<S>> input = new LinkedHashMap<>();
	private final Map<String, ActionArgumentValue<S>> output = new LinkedHashMap<>();

	public ActionInvocation(Action<S> action) {
		this.action = action;
	}

	public Action<S> getAction() {
		return action;
	}

	public void setInput(String argumentName, Object value) {
		input.put(argumentName, new ActionArgumentValue<S>(argumentName, value));
	}

	public Map<String, ActionArgumentValue<S>> getInputMap() {
		return input;
	}

	/** The output arguments the device answered with (empty until it answers). */
	public Map<String, ActionArgumentValue<S>> getOutputMap() {
		return output;
	}
}
