package cn.ixredor.jsb.gateway;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.HostMachineControlerActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The host machine controller (all channels of a host on or off), opened for a zone's host as
 * the zone list does it (extras host, address, isPowerOn), against the music host stand-in.
 * Its lock and unlock (LockHostModel, GetLockHostStateModel) sit in methods nothing calls, so
 * the screen sends no lock frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HostMachineControlerTest {

	private AppHost host;

	@After
	public void tearDown() {
		Activity a;
		while (host != null && (a = host.top()) != null) {
			a.finish();
		}
		if (host != null) {
			host.run(300);
		}
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.g10")
	public void allChannelsOfTheHostAreSwitchedOnAndOffAndTheHostIsNotLocked() {
		StubServers.start();
		StubHost stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		IxredorApplication app = IxredorApplication.getInstance();
		CommandUtils.searchHost();
		assertTrue(host.runUntil(() -> app.hostList.size() > 0, 5000));
		SearchHostInfo music = app.hostList.get(0);

		Intent open = new Intent(app, HostMachineControlerActivity.class);
		open.putExtra("address", music.getIphoneId() + "0");
		open.putExtra("host", music);
		open.putExtra("isPowerOn", 1);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(open);
		assertTrue(host.runUntil(() -> host.top() instanceof HostMachineControlerActivity, 3000));
		Activity controler = host.top();
		assertNotNull(controler.findViewById(R.id.host_all_channel_ctrl_open));

		stub.clearReceived();
		controler.findViewById(R.id.host_all_channel_ctrl_open).performClick();
		assertTrue(host.runUntil(() -> stub.isPowerOn(0) && stub.isPowerOn(1), 3000));
		assertTrue(host.runUntil(() -> stub.getReceived().stream().anyMatch(p -> p.startsWith("90") && p.substring(4).startsWith("0100")), 3000));

		controler.findViewById(R.id.host_all_channel_ctrl_close).performClick();
		assertTrue(host.runUntil(() -> !stub.isPowerOn(0) && !stub.isPowerOn(1), 3000));
		assertTrue(stub.getReceived().stream().anyMatch(p -> p.startsWith("90") && p.substring(4).startsWith("C000")));
		host.run(300);
		// LockHostModel: 06 addr state 0F ..
		assertTrue(stub.getReceived().stream().noneMatch(p -> p.startsWith("06") && p.length() > 8 && "0F".equals(p.substring(6, 8))));
	}
}
