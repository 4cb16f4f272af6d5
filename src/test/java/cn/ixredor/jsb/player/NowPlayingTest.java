package cn.ixredor.jsb.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 7, now playing: the screen shows what the zone plays as the host reports it, and its
 * buttons reach the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class NowPlayingTest {

	@After
	public void tearDown() {
		Hosts.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.p1")
	public void showsTheZonesSongAndItsButtonsReachTheHost() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		// someone else in the house starts a song of the cloud source in the first zone
		OtherPhone.call(0, "player.play", "{\"source\":5,\"id\":50111}");
		OtherPhone.call(0, "player.setPlayMode", "{\"mode\":2}");
		AppHost host = new AppHost().wifi().agreed();
		PlayMusicActivity2 play = Screens.nowPlaying(host, stub, 0);
		assertTrue(host.runUntil(() -> "晴天".equals(Screens.text(play, R.id.play_song_name)), 5000));
		assertEquals("歌手甲", Screens.text(play, R.id.play_singer));
		// the state and the mode as the host reports them: playing, one song repeated
		assertTrue(host.runUntil(() -> image(play, R.id.play_loop) == R.drawable.selector_play_single, 5000));
		assertEquals(R.drawable.selector_play_playing, image(play, R.id.play_playing));

		play.findViewById(R.id.play_playing).performClick();
		assertTrue(host.runUntil(() -> !stub.isPlaying(0), 5000));
		assertTrue(host.runUntil(() -> image(play, R.id.play_playing) == R.drawable.selector_play_pause, 5000));

		play.findViewById(R.id.play_next).performClick();
		assertTrue(host.runUntil(() -> "稻香".equals(Screens.text(play, R.id.play_song_name)), 5000));
		assertEquals("稻香", stub.getSongName(0));
		play.findViewById(R.id.play_prev).performClick();
		assertTrue(host.runUntil(() -> "晴天".equals(Screens.text(play, R.id.play_song_name)), 5000));
		assertEquals("晴天", stub.getSongName(0));

		// single goes on to in order
		play.findViewById(R.id.play_loop).performClick();
		assertTrue(host.runUntil(() -> stub.getPlayMode(0) == 0, 5000));
		assertTrue(host.runUntil(() -> image(play, R.id.play_loop) == R.drawable.selector_play_order, 5000));

		play.findViewById(R.id.play_song_collect).performClick();
		assertEquals(1, stub.awaitCall("player.like", 5000).getJSONObject("arg").getInt("like"));
		// the host's answer marks the song
		assertTrue(host.runUntil(() -> image(play, R.id.play_song_collect) == R.drawable.play_collect_press, 5000));

		SeekBar progress = play.findViewById(R.id.play_progress);
		progress.setProgress(100);
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		assertEquals(100, stub.awaitCall("player.seek", 5000).getJSONObject("arg").getInt("time"));
		assertTrue(host.runUntil(() -> "01:40".equals(Screens.text(play, R.id.play_playing_time)), 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.p2")
	public void volumeAndMuteOfTheZone() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		PlayMusicActivity2 play = Screens.nowPlaying(host, stub, 0);
		host.run(500);

		play.findViewById(R.id.play_volume).performClick();
		host.run(300);
		SeekBar volume = (SeekBar) Screens.shownView(R.id.sb_set_volume);
		assertNotNull(volume);
		// the host's scale is 8 times the screen's 0..31
		assertEquals(stub.getVolume(0) / 8, volume.getProgress());
		volume.setProgress(20);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertTrue(host.runUntil(() -> stub.getVolume(0) == 160, 5000));

		assertFalse(stub.isMuted(0));
		Screens.shownView(R.id.iv_set_mute).performClick();
		assertTrue(host.runUntil(() -> stub.isMuted(0), 5000));
		assertTrue(host.runUntil(() -> image(play, R.id.play_volume) == R.drawable.selector_play_mute, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.p3")
	public void pushToTalkStreamsTheRecordingToTheChosenZone() throws Exception {
		// talking is offered for the zones of M7 and Android hosts
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Microphone.speaking();
		PlayMusicActivity2 play = Screens.nowPlaying(host, stub, 0);
		host.run(500);

		play.findViewById(R.id.party_btn).performClick();
		host.run(300);
		AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
		String kitchen = stub.getName() + "_" + stub.getZoneName(3);
		int item = -1;
		for (int i = 0; i < zones.getListView().getCount(); i++) {
			if (kitchen.equals(zones.getListView().getItemAtPosition(i))) {
				item = i;
			}
		}
		assertTrue("zone list: " + kitchen, item >= 0);
		shadowOf(zones).clickOnItem(item);
		assertNotNull(stub.awaitCall("talk.set", 5000));
		Button press = (Button) Screens.shownView(R.id.speak_press);
		assertTrue(host.runUntil(press::isEnabled, 5000));

		long before = stub.getTalkBytes();
		touch(press, MotionEvent.ACTION_DOWN);
		assertTrue(host.runUntil(() -> stub.getTalkBytes() > before, 5000));
		stub.clearReceived();
		touch(press, MotionEvent.ACTION_UP);
		assertNotNull(stub.awaitCall("talk.set", 5000));
		assertEquals("按住说话", press.getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "process.p4")
	public void onABinaryOnlyHostNextAndPrevChangeTheSong() throws Exception {
		StubHost stub = Hosts.startBinaryOnly();
		OtherPhone.call(0, "player.play", "{\"source\":5,\"id\":50111}");
		AppHost host = new AppHost().wifi().agreed();
		PlayMusicActivity2 play = Screens.firstZoneNowPlaying(host);
		host.run(500);
		assertEquals("晴天", stub.getSongName(0));

		play.findViewById(R.id.play_next).performClick();
		assertTrue(host.runUntil(() -> "稻香".equals(stub.getSongName(0)), 5000));
		play.findViewById(R.id.play_prev).performClick();
		assertTrue(host.runUntil(() -> "晴天".equals(stub.getSongName(0)), 5000));
	}

	/** The drawable resource an image button of the screen shows. */
	private static int image(PlayMusicActivity2 play, int id) {
		return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}
}
