package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc main screens: MainActivity searches the LAN, lists the music host the stand-in plays
 * with its zones, and its music tile opens MusicEntryActivity, whose first tab lists the rooms.
 * The host search screen on a Wi-Fi-only tablet with Wi-Fi off asks the user to check the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreensTest {

	private AppHost host;

	@After
	public void tearDown() {
		RcHost.close(host);
	}

	@Test
	@Config(instrumentedPackages = "process.rc.main")
	public void theMainScreenFindsTheHostAndItsMusicTileOpensTheRooms() throws Exception {
		RcHost.activityGroups();
		StubServers.start();
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		MainActivity main = host.start(MainActivity.class);
		IxredorApplication app = (IxredorApplication) main.getApplication();

		assertTrue("no zones listed", host.runUntil(() -> app.musicZoneInfos.size() == stub.getZoneCount(), 15000));
		assertTrue(stub.getReceived().contains("CE00CE"));
		assertEquals(stub.getNo(), app.hostList.get(0).getNo());
		String musicTile = main.getString(R.string.MusicTXT);
		assertTrue(RcHost.shows(main, main.getString(R.string.RecommandTXT)));
		assertTrue(RcHost.shows(main, musicTile));

		GridView tiles = main.findViewById(R.id.main_gridview);
		int position = app.dataList.indexOf(musicTile);
		tiles.getAdapter().getView(position, null, tiles).findViewById(R.id.item_image).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MusicEntryActivity, 3000));
		MusicEntryActivity rooms = (MusicEntryActivity) host.top();
		host.run(1000);
		String zone = main.getString(R.string.music_zone_one);
		assertTrue(AppHost.texts(rooms).toString(), RcHost.shows(rooms, zone + 1));
		assertTrue(RcHost.shows(rooms, zone + 2));
	}

	@Test
	@Config(instrumentedPackages = "process.rc.searchoff")
	public void theSearchScreenOnAWifiOnlyTabletWithWifiOffAsksToCheckTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// no mobile radio
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// what Android answers while Wi-Fi is off: an empty DhcpInfo
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
		host = new AppHost();
		host.start(SearchHostActivity.class);
		assertEquals("请检查手机网络,稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
