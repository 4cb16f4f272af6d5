package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import stubs.StubHost;
import stubs.StubServers;

/**
 * A JSON call (player.setVolume on a JSON host) framed by CommandUtils.sendData as 0F, and the
 * host's 0F reply parsed by IxredorEngine and broadcast as WIFI_SET_RECEIVER with json and Ip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class JsonCallTest {

	private IxredorApplication app;

	@Before
	public void setUp() {
		StubServers.start();
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		StubServers.stop();
	}

	@Test
	public void volumeCallIsSetAndItsReplyBroadcast() throws Exception {
		StubHost host = StubServers.host();
		Core.startService();
		SearchHostInfo found = Core.discover(app);
		assertNotNull(found);
		assertEquals(true, MusicUtils.userJsonProtocol(found));
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.WIFI_SET_RECEIVER);

		CommandUtils.setPlayerVolume(found.getHostIp(), found.getHostPort(), ProtocolUtils.setAddress(0, 1), 160, found);

		JSONObject call = host.awaitCall("player.setVolume", 5000);
		assertNotNull("the host got no player.setVolume", call);
		assertEquals(160, call.getJSONObject("arg").getInt("volume"));
		assertEquals(160, host.getVolume(1));
		Intent reply = screen.await(Constant.WIFI_SET_RECEIVER,
				i -> i.getStringExtra("json").contains("\"ack\":\"player.setVolume\""), 5000);
		assertNotNull("no WIFI_SET_RECEIVER for the ack", reply);
		assertEquals("127.0.0.1", reply.getStringExtra("Ip"));
		assertEquals(160, new JSONObject(reply.getStringExtra("json")).getJSONObject("arg").getInt("volume"));
	}
}
