package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;

/**
 * The cloud relay link (tcpclient/TcpSocket to tcp-server.example:10067, which the tests' hosts
 * file points at 127.0.0.1): frames are a 2-byte big-endian length and UTF-8 JSON, both ways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CloudTest {

	private IxredorApplication app;
	private ServerSocket server;
	private Socket link;
	private final BlockingQueue<JSONObject> calls = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
		stubs.Ports.free(10067);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 10067));
		server.setSoTimeout(10000);
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		if (link != null) {
			link.close();
		}
		server.close();
	}

	/** Accepts the program's connection and reads its frames into calls. */
	private void acceptLink() throws Exception {
		link = server.accept();
		final DataInputStream in = new DataInputStream(link.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					int len = in.readUnsignedShort();
					byte[] body = new byte[len];
					in.readFully(body);
					calls.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				}
			} catch (Exception ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	private JSONObject awaitCall(String call) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			JSONObject o = calls.poll(100, TimeUnit.MILLISECONDS);
			if (o != null && call.equals(o.optString("call"))) {
				return o;
			}
		}
		return null;
	}

	private void send(JSONObject frame) throws Exception {
		byte[] body = frame.toString().getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(link.getOutputStream());
		out.writeShort(body.length);
		out.write(body);
		out.flush();
	}

	@Test
	public void loginGoesOutAndItsAckLogsIn() throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.TCP_USER_LOGIN_RECEIVER);
		Core.startService();
		acceptLink();

		CommandUtils.loginWithUserName("stub@example.com", "pw1234");

		JSONObject login = awaitCall("user.login");
		assertNotNull("no user.login frame", login);
		assertEquals("SERVER", login.getString("to"));
		assertTrue(login.getString("from").startsWith("c."));
		assertEquals("stub@example.com", login.getJSONObject("arg").getString("user"));
		assertEquals(StringUtils.str2HexStr("pw1234"), login.getJSONObject("arg").getString("password"));

		send(new JSONObject().put("ack", "user.login").put("from", "SERVER").put("to", login.getString("from"))
				.put("arg", new JSONObject().put("user", "stub@example.com")));

		Intent done = screen.await(Constant.TCP_USER_LOGIN_RECEIVER, null, 5000);
		assertNotNull("no TCP_USER_LOGIN_RECEIVER", done);
		assertTrue(done.getStringExtra("data").contains("stub@example.com"));
		assertTrue(app.hasLogined);
	}

	@Test
	public void loginAckListingADeviceNamedWithTheWordCodeLogsIn() throws Exception {
		JSONObject device = new JSONObject().put("uuid", "d.0000535455423032").put("type", 0x58)
				.put("name", "Barcode room").put("appVersion", "1.0").put("info", "").put("online", true);
		answerLogin("pw1234", new JSONObject().put("arg", new JSONObject().put("user", "stub@example.com")
				.put("bindDeviceList", new JSONArray().put(device))));
		assertTrue(app.hasLogined);
	}

	@Test
	public void loginAckWithAnErrorCodeLeavesTheUserLoggedOut() throws Exception {
		answerLogin("wrong", new JSONObject().put("code", 103).put("arg", new JSONObject().put("errMsg", "password")));
		assertFalse(app.hasLogined);
	}

	/** The user logs in with the password; the server answers the user.login call with reply. */
	private void answerLogin(String password, JSONObject reply) throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.TCP_USER_LOGIN_RECEIVER);
		Core.startService();
		acceptLink();
		CommandUtils.loginWithUserName("stub@example.com", password);
		JSONObject login = awaitCall("user.login");
		assertNotNull(login);

		send(reply.put("ack", "user.login").put("from", "SERVER").put("to", login.getString("from")));

		assertNotNull(screen.await(Constant.TCP_USER_LOGIN_RECEIVER, null, 5000));
	}

	@Test
	public void hostOffTheLanIsReachedThroughTheRelay() throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.TCP_USER_INFO_RECEIVER, Constant.MUSIC_PLAY_RECEIVER);
		Core.startService();
		acceptLink();
		CommandUtils.getUserInfo();
		JSONObject info = awaitCall("user.info");
		assertNotNull(info);
		String me = info.getString("from");
		JSONObject device = new JSONObject().put("uuid", "d.0000535455423032").put("type", 0x58)
				.put("name", "Remote I5").put("appVersion", "1.0").put("info", "").put("online", true);
		send(new JSONObject().put("ack", "user.info").put("from", "SERVER").put("to", me)
				.put("arg", new JSONObject().put("bindDeviceList", new JSONArray().put(device))));
		assertNotNull(screen.await(Constant.TCP_USER_INFO_RECEIVER, null, 5000));
		SearchHostInfo remote = null;
		for (SearchHostInfo h : app.hostList) {
			if ("d.0000535455423032".equals(h.getUuid())) {
				remote = h;
			}
		}
		assertNotNull("the bound host was not listed", remote);
		assertEquals(0, remote.getIsLan());

		ProtocolUtils.sendVolumMsg(remote.getHostIp(), remote.getHostPort(), ProtocolUtils.setAddress(0, 0), 12, remote);

		JSONObject relay = awaitCall("remote.control");
		assertNotNull("no remote.control frame", relay);
		assertEquals("d.0000535455423032", relay.getString("to"));
		assertEquals("C000000C0C", relay.getJSONObject("arg").getString("cmd"));

		send(new JSONObject().put("notify", "remote.control").put("from", "d.0000535455423032").put("to", me)
				.put("arg", new JSONObject().put("protocol", "yd").put("codec", "hex").put("cmd", "A3000C05AA")));
		Intent status = screen.await(Constant.MUSIC_PLAY_RECEIVER, null, 5000);
		assertNotNull("the relayed reply was not broadcast", status);
		MusicZoneInfo zone = status.getExtras().getParcelable("info");
		assertEquals(12, zone.getVolume());
	}
}
