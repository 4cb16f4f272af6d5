package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc main screens: MainActivity searches the LAN, lists the music host the stand-in plays
 * with its zones, and its music tile opens MusicEntryActivity, whose first tab lists the rooms.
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
}
