// Stand-in for Cling 1.x (org.teleal.cling.model.gena.GENASubscription): an event subscription: its id, event sequence and current values.
package org.teleal.cling.model.gena;

import org.teleal.cling.model.state.StateVariableValue;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class GENASubscription {
	protected String subscriptionId;
	protected UnsignedIntegerFourBytes currentSequence = new UnsignedIntegerFourBytes(0);
	protected Map<String, StateVariableValue> currentValues = new LinkedHashMap<>();

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public UnsignedIntegerFourBytes getCurrentSequence() {
		return currentSequence;
	}

	public Map<String, StateVariableValue> getCurrentValues() {
		return currentValues;
	}
}
