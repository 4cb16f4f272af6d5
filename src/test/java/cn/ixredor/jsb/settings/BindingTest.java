package cn.ixredor.jsb.settings;

import static cn.ixredor.jsb.AppHost.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.ShareDeviceActivity;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.user.BindActivity;
import cn.ixredor.jsb.user.DeviceManagerActivity;
import cn.ixredor.jsb.user.LoginActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHost;
import stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** Job 15: binding the found host to the account, my devices, sharing, unbinding, and a bound host off the LAN. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest extends HostScreens {

	static final String FRIEND = "13900139000";

	private String hostUuid() {
		return app.hostList.get(0).getUuid();
	}

	/** Logged in through the login screen, back on home's settings tab. */
	private void loggedIn() {
		StubServers.cloud().addUser(PHONE, "secret123");
		StubServers.cloud().addUser(FRIEND, "friend123");
		LoginActivity login = openLogin();
		logIn(login, PHONE, "secret123");
		assertTrue("logged in", waitFor(login::isFinishing, 5000));
		backTo(home);
	}

	private DeviceManagerActivity myDevices() {
		click(home, R.id.ll_my_device);
		return next(home, DeviceManagerActivity.class);
	}

	private static RecyclerView myDeviceList(DeviceManagerActivity screen) {
		return laidOut((RecyclerView) screen.findViewById(R.id.rv_mydevice));
	}

	@Test
	public void theFoundHostIsBoundToTheAccountAndListedUnderMyDevices() throws Exception {
		loggedIn();
		click(home, R.id.ll_bing_device);
		BindActivity bind = next(home, BindActivity.class);
		shadowOf((android.widget.ListView) bind.findViewById(R.id.device_listview2)).performItemClick(0);

		assertTrue("bound", waitFor(() -> PHONE.equals(StubServers.cloud().getOwner(hostUuid())), 5000));
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().endsWith("绑定成功"), 3000));

		DeviceManagerActivity devices = myDevices();
		assertTrue("listed under my devices", waitFor(() -> myDeviceList(devices).getChildCount() == 1, 5000));
		TextView name = (TextView) myDeviceList(devices).getChildAt(0).findViewById(R.id.tv_device_name);
		assertTrue("the row names the device", name.getText().length() > 0);
	}

	@Test
	public void aHostWhoseNameHoldsTheWordCodeLetsItsOwnerLogInAndIsListed() throws Exception {
		Field name = StubHost.class.getDeclaredField("name");      // the host as its user named it
		name.setAccessible(true);
		name.set(StubServers.host(), "Barcode room");
		StubServers.cloud().addUser(PHONE, "secret123");
		StubServers.cloud().bind(PHONE, StubServers.host().getUuid());
		LoginActivity login = openLogin();
		logIn(login, PHONE, "secret123");
		assertTrue("logged in", waitFor(login::isFinishing, 5000));
		assertEquals(1, app.bindDeviceList.size());
		backTo(home);

		DeviceManagerActivity devices = myDevices();
		assertTrue("listed under my devices", waitFor(() -> myDeviceList(devices).getChildCount() == 1, 5000));
	}

	@Test
	public void aBoundHostIsSharedToASecondUserAndUnshared() throws Exception {
		loggedIn();
		StubServers.cloud().bind(PHONE, hostUuid());
		DeviceManagerActivity devices = myDevices();
		assertTrue(waitFor(() -> myDeviceList(devices).getChildCount() == 1, 5000));
		myDeviceList(devices).getChildAt(0).performClick();
		ShareDeviceActivity share = next(devices, ShareDeviceActivity.class);

		RecyclerView users = laidOut((RecyclerView) share.findViewById(R.id.rv_sharelist));
		users.getChildAt(0).performClick();          // the "add" tile after the (empty) user list
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) add.getWindow().findViewById(R.id.et_share_user)).setText(FRIEND);
		add.getWindow().findViewById(R.id.tv_confirm).performClick();
		assertTrue("shared", waitFor(() -> StubServers.cloud().getSharedUsers(hostUuid()).contains(FRIEND), 5000));
		assertTrue("the friend is listed", waitFor(() -> laidOut(users).getChildCount() == 3, 5000));

		laidOut(users).getChildAt(0).performLongClick();
		AlertDialog unshare = ShadowAlertDialog.getLatestAlertDialog();
		unshare.getWindow().findViewById(R.id.tv_unshare_confirm).performClick();
		assertTrue("unshared", waitFor(() -> StubServers.cloud().getSharedUsers(hostUuid()).isEmpty(), 5000));
	}

	@Test
	public void aBoundHostIsUnboundFromMyDevices() throws Exception {
		loggedIn();
		StubServers.cloud().bind(PHONE, hostUuid());
		DeviceManagerActivity devices = myDevices();
		assertTrue(waitFor(() -> myDeviceList(devices).getChildCount() == 1, 5000));
		myDeviceList(devices).getChildAt(0).performLongClick();
		confirm();

		assertTrue("unbound", waitFor(() -> StubServers.cloud().getOwner(hostUuid()) == null, 5000));
		assertNull(StubServers.cloud().getOwner(hostUuid()));
	}

	@Test
	public void aBoundHostOffTheLanIsReachedThroughTheRelayAndAnswers() throws Exception {
		logInOffTheLanWithTheHostBound();
		backTo(home);

		assertTrue("the bound host is listed off the LAN", waitFor(() -> !app.hostList.isEmpty()
				&& app.hostList.get(0).getIsLan() == 0, 10000));
		assertTrue("its zones came back through the relay", waitFor(() -> zoneTile("客厅") != null, 10000));
		assertTrue(StubServers.host().getReceivedCalls().size() > 0);
	}

	@Test
	public void aBoundGatewayOfType10OffTheLanBecomesTheAppsGateway() throws Exception {
		StubServers.startHost(StubServers.hostData().put("type", "10").put("gateway", new JSONObject()));
		String uuid = logInOffTheLanWithTheHostBound();

		assertTrue("the bound gateway is the one the gateway screens reach", waitFor(() -> app.zkHostInfo != null
				&& uuid.equalsIgnoreCase(app.zkHostInfo.getUuid()), 10000));
	}

	/**
	 * Binds the host stand-in to an account, points the search where no host answers, opens home
	 * and logs in from its settings. Returns the bound host's uuid.
	 */
	private String logInOffTheLanWithTheHostBound() throws Exception {
		app.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putString("TEST_IP", "127.0.0.2").commit();
		IxredorApplication.test_ip = "127.0.0.2";          // no host answers the search there
		StubServers.cloud().addUser(PHONE, "secret123");
		String uuid = StubServers.host().getUuid();
		StubServers.cloud().bind(PHONE, uuid);
		home = start(Robolectric.buildActivity(HomeActivity.class));
		click(home, R.id.ll_setting);
		click(home, R.id.tv_user_name);
		LoginActivity login = next(home, LoginActivity.class);
		logIn(login, PHONE, "secret123");
		assertTrue("logged in", waitFor(login::isFinishing, 5000));
		return uuid;
	}
}
