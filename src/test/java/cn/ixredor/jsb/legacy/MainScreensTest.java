package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.DeviceActivity;
import cn.ixredor.jsb.HostTimeSetActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MusicZoneActivity;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SceneManageActivity;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.user.MyActivity;
import cn.ixredor.remotecontrol.MainControlActivity;
import cn.ixredor.remotecontrol.MusicArticleActivity;
import cn.ixredor.remotecontrol.MusicEntryActivity;
import cn.ixredor.remotecontrol.MusicLifeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The older main screens, as the rc tab screens host them: the zone list (the music entry's first
 * tab) shows the host's zones, powers one on and its player sets the zone's volume; the host's
 * time screen saves the time it shows to the host; after the app
 * was left and the user logged in with the gateway bound to the account (the gateway then the
 * current host, reached through the cloud), the device screen (the main control's settings tab)
 * shows the gateway's groups and scenes, and the account screen shows the user logged in on the
 * cloud and logs it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi",
		shadows = {ReceiverContextShadow.class, ActivityGroupShadow.class})
public class MainScreensTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.main") // a process of its own: the app's statics start afresh
	public void theOlderMainScreensShowTheHostsAndTheirControlsReachThem() throws Exception {
		// model 0: the zone replies' "from" (the zone address) is then the channel number this list reads
		JSONObject data = StubServers.hostData();
		data.put("model", 0);
		StubServers.startHost(data);
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicEntryActivity entry = host.start(MusicEntryActivity.class);
		MusicZoneActivity zones = (MusicZoneActivity) entry.getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) zones.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(Legacy.rows(list).toString(), host.runUntil(() -> Legacy.rows(list).size() == stub.getZoneCount()
				&& Legacy.rows(list).get(1).startsWith(stub.getZoneName(1))
				&& ((MusicZoneInfo) list.getAdapter().getItem(0)).getIsPowerOn() == 1, 15000));
		MusicZoneInfo second = (MusicZoneInfo) list.getAdapter().getItem(1);
		assertEquals(0, second.getIsPowerOn());

		Legacy.rowView(list, 1).findViewById(R.id.music_zone_switch).performClick();
		assertTrue(host.runUntil(() -> stub.isPowerOn(1), 8000));
		host.run(2500); // the list's progress dialog
		assertEquals(1, second.getIsPowerOn());

		Legacy.tapRow(list, stub.getZoneName(1));
		assertTrue(host.runUntil(() -> host.top() instanceof PlayMusicActivity2, 3000));
		PlayMusicActivity2 player = (PlayMusicActivity2) host.top();
		host.run(1500);
		player.findViewById(R.id.play_volume).performClick();
		host.run(300);
		SeekBar volume = (SeekBar) ((DialogFragment) player.getSupportFragmentManager()
				.findFragmentByTag("setMuteFragment")).getDialog().findViewById(R.id.sb_set_volume);
		assertEquals(stub.getVolume(1) / 8, volume.getProgress());
		volume.setProgress(20);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertTrue(host.runUntil(() -> stub.getVolume(1) == 20 * 8, 3000));

		// the host's time screen shows the time it was given and saves it to the host
		HostTimeSetActivity time = Legacy.open(host, HostTimeSetActivity.class, new Intent()
				.putExtra("hostTime", "07:45").putExtra("address", "00")
				.putExtra("hostIp", second.getHostIP()).putExtra("host", second.getHost()));
		assertEquals("07:45", ((TextView) time.findViewById(R.id.host_time)).getText().toString());
		time.findViewById(R.id.right_btn).performClick();
		JSONObject set = stub.awaitCall("system.setDateTime", 3000);
		assertEquals("07:45:00", set.getJSONObject("arg").getString("time"));

		// the app is left; the user logs in with the gateway bound, which is then the current host
		for (Activity a = host.top(); a != null; a = host.top()) {
			a.finish();
		}
		host.run(300);
		StubServers.startGateway();
		StubHost gateway = StubServers.host();
		IxredorApplication app = IxredorApplication.getInstance();
		host.bound(gateway);
		MainControlActivity control = host.start(MainControlActivity.class);
		((RadioGroup) control.findViewById(R.id.zk_entry_navigation)).check(R.id.navigation_set_btn);
		assertTrue(host.runUntil(() -> control.getLocalActivityManager().getCurrentActivity() instanceof DeviceActivity, 3000));
		DeviceActivity devices = (DeviceActivity) control.getLocalActivityManager().getCurrentActivity();
		assertTrue(AppHost.texts(control).toString(), host.runUntil(() -> AppHost.texts(control).contains("客厅[2]"), 5000));
		ListView scenes = devices.findViewById(R.id.scene_listview);
		assertTrue(Legacy.rows(scenes).toString(), host.runUntil(() -> Legacy.rows(scenes).toString().contains("回家"), 5000));
		// a light switched on lists the devices; back from the scenes tab (which asks for the lists
		// again) the infrared tab searches for IR hosts (the gateway is then no longer the current
		// host) while the replies come and the screen's 10 s refresh goes on
		ExpandableListView groups = devices.findViewById(R.id.device_list);
		((AdapterView<?>) groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
				.findViewById(R.id.GridView_toolbar)).performItemClick(null, 0, 0);
		host.run(2000);
		ViewGroup tabs = devices.findViewById(R.id.segment);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		tabs.getChildAt(2).performClick();
		host.run(10500);
		// back on the scenes tab the add button opens the scene editor on the gateway
		tabs.getChildAt(1).performClick();
		devices.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SceneManageActivity, 3000));
		host.run(500);
		assertTrue(host.top() instanceof SceneManageActivity);
		host.top().finish();
		host.run(300);

		// the account screen shows the user logged in on the cloud and logs it out there
		String phone = AppHost.USER;
		assertTrue(StubServers.cloud().getLoggedInUsers().contains(phone) && app.hasLogined);
		MyActivity my = Legacy.open(host, MyActivity.class, new Intent());
		assertEquals(phone, ((TextView) my.findViewById(R.id.userText)).getText().toString());
		my.findViewById(R.id.logout_btn).performClick();
		assertTrue(host.runUntil(() -> !StubServers.cloud().getLoggedInUsers().contains(phone) && !app.hasLogined, 5000));
	}

	@Test
	@Config(instrumentedPackages = "legacy.devices")
	public void onTheDeviceScreenADimmerSwitchesOnAtItsBrightnessAndAnOfflineDeviceLeavesTheList() throws Exception {
		// the gateway with a dimmer (type 09) at brightness 0x20 in its first group
		JSONObject desc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/host/host-gateway.json")),
				StandardCharsets.UTF_8));
		desc.getJSONObject("gateway").getJSONArray("devices").put(new JSONObject().put("addr", "09").put("connect", true)
				.put("group", "01").put("name", "客厅调光").put("status", 0x20).put("type", "09").put("zaddr", "A109"));
		StubServers.startHost(desc);
		StubHost gateway = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		host.bound(gateway);
		MainControlActivity control = host.start(MainControlActivity.class);
		((RadioGroup) control.findViewById(R.id.zk_entry_navigation)).check(R.id.navigation_set_btn);
		assertTrue(host.runUntil(() -> control.getLocalActivityManager().getCurrentActivity() instanceof DeviceActivity, 3000));
		DeviceActivity devices = (DeviceActivity) control.getLocalActivityManager().getCurrentActivity();
		assertTrue(AppHost.texts(control).toString(), host.runUntil(() -> AppHost.texts(control).contains("客厅[3]"), 5000));
		ExpandableListView groups = devices.findViewById(R.id.device_list);

		// the dimmer's dialog shows its brightness, and on without moving the slider sends that brightness
		((AdapterView<?>) groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
				.findViewById(R.id.GridView_toolbar)).performItemClick(null, 2, 2);
		host.run(300);
		assertEquals("64", ((TextView) Legacy.inDialog(R.id.brightValueText)).getText().toString());
		gateway.clearReceived();
		Legacy.inDialog(R.id.openlight).performClick();
		assertTrue(gateway.getReceived().toString(), host.runUntil(() -> gateway.getReceived().stream()
				.anyMatch(r -> r.toUpperCase().matches("04..07A10920.*")), 3000));

		// the bedroom's offline socket, deleted from its long-press menu, leaves the list at once
		groups.getExpandableListAdapter().getGroupView(1, false, null, groups).findViewById(R.id.img).performClick();
		host.run(300);
		AppHost.laidOut(groups);
		ViewGroup bedroom = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0))
				- groups.getFirstVisiblePosition()).findViewById(R.id.GridView_toolbar);
		assertEquals("[卧室窗帘, 卧室插座]", Legacy.rows((AdapterView<?>) bedroom).toString());
		bedroom.getChildAt(1).performLongClick();
		host.run(300);
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("删除", String.valueOf(menu.getAdapter().getItem(0)));
		menu.performItemClick(null, 0, 0);
		host.run(300);
		AppHost.laidOut(groups);
		assertTrue(AppHost.texts(control).toString(), AppHost.texts(control).contains("卧室[1]"));
		assertFalse(AppHost.texts(control).toString(), AppHost.texts(control).contains("卧室插座"));
	}

	@Test
	@Config(instrumentedPackages = "legacy.life")
	public void aMusicLifeTitleOpensItsOwnArticle() throws Exception {
		StubServers.start();
		AppHost host = new AppHost().wifi().agreed();
		MusicEntryActivity entry = host.start(MusicEntryActivity.class);
		((RadioGroup) entry.findViewById(R.id.market_entry_navigation)).check(R.id.navigation_music_life_btn);
		assertTrue(host.runUntil(() -> entry.getLocalActivityManager().getCurrentActivity() instanceof MusicLifeActivity, 3000));
		ListView titles = entry.getLocalActivityManager().getCurrentActivity().findViewById(R.id.musci_article_title);
		// the first title, below the list's divider header
		titles.performItemClick(null, titles.getHeaderViewsCount(), 0);
		assertTrue(host.runUntil(() -> entry.getLocalActivityManager().getCurrentActivity() instanceof MusicArticleActivity, 3000));
		assertEquals(0, entry.getLocalActivityManager().getCurrentActivity().getIntent().getIntExtra("position", -1));
	}
}
