// Test support for the stand-ins: who holds a loopback port, across Robolectric sandboxes.
package stubs;

import java.util.Properties;

/**
 * Each Robolectric sandbox loads its own copy of the stand-in classes, so one test's servers are invisible to
 * the next test's StubServers. A stand-in that binds a port records how to stop itself in the JVM's system
 * properties (shared by every class loader); the next one to bind that port stops the earlier holder first.
 */
public final class Ports {

	private Ports() {
	}

	/** Stops whoever else holds port, then records stopper as its holder. */
	public static void claim(int port, Runnable stopper) {
		Properties props = System.getProperties();
		Object other = props.get(key(port));
		if (other instanceof Runnable && other != stopper) {
			((Runnable) other).run();
		}
		props.put(key(port), stopper);
	}

	/** Stops whoever holds port (for a test that binds the port itself). */
	public static void free(int port) {
		Object other = System.getProperties().remove(key(port));
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
	}

	private static String key(int port) {
		return "stubs.port." + port;
	}
}
