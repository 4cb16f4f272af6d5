package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

/**
 * Discovery: CommandUtils.searchHost sends the CE search (to TEST_IP, as SHOW_IP_SET asks), the
 * host answers EF, IxredorEngine parses it into a SearchHostInfo, lists the host and broadcasts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class DiscoveryTest {

	private IxredorApplication app;

	@Before
	public void setUp() {
		StubServers.start();
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		StubServers.stop();
	}

	@Test
	public void searchFindsTheHost() throws Exception {
		StubHost host = StubServers.host();
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.SEARCH_HOST_RECEIVER);
		Core.startService();

		CommandUtils.searchHost();

		Intent found = screen.await(Constant.SEARCH_HOST_RECEIVER, null, 5000);
		assertNotNull("no SEARCH_HOST_RECEIVER broadcast", found);
		assertTrue(host.getReceived().toString(), host.getReceived().contains("CE00CE"));
		SearchHostInfo info = found.getExtras().getParcelable("searchHostInfo");
		assertEquals(host.getUuid(), info.getUuid());
		assertEquals(host.getName(), info.getHostName());
		assertEquals(host.getType(), info.getHostType());
		assertEquals(host.getZoneCount(), info.getChannelNum());
		assertEquals("127.0.0.1", info.getHostIp());
		assertEquals(1, info.getIsLan());
		assertEquals(1, app.hostList.size());
		assertEquals(host.getUuid(), app.hostList.get(0).getUuid());
	}

	@Test
	public void searchFindsAHostWhoseAddressByteIsPastNine() throws Exception {
		StubServers.startHost(StubServers.hostData().put("model", 10));
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.SEARCH_HOST_RECEIVER);
		Core.startService();

		CommandUtils.searchHost();

		Intent found = screen.await(Constant.SEARCH_HOST_RECEIVER, null, 5000);
		assertNotNull("no SEARCH_HOST_RECEIVER broadcast", found);
		assertEquals(10, ((SearchHostInfo) found.getExtras().getParcelable("searchHostInfo")).getIphoneId());
	}

	@Test
	public void aLanHostThatStopsAnsweringLeavesTheListThoughAHostOffTheLanIsListedAfterIt() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "58");
		desc.put("supportTCP", false); // binary only: no TCP link keeps it listed
		StubServers.startHost(desc);
		// a second host of the account, off the LAN (its own ports), reached through the relay
		StubHost remote = new StubHost(StubServers.hostData().put("uuid", "0000535455423032").put("name", "Remote Host"), "127.0.0.1", 0);
		remote.start();
		try {
			StubServers.cloud().addHost(remote);
			StubServers.cloud().addUser("13800000002", "secret2");
			StubServers.cloud().bind("13800000002", remote.getUuid());
			IxredorService service = Core.startService();
			SearchHostInfo lan = Core.discover(app);
			assertNotNull(lan);
			// home starts the link test of each host it lists
			service.onStart(new Intent(app, IxredorService.class).putExtra("info", lan), 1);
			CommandUtils.loginWithUserName("13800000002", "secret2");
			assertTrue(waitFor(() -> app.hasLogined, 5000));
			CommandUtils.getUserInfo();
			assertTrue(waitFor(() -> app.hostList.size() == 2 && app.hostList.get(1).getIsLan() == 0, 5000));

			StubServers.host().stop();
			// seven link tests, 4 s apart, go unanswered: the LAN host is dropped, the other stays
			assertTrue(waitFor(() -> app.hostList.size() == 1, 45000));
			assertEquals(remote.getUuid(), app.hostList.get(0).getUuid());
		} finally {
			remote.stop();
		}
	}

	@Test
	public void theLinkTestOfAHostStopsWithTheService() throws Exception {
		ServiceController<IxredorService> service = Robolectric.buildService(IxredorService.class).create();
		SearchHostInfo lan = Core.discover(app);
		assertNotNull(lan);
		// home starts the link test of each host it lists: a CF packet to the host every 4 s
		service.get().onStart(new Intent(app, IxredorService.class).putExtra("info", lan), 1);
		assertTrue(waitFor(() -> linkTestsSent() > 0, 5000));

		service.destroy();
		Core.idleFor(500);
		int sent = linkTestsSent();
		Core.idleFor(9000);
		assertEquals(sent, linkTestsSent());
	}

	/** The CF link-test packets the program has logged as sent. */
	private static int linkTestsSent() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommandUtils")) {
			if (item.msg.contains("sendmsg=CF")) {
				n++;
			}
		}
		return n;
	}

	/** Runs the main looper until the condition holds or the time is up. */
	private static boolean waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Core.idleFor(100);
		}
		return condition.getAsBoolean();
	}
}
