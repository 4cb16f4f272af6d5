// Stand-in entry point: starts the LAN host, cloud relay and HTTP stand-ins together, on 127.0.0.1 only.
package stubs;

import java.io.IOException;

/**
 * Tests call {@link #start()} (idempotent, in-process) and read or drive the stand-ins through
 * {@link #host()}, {@link #cloud()} and {@link #http()}; {@link #stop()} closes every port.
 * {@link #main} starts them all for a manual run and waits; a line "ring" on its input rings the doorbell.
 * Ports: host UDP+TCP 10061, intercom UDP 40000, cloud TCP 10067, HTTP 18080.
 */
public final class StubServers {

	private static StubHost host;
	private static StubCloud cloud;
	private static StubHttp http;
	private static StubHost second;

	private StubServers() {
	}

	/** Starts every stand-in once; later calls do nothing while they run. */
	public static synchronized void start() {
		try {
			if (host == null) {
				host = new StubHost();
			}
			if (cloud == null) {
				cloud = new StubCloud();
				cloud.addHost(host);
			}
			if (http == null) {
				http = new StubHttp();
			}
			host.start();
			cloud.start();
			http.start();
		} catch (IOException e) {
			stop();
			throw new IllegalStateException("stand-ins could not start: " + e, e);
		}
	}

	/**
	 * Starts the stand-ins with the LAN host playing the smart-home gateway of
	 * stubs/data/host/host-gateway.json instead of the music host (both answer on 127.0.0.1:10061).
	 */
	public static synchronized void startGateway() {
		if (host != null && host.getGateway() == null) {
			stop();
		}
		if (host == null) {
			host = new StubHost(StubHost.readJson(StubHost.dataFile("host/host-gateway.json")));
		}
		start();
	}

	/**
	 * Starts the stand-ins with the gateway and a second gateway (stubs/data/host/host-gateway2.json)
	 * that is off the LAN: it listens on ports of its own (no search reaches it), the cloud relay
	 * reaches it by its uuid.
	 */
	public static synchronized StubHost startSecondGateway() {
		startGateway();
		if (second == null) {
			second = new StubHost(StubHost.readJson(StubHost.dataFile("host/host-gateway2.json")), "127.0.0.1", 0);
			try {
				second.start();
			} catch (IOException e) {
				throw new IllegalStateException("second gateway could not start: " + e, e);
			}
			cloud.addHost(second);
		}
		return second;
	}

	/**
	 * Starts the stand-ins with the LAN host described by desc (the fields of stubs/data/host/host.json,
	 * e.g. {@link #hostData()} with another "type" or "cloudType") instead of the default music host.
	 */
	public static synchronized void startHost(org.json.JSONObject desc) {
		stop();
		host = new StubHost(desc);
		start();
	}

	/** A fresh copy of stubs/data/host/host.json, the default music host's description. */
	public static org.json.JSONObject hostData() {
		return StubHost.readJson(StubHost.dataFile("host/host.json"));
	}

	/** Stops and forgets every stand-in, so the next start() begins from the data files again. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop();
		}
		if (cloud != null) {
			cloud.stop();
		}
		if (host != null) {
			host.stop();
		}
		if (second != null) {
			second.stop();
		}
		second = null;
		http = null;
		cloud = null;
		host = null;
	}

	/** stop() then start(): every stand-in begins again from the data files. */
	public static synchronized void restart() {
		stop();
		start();
	}

	/** The LAN music host stand-in (started by start()). */
	public static synchronized StubHost host() {
		return host;
	}

	public static synchronized StubCloud cloud() {
		return cloud;
	}

	public static synchronized StubHttp http() {
		return http;
	}

	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0 && "gateway".equals(args[0])) {
			startGateway();
		} else {
			start();
		}
		System.out.println("[stubs] host " + host.getName() + " (" + host.getUuid() + ", type " + host.getType() + ", "
				+ host.getZoneCount() + " zones) on udp/tcp 127.0.0.1:" + StubHost.PORT
				+ "; cloud relay tcp 127.0.0.1:" + StubCloud.PORT + "; http 127.0.0.1:" + StubHttp.PORT
				+ "; data " + StubHost.dataDir());
		Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
		System.out.println("[stubs] type ring + Enter to press the doorbell (9A)");
		java.util.Scanner in = new java.util.Scanner(System.in);
		while (in.hasNextLine()) {
			if ("ring".equals(in.nextLine().trim())) {
				host().ring();
			}
		}
		Thread.currentThread().join();
	}
}
