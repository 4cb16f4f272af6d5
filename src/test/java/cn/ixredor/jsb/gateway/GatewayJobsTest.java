package cn.ixredor.jsb.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.EditSceneTimerActivity;
import cn.ixredor.jsb.RepeatTimerActivity;
import cn.ixredor.jsb.SceneBindActivity;
import cn.ixredor.jsb.SceneManageActivity;
import cn.ixredor.jsb.NewSceneManageActivity;
import cn.ixredor.jsb.SceneMusicDirActivity;
import cn.ixredor.jsb.SceneTimerActivity;
import cn.ixredor.jsb.NewEditSceneTimerActivity;
import cn.ixredor.jsb.network.SceneTimerObject;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.ZkAdvanceSettingActivity;
import cn.ixredor.jsb.AiModel.AirConditionActivity;
import cn.ixredor.jsb.fragment.NewDeviceFragment;
import cn.ixredor.jsb.fragment.SceneFragment;
import cn.ixredor.jsb.fragment.SecurityFragment;
import stubs.StubServers;

/**
 * The smart-home gateway jobs through the gateway screens against the host stand-in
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
	public void functionPageShowsTheGroupsAsTabsAndEachGroupsDevicesOfEachGateway() {
		gw.host.bound(StubServers.startSecondGateway());
		FunctionActivity page = gw.functionPage();
		View tabs = page.findViewById(R.id.recommand_indicator);
		assertEquals(1, Gateway.withText(tabs, "客厅").size());
		assertEquals(1, Gateway.withText(tabs, "卧室").size());
		assertEquals(1, Gateway.withText(tabs, "书房").size());
		assertEquals(Arrays.asList("客厅吊灯", "客厅筒灯"), Gateway.tileNames(page));

		Gateway.withText(tabs, "卧室").get(0).performClick();
		assertTrue(gw.host.runUntil(() -> Arrays.asList("卧室窗帘", "卧室插座").equals(Gateway.tileNames(page)), 3000));

		// the gateways' own tabs: the second one's groups and devices come from it through the relay
		TabLayout gateways = page.findViewById(R.id.tabLayout);
		assertEquals("Stub Gateway 2", gateways.getTabAt(1).getText().toString());
		((ViewGroup) gateways.getChildAt(0)).getChildAt(1).performClick();   // the second tab's view in the tab strip
		assertTrue(gw.host.runUntil(() -> Gateway.withText(tabs, "车库").size() == 1
				&& Arrays.asList("花园灯").equals(Gateway.tileNames(page)), 5000));
		assertTrue(Gateway.withText(tabs, "客厅").isEmpty());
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
		NewDeviceFragment devices = gw.page(gw.screen(), R.id.navigation_set_btn);
		ExpandableListView list = devices.getView().findViewById(R.id.device_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "客厅[") >= 0, 5000));

		devices.getView().findViewById(R.id.right_btn).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.group_name_edit)).setText("阳台");
		add.findViewById(R.id.add_group_name_enter).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "阳台[") >= 0, 5000));
		assertTrue(gw.groupNames().contains("阳台"));

		list.performItemClick(null, Gateway.groupRow(list, "阳台["), 0);
		EditText name = devices.getView().findViewById(R.id.editText1);
		assertEquals("阳台", name.getText().toString());
		name.setText("阅览室");
		devices.getView().findViewById(R.id.save_wheel_btn).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "阅览室[") >= 0, 5000));
		assertTrue(gw.groupNames().contains("阅览室"));

		Gateway.contextMenu(list, Gateway.groupRow(list, "阅览室["), gw.getString(R.string.delete));
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "阅览室[") < 0, 5000));
		assertEquals(Arrays.asList("客厅", "卧室", "书房"), gw.groupNames());
	}

	@Test
	@Config(instrumentedPackages = "process.g4")
	public void aDeviceIsRenamedAndMovedToAnotherGroup() {
		NewDeviceFragment devices = gw.page(gw.screen(), R.id.navigation_set_btn);
		ExpandableListView list = devices.getView().findViewById(R.id.device_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "客厅[2]") >= 0, 5000));
		list.expandGroup(0);
		gw.host.run(100);
		// the hide button's state is the device's: a row bound again shows it, a second tap clears it
		android.widget.ExpandableListAdapter rows = list.getExpandableListAdapter();
		rows.getChildView(0, 0, false, null, list).findViewById(R.id.device_hidden).performClick();
		View hide = rows.getChildView(0, 0, false, null, list).findViewById(R.id.device_hidden);
		assertTrue(hide.isSelected());
		hide.performClick();
		assertFalse(rows.getChildView(0, 0, false, null, list).findViewById(R.id.device_hidden).isSelected());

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

	@Test
	@Config(instrumentedPackages = "process.g5")
	public void aSceneIsAddedWithStepsRunBoundToAPanelAndDeleted() {
		NewDeviceFragment devices = gw.page(gw.screen(), R.id.navigation_set_btn);
		assertTrue(gw.host.runUntil(() -> gw.app.zkHostInfo.deviceInfos.size() == 8, 5000));
		Gateway.withText(devices.getView(), gw.getString(R.string.host_machine_scene)).get(0).performClick();
		ExpandableListView scenes = devices.getView().findViewById(R.id.scene_group_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(scenes, "全屋场景[4]") >= 0, 5000));
		scenes.expandGroup(0);
		assertTrue(Gateway.childRow(scenes, "回家") >= 0);

		// a scene of two steps in the whole-home group: the ceiling light on, the bedroom curtain closed
		Gateway.rowAt(scenes, Gateway.groupRow(scenes, "全屋场景[")).findViewById(R.id.liebiao).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof SceneManageActivity, 3000));
		SceneManageActivity editor = (SceneManageActivity) gw.host.top();
		ListView steps = editor.findViewById(R.id.device_listview1);
		Gateway.rowView(steps, "客厅吊灯").findViewById(R.id.device_switch2).performClick();
		steps.performItemClick(null, Gateway.row(steps, "卧室窗帘"), Gateway.row(steps, "卧室窗帘"));
		((EditText) editor.findViewById(R.id.scene_name_edittext)).setText("观影");
		editor.findViewById(R.id.save_btn).performClick();
		assertTrue(gw.host.runUntil(editor::isFinishing, 5000));
		assertTrue(gw.host.runUntil(() -> Gateway.childRow(scenes, "观影") >= 0, 5000));
		JSONObject scene = gw.scene("观影");
		assertEquals(2, scene.optJSONArray("devices").length());
		assertEquals("A101", scene.optJSONArray("devices").optJSONObject(0).optString("zaddr"));
		assertEquals(1, scene.optJSONArray("devices").optJSONObject(0).optInt("status"));
		assertEquals("A201", scene.optJSONArray("devices").optJSONObject(1).optString("zaddr"));
		assertEquals(0, scene.optJSONArray("devices").optJSONObject(1).optInt("status"));

		scenes.performItemClick(null, Gateway.childRow(scenes, "观影"), 0);
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getDeviceStatus("A101") == 1, 3000));

		// bound to the study's scene panel
		Gateway.contextMenu(scenes, Gateway.childRow(scenes, "观影"), gw.getString(R.string.scene_bind));
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof SceneBindActivity, 3000));
		SceneBindActivity bind = (SceneBindActivity) gw.host.top();
		RecyclerView panels = bind.findViewById(R.id.recyclerView);
		assertTrue(gw.host.runUntil(() -> Gateway.recyclerRow(panels, "书房场景面板") != null, 3000));
		Gateway.recyclerRow(panels, "书房场景面板").findViewById(R.id.device_switch2).performClick();
		bind.findViewById(R.id.save_btn).performClick();
		assertTrue(gw.host.runUntil(bind::isFinishing, 5000));
		assertEquals("A302060B", gw.scene("观影").optString("panels"));   // zaddr, address, panel type

		Gateway.contextMenu(scenes, Gateway.childRow(scenes, "观影"), gw.getString(R.string.delete));
		assertTrue(gw.host.runUntil(() -> gw.scene("观影") == null, 3000));
		assertTrue(gw.host.runUntil(() -> Gateway.childRow(scenes, "观影") < 0, 3000));
		assertTrue(Gateway.childRow(scenes, "回家") >= 0);
	}

	@Test
	@Config(instrumentedPackages = "process.g6")
	public void aSceneTimerIsAddedRepeatedAndDeleted() {
		SceneTimerActivity timers = openSceneTimers();
		EditSceneTimerActivity edit = addSceneTimer(timers, "早安");
		edit.findViewById(R.id.scene_timer_status).performClick();
		edit.findViewById(R.id.select_scene_layout).performClick();
		Gateway.pickItem("回家");

		edit.findViewById(R.id.layout_repeat).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof RepeatTimerActivity, 3000));
		RepeatTimerActivity repeat = (RepeatTimerActivity) gw.host.top();
		repeat.findViewById(R.id.timer_monday_layout).performClick();
		repeat.findViewById(R.id.timer_friday_layout).performClick();
		repeat.findViewById(R.id.left_btn).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() == edit, 3000));
		gw.uncover(edit);
		assertEquals("每周五每周一", ((TextView) edit.findViewById(R.id.scene_timer_repeat)).getText().toString());

		edit.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(edit::isFinishing, 5000));
		gw.uncover(timers);
		ListView list = ((PullToRefreshListView) timers.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") >= 0, 5000));
		JSONObject timer = gw.timer("早安");
		assertEquals(1, timer.optInt("enable"));
		assertEquals(0x11, timer.optInt("circleDay")); // Monday (bit 0) and Friday (bit 4)
		assertEquals(1, timer.optJSONArray("itemList").optJSONObject(0).optInt("stageId"));

		// the menu's position as the pull-to-refresh library's list reports it: its loading frame
		// is the list's first row (the stand-in has none), and the screen takes position - 1
		int row = Gateway.row(list, "早安");
		ContextMenu.ContextMenuInfo where = new AdapterView.AdapterContextMenuInfo(Gateway.rowView(list, "早安"), row + 1, row);
		timers.onContextItemSelected(new RoboMenuItem(1) { // 1: delete
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return where;
			}
		});
		assertTrue(gw.host.runUntil(() -> gw.timer("早安") == null, 3000));
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") < 0, 3000));
	}

	@Test
	@Config(instrumentedPackages = "process.g11")
	public void anEditedSceneTimerIsChangedOnTheGatewayNotAddedAgain() {
		SceneTimerActivity timers = openSceneTimers();
		EditSceneTimerActivity add = addSceneTimer(timers, "早安");
		add.findViewById(R.id.select_scene_layout).performClick();
		Gateway.pickItem("回家");
		add.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(add::isFinishing, 5000));
		gw.uncover(timers);
		ListView list = ((PullToRefreshListView) timers.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") >= 0, 5000));

		// the menu's edit entry (0) on the timer's row; the screen takes position - 1
		int row = Gateway.row(list, "早安");
		ContextMenu.ContextMenuInfo where = new AdapterView.AdapterContextMenuInfo(Gateway.rowView(list, "早安"), row + 1, row);
		timers.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return where;
			}
		});
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof EditSceneTimerActivity && gw.host.top() != add, 3000));
		EditSceneTimerActivity edit = (EditSceneTimerActivity) gw.host.top();
		((EditText) edit.findViewById(R.id.sceneTimerName)).setText("晚安");
		edit.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(edit::isFinishing, 5000));
		assertTrue(gw.host.runUntil(() -> gw.timer("晚安") != null, 3000));
		assertNull(gw.timer("早安"));
		assertEquals(1, gw.stub.getGateway().getSceneTimers().size());
	}

	@Test
	@Config(instrumentedPackages = "process.g8t")
	public void timersSavedOnceByDateAndWeeklyByDayAreBothListed() throws Exception {
		// another phone's editor saves one weekly timer (circleDay, no date) and one dated timer
		// (date, no circleDay), as a 0F JSON call to the gateway
		String[] args = {"{\"enable\":1,\"type\":0,\"itemNum\":0,\"name\":\"早安\",\"time\":\"07:00:00\",\"timeEnd\":\"07:00:00\",\"circleDay\":17,\"stage1\":1,\"stage2\":0}",
				"{\"enable\":1,\"type\":0,\"itemNum\":0,\"name\":\"晚安\",\"time\":\"22:00:00\",\"timeEnd\":\"22:00:00\",\"date\":\"2026-12-24\",\"stage1\":1,\"stage2\":0}"};
		for (String arg : args) {
			timerEdit(arg);
		}
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getSceneTimers().size() == 2, 3000));

		SceneTimerActivity timers = openSceneTimers();
		ListView list = ((PullToRefreshListView) timers.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") >= 0 && Gateway.row(list, "晚安") >= 0, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.g12")
	public void anEditedTimerSavedWithoutOpeningItsRowsKeepsItsTimesAndDays() throws Exception {
		timerEdit("{\"enable\":0,\"type\":0,\"itemNum\":0,\"name\":\"早安\",\"time\":\"07:00:00\",\"timeEnd\":\"07:30:00\",\"circleDay\":17,\"stage1\":1,\"stage2\":0}");
		assertTrue(gw.host.runUntil(() -> gw.timer("早安") != null, 3000));
		SceneTimerActivity timers = openSceneTimers();
		ListView list = ((PullToRefreshListView) timers.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") >= 0, 5000));
		int row = Gateway.row(list, "早安");
		ContextMenu.ContextMenuInfo where = new AdapterView.AdapterContextMenuInfo(Gateway.rowView(list, "早安"), row + 1, row);
		timers.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return where;
			}
		});
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof EditSceneTimerActivity, 3000));
		EditSceneTimerActivity edit = (EditSceneTimerActivity) gw.host.top();
		pickDate(edit, 2026, 2, 5); // 5 March
		edit.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(() -> edit.isDestroyed(), 5000));
		JSONObject timer = gw.timer("早安");
		assertEquals("2026-3-5", timer.optString("date"));
		assertEquals("07:00:00", timer.optString("time"));
		assertEquals("07:30:00", timer.optString("timeEnd"));
		assertEquals(17, timer.optInt("circleDay"));
		assertFalse(AppHost.registers(EditSceneTimerActivity.class));
	}

	@Test
	@Config(instrumentedPackages = "process.g14")
	public void theNewTimerEditorSavesAPickedDateAsItReadsItAndLetsGoOfItsReceiver() throws Exception {
		timerEdit("{\"enable\":1,\"type\":0,\"itemNum\":0,\"name\":\"早安\",\"time\":\"07:00:00\",\"timeEnd\":\"07:00:00\",\"circleDay\":17,\"stage1\":1,\"stage2\":0}");
		assertTrue(gw.host.runUntil(() -> gw.timer("早安") != null, 3000));
		SceneTimerActivity timers = openSceneTimers();
		ListView list = ((PullToRefreshListView) timers.findViewById(R.id.music_zone_list)).getRefreshableView();
		assertTrue(gw.host.runUntil(() -> Gateway.row(list, "早安") >= 0, 5000));

		// opened as the timer list's edit entry opens it for a host of type 10
		Intent open = new Intent(gw.app, NewEditSceneTimerActivity.class);
		open.putExtra("host", gw.app.zkHostInfo);
		open.putExtra("isEdit", 1);
		open.putExtra("SceneTimerObject", (SceneTimerObject) list.getAdapter().getItem(Gateway.row(list, "早安")));
		NewEditSceneTimerActivity edit = gw.host.start(NewEditSceneTimerActivity.class, open);
		pickDate(edit, 2026, 2, 5);
		edit.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(edit::isDestroyed, 5000));
		assertEquals("2026-03-05", gw.timer("早安").optString("date"));
		assertFalse(AppHost.registers(NewEditSceneTimerActivity.class));
	}

	@Test
	@Config(instrumentedPackages = "process.g13")
	public void theAdvancedSettingsScreenLeftWithBackNoLongerReceives() {
		ZkAdvanceSettingActivity settings = gw.host.start(ZkAdvanceSettingActivity.class);
		settings.findViewById(R.id.left_btn).performClick();
		assertTrue(gw.host.runUntil(settings::isDestroyed, 3000));
		assertFalse(AppHost.registers(ZkAdvanceSettingActivity.class));
	}

	@Test
	@Config(instrumentedPackages = "process.g15")
	public void theSceneEditorsTrackPickerOpensAndAsksTheHostForItsFolders() throws Exception {
		// the gateway has no music zone for the editor's music step, so the picker starts with the
		// extras the editor gives it for a zone of the program's entry for this host
		SearchHostInfo h = gw.app.hostList.stream().filter(e -> gw.stub.getUuid().equalsIgnoreCase(e.getUuid())).findFirst().get();
		Intent open = new Intent(gw.app, SceneMusicDirActivity.class);
		open.putExtra("address", ProtocolUtils.setAddress(h.getIphoneId(), 1));
		open.putExtra("hostIp", h.getHostIp());
		open.putExtra("type", 2);
		open.putExtra("name", "专辑列表");
		open.putExtra("hostPort", h.getHostPort());
		open.putExtra("source", 0);
		open.putExtra("host", h);
		open.putExtra("id", 0);
		gw.stub.clearReceived();
		SceneMusicDirActivity picker = gw.host.start(SceneMusicDirActivity.class, open);
		assertEquals("专辑列表", ((TextView) picker.findViewById(R.id.common_header_title)).getText().toString());
		assertTrue(gw.host.runUntil(() -> gw.stub.getReceivedCalls().contains("list.dirNodeList"), 5000));
		assertEquals(0, gw.stub.awaitCall("list.dirNodeList", 0).optJSONObject("arg").optInt("begin"));
	}

	@Test
	@Config(instrumentedPackages = "process.g16")
	public void theNewSceneEditorAddsASwitchEntryForAllZones() {
		NewDeviceFragment devices = gw.page(gw.screen(), R.id.navigation_set_btn);
		assertTrue(gw.host.runUntil(() -> gw.app.zkHostInfo.deviceInfos.size() == 8, 5000));
		// opened as the scene list's add entry opens it for a host of type 10
		NewSceneManageActivity editor = gw.host.start(NewSceneManageActivity.class, newSceneEditor());
		editor.findViewById(R.id.add_btn).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.selectEditText).performClick();
		PopupWindow zones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Gateway.recyclerRow(zones.getContentView().findViewById(R.id.recycle_view), "全部").performClick();
		((EditText) add.findViewById(R.id.nameEditText2)).setText("全部开");
		add.findViewById(R.id.done_button1).performClick();
		assertFalse(add.isShowing());
		assertTrue(Gateway.row(editor.findViewById(R.id.device_listview1), "全部开") >= 0);
	}

	/** The scene list's add entry for a host of type 10 (NewDeviceFragment.jumpToAddActivity). */
	private Intent newSceneEditor() {
		return new Intent(gw.app, NewSceneManageActivity.class).putExtra("optType", "2").putExtra("step", "0")
				.putExtra("sceneId", "00").putExtra("sceneName", "").putExtra("groupId", "01");
	}

	@Test
	@Config(instrumentedPackages = "process.g7")
	public void theAirConditionersModeAndTemperatureAreSet() {
		FunctionActivity page = gw.functionPage();
		Gateway.withText(page.findViewById(R.id.recommand_indicator), "书房").get(0).performClick();
		assertTrue(gw.host.runUntil(() -> Gateway.tileNames(page).contains("书房空调"), 3000));
		Gateway.tile(page, "书房空调").findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof AirConditionActivity, 3000));
		AirConditionActivity air = (AirConditionActivity) gw.host.top();
		TextView setTemp = air.findViewById(R.id.air_set_dushu);
		assertTrue(gw.host.runUntil(() -> "26".contentEquals(setTemp.getText()), 3000));

		// each step waits for the host's answer, which sets the screen's temperature again
		air.findViewById(R.id.air_plus_img).performClick();
		assertTrue(gw.host.runUntil(() -> "27".contentEquals(setTemp.getText()), 3000));
		air.findViewById(R.id.air_plus_img).performClick();
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getAircon("A301").optInt("setTemp") == 28, 3000));
		assertEquals("28", setTemp.getText().toString());

		air.findViewById(R.id.air_model_text).performClick(); // cooling (2) -> dehumidifying (3)
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getAircon("A301").optInt("mode") == 3, 3000));
		ImageView mode = air.findViewById(R.id.air_modeImg);
		assertTrue(gw.host.runUntil(() -> shadowOf(mode.getDrawable()).getCreatedFromResId() == R.drawable.img_choushi, 3000));
		assertEquals(28, gw.stub.getGateway().getAircon("A301").optInt("setTemp"));
	}

	@Test
	@Config(instrumentedPackages = "process.g8")
	public void theSecurityScreenArmsAndDisarms() {
		FunctionActivity screen = gw.functionPage();
		gw.page(screen, R.id.navigation_scene_btn);
		assertTrue(gw.host.runUntil(() -> gw.app.zkHostInfo.sceneInfos.size() > 0, 5000));
		SecurityFragment security = gw.page(screen, R.id.navigation_security_btn);
		GridView grid = security.getView().findViewById(R.id.security_gridview);
		assertTrue(gw.host.runUntil(() -> Gateway.gridItem(grid, gw.getString(R.string.Fortification)) != null, 3000));
		assertFalse(gw.stub.getGateway().isArmed());

		Gateway.gridItem(grid, gw.getString(R.string.Fortification)).findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().isArmed(), 3000));
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getDeviceStatus("A303") == 1
				&& gw.stub.getGateway().getDeviceStatus("A304") == 1, 3000));
		assertTrue(gw.host.runUntil(() -> "01".equals(gw.appDevice("A303").getDeviceStatus()), 3000));

		Gateway.gridItem(grid, gw.getString(R.string.Disarm)).findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> !gw.stub.getGateway().isArmed(), 3000));
		assertEquals(0, gw.stub.getGateway().getDeviceStatus("A303"));
		assertTrue(gw.host.runUntil(() -> "00".equals(gw.appDevice("A304").getDeviceStatus()), 3000));
		assertEquals(1, gw.stub.getGateway().getDeviceStatus("A102")); // a light is left as it was

		assertTrue(gw.host.runUntil(() -> Gateway.gridItem(grid, "大门门磁") != null, 3000));
		Gateway.gridItem(grid, "大门门磁").findViewById(R.id.item_image).performClick();
		assertTrue(gw.host.runUntil(() -> gw.stub.getGateway().getDeviceStatus("A303") == 1, 3000));
	}

	@Test
	@Config(instrumentedPackages = "process.g9")
	public void anEmptyNameIsRefused() {
		NewDeviceFragment devices = gw.page(gw.screen(), R.id.navigation_set_btn);
		ExpandableListView list = devices.getView().findViewById(R.id.device_list);
		assertTrue(gw.host.runUntil(() -> Gateway.groupRow(list, "客厅[") >= 0, 5000));
		gw.stub.clearReceived();

		devices.getView().findViewById(R.id.right_btn).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.add_group_name_enter).performClick();
		assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());

		add.findViewById(R.id.add_group_name_cancel).performClick();
		list.performItemClick(null, Gateway.groupRow(list, "客厅["), 0);
		((EditText) devices.getView().findViewById(R.id.editText1)).setText("");
		devices.getView().findViewById(R.id.save_wheel_btn).performClick();
		assertEquals(gw.getString(R.string.pleasechoosename), ShadowToast.getTextOfLatestToast());

		gw.host.run(500);
		for (String packet : gw.stub.getReceived()) {
			assertFalse(packet, packet.startsWith("07"));
		}
		assertEquals(Arrays.asList("客厅", "卧室", "书房"), gw.groupNames());
	}

	@Test
	@Config(instrumentedPackages = "process.g17")
	public void theGatewayScreenTurnedToLandscapeIsShownAgainNotClosed() {
		FunctionActivity screen = gw.screen();
		RuntimeEnvironment.setQualifiers("+land");
		screen.recreate();   // what the system does to a screen on rotation
		gw.host.run(200);
		assertFalse(screen.isFinishing());
		assertTrue(gw.host.top() instanceof FunctionActivity && gw.host.top() != screen);
	}

	/** Picks the date (month from 0) in the editor's date dialog. */
	private static void pickDate(android.app.Activity editor, int year, int month, int day) {
		editor.findViewById(R.id.layout_dateset).performClick();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Another phone's editor saves a timer: a stage.timerEdit 0F JSON call to the gateway. */
	private static void timerEdit(String arg) throws Exception {
		byte[] body = ("{\"call\":\"stage.timerEdit\",\"arg\":" + arg + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] frame = new byte[body.length + 5];
		frame[0] = 0x0F;
		frame[2] = (byte) (frame.length >> 8);
		frame[3] = (byte) frame.length;
		System.arraycopy(body, 0, frame, 4, body.length);
		try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
			socket.send(new java.net.DatagramPacket(frame, frame.length, java.net.InetAddress.getByName("127.0.0.1"), stubs.StubHost.PORT));
		}
	}

	/** The scene page's timer list, once the gateway's scenes are in. */
	private SceneTimerActivity openSceneTimers() {
		SceneFragment sceneFragment = gw.page(gw.screen(), R.id.navigation_scene_btn);
		assertTrue(gw.host.runUntil(() -> gw.app.zkHostInfo.sceneInfos.size() > 2, 5000));
		sceneFragment.getView().findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof SceneTimerActivity, 3000));
		return (SceneTimerActivity) gw.host.top();
	}

	/** The list's add button: the timer editor, the name typed. */
	private EditSceneTimerActivity addSceneTimer(SceneTimerActivity timers, String name) {
		timers.findViewById(R.id.right_btn).performClick();
		assertTrue(gw.host.runUntil(() -> gw.host.top() instanceof EditSceneTimerActivity, 3000));
		EditSceneTimerActivity edit = (EditSceneTimerActivity) gw.host.top();
		((EditText) edit.findViewById(R.id.sceneTimerName)).setText(name);
		return edit;
	}
}
