package cn.ixredor.jsb.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.fragment.NewDeviceFragment;

/**
 * The smart-home gateway jobs (issue 15) through the gateway screens against the host stand-in
 * playing a gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class GatewayJobsTest {

	private Gateway gw;

	@Before
	public void setUp() {
		gw = new Gateway();
	}

	@After
	public void tearDown() {
		gw.close();
	}

	@Test
	@Config(instrumentedPackages = "process.g1")
	public void functionPageShowsTheGroupsAsTabsAndEachGroupsDevices() {
		FunctionActivity page = gw.functionPage();
		View tabs = page.findViewById(R.id.recommand_indicator);
		assertEquals(1, Gateway.withText(tabs, "客厅").size());
		assertEquals(1, Gateway.withText(tabs, "卧室").size());
		assertEquals(Arrays.asList("客厅吊灯", "客厅筒灯"), Gateway.tileNames(page));

		Gateway.withText(tabs, "卧室").get(0).performClick();
		assertTrue(gw.host.runUntil(() -> Arrays.asList("卧室窗帘", "卧室插座").equals(Gateway.tileNames(page)), 3000));
	}

	@Test
	@Config(instrumentedPackages = "process.g2")
	public void aLightIsSwitchedOnAndOffAndItsTileFollowsTheGateway() {
		FunctionActivity page = gw.functionPage();
		assertEquals(0, gw.stub.getGateway().getDeviceStatus("A101"));
		assertEquals(R.drawable.zk_dengguang_guan_selector, Gateway.tileIcon(page, "客厅吊灯"));

		Gateway.tile(page, "客厅吊灯").findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getDeviceStatus("A101") == 1, 3000));
		assertTrue(gw.host.runUntil(() -> Gateway.tileIcon(page, "客厅吊灯") == R.drawable.zk_dengguang_kai_selector, 3000));

		Gateway.tile(page, "客厅吊灯").findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getDeviceStatus("A101") == 0, 3000));
		assertTrue(gw.host.runUntil(() -> Gateway.tileIcon(page, "客厅吊灯") == R.drawable.zk_dengguang_guan_selector, 3000));
		assertEquals(1, gw.stub.getGateway().getDeviceStatus("A102"));
	}

	@Test
	@Config(instrumentedPackages = "process.g3")
	public void aGroupIsAddedRenamedAndDeleted() {
		NewDeviceFragment devices = gw.hostInFunctionPage(new NewDeviceFragment());
		ExpandableListView list = devices.getView().findViewById(R.id.device_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "客厅[") >= 0, 5000));

		devices.getView().findViewById(R.id.right_btn).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.group_name_edit)).setText("书房");
		add.findViewById(R.id.add_group_name_enter).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "书房[") >= 0, 5000));
		assertTrue(gw.groupNames().contains("书房"));

		list.performItemClick(null, Gateway.groupRow(list, "书房["), 0);
		EditText name = devices.getView().findViewById(R.id.editText1);
		assertEquals("书房", name.getText().toString());
		name.setText("阅览室");
		devices.getView().findViewById(R.id.save_wheel_btn).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "阅览室[") >= 0, 5000));
		assertTrue(gw.groupNames().contains("阅览室"));

		Gateway.contextMenu(list, Gateway.groupRow(list, "阅览室["), gw.getString(R.string.delete));
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "阅览室[") < 0, 5000));
		assertEquals(java.util.Arrays.asList("客厅", "卧室"), gw.groupNames());
	}

	@Test
	@Config(instrumentedPackages = "process.g4")
	public void aDeviceIsRenamedAndMovedToAnotherGroup() {
		NewDeviceFragment devices = gw.hostInFunctionPage(new NewDeviceFragment());
		ExpandableListView list = devices.getView().findViewById(R.id.device_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "客厅[2]") >= 0, 5000));
		list.expandGroup(0);
		gw.host.run(100);

		list.performItemClick(null, Gateway.childRow(list, "客厅吊灯"), 0);
		EditText name = devices.getView().findViewById(R.id.editText1);
		assertEquals("客厅吊灯", name.getText().toString());
		name.setText("客厅主灯");
		devices.getView().findViewById(R.id.save_wheel_btn).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.childRow(list, "客厅主灯") >= 0, 5000));
		assertEquals("客厅主灯", gw.device("A101").optString("name"));

		Gateway.contextMenu(list, Gateway.childRow(list, "客厅主灯"), gw.getString(R.string.move));
		Gateway.pickItem("卧室");
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "卧室[3]") >= 0, 5000));
		assertTrue(Gateway.groupRow(list, "客厅[1]") >= 0);
		assertEquals("02", gw.device("A101").optString("group"));
	}
}
