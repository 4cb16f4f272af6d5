// Stand-in for Cling 1.x (org.teleal.cling.model.types.UDN): a unique device name.
package org.teleal.cling.model.types;

public class UDN {
	private final String identifierString;

	public UDN(String identifierString) {
		this.identifierString = identifierString;
	}

	@Override
	public String toString() {
		return "uuid:" + identifierString;
	}
}
