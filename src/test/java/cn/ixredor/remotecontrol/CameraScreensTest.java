package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SearchHostInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc camera screens: CameraActivity2, opened for the host bound to the user's account, asks it
 * for its camera, answers with the talk channel opened and hangs up with it closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CameraScreensTest {

	private AppHost host;

	@After
	public void tearDown() {
		RcHost.close(host);
	}

	@Test
	@Config(instrumentedPackages = "process.rc.camera")
	public void theCameraScreenAnswersWithTheTalkChannelAndHangsUp() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		SearchHostInfo info = host.bound(stub);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity2.class);
		intent.putExtra("host", info);
		CameraActivity2 camera = host.start(CameraActivity2.class, intent);
		assertNotNull(stub.awaitCall("camera.info", 3000));

		camera.findViewById(R.id.listenPhoneBtn).performClick();
		JSONObject open = stub.awaitCall("talk.set", 3000);
		assertNotNull(open);
		assertEquals(1, open.getJSONObject("arg").getInt("action"));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.talkBtn).getVisibility());
		assertEquals("按住说话", ((TextView) camera.findViewById(R.id.listenText)).getText().toString());
		stub.clearReceived();
		camera.findViewById(R.id.rejectBtn).performClick();
		JSONObject close = stub.awaitCall("talk.set", 3000);
		assertNotNull(close);
		assertEquals(0, close.getJSONObject("arg").getInt("action"));
		host.run(300);
		assertTrue(camera.isFinishing());
	}
}
