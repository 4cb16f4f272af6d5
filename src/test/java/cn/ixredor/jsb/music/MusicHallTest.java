package cn.ixredor.jsb.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.MusicHallActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 4, the music hall of a zone, against the host stand-in: the sources of the host's type, the
 * cloud directories and rankings the host lists, and a source switch that reaches the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MusicHallTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "music.hall.1") // a process of its own: the app's statics start afresh
	public void hallShowsTheSourcesAndDirectoriesTheHostReports() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		View sources = hall.findViewById(R.id.rv_source);
		// a type-64 host plays cloud music, its SD card, FM and AUX1
		for (String s : new String[]{"云音乐", "本地音源", "电台", "AUX1"}) {
			assertTrue(s, Hall.find(sources, s) != null);
		}
		assertTrue(stub.getReceivedCalls().contains("list.dirNodeList"));
		// the first level of the host's cloud library (stubs/data/host/library.json) and its rankings
		View dirs = hall.findViewById(R.id.node_dir_recyclerView);
		assertTrue(host.runUntil(() -> Hall.find(dirs, "电台") != null, 5000));
		for (String d : new String[]{"推荐", "排行榜", "歌单"}) {
			assertTrue(d, Hall.find(dirs, d) != null);
		}
		assertEquals(View.VISIBLE, hall.findViewById(R.id.rl_node_dir).getVisibility());
		assertTrue(host.runUntil(() -> Hall.find(hall.findViewById(R.id.rv_rank), "新歌榜") != null, 5000));
		// no VIP entry on a free (type 1) cloud
		assertEquals(View.GONE, hall.findViewById(R.id.ll_vip).getVisibility());
	}

	@Test
	@Config(instrumentedPackages = "music.hall.3")
	public void aType62HostsSourcesAreEachListedOnce() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "62");
		StubServers.startHost(desc);
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		// cloud music, FM, AUX1, the SD card and AUX2, each once
		RecyclerView sources = hall.findViewById(R.id.rv_source);
		assertEquals(5, sources.getAdapter().getItemCount());
	}

	@Test
	@Config(instrumentedPackages = "music.hall.2")
	public void choosingAnotherSourceSwitchesTheZoneOnTheHost() {
		StubServers.start();
		StubHost stub = StubServers.host();
		assertEquals(5, stub.getSource(0));
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		Hall.tapItem(hall.findViewById(R.id.rv_source), "AUX1");
		assertTrue(host.runUntil(() -> stub.getSource(0) == 4, 5000));
		// a line-in has nothing to browse: the player opens
		assertTrue(host.runUntil(() -> host.top() instanceof PlayMusicActivity2, 3000));
	}
}
