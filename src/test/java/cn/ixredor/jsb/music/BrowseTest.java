package cn.ixredor.jsb.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.MusicDirectoryActivity;
import cn.ixredor.jsb.MusicListActivity;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.MusicHallActivity;
import cn.ixredor.jsb.activity.SearchSongsActivity;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 5, browsing and playing the host's and the cloud's music from the hall, against the host
 * stand-in (stubs/data/host/library.json) and the HTTP stand-in (the cloud-music info.json lists).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "music.browse.1") // a process of its own: the app's statics start afresh
	public void aDirectoryListsItsSongsAndTheChosenOnePlaysOnTheHost() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		Hall.tapItem(hall.findViewById(R.id.rv_source), "本地音源");
		assertTrue(host.runUntil(() -> host.top() instanceof MusicDirectoryActivity
				&& Hall.shows(host.top(), "Classics"), 5000));
		Activity albums = host.top();
		assertTrue(Hall.shows(albums, "轻音乐"));

		Hall.tapRow(albums, "轻音乐");
		assertTrue(host.runUntil(() -> host.top() != albums && Hall.shows(host.top(), "夜曲"), 5000));
		Activity songs = host.top();
		assertTrue(Hall.shows(songs, "清晨"));
		assertTrue(Hall.shows(songs, "午后阳光"));

		Hall.tapRow(songs, "午后阳光");
		assertTrue(host.runUntil(() -> "午后阳光".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
		assertEquals(0, stub.getSource(0));
		// the player opens on the song, and the hall's play bar shows it too
		assertTrue(host.runUntil(() -> host.top() instanceof PlayMusicActivity2, 3000));
		assertTrue(host.runUntil(() -> "午后阳光".contentEquals(((TextView) hall.findViewById(R.id.tv_music_name)).getText()), 5000));
	}

	@Test
	@Config(instrumentedPackages = "music.browse.6")
	public void theCloudLibraryListsItsDirectoriesAndADirectoryItsSongs() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		Hall.tapItem(hall.findViewById(R.id.rv_source), "云音乐");
		assertTrue(host.runUntil(() -> host.top() instanceof CloudSongsActivity, 5000));
		Activity cloud = host.top();
		// one tab per first-level directory of the host's cloud library
		for (String tab : new String[]{"推荐", "排行榜", "歌单", "电台"}) {
			assertTrue(tab, Hall.shows(cloud, tab));
		}
		// a tab lists its directory when it comes into view
		((ViewPager) cloud.findViewById(R.id.recommand_pager)).setCurrentItem(1);
		assertTrue(host.runUntil(() -> Hall.shows(cloud, "轻松时光"), 5000));
		Hall.tapRow(cloud, "每日推荐");
		assertTrue(host.runUntil(() -> host.top() instanceof CloudDirListActivity && Hall.shows(host.top(), "海阔天空"), 5000));
		Hall.tapRow(host.top(), "晴天");
		assertTrue(host.runUntil(() -> "晴天".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
	}

	@Test
	@Config(instrumentedPackages = "music.browse.2")
	public void aSearchListsTheMatchingSongsAndPlaysTheChosenOne() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		hall.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SearchSongsActivity, 3000));
		Activity search = host.top();
		EditText key = search.findViewById(R.id.et_search);
		key.setText("歌手甲");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.runUntil(() -> Hall.shows(search, "稻香"), 5000));
		assertEquals("歌手甲", stub.awaitCall("list.search", 0).getJSONObject("arg").getString("key"));
		assertTrue(Hall.shows(search, "晴天"));
		assertFalse(Hall.shows(search, "光年之外"));

		Hall.tapRow(search, "稻香");
		assertTrue(host.runUntil(() -> "稻香".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
		assertEquals(5, stub.getSource(0));
	}

	@Test
	@Config(instrumentedPackages = "music.browse.3")
	public void anEmptySearchListsNothing() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);
		hall.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SearchSongsActivity, 3000));
		Activity search = host.top();

		EditText key = search.findViewById(R.id.et_search);
		key.setText("   ");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the trimmed, empty key is asked for all the same; the host finds nothing for it
		assertTrue(host.runUntil(() -> stub.getReceivedCalls().contains("list.search"), 5000));
		assertEquals("", stub.awaitCall("list.search", 0).getJSONObject("arg").getString("key"));
		host.run(1000);
		assertEquals(View.GONE, search.findViewById(R.id.special_listview).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_history).getVisibility());
	}

	@Test
	@Config(instrumentedPackages = "music.browse.4")
	public void aRankingListsItsSongsFromTheHost() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);
		assertTrue(host.runUntil(() -> Hall.find(hall.findViewById(R.id.rv_rank), "热歌榜") != null, 5000));

		Hall.tapItem(hall.findViewById(R.id.rv_rank), "热歌榜");
		assertTrue(host.runUntil(() -> host.top() instanceof CloudDirListActivity && Hall.shows(host.top(), "平凡之路"), 5000));
		Activity rank = host.top();
		assertTrue(Hall.shows(rank, "光年之外"));
		Hall.tapRow(rank, "平凡之路");
		assertTrue(host.runUntil(() -> "平凡之路".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
	}

	@Test
	@Config(instrumentedPackages = "music.browse.5")
	public void aRecommendationListsTheSongsOfItsListFile() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		openTheCoffeeRecommendation(host, stub);
		assertTrue(StubServers.http().getRequests().contains("GET /jsb/cloud_music/list_coffee.json"));
		assertNotNull(Hall.find(host.top().getWindow().getDecorView(), "拿铁时光"));
	}

	@Test
	@Config(instrumentedPackages = "music.browse.7")
	public void reloadingARecommendationListsEachSongOnce() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		Activity songs = openTheCoffeeRecommendation(host, stub);
		ListView list = ((PullToRefreshListView) songs.findViewById(R.id.music_listview)).getRefreshableView();
		int rows = list.getAdapter().getCount();

		// the header's reload button asks for the list file again
		songs.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals(rows, list.getAdapter().getCount());
	}

	/** Opens the hall's recommendation 午后咖啡 and returns its song list once it shows. */
	private static Activity openTheCoffeeRecommendation(AppHost host, StubHost stub) {
		MusicHallActivity hall = Hall.open(host, stub);
		// the recommendations come from the cloud-music info.json of the HTTP stand-in
		assertTrue(host.runUntil(() -> Hall.find(hall.findViewById(R.id.rv_recommand), "午后咖啡") != null, 5000));
		Hall.tapItem(hall.findViewById(R.id.rv_recommand), "午后咖啡");
		assertTrue(host.runUntil(() -> host.top() instanceof MusicListActivity && Hall.shows(host.top(), "Rainy Window"), 5000));
		return host.top();
	}
}
