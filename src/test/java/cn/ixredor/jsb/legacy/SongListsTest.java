package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.NetSecondsSpecialSongsActivity;
import cn.ixredor.jsb.NetSpecialSongsActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The older cloud song lists of a net host: the charts and a chart's songs come from the vendor's
 * net-music server (DES encrypted, decrypted with the app's key file), and a tapped song plays on the host.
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

		NetSecondsSpecialSongsActivity charts = Legacy.open(host, NetSecondsSpecialSongsActivity.class, new Intent()
				.putExtra("setAddress", "10").putExtra("hostIp", found.getHostIp())
				.putExtra("hostPort", found.getHostPort()).putExtra("host", found)
				.putExtra("specialName", "榜首").putExtra("cloudAlbumType", "榜首").putExtra("value", "00")
				.putExtra("musicZoneInfo", zone));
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
}
