package cn.ixredor.jsb.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;
import cn.ixredor.jsb.fragment.AIUIFragment;

import com.iflytek.aiui.AIUIAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

import java.time.Duration;

/**
 * Job 13, the voice assistant: opened from home and from the music hall; what AIUI understood
 * reaches the host as the code's commands, and the dialog shows the answer. Also home's call to
 * all rooms (job 3), which the phone broadcasts on its LAN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceTest {

	@After
	public void tearDown() {
		Hosts.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.v1")
	public void fromTheMusicHallASongIsPlayedInTheZone() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Screens.musicHall(host, stub, 0);
		hall.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, hall);

		say(host, ai, "{\"text\":\"播放晴天\",\"service\":\"musicX\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"PLAY\",\"slots\":[{\"name\":\"song\",\"value\":\"晴天\"}]}],"
				+ "\"answer\":{\"text\":\"请欣赏晴天\"}}");
		assertTrue(host.runUntil(() -> "晴天".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
		assertTrue(host.runUntil(() -> answers(ai).contains("请欣赏歌曲晴天"), 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.v2")
	public void fromTheMusicHallTheZonesVolumeIsSet() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Screens.musicHall(host, stub, 0);
		hall.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, hall);

		say(host, ai, "{\"text\":\"音量调到百分之五十\",\"service\":\"musicX\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"volume_plus\",\"slots\":[{\"name\":\"volume\",\"value\":\"50%\"}]}],"
				+ "\"answer\":{\"text\":\"好的\"}}");
		// half of the 0..31 scale, on the host's scale (8 times finer)
		assertTrue(host.runUntil(() -> stub.getVolume(0) == 15 * 8, 5000));
		assertTrue(answers(ai).contains("已为您调到50%"));
	}

	@Test
	@Config(instrumentedPackages = "process.v3")
	public void fromHomeANamedZoneIsSwitchedOff() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		HomeActivity home = Screens.home(host, stub);
		assertTrue(stub.isPowerOn(0));
		home.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, home);

		String zone = stub.getZoneName(0);
		say(host, ai, "{\"text\":\"关闭" + zone + "\",\"service\":\"IXREDOR.music_player\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"close_channel\",\"slots\":[{\"name\":\"zone\",\"value\":\"" + zone + "\"}]}]}");
		assertTrue(host.runUntil(() -> !stub.isPowerOn(0), 5000));
		assertTrue(answers(ai).contains("正在为您关闭" + zone));
	}

	@Test
	@Config(instrumentedPackages = "process.v4")
	public void theDoorbellAndARequestItDoesNotKnowGetTheCodesAnswers() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		HomeActivity home = Screens.home(host, stub);
		home.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, home);

		// the doorbells it lists are the hosts of type 76, which this version's search and cloud
		// list leave out: there is none to open
		say(host, ai, "{\"text\":\"打开门铃\",\"service\":\"IXREDOR.zk_control\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"zk_ring_open\",\"slots\":[]}]}");
		assertTrue(host.runUntil(() -> answers(ai).contains("没有可查看的门铃设备"), 5000));

		say(host, ai, "{\"text\":\"帮我订一张机票\",\"service\":\"flight\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"QUERY\",\"slots\":[]}]}");
		assertTrue(host.runUntil(() -> answers(ai).contains("对不起，我没有听懂！"), 5000));
		assertEquals(2, answers(ai).size());
	}

	@Test
	@Config(instrumentedPackages = "process.v5")
	public void listeningThatHearsNothingStopsWhenAIUISleeps() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Screens.musicHall(host, stub, 0);
		hall.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, hall);

		View talk = ai.getDialog().findViewById(R.id.start_understander);
		touch(talk, MotionEvent.ACTION_DOWN);
		host.run(300);
		// nothing is understood for the interact_timeout of cfg/aiui_phone.cfg (60 s): AIUI sleeps,
		// and the code stops listening though the button is still held; the dialog shows no answer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		host.run(300);
		assertFalse("still listening", AIUIAgent.deliverNlpResult("{\"intent\":{}}"));
		assertTrue(answers(ai).isEmpty());
		touch(talk, MotionEvent.ACTION_UP);
		host.run(300);

		// the next press wakes AIUI again
		say(host, ai, "{\"text\":\"帮我订一张机票\",\"service\":\"flight\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"QUERY\",\"slots\":[]}]}");
		assertTrue(host.runUntil(() -> answers(ai).contains("对不起，我没有听懂！"), 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.v6")
	public void callingAllRoomsFromHomeBroadcastsTheTalkAndTheVoice() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Microphone.speaking();
		HomeActivity home = Screens.home(host, stub);
		home.findViewById(R.id.ll_music_zone).performClick();
		host.run(300);
		Screens.shownView(R.id.fl_call_all_control).performClick();
		host.run(300);
		assertTrue(Screens.clickDialogItem("所有房间"));

		// both go to the broadcast address of the phone's network (127.255.255.255), where the host hears them
		JSONObject call = stub.awaitCall("talk.set", 5000);
		assertNotNull("talk.set heard", call);
		assertTrue(call.getJSONObject("arg").getBoolean("broadcast"));
		Button press = (Button) Screens.shownView(R.id.speak_press);
		assertTrue(host.runUntil(press::isEnabled, 5000));
		long before = stub.getTalkBytes();
		touch(press, MotionEvent.ACTION_DOWN);
		assertTrue(host.runUntil(() -> stub.getTalkBytes() > before, 5000));
		touch(press, MotionEvent.ACTION_UP);
		host.run(300);
	}

	@Test
	@Config(instrumentedPackages = "process.v7")
	public void theZonePickedFromTheListIsSwitchedOnAndMarked() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		HomeActivity home = Screens.home(host, stub);
		home.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, home);

		// a zone the host does not have: the dialog lists the host's zones to pick from
		say(host, ai, "{\"text\":\"打开阳台\",\"service\":\"IXREDOR.music_player\",\"rc\":0,"
				+ "\"semantic\":[{\"intent\":\"open_channel\",\"slots\":[{\"name\":\"zone\",\"value\":\"阳台\"}]}]}");
		assertTrue(host.runUntil(() -> answers(ai).contains("请您先选择音乐区"), 5000));
		ListView qa = ai.getDialog().findViewById(R.id.qaListView);
		ListView rooms = qa.getAdapter().getView(qa.getAdapter().getCount() - 1, null, qa).findViewById(R.id.contentListView);
		View row = rooms.getAdapter().getView(1, null, rooms);
		assertTrue(Screens.shows(row, stub.getZoneName(1)));
		rooms.performItemClick(row, 1, 1);
		assertTrue(host.runUntil(() -> stub.isPowerOn(1), 5000));
		// the list draws the row again in the view it had: the picked zone shows the dot
		View again = rooms.getAdapter().getView(1, row, rooms);
		assertEquals(View.VISIBLE, again.findViewById(R.id.music_zone_dot).getVisibility());
	}

	@Test
	@Config(instrumentedPackages = "process.v8")
	public void raisingTheAirConditionersFanSpeedLeavesItsTemperature() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "75"); // an IR host with an air conditioner's remote
		desc.put("name", "IR Host");
		desc.put("supportTCP", false);
		desc.put("zones", new JSONArray());
		desc.put("remotes", new JSONArray().put(new JSONObject().put("brand", "格力").put("type", 0xC000).put("name", "客厅空调")));
		StubServers.startHost(desc);
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		host.bound(stub);
		// the gateway screen takes the IR host as the one it controls
		FunctionActivity gateway = host.start(FunctionActivity.class);
		host.run(300);
		gateway.finish();
		host.run(300);
		HomeActivity home = (HomeActivity) host.top();
		home.findViewById(R.id.iv_voice_ai).performClick();
		AIUIFragment ai = assistant(host, home);
		assertNotNull(stub.awaitCall("remote.list", 5000));
		host.run(500);

		stub.clearReceived();
		say(host, ai, "{\"text\":\"空调风速调大\",\"service\":\"airControl_smartHome\",\"rc\":0,\"operation\":\"SET\","
				+ "\"semantic\":{\"slots\":{\"attr\":\"风速\",\"attrValue\":{\"direct\":\"+\"}}},\"answer\":{\"text\":\"好的\"}}");
		JSONObject set = stub.awaitCall("button.set", 5000);
		assertNotNull(set);
		assertEquals(3, set.getJSONObject("arg").getInt("curKey"));   // the fan speed key
		assertEquals(25, set.getJSONObject("arg").getInt("temperature"));
	}

	@Test
	@Config(instrumentedPackages = "process.v9")
	public void aZoneTappedInALaterZoneListIsTheOneTheListShows() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("supportTCP", false); // binary only: no TCP link keeps it listed once it stops
		StubServers.startHost(desc);
		StubHost stub = StubServers.host();
		// a second host of the account, off the LAN (its own ports), reached through the relay
		StubHost remote = new StubHost(StubServers.hostData().put("uuid", "0000535455423032").put("name", "Remote Host")
				.put("zones", new JSONArray().put(new JSONObject().put("name", "花园")).put(new JSONObject().put("name", "车库"))), "127.0.0.1", 0);
		remote.start();
		try {
			StubServers.cloud().addHost(remote);
			AppHost host = new AppHost().wifi().agreed();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
			Screens.home(host, stub);
			host.bound(remote);
			HomeActivity home = (HomeActivity) host.top();
			assertTrue(host.runUntil(() -> Screens.zoneRow(home, "车库") != null, 10000));
			home.findViewById(R.id.iv_voice_ai).performClick();
			AIUIFragment ai = assistant(host, home);
			String ask = "{\"text\":\"打开阳台\",\"service\":\"IXREDOR.music_player\",\"rc\":0,"
					+ "\"semantic\":[{\"intent\":\"open_channel\",\"slots\":[{\"name\":\"zone\",\"value\":\"阳台\"}]}]}";
			say(host, ai, ask);
			assertTrue(host.runUntil(() -> answers(ai).contains("请您先选择音乐区"), 5000));

			// the LAN host stops answering: home drops it and its zones, then the zones are asked for again
			stub.stop();
			assertTrue(host.runUntil(() -> Screens.zoneRow(home, stub.getZoneName(0)) == null, 45000));
			say(host, ai, ask);
			assertTrue(host.runUntil(() -> java.util.Collections.frequency(answers(ai), "请您先选择音乐区") == 2, 5000));
			// the new row is asked for the remote's zones only, and shows the first row's list; its last row is tapped
			ListView qa = ai.getDialog().findViewById(R.id.qaListView);
			ListView rooms = qa.getAdapter().getView(qa.getAdapter().getCount() - 1, null, qa).findViewById(R.id.contentListView);
			int p = rooms.getAdapter().getCount() - 1;
			View row = rooms.getAdapter().getView(p, null, rooms);
			assertTrue(Screens.shows(row, "车库"));
			rooms.performItemClick(row, p, p);
			assertTrue(host.runUntil(() -> remote.isPowerOn(1), 5000));
		} finally {
			remote.stop();
		}
	}

	static AIUIFragment assistant(AppHost host, FragmentActivity activity) {
		host.run(500);
		AIUIFragment ai = (AIUIFragment) activity.getSupportFragmentManager().findFragmentByTag("aiuiFragment");
		assertNotNull("the assistant did not open", ai);
		assertTrue(ai.getDialog().isShowing());
		return ai;
	}

	/**
	 * Holds the talk button, AIUI understands the request (its semantic result, which AIUI hands
	 * over under "intent"), then the button is let go.
	 */
	static void say(AppHost host, AIUIFragment ai, String understood) {
		View talk = ai.getDialog().findViewById(R.id.start_understander);
		touch(talk, MotionEvent.ACTION_DOWN);
		host.run(300);
		assertTrue("AIUI is not listening", AIUIAgent.deliverNlpResult("{\"intent\":" + understood + "}"));
		host.run(300);
		touch(talk, MotionEvent.ACTION_UP);
		host.run(300);
	}

	/** The answers the dialog lists. */
	static java.util.List<String> answers(AIUIFragment ai) {
		java.util.List<String> out = new java.util.ArrayList<>();
		ListView list = ai.getDialog().findViewById(R.id.qaListView);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			View row = list.getAdapter().getView(p, null, list);
			android.widget.TextView a = row.findViewById(R.id.answerText);
			if (a != null) {
				out.add(a.getText().toString());
			}
		}
		return out;
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}
}
