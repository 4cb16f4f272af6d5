package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.Category2Activity;
import cn.ixredor.jsb.CategoryActivity;
import cn.ixredor.jsb.CeilingSpecialDirectoryActivity;
import cn.ixredor.jsb.CeilingSpecialSongsActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.NetSecondsSpecialSongsActivity;
import cn.ixredor.jsb.NetSpecialDirectoryActivity;
import cn.ixredor.jsb.NewSongsListActivity;
import cn.ixredor.jsb.NetSpecialSongsActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.LocalDirectoryActivity;
import cn.ixredor.jsb.activity.LocalSongsActivity;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The older song lists of a net host: the charts and a chart's songs come from the vendor's
 * net-music server (DES encrypted, decrypted with the app's key file), and a tapped song plays on
 * the host; the older list screens each show the host's (or that server's) lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = ReceiverContextShadow.class)
public class SongListsTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.songs") // a process of its own: the app's statics start afresh
	public void aChartsSongPlaysOnTheHost() throws Exception {
		JSONObject netHost = StubServers.hostData();
		netHost.put("type", "60");
		StubServers.startHost(netHost);
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.hostType = found.getHostType();
		MusicZoneInfo zone = new MusicZoneInfo();
		zone.setChannelId("0");
		zone.setSoundSrc("f"); // the zone plays the cloud source

		NetSecondsSpecialSongsActivity charts = Legacy.open(host, NetSecondsSpecialSongsActivity.class, Legacy.at(found, new Intent()
				.putExtra("specialName", "榜首").putExtra("cloudAlbumType", "榜首").putExtra("value", "00")
				.putExtra("musicZoneInfo", zone)));
		ListView chartList = ((PullToRefreshListView) charts.findViewById(R.id.special_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Legacy.rows(chartList).toString().contains("新歌榜"), 5000));
		assertEquals("热歌榜", Legacy.rows(chartList).get(0).split(" ")[0]);

		Legacy.tapRow(chartList, "热歌榜");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		ListView songs = ((PullToRefreshListView) host.top().findViewById(R.id.special_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Legacy.rows(songs).size() == 3, 5000));
		assertTrue(StubServers.http().getRequests().toString(), StubServers.http().getRequests().contains("GET /music/getTopMusic"));

		Legacy.tapRow(songs, "远行");
		assertTrue(host.runUntil(() -> "远行".equals(stub.getSongName(0)), 3000));
		assertTrue(stub.isPlaying(0));
		assertEquals(5, stub.getSource(0));
		assertEquals(1002, stub.getSongId(0));
	}

	@Test
	@Config(instrumentedPackages = "legacy.paths") // a process of its own: the app's statics start afresh
	public void theOlderMusicScreensShowTheHostsAndTheServersLists() throws Exception {
		JSONObject netHost = StubServers.hostData();
		netHost.put("type", "60");
		StubServers.startHost(netHost);
		AppHost host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.hostType = found.getHostType();
		MusicZoneInfo zone = new MusicZoneInfo();
		zone.setChannelId("0");
		zone.setSoundSrc("f");

		// the net-music server's charts; back from them, the host's directory
		NetSecondsSpecialSongsActivity charts = Legacy.open(host, NetSecondsSpecialSongsActivity.class, Legacy.at(found, new Intent()
				.putExtra("specialName", "榜首").putExtra("cloudAlbumType", "榜首").putExtra("value", "00")
				.putExtra("musicZoneInfo", zone)));
		ListView chartList = list(charts, R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(chartList).toString().contains("热歌榜"), 5000));
		charts.findViewById(R.id.left_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialDirectoryActivity, 3000));
		ListView cats = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(cats).toString().contains("轻音乐"), 5000));

		// the host's cloud directories: a song-list category, its lists, a list's songs
		CategoryActivity category = Legacy.open(host, CategoryActivity.class, Legacy.at(found, new Intent()
				.putExtra("id", 503).putExtra("type", 0).putExtra("name", "歌单")));
		ListView lists = list(category, R.id.new_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(lists).toString().contains("华语"), 5000));
		Legacy.tapRow(lists, "华语");
		assertTrue(host.runUntil(() -> host.top() instanceof Category2Activity, 3000));
		GridView grid = host.top().findViewById(R.id.grid_view);
		assertTrue(host.runUntil(() -> Legacy.rows(grid).toString().contains("华语经典"), 5000));
		Legacy.rowView(grid, 0).performClick(); // a cell takes its own clicks
		assertTrue(host.runUntil(() -> host.top() instanceof NewSongsListActivity, 3000));
		ListView songs = list(host.top(), R.id.newsongs_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(songs).toString().contains("月亮代表我的心"), 5000));

		// the SD card's folders and a folder's songs
		LocalDirectoryActivity folders = Legacy.open(host, LocalDirectoryActivity.class, Legacy.at(found, new Intent()
				.putExtra("specialName", "SD卡").putExtra("musicZoneInfo", zone)));
		ListView dirs = list(folders, R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(dirs).toString().contains("Classics"), 5000));
		Legacy.tapRow(dirs, "轻音乐");
		assertTrue(host.runUntil(() -> host.top() instanceof LocalSongsActivity, 3000));
		ListView local = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(local).toString().contains("午后阳光"), 5000));

		// the ceiling unit's albums and an album's songs
		CeilingSpecialDirectoryActivity albums = Legacy.open(host, CeilingSpecialDirectoryActivity.class, Legacy.at(found, new Intent()
				.putExtra("cloudType", 1)));
		ListView albumList = albums.findViewById(R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(albumList).toString().contains("Classics"), 5000));
		Legacy.tapRow(albumList, "轻音乐");
		assertTrue(host.runUntil(() -> host.top() instanceof CeilingSpecialSongsActivity, 3000));
		ListView albumSongs = host.top().findViewById(R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(albumSongs).toString().contains("午后阳光"), 5000));
	}

	/** The list of a screen, a pull-to-refresh list's inner list. */
	private static ListView list(Activity screen, int id) throws Exception {
		View v = screen.findViewById(id);
		return v instanceof ListView ? (ListView) v : (ListView) v.getClass().getMethod("getRefreshableView").invoke(v);
	}
}
