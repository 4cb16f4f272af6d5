package cn.ixredor.jsb.player;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubHost;
import stubs.StubServers;

/** Test support: the host stand-ins the player's tests talk to. */
final class Hosts {

	private static StubHost own;

	private Hosts() {
	}

	/** Stops the stand-ins and a host started by startAs. */
	static void stop() {
		StubServers.stop();
		if (own != null) {
			own.stop();
			own = null;
		}
	}

	/**
	 * The stand-ins, with the LAN host playing a music host of the given type code (e.g. "71", an
	 * M7 host, which has timed play and music scenes) instead of the type in host.json.
	 */
	static StubHost startAs(String type) throws IOException {
		StubServers.start();
		StubServers.host().stop();
		StubServers.cloud().removeHost(StubServers.host());
		try {
			JSONObject desc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/host/host.json")), StandardCharsets.UTF_8));
			desc.put("type", type);
			StubHost host = new StubHost(desc);
			host.start();
			StubServers.cloud().addHost(host);
			own = host;
			return host;
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	/** The stand-ins, with the LAN host a binary-only music host (type 58, no TCP): neither M7 nor JSON protocol. */
	static StubHost startBinaryOnly() throws org.json.JSONException {
		StubServers.startHost(StubServers.hostData().put("type", "58").put("supportTCP", false));
		return StubServers.host();
	}

	/**
	 * An account on the cloud stand-in that owns the host, and the phone logged in to it from an
	 * earlier session (the app keeps the account in its preferences and logs in again at home).
	 */
	static void loggedInOwner(StubHost host, String user, String password) {
		StubServers.cloud().addUser(user, password);
		StubServers.cloud().bind(user, host.getUuid());
		RuntimeEnvironment.getApplication().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putString("user", user).putString("password", password).commit();
	}
}
