package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.Constant;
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
}
