package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import stubs.StubHost;

/**
 * A binary-protocol host (an I5 without TCP): ProtocolUtils.sendVolumMsg sends VolumeModel's
 * C0 packet over UDP, the host's A3 status comes back through VolumeModel to MUSIC_PLAY_RECEIVER.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BinaryVolumeTest {

	private IxredorApplication app;
	private StubHost host;

	@Before
	public void setUp() throws Exception {
		JSONObject desc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/host/host.json")), StandardCharsets.UTF_8));
		desc.put("type", "58");
		desc.put("supportTCP", false);
		host = new StubHost(desc);
		host.start();
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		host.stop();
	}

	@Test
	public void volumePacketAndStatusReply() throws Exception {
		Core.startService();
		SearchHostInfo found = Core.discover(app);
		assertNotNull(found);
		assertFalse(MusicUtils.userJsonProtocol(found));
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.MUSIC_PLAY_RECEIVER);

		ProtocolUtils.sendVolumMsg(found.getHostIp(), found.getHostPort(), ProtocolUtils.setAddress(0, 0), 12, found);

		Intent status = screen.await(Constant.MUSIC_PLAY_RECEIVER, null, 5000);
		assertNotNull("no MUSIC_PLAY_RECEIVER", status);
		assertTrue(host.getReceived().toString(), host.getReceived().contains("C000000C0C"));
		assertEquals(96, host.getVolume(0));
		MusicZoneInfo zone = status.getExtras().getParcelable("info");
		assertEquals(12, zone.getVolume());
		assertEquals("0", zone.getChannelId());
	}
}
