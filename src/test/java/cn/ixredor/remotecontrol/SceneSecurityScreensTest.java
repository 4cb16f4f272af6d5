package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc scene and security screens, tabs of MainControlActivity for the smart-home gateway the
 * stand-in plays (bound to the user's account, so the app's current one): the scene tab lists the
 * gateway's scenes and runs the one tapped; the security tab sends the arm scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SceneSecurityScreensTest {

	private AppHost host;

	@After
	public void tearDown() {
		RcHost.close(host);
	}

	private static int status(StubHost stub, String zaddr) {
		for (JSONObject d : stub.getGateway().getDevices()) {
			if (zaddr.equals(d.optString("zaddr"))) {
				return d.optInt("status");
			}
		}
		throw new AssertionError("no device " + zaddr);
	}

	private static boolean progressShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	@Config(instrumentedPackages = "process.rc.scene")
	public void theSceneTabRunsAGatewaySceneAndTheSecurityTabArms() throws Exception {
		RcHost.activityGroups();
		StubServers.startGateway();
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		host.bound(stub);

		MainControlActivity control = host.start(MainControlActivity.class);
		RadioGroup tabs = control.findViewById(R.id.zk_entry_navigation);
		tabs.check(R.id.navigation_scene_btn);
		assertTrue(AppHost.texts(control).toString(),
				host.runUntil(() -> RcHost.shows(control, "回家") && RcHost.shows(control, "离家"), 5000));

		// 回家 turns both living-room lights on
		assertEquals(0, status(stub, "A101"));
		View home = RcHost.find(control.getWindow().getDecorView(), "回家");
		while (!(home.getParent() instanceof GridView)) {
			home = (View) home.getParent();
		}
		GridView scenes = (GridView) home.getParent();
		int pos = scenes.getPositionForView(home);
		scenes.performItemClick(home, pos, scenes.getItemIdAtPosition(pos));
		// a quick second tap, a request while the first one's progress still shows
		scenes.performItemClick(home, pos, scenes.getItemIdAtPosition(pos));
		assertTrue("scene not run", host.runUntil(() -> status(stub, "A101") == 1, 3000));
		assertEquals(1, status(stub, "A102"));
		// no progress is left showing once the last request's 1500 ms are over
		assertTrue("progress left showing", host.runUntil(() -> !progressShowing(), 3000));

		stub.clearReceived();
		tabs.check(R.id.navigation_security_btn);
		String armText = control.getString(R.string.Fortification);
		assertTrue(host.runUntil(() -> RcHost.shows(control, armText), 3000));
		assertTrue(RcHost.shows(control, control.getString(R.string.Disarm)));
		View arm = (View) RcHost.find(control.getWindow().getDecorView(), armText).getParent();
		arm.findViewById(R.id.item_image).performClick();
		// the arm scene "10" goes out as an open-scene frame: 06 00 07 02 10 02
		assertTrue(stub.getReceived().toString(), host.runUntil(() -> {
			for (String r : stub.getReceived()) {
				if (r.toUpperCase().startsWith("060007021002")) {
					return true;
				}
			}
			return false;
		}, 3000));
		// the gateway answers with its scene list: its scenes show under arm and disarm, which stay
		String disarmText = control.getString(R.string.Disarm);
		assertTrue(AppHost.texts(control).toString(), host.runUntil(() -> RcHost.shows(control, "回家")
				&& RcHost.shows(control, armText) && RcHost.shows(control, disarmText), 3000));

		// closing the screen lets go of its tabs' receivers
		control.finish();
		host.run(300);
		assertFalse(AppHost.registers(SceneActivity.class));
		assertFalse(AppHost.registers(SecurityActivity.class));
	}

	@Test
	@Config(instrumentedPackages = "process.rc.security")
	public void theSecurityTabShowsArmAndDisarmBeforeAGatewayIsFound() throws Exception {
		RcHost.activityGroups();
		StubServers.start();
		host = new AppHost().wifi().agreed();
		MainControlActivity control = host.start(MainControlActivity.class);
		((RadioGroup) control.findViewById(R.id.zk_entry_navigation)).check(R.id.navigation_security_btn);
		assertTrue(host.runUntil(() -> RcHost.shows(control, control.getString(R.string.Fortification)), 3000));
	}
}
