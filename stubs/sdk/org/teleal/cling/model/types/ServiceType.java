// Stand-in for Cling 1.x (org.teleal.cling.model.types.ServiceType): a service type (namespace, type, version).
package org.teleal.cling.model.types;

public class ServiceType {
	private final String namespace;
	private final String type;
	private final int version;

	public ServiceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	/** Same namespace and type, and at least that version. */
	public boolean implementsVersion(ServiceType that) {
		return that != null && namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":service:" + type + ":" + version;
	}
}
