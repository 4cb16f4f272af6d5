package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.CeilingFmListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

/** The ceiling unit's radio: the screen starts a scan, lists the host's presets, adds one and plays one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = ReceiverContextShadow.class)
public class CeilingRadioTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.ceiling") // a process of its own: the app's statics start afresh
	public void scanListsThePresetsAndAnAddedOneIsPlayed() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		CeilingFmListActivity radio = Legacy.open(host, CeilingFmListActivity.class, Legacy.at(found, new Intent()));
		ListView list = radio.findViewById(R.id.special_listview);

		// the scan fills the host's presets from its band; the unit then reports them
		assertTrue(host.runUntil(() -> stub.getReceivedCalls().contains("radio.autoScan"), 8000));
		int scanned = stub.getRadioPresets().size();
		assertTrue(host.runUntil(() -> Legacy.rows(list).size() == scanned, 8000));
		assertTrue(Legacy.rows(list).toString(), Legacy.rows(list).get(0).contains("FM90.1"));

		radio.findViewById(R.id.right_btn).performClick();
		((EditText) Legacy.inDialog(R.id.freq_edit)).setText("1021");
		Legacy.inDialog(R.id.add_fm_enter).performClick();
		assertTrue(host.runUntil(() -> Legacy.rows(list).toString().contains("FM102.1"), 3000));
		JSONObject added = stub.getRadioPresets().get(stub.getRadioPresets().size() - 1);
		assertEquals(1021, added.getInt("freq"));

		Legacy.tapRow(list, "FM102.1");
		assertTrue(host.runUntil(() -> stub.isPlaying(0) && stub.getSource(0) == 1, 3000));
		assertTrue(stub.getSongName(0), stub.getSongName(0).contains("102.1"));
		assertTrue(radio.isFinishing());
	}
}
