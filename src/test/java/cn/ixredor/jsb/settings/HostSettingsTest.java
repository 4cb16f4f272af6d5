package cn.ixredor.jsb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.ixredor.jsb.AdvancedSetActivity;
import cn.ixredor.jsb.ChangePswActivity;
import cn.ixredor.jsb.DelayCloseHostActivity;
import cn.ixredor.jsb.LedDelayActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.WifiApPwdActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.UpdateHostNameActivity;
import cn.ixredor.jsb.UpdateMusicZoneActivity;
import cn.ixredor.jsb.UpdateMusicZoneInfoActivity;
import cn.ixredor.jsb.network.MusicZoneInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

/** Job 9: the settings of a host and its zones, reached from a zone tile's "more" on home. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest extends HostScreens {

	/** Renames a zone from the zone-names list and returns its row there. */
	private int renameInTheList(UpdateMusicZoneActivity zones, String zone, String name) {
		ListView list = ((PullToRefreshListView) zones.findViewById(R.id.music_zone_list)).getRefreshableView();
		int row = 0;
		while (!zone.equals(((MusicZoneInfo) list.getAdapter().getItem(row)).getMusicZoneName())) {
			row++;
		}
		shadowOf(list).performItemClick(row);
		UpdateMusicZoneInfoActivity rename = next(zones, UpdateMusicZoneInfoActivity.class);
		type(rename, R.id.update_music_zone_edit, name);
		click(rename, R.id.right_btn);
		return row;
	}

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

	@Test
	public void renamingAZoneFromTheZoneNamesListReachesTheHostAndHomeShowsIt() throws Exception {
		// the row takes a zone's settings other than the first's (it refuses channel 0)
		SettingActivity settings = openSettings("卧室");
		click(settings, R.id.host_musiczone_nameupdate);
		UpdateMusicZoneActivity zones = next(settings, UpdateMusicZoneActivity.class);
		renameInTheList(zones, "音区2", "餐厅");

		assertNotNull("channel.setName sent", StubServers.host().awaitCall("channel.setName", 3000));
		assertEquals("餐厅", StubServers.host().getZoneName(1));
		assertTrue("home shows the zone's new name", waitFor(() -> zoneTile("餐厅") != null, 5000));
	}

	@Test
	public void renamingAZoneOfAYHostWithoutTcpFromTheZoneNamesListReachesTheHost() throws Exception {
		// such a host is sent the name because of its type, which the list has to pass on; home
		// shows its zones under the app's own names
		StubServers.startHost(StubServers.hostData().put("type", "77").put("supportTCP", false));
		SettingActivity settings = openSettings("音区2");
		click(settings, R.id.host_musiczone_nameupdate);
		UpdateMusicZoneActivity zones = next(settings, UpdateMusicZoneActivity.class);
		renameInTheList(zones, "音区2", "餐厅");

		assertNotNull("channel.setName sent", StubServers.host().awaitCall("channel.setName", 3000));
		assertEquals("餐厅", StubServers.host().getZoneName(1));
	}

	@Test
	public void theZoneNamesListShowsARenamedZoneInItsOwnRow() throws Exception {
		SettingActivity settings = openSettings("卧室");
		click(settings, R.id.host_musiczone_nameupdate);
		UpdateMusicZoneActivity zones = next(settings, UpdateMusicZoneActivity.class);
		ListView list = ((PullToRefreshListView) zones.findViewById(R.id.music_zone_list)).getRefreshableView();
		int row = renameInTheList(zones, "音区2", "餐厅");
		assertNotNull("channel.setName sent", StubServers.host().awaitCall("channel.setName", 3000));

		backTo(zones);
		assertEquals("餐厅", ((MusicZoneInfo) list.getAdapter().getItem(row)).getUpdateMusicZoneName());
	}

	@Test
	public void aDelayedShutdownIsSentAndShown() throws Exception {
		SettingActivity settings = openSettings("客厅");
		// the settings screen asks the timer too; its answers reach every open screen, so they come first
		assertNotNull(StubServers.host().awaitCall("timer.info", 3000));
		settle(1500);
		click(settings, R.id.delay_set_layout);
		DelayCloseHostActivity delay = next(settings, DelayCloseHostActivity.class);
		assertTrue("the host's answer (no delay) is shown", waitFor(() ->
				delay.findViewById(R.id.delay_set_close_img).getVisibility() == android.view.View.VISIBLE
				&& delay.findViewById(R.id.delay_set_close_thirty_img).getVisibility() != android.view.View.VISIBLE, 3000));
		click(delay, R.id.delay_set_close_thirty_layout);

		assertNotNull("timer.add sent", StubServers.host().awaitCall("timer.add", 3000));
		assertTrue(waitFor(() -> StubServers.host().getDelayShutdownSeconds() > 1700, 3000));
		assertTrue("the host's delay is shown", waitFor(() ->
				delay.findViewById(R.id.delay_set_close_thirty_img).getVisibility() == android.view.View.VISIBLE
				&& delay.findViewById(R.id.delay_set_close_img).getVisibility() != android.view.View.VISIBLE, 3000));
	}

	@Test
	public void rebootAndFactoryResetReachTheHostAfterConfirming() throws Exception {
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.reboot_layout);
		confirm();
		JSONObject reboot = StubServers.host().awaitCall("system.set", 3000);
		assertNotNull("system.set sent", reboot);
		assertEquals("REBOOT", reboot.getJSONObject("arg").getString("action"));

		StubServers.host().clearReceived();
		click(settings, R.id.factory_layout);
		confirm();
		JSONObject factory = StubServers.host().awaitCall("system.set", 3000);
		assertNotNull("system.set sent", factory);
		assertEquals("FACTORY", factory.getJSONObject("arg").getString("action"));
	}

	@Test
	public void theApPasswordOfAnM7HostIsSentOnlyWhenLongEnough() throws Exception {
		hostOfType("71");
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.ap_pwd_set);
		WifiApPwdActivity ap = next(settings, WifiApPwdActivity.class);
		type(ap, R.id.pwd_edit, "short");
		click(ap, R.id.right_btn);
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast(ap.getString(R.string.pwd_noenough)));

		type(ap, R.id.pwd_edit, "newpass88");
		click(ap, R.id.right_btn);
		JSONObject set = StubServers.host().awaitCall("wifi.set", 3000);
		assertNotNull("wifi.set sent", set);
		assertEquals("newpass88", set.getJSONObject("arg").getJSONObject("lan").getString("key"));
	}

	@Test
	public void theLedDelayOfAnM7HostIsSentAndShown() throws Exception {
		hostOfType("71");
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.led_delay_set_layout);
		LedDelayActivity led = next(settings, LedDelayActivity.class);
		click(led, R.id.delay_set_close_five_layout);

		assertTrue(waitFor(() -> StubServers.host().getConfig().optInt("ledDelayTime") == 300, 3000));
		led.finish();
		backTo(settings);
		assertTrue(waitFor(() -> text(settings, R.id.led_dalay_info).equals(
				settings.getString(R.string.delay_set_close_five)), 3000));
	}

	@Test
	public void theHostPasswordIsChangedWhenBothHaveEightCharacters() throws Exception {
		StubServers.startHost(StubServers.hostData().put("password", "oldpass88"));
		SettingActivity settings = openSettings("客厅");
		click(settings, R.id.change_psw);
		ChangePswActivity change = next(settings, ChangePswActivity.class);
		type(change, R.id.et_old_psw, "oldpass88");
		type(change, R.id.et_new_psw, "short");
		click(change, R.id.right_btn);
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast(change.getString(R.string.pwd_noenough)));
		assertNull("nothing sent", StubServers.host().awaitCall("system.updatePassword", 300));

		type(change, R.id.et_new_psw, "newpass99");
		click(change, R.id.right_btn);
		JSONObject call = StubServers.host().awaitCall("system.updatePassword", 3000);
		assertNotNull("system.updatePassword sent", call);
		assertEquals("oldpass88", call.getJSONObject("arg").getString("oldPW"));
		assertEquals("newpass99", call.getJSONObject("arg").getString("newPW"));
		assertTrue("the host's answer closes the screen", waitFor(change::isFinishing, 3000));
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("修改通过"));
	}
}
