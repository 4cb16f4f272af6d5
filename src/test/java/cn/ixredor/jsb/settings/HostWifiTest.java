package cn.ixredor.jsb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.WifiPwdActivity;
import cn.ixredor.jsb.WifiSetActivity;
import cn.ixredor.jsb.activity.wifi.WifiConfigActivity;
import cn.ixredor.jsb.json.WifiInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** Job 10: putting a host on Wi-Fi, from the Wi-Fi row of an M7 host's settings. */
@RunWith(RobolectricTestRunner.class)
public class HostWifiTest extends HostScreens {

	private WifiSetActivity openApList() throws Exception {
		hostOfType("71");
		openHome();
		assertTrue(waitFor(() -> zoneTile("客厅") != null, 5000));
		zoneTile("客厅").findViewById(R.id.iv_more).performClick();
		SettingActivity settings = next(home, SettingActivity.class);
		click(settings, R.id.wifi_set_layout);
		WifiConfigActivity hosts = next(settings, WifiConfigActivity.class);
		ListView hostList = findList(hosts);
		assertTrue("the host is offered", waitFor(() -> hostList.getAdapter().getCount() == 1, 3000));
		shadowOf(hostList).performItemClick(0);
		return next(hosts, WifiSetActivity.class);
	}

	private static ListView findList(android.app.Activity screen) {
		java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
		todo.add(screen.getWindow().getDecorView());
		while (!todo.isEmpty()) {
			android.view.View v = todo.poll();
			if (v instanceof ListView) {
				return (ListView) v;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					todo.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no list on " + screen);
	}

	private static ListView apList(WifiSetActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.wifi_set_listview)).getRefreshableView();
	}

	private static int row(ListView list, String ssid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ssid.equals(((WifiInfo) list.getAdapter().getItem(i)).ssid)) {
				return i;
			}
		}
		throw new AssertionError(ssid + " not listed");
	}

	@Test
	public void theHostsAccessPointsAreListedAndTheChosenOneIsSentWithItsPassword() throws Exception {
		WifiSetActivity aps = openApList();
		ListView list = apList(aps);
		assertTrue("the host's access points are listed", waitFor(() -> list.getAdapter().getCount() == 3, 10000));

		shadowOf(list).performItemClick(row(list, "StubOffice"));
		WifiPwdActivity pwd = next(aps, WifiPwdActivity.class);
		type(pwd, R.id.pwd_edit, "office2024");
		click(pwd, R.id.right_btn);

		JSONObject set = StubServers.host().awaitCall("wifi.set", 3000);
		assertNotNull("wifi.set sent", set);
		JSONObject wan = set.getJSONObject("arg").getJSONObject("wan");
		assertEquals("StubOffice", wan.getString("ssid"));
		assertEquals("office2024", wan.getString("key"));
		assertEquals("StubOffice", StubServers.host().getWifiWan().optString("ssid"));
	}

	@Test
	public void refreshingTheListShowsEachAccessPointOnce() throws Exception {
		WifiSetActivity aps = openApList();
		ListView list = apList(aps);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10000));

		StubServers.host().clearReceived();
		click(aps, R.id.right_btn);
		assertNotNull("wifi.apList sent", StubServers.host().awaitCall("wifi.apList", 3000));
		settle(1000);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void anOpenAccessPointIsSentAtOnceWithAnEmptyPassword() throws Exception {
		WifiSetActivity aps = openApList();
		ListView list = apList(aps);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10000));

		shadowOf(list).performItemClick(row(list, "StubGuest"));
		JSONObject set = StubServers.host().awaitCall("wifi.set", 3000);
		assertNotNull("wifi.set sent", set);
		assertEquals("StubGuest", set.getJSONObject("arg").getJSONObject("wan").getString("ssid"));
		assertEquals("", set.getJSONObject("arg").getJSONObject("wan").optString("key"));
	}
}
