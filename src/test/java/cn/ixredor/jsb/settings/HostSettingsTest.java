package cn.ixredor.jsb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.UpdateHostNameActivity;
import cn.ixredor.jsb.UpdateMusicZoneInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

/** Job 9: the settings of a host and its zones, reached from a zone tile's "more" on home. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest extends HostScreens {

	private SettingActivity openSettings(String zone) {
		openHome();
		assertTrue("tile of " + zone, waitFor(() -> zoneTile(zone) != null, 5000));
		zoneTile(zone).findViewById(R.id.iv_more).performClick();
		return next(home, SettingActivity.class);
	}

	@Test
	public void renamingTheHostReachesItAndHomeKnowsTheNewName() throws Exception {
		SettingActivity settings = openSettings("客厅");
		assertEquals("Stub Music Host", text(settings, R.id.host_name_textview));
		click(settings, R.id.host_name_layout);
		UpdateHostNameActivity rename = next(settings, UpdateHostNameActivity.class);
		type(rename, R.id.update_host_name_edit, "书房主机");
		click(rename, R.id.right_btn);

		JSONObject call = StubServers.host().awaitCall("system.setName", 3000);
		assertNotNull("system.setName sent", call);
		assertEquals("书房主机", StubServers.host().getName());
		waitFor(() -> "书房主机".equals(app.hostList.get(0).getHostName()), 3000);
		assertEquals("书房主机", app.hostList.get(0).getHostName());
	}

	@Test
	public void aHostNameLongerThanTwentyCharactersIsCutToTwenty() throws Exception {
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.host_name_layout);
		UpdateHostNameActivity rename = next(settings, UpdateHostNameActivity.class);
		type(rename, R.id.update_host_name_edit, "ABCDEFGHIJKLMNOPQRSTUVWXY");
		click(rename, R.id.right_btn);

		JSONObject call = StubServers.host().awaitCall("system.setName", 3000);
		assertEquals("ABCDEFGHIJKLMNOPQRST", call.getJSONObject("arg").getString("name"));
	}

	@Test
	public void renamingAZoneReachesTheHostAndHomeShowsIt() throws Exception {
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.channel_name_layout);
		UpdateMusicZoneInfoActivity rename = next(settings, UpdateMusicZoneInfoActivity.class);
		type(rename, R.id.update_music_zone_edit, "餐厅");
		click(rename, R.id.right_btn);

		assertNotNull("channel.setName sent", StubServers.host().awaitCall("channel.setName", 3000));
		assertEquals("餐厅", StubServers.host().getZoneName(0));
		assertTrue("home shows the zone's new name", waitFor(() -> zoneTile("餐厅") != null, 5000));
	}
}
