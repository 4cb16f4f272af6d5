// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.lastchange.AVTransportVariable): the AVTransport variables a LastChange event carries.
package org.teleal.cling.support.avtransport.lastchange;

import org.teleal.cling.support.lastchange.EventedValue;

public class AVTransportVariable {

	public static class TransportState extends EventedValue<org.teleal.cling.support.model.TransportState> {
		public TransportState(String value) {
			super(org.teleal.cling.support.model.TransportState.valueOrCustomOf(value));
		}
	}

	public static class AVTransportURI extends EventedValue<String> {
		public AVTransportURI(String value) {
			super(value);
		}
	}
}
