package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AmplifierActivity;
import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.ControlActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.TheatherActivity;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.HostGateway;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The home theatre on a gateway bound to the user's account: its cinemas (one added), the cinema's
 * devices, the amplifier's power, input and volume keys, and the projector's power from the cinema
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = ReceiverContextShadow.class)
public class TheatreTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.theatre") // a process of its own: the app's statics start afresh
	public void aCinemaIsAddedItsAmplifierGetsPowerInputAndVolumeAndItsProjectorPower() throws Exception {
		StubServers.startHost(new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/data/host/host-theatre.json")), StandardCharsets.UTF_8)));
		StubHost stub = StubServers.host();
		HostGateway gateway = stub.getGateway();
		AppHost host = new AppHost().wifi().agreed();
		SearchHostInfo gw = host.bound(stub);

		TheatherActivity theatre = Legacy.open(host, TheatherActivity.class, new Intent().putExtra("host", gw));
		GridView cinemas = theatre.findViewById(R.id.theather_gridview);
		assertTrue(host.runUntil(() -> Legacy.rows(cinemas).toString().contains("家庭影院"), 5000));
		// the theatre's own add key: a cinema of the given name is added on the gateway and listed
		theatre.findViewById(R.id.right_btn).performClick();
		((EditText) Legacy.inDialog(R.id.group_name_edit)).setText("书房影院");
		Legacy.inDialog(R.id.add_group_name_enter).performClick();
		assertTrue(Legacy.rows(cinemas).toString(), host.runUntil(() -> Legacy.rows(cinemas).toString().contains("书房影院"), 5000));

		Legacy.tapRow(cinemas, "家庭影院");
		assertTrue(host.runUntil(() -> host.top() instanceof ControlActivity, 3000));
		GridView devices = host.top().findViewById(R.id.new_songs_gridview);
		assertTrue(host.runUntil(() -> Legacy.rows(devices).size() == 3, 8000));
		assertTrue(Legacy.rows(devices).toString(), Legacy.rows(devices).toString().contains("影院功放"));

		Legacy.tapRow(devices, "影院功放");
		assertTrue(host.runUntil(() -> host.top() instanceof AmplifierActivity, 3000));
		AmplifierActivity amp = (AmplifierActivity) host.top();
		amp.findViewById(R.id.am_power).performClick();
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C301") == 1, 3000));
		amp.findViewById(R.id.am_bd).performClick();
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C301") == 5, 3000));
		amp.findViewById(R.id.am_plus_img).performClick();
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C301") == 2, 3000));
		// power off: the keys then only ask for the power first
		amp.findViewById(R.id.am_power).performClick();
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C301") == 0, 3000));
		amp.findViewById(R.id.am_sub_img).performClick();
		host.run(500);
		assertEquals(0, gateway.getDeviceStatus("C301"));

		// the cinema screen's own key: a tap on the projector switches it on, a second off
		amp.finish();
		assertTrue(host.runUntil(() -> host.top() instanceof ControlActivity, 3000));
		Legacy.tapRow(devices, "投影仪");
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C303") == 1, 3000));
		Legacy.tapRow(devices, "投影仪");
		assertTrue(host.runUntil(() -> gateway.getDeviceStatus("C303") == 0, 3000));
	}
}
