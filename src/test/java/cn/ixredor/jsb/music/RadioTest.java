package cn.ixredor.jsb.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.FmListActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.NetFmActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;
import cn.ixredor.jsb.network.SearchHostInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 6, the radio: the FM presets the host holds, adding and deleting one, and the net radio
 * list. An M7 host (type 71) keeps its presets itself and lists net radio, so the stand-in plays one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RadioTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	private static StubHost startM7Host() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "71");
		StubServers.startHost(desc);
		return StubServers.host();
	}

	private static Activity openFmList(AppHost host, StubHost stub) {
		MusicHallActivity hall = Hall.open(host, stub);
		Hall.tapItem(hall.findViewById(R.id.rv_source), "电台");
		assertTrue(host.runUntil(() -> host.top() instanceof FmListActivity && Hall.shows(host.top(), "交通广播"), 5000));
		return host.top();
	}

	@Test
	@Config(instrumentedPackages = "music.radio.1") // a process of its own: the app's statics start afresh
	public void theFmListShowsTheHostsPresetsAndAddingOrDeletingOneChangesThem() throws Exception {
		StubHost stub = startM7Host();
		AppHost host = new AppHost().wifi().agreed();
		Activity fm = openFmList(host, stub);
		assertTrue(Hall.shows(fm, "音乐之声"));
		assertEquals(1, stub.getSource(0));

		addStationInEditMode(host, fm, "城市之声", "1015");
		assertTrue(hasPreset(stub, "城市之声", 1015));

		View row = Hall.find(fm.getWindow().getDecorView(), "音乐之声");
		((View) row.getParent()).findViewById(R.id.fm_del).performClick();
		Hall.dialog().findViewById(R.id.del_fm_enter).performClick();
		assertTrue(host.runUntil(() -> !hasPreset(stub, "音乐之声", 901), 5000));
		assertTrue(host.runUntil(() -> !Hall.shows(fm, "音乐之声"), 5000));
		assertTrue(Hall.shows(fm, "交通广播"));
	}

	@Test
	@Config(instrumentedPackages = "music.radio.2")
	public void aFrequencyOutsideTheBandIsNotSentToTheHost() throws Exception {
		StubHost stub = startM7Host();
		AppHost host = new AppHost().wifi().agreed();
		Activity fm = openFmList(host, stub);
		int presets = stub.getRadioPresets().size();

		fm.findViewById(R.id.right_btn).performClick();
		fm.findViewById(R.id.fm_linearLayout).performClick();
		Dialog add = Hall.dialog();
		((EditText) add.findViewById(R.id.fm_edit)).setText("短波");
		((EditText) add.findViewById(R.id.freq_edit)).setText("1200");
		add.findViewById(R.id.add_fm_enter).performClick();
		host.run(1000);
		assertTrue(add.isShowing());
		assertFalse(stub.getReceivedCalls().contains("radio.addFreq"));
		assertEquals(presets, stub.getRadioPresets().size());
	}

	@Test
	@Config(instrumentedPackages = "music.radio.3")
	public void theNetRadioListOpensAndPlaysTheChosenStation() throws Exception {
		StubHost stub = startM7Host();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		Hall.tapItem(hall.findViewById(R.id.rv_source), "网络电台");
		assertTrue(host.runUntil(() -> host.top() instanceof NetFmActivity && Hall.shows(host.top(), "新闻综合台"), 5000));
		Activity net = host.top();
		assertTrue(Hall.shows(net, "音乐台"));
		assertEquals(3, stub.getSource(0));

		Hall.tapRow(net, "新闻综合台");
		assertTrue(host.runUntil(() -> "新闻综合台".equals(stub.getSongName(0)) && stub.isPlaying(0), 5000));
	}

	@Test
	@Config(instrumentedPackages = "music.radio.4")
	public void aStationKeptOnThePhoneIsEditedUnderItsNewName() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "58");
		desc.put("supportTCP", false); // binary only: the phone keeps the stations itself
		StubServers.startHost(desc);
		AppHost host = new AppHost().wifi().agreed();
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		host.start(HomeActivity.class);
		assertTrue(host.runUntil(() -> app.hostList.size() > 0, 15000));
		Activity fm = openFmListAsTheHallDoes(host, app.hostList.get(0));

		addStationInEditMode(host, fm, "城市之声", "1015");

		// in edit mode a tap opens the station with the frequency as it was entered
		Hall.tapRow(fm, "城市之声");
		Dialog edit = Hall.dialog();
		assertEquals("1015", ((EditText) edit.findViewById(R.id.freq_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.fm_edit)).setText("交通之声");
		edit.findViewById(R.id.add_fm_enter).performClick();
		assertFalse(edit.isShowing());
		assertTrue(host.runUntil(() -> Hall.shows(fm, "交通之声"), 5000));

		// opened again, the list holds the station once, under its new name
		fm.findViewById(R.id.left_btn).performClick();
		assertTrue(host.runUntil(fm::isDestroyed, 3000));
		Activity again = openFmListAsTheHallDoes(host, app.hostList.get(0));
		assertTrue(host.runUntil(() -> Hall.shows(again, "交通之声"), 5000));
		assertFalse(Hall.shows(again, "城市之声"));
	}

	@Test
	@Config(instrumentedPackages = "music.radio.5")
	public void aStationKeptOnThePhoneIsTunedToItsFrequencyInTenthsOfAMegahertz() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "58");
		desc.put("supportTCP", false); // binary only: the phone keeps the stations itself
		StubServers.startHost(desc);
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		host.start(HomeActivity.class);
		assertTrue(host.runUntil(() -> app.hostList.size() > 0, 15000));
		Activity fm = openFmListAsTheHallDoes(host, app.hostList.get(0));

		addStationInEditMode(host, fm, "城市之声", "1015");
		fm.findViewById(R.id.right_btn).performClick(); // out of edit mode: a tap plays the station
		Hall.tapRow(fm, "城市之声");

		// 101.5 MHz is 1015 tenths: (1015 * 100000 - 225000) >> 13 = 0x304A, sent to the zone's address 10
		assertTrue(host.runUntil(() -> stub.getReceived().stream().anyMatch(r -> r.startsWith("A010304A")), 3000));
	}

	/** The radio list of the host's first zone, opened with the extras the music hall gives it. */
	private static Activity openFmListAsTheHallDoes(AppHost host, SearchHostInfo found) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FmListActivity.class)
				.putExtra("address", "10").putExtra("hostIp", found.getHostIp())
				.putExtra("hostPort", found.getHostPort()).putExtra("host", found)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity before = host.top();
		RuntimeEnvironment.getApplication().startActivity(open);
		assertTrue(host.runUntil(() -> host.top() instanceof FmListActivity && host.top() != before, 5000));
		return host.top();
	}

	private static boolean hasPreset(StubHost stub, String name, int freq) {
		List<JSONObject> presets = stub.getRadioPresets();
		for (JSONObject p : presets) {
			if (name.equals(p.optString("name")) && p.optInt("freq") == freq) {
				return true;
			}
		}
		return false;
	}

	/** Edit mode, then the add row: the station is added and listed. */
	private static void addStationInEditMode(AppHost host, Activity fm, String name, String freq) {
		fm.findViewById(R.id.right_btn).performClick();
		fm.findViewById(R.id.fm_linearLayout).performClick();
		Dialog add = Hall.dialog();
		((EditText) add.findViewById(R.id.fm_edit)).setText(name);
		((EditText) add.findViewById(R.id.freq_edit)).setText(freq);
		add.findViewById(R.id.add_fm_enter).performClick();
		assertTrue(host.runUntil(() -> Hall.shows(fm, name), 5000));
	}
}
