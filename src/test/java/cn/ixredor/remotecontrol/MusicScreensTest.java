package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.network.MusicZoneInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc music screens: PlayMusicActivity, opened for a room of the host MainActivity found (with
 * the extras MainActivity's music tile passes), asks the host for the zone's state and its play
 * mute button mutes the zone on the host; its source button opens SoundSrcActivity, where the
 * FM source is chosen for the zone. SpecialSongsActivity, a folder's songs, leaves no thread of its
 * own running once closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MusicScreensTest {

	private AppHost host;

	@After
	public void tearDown() {
		RcHost.close(host);
	}

	@Test
	@Config(instrumentedPackages = "process.rc.music")
	public void thePlayScreenAsksTheZoneStateMutesItAndOpensTheSources() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		MainActivity main = mainWithZones(stub);
		MusicZoneInfo zone = ((IxredorApplication) main.getApplication()).musicZoneInfos.get(0);
		stub.clearReceived();

		Intent intent = new Intent(main, PlayMusicActivity.class);
		intent.putExtra("musicZoneInfo", zone);
		intent.putExtra("host", zone.getHost());
		PlayMusicActivity play = host.start(PlayMusicActivity.class, intent);
		assertNotNull(stub.awaitCall("player.info", 3000));
		assertNotNull(stub.awaitCall("talk.info", 3000));
		host.run(1500);
		String title = ((TextView) play.findViewById(R.id.common_header_title)).getText().toString();
		assertTrue(title, title.startsWith(play.getString(R.string.music_zone) + 1));

		boolean muted = stub.isMuted(0);
		play.findViewById(R.id.play_volume).performClick();
		assertTrue("mute not applied", host.runUntil(() -> stub.isMuted(0) != muted, 3000));

		play.findViewById(R.id.play_sound_source).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof SoundSrcActivity, 3000));
		SoundSrcActivity sources = (SoundSrcActivity) host.top();
		int source = stub.getSource(0);
		sources.findViewById(R.id.src_fm).performClick();
		boolean switched = host.runUntil(() -> stub.getSource(0) != source, 3000);
		assertTrue("source not switched", switched);
		assertTrue(sources.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "process.rc.dirlist")
	public void theDirListScreenAsksTheHostAndStaysOpenForItsAnswer() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		MainActivity main = mainWithZones(stub);
		MusicZoneInfo zone = ((IxredorApplication) main.getApplication()).musicZoneInfos.get(0);

		Intent intent = new Intent(main, DirListActivity.class);
		intent.putExtra("musicZoneInfo", zone);
		intent.putExtra("host", zone.getHost());
		DirListActivity dirs = host.start(DirListActivity.class, intent);
		assertNotNull(stub.awaitCall("list.dirNodeList", 3000));
		host.run(1500);
		assertTrue(host.top() == dirs && !dirs.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "process.rc.specialsongs")
	public void theSpecialSongsScreenLeavesNoThreadBehindOnceClosed() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		MainActivity main = mainWithZones(stub);
		MusicZoneInfo zone = ((IxredorApplication) main.getApplication()).musicZoneInfos.get(0);

		// opened with the extras SpecialDirectoryActivity passes for a tapped folder, then closed
		Intent intent = new Intent(main, SpecialSongsActivity.class);
		intent.putExtra("setAddress", ProtocolUtils.setAddress(zone.getModel(), Integer.parseInt(zone.getChannelId())));
		intent.putExtra("hostIp", zone.getHostIP());
		intent.putExtra("hostPort", zone.getHostPort());
		intent.putExtra("specialName", "轻音乐");
		intent.putExtra("value", "00");
		SpecialSongsActivity songs = host.start(SpecialSongsActivity.class, intent);
		host.run(500);
		songs.finish();
		assertTrue("a thread of the closed screen still runs", host.runUntil(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement e : stack) {
					if (e.getClassName().startsWith(SpecialSongsActivity.class.getName())) {
						return false;
					}
				}
			}
			return true;
		}, 2000));
	}

	/** Starts MainActivity and waits until it lists the zones of the host stand-in. */
	private MainActivity mainWithZones(StubHost stub) {
		host = new AppHost().wifi().agreed();
		MainActivity main = host.start(MainActivity.class);
		IxredorApplication app = (IxredorApplication) main.getApplication();
		assertTrue("no zones listed", host.runUntil(() -> app.musicZoneInfos.size() == stub.getZoneCount(), 15000));
		return main;
	}
}
