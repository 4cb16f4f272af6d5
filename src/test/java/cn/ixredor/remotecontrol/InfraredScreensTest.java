package cn.ixredor.remotecontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The rc infrared screens against an IR host (type 75) bound to the user's account: the smart-home
 * page of AiModelAct opens InfraredModelListAct, which asks the host for its remotes and shows a
 * tile for each kind of remote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class InfraredScreensTest {

	private AppHost host;

	@After
	public void tearDown() {
		RcHost.close(host);
	}

	@Test
	@Config(instrumentedPackages = "process.rc.ir")
	public void theSmartHomePagesInfraredItemShowsTheKindsOfTheHostsRemotes() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "75");
		desc.put("name", "IR Host");
		desc.put("supportTCP", false);
		desc.put("zones", new JSONArray());
		desc.put("remotes", new JSONArray()
				.put(new JSONObject().put("brand", "海信").put("type", 0x2000).put("name", "客厅电视").put("row", 101))
				.put(new JSONObject().put("brand", "自定义").put("type", 0).put("name", "灯带").put("buttons", new JSONArray())));
		StubServers.startHost(desc);
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		host.bound(stub);

		AiModelAct ai = host.start(AiModelAct.class);
		ViewPager pages = ai.findViewById(R.id.view_pager);
		pages.setCurrentItem(1, false);
		host.run(500);
		View infrared = ai.findViewById(R.id.item_infrared);
		assertNotNull("no smart-home page", infrared);
		infrared.performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof InfraredModelListAct, 3000));
		InfraredModelListAct models = (InfraredModelListAct) host.top();
		assertNotNull(stub.awaitCall("remote.list", 3000));
		assertTrue(AppHost.texts(models).toString(),
				host.runUntil(() -> RcHost.shows(models, "电视") && RcHost.shows(models, "自定义"), 5000));

		// left with the back icon, the screen no longer receives the host's replies
		models.findViewById(R.id.back_icon).performClick();
		assertTrue(host.runUntil(models::isDestroyed, 3000));
		assertFalse(AppHost.registers(InfraredModelListAct.class));
	}
}
