package cn.ixredor.jsb.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.ixredor.jsb.AddButtonDiyActivity;
import cn.ixredor.jsb.AddRemoteDiyActivity;
import cn.ixredor.jsb.BrandListActivity;
import cn.ixredor.jsb.Match2Activity;
import cn.ixredor.jsb.Match3Activity;
import cn.ixredor.jsb.MatchActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteButtonActivity;
import cn.ixredor.jsb.RemoteListActivity;
import cn.ixredor.jsb.RemoteTypeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.remoteutil.SortModel;
import cn.ixredor.jsb.core.Core;
import cn.ixredor.jsb.core.CoreTestApp;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The IR remote jobs against the host stand-in (an IR host, type 75, with the remotes of the
 * description below) and the IR code library served over HTTP. The screens are started with the
 * extras the gateway screens' device lists pass (hostIp, hostPort, hostName, host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RemoteJobsTest {

	private StubHost host;
	private SearchHostInfo irHost;

	@Before
	public void setUp() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "75");
		desc.put("name", "IR Host");
		desc.put("supportTCP", false);
		desc.put("zones", new JSONArray());
		desc.put("remotes", new JSONArray()
				.put(new JSONObject().put("brand", "海信").put("type", 0x2000).put("name", "客厅电视").put("row", 101))
				.put(new JSONObject().put("brand", "自定义").put("type", 0).put("name", "灯带").put("buttons", new JSONArray()
						.put(new JSONObject().put("keyId", 1).put("name", "开").put("codeHex", "26aa01"))
						.put(new JSONObject().put("keyId", 2).put("name", "关")))));
		StubServers.startHost(desc);
		host = StubServers.host();
		Core.startService();
		irHost = new SearchHostInfo();
		irHost.setHostIp("127.0.0.1");
		irHost.setHostPort(CommConst.SERVER_PORT);
		irHost.setHostName(host.getName());
		irHost.setNo(host.getNo());
		irHost.setUuid(host.getUuid());
		irHost.setHostType(host.getType());
		irHost.setIsLan(1);
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		StubServers.stop();
	}

	/** The extras DeviceFragment's IR host list passes to RemoteListActivity. */
	private Intent hostIntent(Class<? extends Activity> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("hostIp", irHost.getHostIp());
		intent.putExtra("hostPort", CommConst.SERVER_PORT);
		intent.putExtra("hostName", irHost.getHostName());
		intent.putExtra("host", irHost);
		return intent;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the activity has asked for, as Android would. */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return start(cls, intent);
	}

	private static boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Core.idleFor(50);
		}
		return condition.getAsBoolean();
	}

	private static List<String> names(List<JSONObject> list) {
		List<String> out = new ArrayList<>();
		for (JSONObject o : list) {
			out.add(o.optString("name"));
		}
		return out;
	}

	private static ListView remoteList(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.remote_listview)).getRefreshableView();
	}

	private static List<String> shownRemotes(Activity a) {
		Adapter adapter = remoteList(a).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof RemoteNode) {
				out.add(((RemoteNode) item).name);
			}
		}
		return out;
	}

	@Test
	public void remoteListShowsTheHostsRemotes() throws Exception {
		RemoteListActivity list = start(RemoteListActivity.class, hostIntent(RemoteListActivity.class));

		assertTrue("remote list not shown: " + shownRemotes(list), until(() -> shownRemotes(list).size() == 2, 5000));
		assertEquals(names(host.getRemotes()), shownRemotes(list));
		assertEquals("IR Host", ((TextView) list.findViewById(R.id.common_header_title)).getText().toString());
		assertTrue(host.getReceivedCalls().contains("remote.list"));
	}

	private static List<String> shownBrands(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	/** Clicks a view of the dialog on top. */
	private static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = d.findViewById(id);
		assertNotNull("dialog has no view " + id, v);
		v.performClick();
	}

	@Test
	public void addingARemoteWalksTypeBrandAndMatchAndSavesItOnTheHost() throws Exception {
		RemoteListActivity list = start(RemoteListActivity.class, hostIntent(RemoteListActivity.class));
		list.findViewById(R.id.add_img).performClick();

		// the device types come from the IR library; the TV type is picked
		RemoteTypeActivity types = (RemoteTypeActivity) next(list);
		GridView grid = types.findViewById(R.id.deviceTypeGridView);
		assertTrue("no device types", until(() -> grid.getAdapter().getCount() == 9, 5000));
		View tv = grid.getAdapter().getView(0, null, grid);
		assertEquals("电视", ((TextView) tv.findViewById(R.id.item_text)).getText().toString());
		tv.findViewById(R.id.item_image).performClick();

		// by brand
		Activity option = next(types);
		option.findViewById(R.id.textview1).performClick();
		BrandListActivity brands = (BrandListActivity) next(option);
		ListView brandList = brands.findViewById(R.id.brand_listView);
		assertTrue("no brands", until(() -> shownBrands(brandList).size() == 3, 5000));
		assertEquals(java.util.Arrays.asList("创维", "海信", "TCL"), shownBrands(brandList));

		// the side bar's "H" jumps to 海信
		View sideBar = brands.findViewById(R.id.sidrbar);
		float y = sideBar.getHeight() * 7.5f / 27;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", ((TextView) brands.findViewById(R.id.dialog)).getText().toString());
		Core.idleFor(100);
		assertEquals(1, brandList.getSelectedItemPosition());
		brandList.performItemClick(brandList, 1, 1);

		// the first code group of 海信 is tried with the power key, and the user sees it worked
		MatchActivity match = (MatchActivity) next(brands);
		TextView count = match.findViewById(R.id.march1CountText);
		assertTrue("no code groups", until(() -> "(1/3)".equals(count.getText().toString()), 5000));
		match.findViewById(R.id.power_btn).performClick();
		TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.alertText1);
		clickInDialog(R.id.preGroupBtn);
		assertTrue("no send confirmed", until(() -> alert.getText().toString().startsWith("第1组发送成功"), 5000));
		assertEquals(1, host.getSentIrCodes().size());

		// next step, save with the brand's name
		clickInDialog(R.id.nextStepBtn);
		clickInDialog(R.id.saveBtn);
		assertEquals("海信", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.remote_name_edit)).getText().toString());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.remote_name_edit)).setText("卧室电视");
		clickInDialog(R.id.add_remote_name_enter);

		assertTrue("remote not saved", until(() -> host.getRemotes().size() == 3, 5000));
		JSONObject saved = host.getRemotes().get(2);
		assertEquals("卧室电视", saved.optString("name"));
		assertEquals(0x2000, saved.optInt("type"));
		assertEquals("海信", saved.optString("brand"));
		assertEquals(101, saved.optInt("row"));
		assertTrue("the flow stays open", until(match::isFinishing, 2000));
		assertTrue(brands.isFinishing());
		assertTrue(types.isFinishing());
	}

	private JSONObject remote(String name) {
		for (JSONObject r : host.getRemotes()) {
			if (name.equals(r.optString("name"))) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject button(JSONObject remote, int keyId) {
		JSONArray buttons = remote.optJSONArray("buttons");
		for (int i = 0; i < buttons.length(); i++) {
			if (buttons.optJSONObject(i).optInt("keyId") == keyId) {
				return buttons.optJSONObject(i);
			}
		}
		return null;
	}

	/** The extras RemoteListActivity passes when a remote of the list is opened. */
	private Intent remoteIntent(Class<? extends Activity> cls, JSONObject remote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("hostIp", irHost.getHostIp());
		intent.putExtra("hostPort", CommConst.SERVER_PORT);
		intent.putExtra("remoteId", remote.optString("remoteId"));
		intent.putExtra("type", remote.optInt("type"));
		intent.putExtra("name", remote.optString("name"));
		intent.putExtra("host", irHost);
		return intent;
	}

	private int calls(String call) {
		int n = 0;
		for (String c : host.getReceivedCalls()) {
			if (call.equals(c)) {
				n++;
			}
		}
		return n;
	}

	private static List<RemoteInfoArgButtonListAck> shownButtons(Activity a) {
		GridView grid = a.findViewById(R.id.add_buttion_gridview);
		List<RemoteInfoArgButtonListAck> out = new ArrayList<>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			out.add((RemoteInfoArgButtonListAck) grid.getAdapter().getItem(i));
		}
		return out;
	}

	@Test
	public void aRemotesButtonsSendTheirCodesToTheHost() throws Exception {
		JSONObject tv = remote("客厅电视");
		RemoteButtonActivity pad = start(RemoteButtonActivity.class, remoteIntent(RemoteButtonActivity.class, tv));
		assertEquals("客厅电视", ((TextView) pad.findViewById(R.id.common_header_title)).getText().toString());
		// 25 keys in pages of 20
		assertTrue("keys not loaded", until(() -> calls("remote.info") == 2, 5000));
		Core.idleFor(300);

		pad.findViewById(R.id.tv_power).performClick();
		pad.findViewById(R.id.tv_volume_plus_img).performClick();

		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 2, 5000));
		// each key is sent from its own thread: the two may arrive in either order
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(button(tv, 0x200B).optString("codeHex"),
				button(tv, 0x2009).optString("codeHex"))), new java.util.HashSet<>(host.getSentIrCodes()));
	}

	@Test
	public void aDiyRemoteLearnsAKeyFromTheHostAndSavesIt() throws Exception {
		AddRemoteDiyActivity diy = start(AddRemoteDiyActivity.class, hostIntent(AddRemoteDiyActivity.class));
		((EditText) diy.findViewById(R.id.add_remote_edit)).setText("风扇灯");
		diy.findViewById(R.id.right_btn).performClick();
		assertTrue("remote not added", until(() -> shadowOf(diy).peekNextStartedActivity() != null, 5000));
		assertEquals(0, remote("风扇灯").optInt("type"));

		AddButtonDiyActivity keys = (AddButtonDiyActivity) next(diy);
		assertEquals("风扇灯", ((TextView) keys.findViewById(R.id.common_header_title)).getText().toString());
		keys.findViewById(R.id.right_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.button_name_edit)).setText("开灯");
		clickInDialog(R.id.add_button_name_enter);

		// the host learns the key; the user saves it
		assertTrue("nothing learned", until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.save_key) != null, 5000));
		clickInDialog(R.id.save_key);

		assertTrue("key not saved", until(() -> shownButtons(keys).size() == 1 && shownButtons(keys).get(0).state == 1, 5000));
		JSONObject key = button(remote("风扇灯"), 1);
		assertEquals("开灯", key.optString("name"));
		assertFalse(key.optString("codeHex").isEmpty());
		assertEquals("开灯", shownButtons(keys).get(0).name);
	}

	@Test
	public void aButtonIsRenamedAndDeleted() throws Exception {
		JSONObject strip = remote("灯带");
		AddButtonDiyActivity keys = start(AddButtonDiyActivity.class, remoteIntent(AddButtonDiyActivity.class, strip));
		assertTrue("keys not shown", until(() -> shownButtons(keys).size() == 2, 5000));
		GridView grid = keys.findViewById(R.id.add_buttion_gridview);

		// 关 has no code yet: a tap opens its menu; rename
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.button_rename_edit)).setText("关灯");
		clickInDialog(R.id.button_rename_enter);
		assertTrue("not renamed", until(() -> "关灯".equals(shownButtons(keys).get(1).name), 5000));
		assertEquals("关灯", button(remote("灯带"), 2).optString("name"));

		// long press, delete
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue("not deleted", until(() -> shownButtons(keys).size() == 1, 5000));
		assertEquals("开", shownButtons(keys).get(0).name);
		assertEquals(null, button(remote("灯带"), 2));
		assertEquals(1, remote("灯带").optJSONArray("buttons").length());
	}

	@Test
	public void aRemoteIsDeleted() throws Exception {
		RemoteListActivity list = start(RemoteListActivity.class, hostIntent(RemoteListActivity.class));
		assertTrue(until(() -> shownRemotes(list).size() == 2, 5000));
		ListView rows = remoteList(list);
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);

		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.remote_listview);
		assertEquals(list.getString(R.string.delete), ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.choice_text)).getText().toString());
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		clickInDialog(R.id.del_remote_enter);

		assertTrue("not deleted", until(() -> shownRemotes(list).size() == 1, 5000));
		assertEquals(java.util.Collections.singletonList("客厅电视"), shownRemotes(list));
		assertEquals(java.util.Collections.singletonList("客厅电视"), names(host.getRemotes()));
	}

	@Test
	public void anEmptyRemoteNameIsRefused() throws Exception {
		AddRemoteDiyActivity diy = start(AddRemoteDiyActivity.class, hostIntent(AddRemoteDiyActivity.class));
		((EditText) diy.findViewById(R.id.add_remote_edit)).setText("");
		diy.findViewById(R.id.right_btn).performClick();
		Core.idleFor(500);

		assertEquals(diy.getString(R.string.remote_name_no), ShadowToast.getTextOfLatestToast());
		assertFalse(host.getReceivedCalls().contains("remote.add"));
		assertEquals(2, host.getRemotes().size());
		assertFalse(diy.isFinishing());
	}

	/** From the type screen (as the remote list's add button opens it): a type, then an option of AddRemoteOptionActivity. */
	private BrandListActivity brands(int typePosition, int option, int count) throws Exception {
		RemoteTypeActivity types = start(RemoteTypeActivity.class, hostIntent(RemoteTypeActivity.class));
		GridView grid = types.findViewById(R.id.deviceTypeGridView);
		assertTrue("no device types", until(() -> grid.getAdapter().getCount() == 9, 5000));
		grid.getAdapter().getView(typePosition, null, grid).findViewById(R.id.item_image).performClick();
		Activity options = next(types);
		options.findViewById(option).performClick();
		BrandListActivity brands = (BrandListActivity) next(options);
		ListView list = brands.findViewById(R.id.brand_listView);
		assertTrue("no brands", until(() -> shownBrands(list).size() == count, 5000));
		return brands;
	}

	@Test
	public void anAirConditionerIsMatchedByModel() throws Exception {
		BrandListActivity models = brands(1, R.id.textview2, 2);
		ListView list = models.findViewById(R.id.brand_listView);
		assertEquals(java.util.Arrays.asList("KFR-26GW", "KFR-35GW"), shownBrands(list));
		list.performItemClick(list, 0, 0);

		Match2Activity match = (Match2Activity) next(models);
		match.findViewById(R.id.button1).performClick();
		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 1, 5000));
		assertTrue(until(() -> "发送成功，请观察您操作的电器是否做出反应".equals(ShadowToast.getTextOfLatestToast()), 2000));
		JSONObject sent = host.awaitCall("button.set", 100).optJSONObject("arg");
		assertEquals(26, sent.optInt("temperature"));
		assertEquals(0xC000 + 11, sent.optInt("keyId"));

		match.findViewById(R.id.saveButton).performClick();
		clickInDialog(R.id.add_remote_name_enter);
		assertTrue("remote not saved", until(() -> remote("KFR-26GW") != null, 5000));
		assertEquals(1, remote("KFR-26GW").optInt("row"));
		assertEquals(0xC000, remote("KFR-26GW").optInt("type"));
		assertTrue(until(match::isFinishing, 2000));
	}

	@Test
	public void aOneKeyMatchLetsTheUserStepThroughTheGroupsTheHostFound() throws Exception {
		BrandListActivity brands = brands(0, R.id.textview3, 3);
		ListView list = brands.findViewById(R.id.brand_listView);
		list.performItemClick(list, 1, 1);

		Match3Activity match = (Match3Activity) next(brands);
		Core.idleFor(300);
		match.findViewById(R.id.startBtn).performClick();
		assertEquals("电源", ((TextView) match.findViewById(R.id.startBtn)).getText().toString());
		assertTrue("no groups found", until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.countText3) != null, 5000));
		TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.countText3);
		assertEquals("(1/3)", count.getText().toString());

		clickInDialog(R.id.nextGroupBtn3);
		assertEquals("(2/3)", count.getText().toString());
		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 1, 5000));
		clickInDialog(R.id.saveBtn3);
		clickInDialog(R.id.add_remote_name_enter);
		assertTrue("remote not saved", until(() -> host.getRemotes().size() == 3, 5000));
		JSONObject saved = host.getRemotes().get(2);
		assertEquals("海信", saved.optString("name"));
		assertEquals(102, saved.optInt("row"));
		assertEquals(button(saved, 0x200B).optString("codeHex"), host.getSentIrCodes().get(0));
		assertTrue(until(match::isFinishing, 2000));
	}

	@Test
	public void aClosedRemoteScreenNoLongerTakesTheHostsReplies() throws Exception {
		start(RemoteListActivity.class, hostIntent(RemoteListActivity.class));
		org.robolectric.android.controller.ActivityController<RemoteButtonActivity> tv = Robolectric.buildActivity(
				RemoteButtonActivity.class, remoteIntent(RemoteButtonActivity.class, remote("客厅电视"))).setup();
		assertTrue(until(() -> calls("remote.info") == 2, 5000));
		tv.pause().stop().destroy();

		// an air conditioner's pad: its replies carry the air state, which only an air pad can show
		cn.ixredor.jsb.common.CommandUtils.addRemote("127.0.0.1", CommConst.SERVER_PORT, "00", 0xC000, "格力", "空调", 201, irHost);
		assertTrue(until(() -> remote("空调") != null, 5000));
		RemoteButtonActivity air = start(RemoteButtonActivity.class, remoteIntent(RemoteButtonActivity.class, remote("空调")));
		assertTrue(until(() -> calls("remote.info") >= 3, 5000));
		Core.idleFor(300);
		air.findViewById(R.id.air_power).performClick();
		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 1, 5000));
		Core.idleFor(500);
		assertEquals(button(remote("空调"), 0xC001).optString("codeHex"), host.getSentIrCodes().get(0));
		assertEquals("25", ((TextView) air.findViewById(R.id.air_dushu)).getText().toString());
	}
}
