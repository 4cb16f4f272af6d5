package cn.ixredor.jsb.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.BootTimeActivity;
import cn.ixredor.jsb.activity.SceneEditActivity;
import cn.ixredor.jsb.activity.TimerMusicDirectoryActivity;
import cn.ixredor.jsb.activity.TimerPlayActivity;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.PlayerSetActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SoundEffectSetActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHost;

/**
 * Job 8, the player's settings: sound effect, bass and treble; power-on/off timers; timed play;
 * music scenes. The host plays an M7 music host (type 71), whose zones have all of them. Timers
 * and scenes are added in the second zone: they belong to the zone whose settings add them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerSettingsTest {

	@After
	public void tearDown() {
		Hosts.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.s1")
	public void soundEffectBassAndTrebleAreSetAndReadBack() throws Exception {
		StubHost stub = Hosts.startAs("71");
		OtherPhone.call(0, "player.play", "{\"source\":5,\"id\":50111}");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = Screens.playerSet(host, stub, 0);
		assertEquals(set.getString(R.string.music_source_eq_normal), Screens.text(set, R.id.music_zone_sound_effect));

		set.findViewById(R.id.sound_effect_layout).performClick();
		SoundEffectSetActivity effects = Screens.opened(host, SoundEffectSetActivity.class);
		effects.findViewById(R.id.sound_effect_jazz).performClick();
		assertTrue(host.runUntil(() -> stub.getEq(0) == 4, 5000));
		effects.findViewById(R.id.left_btn).performClick();
		// the host reports the new effect, and the settings show it
		assertTrue(host.runUntil(() -> set.getString(R.string.music_source_eq_jazz).equals(Screens.text(set, R.id.music_zone_sound_effect)), 5000));

		drag(set.findViewById(R.id.play_seek_bar_bass), 12);
		assertTrue(host.runUntil(() -> stub.getBass(0) == 12, 5000));
		drag(set.findViewById(R.id.play_seek_bar_highs), 3);
		assertTrue(host.runUntil(() -> stub.getTreble(0) == 3, 5000));

		// now playing opened again reads the zone from the host, and its settings show that
		set.findViewById(R.id.left_btn).performClick();
		host.run(300);
		host.top().findViewById(R.id.left_btn).performClick();
		MusicHallActivity hall = Screens.opened(host, MusicHallActivity.class);
		hall.findViewById(R.id.tv_music_name).performClick();
		Screens.opened(host, PlayMusicActivity2.class);
		host.run(1000);
		host.top().findViewById(R.id.play_set).performClick();
		PlayerSetActivity again = Screens.opened(host, PlayerSetActivity.class);
		assertEquals(12, ((SeekBar) again.findViewById(R.id.play_seek_bar_bass)).getProgress());
		assertEquals(3, ((SeekBar) again.findViewById(R.id.play_seek_bar_highs)).getProgress());
	}

	@Test
	@Config(instrumentedPackages = "process.s2")
	public void aPowerOffTimerIsAddedListedAndDeleted() throws Exception {
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = secondZone(host, stub);

		set.findViewById(R.id.tv_add_on_off).performClick();
		BootTimeActivity boot = Screens.opened(host, BootTimeActivity.class);
		// a new timer starts switched off: the user picks power-off, switches it on and picks the time
		assertEquals(View.INVISIBLE, boot.findViewById(R.id.boot_time_layout1).getVisibility());
		boot.findViewById(R.id.rb_time_off).performClick();
		boot.findViewById(R.id.boot_time_status).performClick();
		pick(boot.findViewById(R.id.hour_pv), "07");
		pick(boot.findViewById(R.id.minute_pv), "30");
		boot.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> stub.getTimers(1).size() == 1, 5000));
		JSONObject timer = stub.getTimers(1).get(0);
		assertEquals(2, timer.getInt("type"));
		assertEquals("07:30:00", timer.getString("time"));

		Screens.backTo(host, set, boot);
		deleteTimerRow(host, set, "07:30");
		assertTrue(host.runUntil(() -> stub.getTimers(1).isEmpty(), 5000));
		assertTrue(host.runUntil(() -> bootRow(set, "07:30") == null, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.s2off")
	public void aDeletedPowerOffTimerNoLongerShowsInItsFixedRow() throws Exception {
		StubHost stub = Hosts.startAs("71");
		OtherPhone.call(1, "timer.add", "{\"type\":2,\"time\":\"07:30:00\",\"enable\":true}");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = secondZone(host, stub);
		assertTrue(host.runUntil(() -> "07:30".equals(Screens.text(set, R.id.host_time_set_poweroff)), 5000));

		deleteTimerRow(host, set, "07:30");
		assertTrue(host.runUntil(() -> bootRow(set, "07:30") == null, 5000));
		assertEquals(set.getString(R.string.music_zone_set_no_start), Screens.text(set, R.id.host_time_set_poweroff));
	}

	@Test
	@Config(instrumentedPackages = "process.s3")
	public void aTimedPlayIsAddedListedAndDeleted() throws Exception {
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = secondZone(host, stub);

		set.findViewById(R.id.tv_add_timer_play).performClick();
		TimerPlayActivity timer = Screens.opened(host, TimerPlayActivity.class);
		timer.findViewById(R.id.rl_timer_play_name).performClick();
		host.run(200);
		((EditText) Screens.shownView(R.id.et_name)).setText("起床");
		Screens.shownView(R.id.tv_confirm).performClick();
		timer.findViewById(R.id.rl_timer_source).performClick();
		host.run(200);
		Screens.shownView(R.id.tv_local).performClick();

		// the host's music of the source: a folder, then a song in it
		timer.findViewById(R.id.rl_timer_play_music).performClick();
		TimerMusicDirectoryActivity albums = Screens.opened(host, TimerMusicDirectoryActivity.class);
		ListView list = ((PullToRefreshListView) albums.findViewById(R.id.new_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Screens.clickRow(list, "轻音乐"), 5000));
		TimerMusicDirectoryActivity songs = Screens.opened(host, TimerMusicDirectoryActivity.class);
		ListView list2 = ((PullToRefreshListView) songs.findViewById(R.id.new_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Screens.clickRow(list2, "清晨"), 5000));
		Screens.returnResult(host, albums, songs, 1);
		Screens.returnResult(host, timer, albums, 2);
		assertEquals("清晨", Screens.text(timer, R.id.tv_timer_play_music));

		timer.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> stub.getTimers(1).size() == 1, 5000));
		JSONObject added = stub.getTimers(1).get(0);
		assertEquals("起床", added.getString("name"));
		assertEquals("清晨", added.getJSONObject("media").getString("name"));

		Screens.backTo(host, set, timer);
		RecyclerView timers = set.findViewById(R.id.rv_timer_play);
		assertTrue(host.runUntil(() -> timers.getVisibility() == View.VISIBLE && timers.getAdapter().getItemCount() == 1, 5000));
		View row = Screens.recyclerRow(timers, 0);
		assertTrue(Screens.shows(row, "起床"));
		row.performLongClick();
		host.run(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> stub.getTimers(1).isEmpty(), 5000));
		assertTrue(host.runUntil(() -> timers.getVisibility() == View.GONE, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.s4")
	public void aTimedPlayWithoutANameIsRefused() throws Exception {
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = Screens.playerSet(host, stub, 0);
		set.findViewById(R.id.tv_add_timer_play).performClick();
		TimerPlayActivity timer = Screens.opened(host, TimerPlayActivity.class);
		String name = Screens.text(timer, R.id.tv_timer_play_name);

		timer.findViewById(R.id.rl_timer_play_name).performClick();
		host.run(200);
		((EditText) Screens.shownView(R.id.et_name)).setText("");
		Screens.shownView(R.id.tv_confirm).performClick();
		host.run(200);
		assertEquals("闹钟名称不为空", ShadowToast.getTextOfLatestToast());
		// the dialog stays, and the timer keeps its name
		assertNotNull(Screens.shownView(R.id.et_name));
		assertEquals(name, Screens.text(timer, R.id.tv_timer_play_name));
		assertTrue(stub.getTimers(0).isEmpty());
	}

	@Test
	@Config(instrumentedPackages = "process.s5")
	public void aMusicSceneIsAddedRunAndDeleted() throws Exception {
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		PlayerSetActivity set = secondZone(host, stub);

		set.findViewById(R.id.tv_add_scene).performClick();
		SceneEditActivity scene = Screens.opened(host, SceneEditActivity.class);
		scene.findViewById(R.id.rl_scene_name).performClick();
		host.run(200);
		((EditText) Screens.shownView(R.id.et_name)).setText("晚安");
		Screens.shownView(R.id.tv_confirm).performClick();
		scene.findViewById(R.id.rl_scene_play_volume).performClick();
		host.run(200);
		((EditText) Screens.shownView(R.id.et_name)).setText("15");
		Screens.shownView(R.id.tv_confirm).performClick();
		scene.findViewById(R.id.rl_scene_play_music).performClick();
		TimerMusicDirectoryActivity albums = Screens.opened(host, TimerMusicDirectoryActivity.class);
		ListView list = ((PullToRefreshListView) albums.findViewById(R.id.new_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Screens.clickRow(list, "轻音乐"), 5000));
		TimerMusicDirectoryActivity songs = Screens.opened(host, TimerMusicDirectoryActivity.class);
		ListView list2 = ((PullToRefreshListView) songs.findViewById(R.id.new_listview)).getRefreshableView();
		assertTrue(host.runUntil(() -> Screens.clickRow(list2, "夜曲"), 5000));
		Screens.returnResult(host, albums, songs, 1);
		Screens.returnResult(host, scene, albums, 2);

		scene.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> stub.getScenes().size() == 1, 5000));
		assertEquals("晚安", stub.getScenes().get(0).getString("name"));
		Screens.backTo(host, set, scene);
		RecyclerView scenes = set.findViewById(R.id.rv_scene);
		assertTrue(host.runUntil(() -> scenes.getVisibility() == View.VISIBLE && scenes.getAdapter().getItemCount() == 1, 5000));
		View row = Screens.recyclerRow(scenes, 0);
		assertTrue(Screens.shows(row, "晚安"));

		// run: the zone plays the scene's song at the scene's volume
		row.findViewById(R.id.tv_scene_run).performClick();
		assertTrue(host.runUntil(() -> "夜曲".equals(stub.getSongName(1)), 5000));
		assertEquals(15 * 8, stub.getVolume(1));
		assertEquals("已执行", ShadowToast.getTextOfLatestToast());

		row.performLongClick();
		host.run(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> stub.getScenes().isEmpty(), 5000));
		assertTrue(host.runUntil(() -> scenes.getAdapter().getItemCount() == 0, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.s7")
	public void theSceneTypeSheetOpenWhenThePhoneTurnsClosesInsteadOfCrashing() throws Exception {
		StubHost stub = Hosts.startAs("71");
		AppHost host = new AppHost().wifi().agreed();
		secondZone(host, stub).findViewById(R.id.tv_add_scene).performClick();
		SceneEditActivity scene = Screens.opened(host, SceneEditActivity.class);
		scene.findViewById(R.id.rl_scene_type).performClick();
		host.run(200);
		scene.recreate(); // the phone turns: the system recreates the screen and its open sheet
		host.run(300);
		assertNull(((SceneEditActivity) host.top()).getSupportFragmentManager().findFragmentByTag("setTypeFragment"));
	}

	@Test
	@Config(instrumentedPackages = "process.s6")
	public void aBinaryOnlyHostShowsOnlyTheFirstPowerRows() throws Exception {
		Hosts.startBinaryOnly();
		AppHost host = new AppHost().wifi().agreed();
		PlayMusicActivity2 play = Screens.firstZoneNowPlaying(host);
		host.run(500);
		play.findViewById(R.id.play_set).performClick();
		PlayerSetActivity set = Screens.opened(host, PlayerSetActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.music_zone_set_boottime_layout).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.music_zone_set_boottime_layout2).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.music_zone_set_poweroff_layout4).getVisibility());
	}

	/** The settings of the second zone, which another phone switches on first. */
	private static PlayerSetActivity secondZone(AppHost host, StubHost stub) throws Exception {
		OtherPhone.call(1, "channel.open", "{}");
		assertTrue(host.runUntil(() -> stub.isPowerOn(1), 5000));
		return Screens.playerSet(host, stub, 1);
	}

	/** The row of the power timers list that shows the time, or null. */
	private static View bootRow(PlayerSetActivity set, String time) {
		ViewGroup rows = set.findViewById(R.id.ll_all_on_off);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(R.id.tv_boot_time_time);
			if (t != null && time.contentEquals(t.getText())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Long-presses the power timers row that shows the time and agrees to delete it. */
	private static void deleteTimerRow(AppHost host, PlayerSetActivity set, String time) {
		assertTrue(host.runUntil(() -> bootRow(set, time) != null, 5000));
		bootRow(set, time).performLongClick();
		host.run(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Turns the picker to the entry shown as text and taps it, as a user picks a value. */
	static void pick(PickerView picker, String text) throws ReflectiveOperationException {
		Field data = PickerView.class.getDeclaredField("mDataList");
		data.setAccessible(true);
		picker.setSelected(((List<?>) data.get(picker)).indexOf(text));
		long t = SystemClock.uptimeMillis();
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picker.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static void drag(SeekBar bar, int to) {
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(to);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}
}
