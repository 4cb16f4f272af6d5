package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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
import cn.ixredor.jsb.NetThirdSpecialSongsActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.LocalDirectoryActivity;
import cn.ixredor.jsb.activity.LocalSongsActivity;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.AiModel.AIMusicZoneActivity;
import cn.ixredor.remotecontrol.AiModel.NewPlayMusicActivity;
import cn.ixredor.remotecontrol.PlayMusicActivity;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The older song lists of a net host: the rc play screen's search, the charts and a chart's songs
 * come from the vendor's net-music server (DES encrypted, decrypted with the app's key file), each
 * keyword and chart with its own songs, and a tapped song plays on the host; on an older host the
 * rc play screen's song menu browses the host's special directory (binary F4/FB lists) and plays a pick (E3);
 * the older list screens each show
 * the host's (or that server's) lists, and the directory's search entry searches that server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = ReceiverContextShadow.class)
public class SongListsTest {

	private AppHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.close(); // the rc play screen's DLNA file server lets go of its port
		}
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.songs") // a process of its own: the app's statics start afresh
	public void theServersSearchAndChartsListTheirSongsAndAChartsSongPlays() throws Exception {
		JSONObject netHost = StubServers.hostData();
		netHost.put("type", "60");
		netHost.put("cloudType", 0); // its play screen searches the net-music server, not the host's library
		StubServers.startHost(netHost);
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.hostType = found.getHostType();
		MusicZoneInfo zone = new MusicZoneInfo();
		zone.setChannelId("0");
		zone.setSoundSrc("f"); // the zone plays the cloud source

		// the rc play screen's search asks the net-music server for each keyword
		PlayMusicActivity play = playScreen(host, found);
		play.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		Activity search = host.top();
		ListView hits = ((PullToRefreshListView) search.findViewById(R.id.special_listview)).getRefreshableView();
		((EditText) search.findViewById(R.id.search_edit)).setText("晴天");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(host.runUntil(() -> Legacy.rows(hits).toString().contains("晴天的风"), 5000));
		assertEquals(1, Legacy.rows(hits).size());
		((EditText) search.findViewById(R.id.search_edit)).setText("周远");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(host.runUntil(() -> Legacy.rows(hits).toString().contains("月光"), 5000));
		assertEquals(2, Legacy.rows(hits).size());
		assertTrue(Legacy.rows(hits).toString().contains("远行"));
		search.findViewById(R.id.left_btn).performClick();

		NetSecondsSpecialSongsActivity charts = Legacy.open(host, NetSecondsSpecialSongsActivity.class, Legacy.at(found, new Intent()
				.putExtra("specialName", "榜首").putExtra("cloudAlbumType", "榜首").putExtra("value", "00")
				.putExtra("musicZoneInfo", zone)));
		ListView chartList = ((PullToRefreshListView) charts.findViewById(R.id.special_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Legacy.rows(chartList).toString().contains("新歌榜"), 5000));
		assertEquals("热歌榜", Legacy.rows(chartList).get(0).split(" ")[0]);

		// each chart lists its own songs
		Legacy.tapRow(chartList, "新歌榜");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		ListView newSongs = ((PullToRefreshListView) host.top().findViewById(R.id.special_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Legacy.rows(newSongs).size() == 2, 5000));
		assertTrue(Legacy.rows(newSongs).toString(), Legacy.rows(newSongs).toString().contains("新的一天"));
		host.top().findViewById(R.id.left_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() == charts, 3000));

		Legacy.tapRow(chartList, "热歌榜");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		ListView songs = ((PullToRefreshListView) host.top().findViewById(R.id.special_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Legacy.rows(songs).size() == 3, 5000));
		assertTrue(StubServers.http().getRequests().toString(), StubServers.http().getRequests().contains("GET /music/getTopMusic"));
		assertFalse(Legacy.rows(songs).toString(), Legacy.rows(songs).toString().contains("新的一天"));

		Legacy.tapRow(songs, "远行");
		assertTrue(host.runUntil(() -> "远行".equals(stub.getSongName(0)), 3000));
		assertTrue(stub.isPlaying(0));
		assertEquals(5, stub.getSource(0));
		assertEquals(1002, stub.getSongId(0));
	}

	@Test
	@Config(instrumentedPackages = "legacy.books") // a process of its own: the app's statics start afresh
	public void aListenBookCategoryListsItsBooksAndABookItsSections() throws Exception {
		JSONObject netHost = StubServers.hostData();
		netHost.put("type", "60");
		StubServers.startHost(netHost);
		host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.hostType = found.getHostType();
		MusicZoneInfo zone = new MusicZoneInfo();
		zone.setChannelId("0");
		zone.setSoundSrc("f");

		// the net-music server's book categories; a category lists its books, a book its sections
		NetSecondsSpecialSongsActivity cats = Legacy.open(host, NetSecondsSpecialSongsActivity.class, Legacy.at(found, new Intent()
				.putExtra("specialName", "听书").putExtra("cloudAlbumType", "听书").putExtra("value", "00")
				.putExtra("musicZoneInfo", zone)));
		ListView catList = list(cats, R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(catList).toString().contains("小说"), 5000));
		Legacy.tapRow(catList, "小说");
		assertTrue(host.runUntil(() -> host.top() instanceof NetThirdSpecialSongsActivity, 3000));
		ListView books = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(books).toString().contains("山海故事"), 5000));
		Legacy.tapRow(books, "山海故事");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		ListView sections = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(sections).toString().contains("第一回"), 5000));
	}

	@Test
	@Config(instrumentedPackages = "legacy.rcnet") // a process of its own: the app's statics start afresh
	public void onAnOlderBinaryHostTheRcPlayScreensSongMenuBrowsesTheSpecialDirectoryAndPlaysAPick() throws Exception {
		JSONObject oldHost = StubServers.hostData();
		oldHost.put("type", "55"); // an older type: its play screen's song menu opens the net source's directory
		oldHost.put("supportTCP", false); // binary only: the lists come as F4/FB frames, a pick goes as E3
		StubServers.startHost(oldHost);
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		Legacy.foundHost(host);
		AIMusicZoneActivity zones = Legacy.open(host, AIMusicZoneActivity.class, new Intent());
		ListView zoneList = list(zones, R.id.music_zone_list);
		assertTrue(host.runUntil(() -> Legacy.rows(zoneList).toString().contains("音区1"), 10000));
		Legacy.tapRow(zoneList, "音区1"); // 客厅, on the cloud source (F)
		assertTrue(host.runUntil(() -> host.top() instanceof PlayMusicActivity, 3000));
		host.top().findViewById(R.id.play_song_menu).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialDirectoryActivity, 3000));
		ListView dirs = list(host.top(), R.id.special_listview);
		host.runUntil(() -> Legacy.rows(dirs).size() == 4, 5000); // the first opening lists the whole first level
		assertEquals("[推荐, 排行榜, 歌单, 电台]", Legacy.rows(dirs).toString()); // the cloud source's, in the host's library

		// a category lists its folders, a folder its songs (the second folder's, not the first's)
		Legacy.tapRow(dirs, "推荐");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSecondsSpecialSongsActivity, 3000));
		ListView folders = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(folders).toString().contains("轻松时光"), 5000));
		Legacy.tapRow(folders, "轻松时光");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		ListView songs = list(host.top(), R.id.special_listview);
		assertTrue(host.runUntil(() -> Legacy.rows(songs).size() == 2, 5000));
		assertEquals("[River Flows, Kiss the Rain]", Legacy.rows(songs).toString());

		Legacy.tapRow(songs, "Kiss the Rain");
		assertTrue(host.runUntil(() -> "Kiss the Rain".equals(stub.getSongName(0)), 3000));
		assertTrue(stub.isPlaying(0));
		assertEquals(50122, stub.getSongId(0));
	}

	@Test
	@Config(instrumentedPackages = "legacy.aiplay") // a process of its own: the app's statics start afresh
	public void theAiPlayScreenShowsItsDiscPage() throws Exception {
		StubServers.start();
		host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		assertTrue(host.runUntil(() -> app.musicZoneInfos.size() > 0, 10000));
		// the extras the AI song lists' player bar (MusicPlayListAct) passes
		NewPlayMusicActivity play = Legacy.open(host, NewPlayMusicActivity.class, new Intent()
				.putExtra("musicZoneInfo", app.musicZoneInfos.get(0)).putExtra("host", found));
		host.run(1000);
		View disc = play.findViewById(R.id.play_mid);
		assertNotNull("no disc page", disc);
		assertTrue(disc.isShown());
	}

	@Test
	@Config(instrumentedPackages = "legacy.paths") // a process of its own: the app's statics start afresh
	public void theOlderMusicScreensShowTheHostsAndTheServersLists() throws Exception {
		JSONObject netHost = StubServers.hostData();
		netHost.put("type", "60");
		JSONObject library = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/host/library.json")), StandardCharsets.UTF_8));
		library.getJSONObject("sources").getJSONObject("0").getJSONArray("nodes") // its directory also lists a search entry
				.put(new JSONObject().put("id", 900).put("name", "搜索").put("nodes", new JSONArray()));
		netHost.put("library", library);
		StubServers.startHost(netHost);
		host = new AppHost().wifi().agreed();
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
		host.runUntil(() -> Legacy.rows(cats).size() == 3, 5000); // the first opening lists the whole directory
		assertEquals("[轻音乐, Classics, 搜索]", Legacy.rows(cats).toString()); // the SD card's, with the search entry
		// the directory's search entry opens the net-music search, which finds a keyword's songs
		Legacy.tapRow(cats, "搜索");
		assertTrue(host.runUntil(() -> host.top() instanceof NetSpecialSongsActivity, 3000));
		Activity search = host.top();
		ListView hits = list(search, R.id.special_listview);
		((EditText) search.findViewById(R.id.search_edit)).setText("晴天");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(host.runUntil(() -> Legacy.rows(hits).toString().contains("晴天的风"), 5000));
		search.findViewById(R.id.left_btn).performClick();
		assertTrue(host.runUntil(search::isDestroyed, 3000));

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

	/**
	 * The rc play screen of the host's first zone, opened as its zone list opens it, once the
	 * host's state of the zone (its cloud source) has come in.
	 */
	private static PlayMusicActivity playScreen(AppHost host, SearchHostInfo found) {
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		assertTrue(host.runUntil(() -> app.musicZoneInfos.size() > 0, 10000));
		PlayMusicActivity play = Legacy.open(host, PlayMusicActivity.class, new Intent()
				.putExtra("musicZoneInfo", app.musicZoneInfos.get(0)).putExtra("host", found));
		assertTrue(host.runUntil(() -> "f".equalsIgnoreCase(
				((MusicZoneInfo) ReflectionHelpers.getField(play, "curRoom")).getSoundSrc()), 10000));
		return play;
	}

	/** The list of a screen, a pull-to-refresh list's inner list. */
	private static ListView list(Activity screen, int id) throws Exception {
		View v = screen.findViewById(id);
		return v instanceof ListView ? (ListView) v : (ListView) v.getClass().getMethod("getRefreshableView").invoke(v);
	}
}
