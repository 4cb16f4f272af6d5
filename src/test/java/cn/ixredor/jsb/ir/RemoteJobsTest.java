package cn.ixredor.jsb.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.BrandListActivity;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.Match2Activity;
import cn.ixredor.jsb.Match3Activity;
import cn.ixredor.jsb.MatchActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteButtonActivity;
import cn.ixredor.jsb.RemoteListActivity;
import cn.ixredor.jsb.RemoteTypeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.remoteutil.SortModel;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The IR remote jobs against the host stand-in (an IR host, type 75, with the remotes of the
 * description below) and the IR code library served over HTTP. The IR host is bound to the
 * user's account; the user logs in and opens its remotes from the gateway screen's device page,
 * as the program lists them there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class)
public class RemoteJobsTest {

	private StubHost host;
	private AppHost app;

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
		app = new AppHost().wifi().agreed();
		app.bound(host);
	}

	@After
	public void tearDown() {
		Activity a;
		while ((a = app.top()) != null) {
			a.finish();
		}
		app.run(300);
		StubServers.stop();
	}

	/** The gateway screen's device page, its infrared tab, the IR host's row: the host's remotes. */
	private RemoteListActivity remoteList() {
		FunctionActivity screen = app.start(FunctionActivity.class);
		app.run(200);
		screen.findViewById(R.id.navigation_set_btn).performClick();
		app.run(200);
		View devices = screen.getSupportFragmentManager().findFragmentById(R.id.zk_entry_root_container).getView();
		withText(devices, screen.getString(R.string.infrared)).performClick();
		ListView hosts = devices.findViewById(R.id.infrared_listview);
		assertTrue("the IR host is not listed", app.runUntil(() -> hosts.getAdapter().getCount() == 1, 5000));
		hosts.performItemClick(null, 0, 0);
		assertTrue(app.runUntil(() -> app.top() instanceof RemoteListActivity, 3000));
		return (RemoteListActivity) app.top();
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The screen the activity has opened (the program starts it). */
	private Activity next(Activity from) {
		assertTrue(from.getClass().getSimpleName() + " started nothing", app.runUntil(() -> app.top() != from, 3000));
		return app.top();
	}

	private boolean until(BooleanSupplier condition, long ms) {
		return app.runUntil(condition, ms);
	}

	/** The row of the remote list showing that remote, clicked. */
	private void open(RemoteListActivity list, String remote) {
		ListView rows = remoteList(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof RemoteNode && remote.equals(((RemoteNode) item).name)) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no remote " + remote);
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
	@Config(instrumentedPackages = "process.r1")
	public void remoteListShowsTheHostsRemotes() throws Exception {
		RemoteListActivity list = remoteList();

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
	@Config(instrumentedPackages = "process.r2")
	public void addingARemoteWalksTypeBrandAndMatchAndSavesItOnTheHost() throws Exception {
		RemoteListActivity list = remoteList();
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
		app.run(100);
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
	@Config(instrumentedPackages = "process.r3")
	public void aRemotesButtonsSendTheirCodesToTheHost() throws Exception {
		JSONObject tv = remote("客厅电视");
		RemoteListActivity list = remoteList();
		assertTrue(until(() -> shownRemotes(list).size() == 2, 5000));
		open(list, "客厅电视");
		RemoteButtonActivity pad = (RemoteButtonActivity) next(list);
		assertEquals("客厅电视", ((TextView) pad.findViewById(R.id.common_header_title)).getText().toString());
		// 25 keys in pages of 20
		assertTrue("keys not loaded", until(() -> calls("remote.info") == 2, 5000));
		app.run(300);

		pad.findViewById(R.id.tv_power).performClick();
		pad.findViewById(R.id.tv_volume_plus_img).performClick();

		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 2, 5000));
		// each key is sent from its own thread: the two may arrive in either order
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(button(tv, 0x200B).optString("codeHex"),
				button(tv, 0x2009).optString("codeHex"))), new java.util.HashSet<>(host.getSentIrCodes()));
	}

	@Test
	@Config(instrumentedPackages = "process.r4")
	public void aDiyRemoteLearnsAKeyFromTheHostAndSavesIt() throws Exception {
		AddRemoteDiyActivity diy = diyRemote();
		((EditText) diy.findViewById(R.id.add_remote_edit)).setText("风扇灯");
		diy.findViewById(R.id.right_btn).performClick();
		AddButtonDiyActivity keys = (AddButtonDiyActivity) next(diy);
		assertEquals(0, remote("风扇灯").optInt("type"));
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
	@Config(instrumentedPackages = "process.r5")
	public void aButtonIsRenamedAndDeleted() throws Exception {
		RemoteListActivity list = remoteList();
		assertTrue(until(() -> shownRemotes(list).size() == 2, 5000));
		open(list, "灯带");
		AddButtonDiyActivity keys = (AddButtonDiyActivity) next(list);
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
	@Config(instrumentedPackages = "process.r6")
	public void aRemoteIsDeleted() throws Exception {
		RemoteListActivity list = remoteList();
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
	@Config(instrumentedPackages = "process.r7")
	public void anEmptyRemoteNameIsRefused() throws Exception {
		AddRemoteDiyActivity diy = diyRemote();
		((EditText) diy.findViewById(R.id.add_remote_edit)).setText("");
		diy.findViewById(R.id.right_btn).performClick();
		app.run(500);

		assertEquals(diy.getString(R.string.remote_name_no), ShadowToast.getTextOfLatestToast());
		assertFalse(host.getReceivedCalls().contains("remote.add"));
		assertEquals(2, host.getRemotes().size());
		assertFalse(diy.isFinishing());
	}

	/** The type screen, as the remote list's add button opens it, with the device types shown. */
	private GridView types() {
		RemoteListActivity list = remoteList();
		list.findViewById(R.id.add_img).performClick();
		GridView grid = next(list).findViewById(R.id.deviceTypeGridView);
		assertTrue("no device types", until(() -> grid.getAdapter().getCount() == 9, 5000));
		return grid;
	}

	/** The type screen's last entry: a remote of the user's own keys. */
	private AddRemoteDiyActivity diyRemote() {
		GridView grid = types();
		Activity types = app.top();
		grid.getAdapter().getView(8, null, grid).findViewById(R.id.item_image).performClick();
		return (AddRemoteDiyActivity) next(types);
	}

	/** From the type screen: a type, then an option of AddRemoteOptionActivity. */
	private BrandListActivity brands(int typePosition, int option, int count) {
		GridView grid = types();
		Activity types = app.top();
		grid.getAdapter().getView(typePosition, null, grid).findViewById(R.id.item_image).performClick();
		Activity options = next(types);
		options.findViewById(option).performClick();
		BrandListActivity brands = (BrandListActivity) next(options);
		ListView list = brands.findViewById(R.id.brand_listView);
		assertTrue("no brands", until(() -> shownBrands(list).size() == count, 5000));
		return brands;
	}

	@Test
	@Config(instrumentedPackages = "process.r8")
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
	@Config(instrumentedPackages = "process.r9")
	public void aOneKeyMatchLetsTheUserStepThroughTheGroupsTheHostFound() throws Exception {
		BrandListActivity brands = brands(0, R.id.textview3, 3);
		ListView list = brands.findViewById(R.id.brand_listView);
		list.performItemClick(list, 1, 1);

		Match3Activity match = (Match3Activity) next(brands);
		app.run(300);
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
	@Config(instrumentedPackages = "process.r10")
	public void aClosedRemoteScreenNoLongerTakesTheHostsReplies() throws Exception {
		RemoteListActivity list = remoteList();
		assertTrue(until(() -> shownRemotes(list).size() == 2, 5000));
		open(list, "客厅电视");
		Activity tv = next(list);
		assertTrue(until(() -> calls("remote.info") == 2, 5000));
		tv.finish();
		app.run(300);

		// an air conditioner's pad: its replies carry the air state, which only an air pad can show
		SearchHostInfo irHost = list.getIntent().getParcelableExtra("host");
		cn.ixredor.jsb.common.CommandUtils.addRemote(irHost.getHostIp(), CommConst.SERVER_PORT, "00", 0xC000, "格力", "空调", 201, irHost);
		assertTrue(until(() -> shownRemotes(list).contains("空调"), 5000));
		open(list, "空调");
		RemoteButtonActivity air = (RemoteButtonActivity) next(list);
		assertTrue(until(() -> calls("remote.info") >= 3, 5000));
		app.run(300);
		air.findViewById(R.id.air_power).performClick();
		assertTrue("no code sent", until(() -> host.getSentIrCodes().size() == 1, 5000));
		app.run(500);
		assertEquals(button(remote("空调"), 0xC001).optString("codeHex"), host.getSentIrCodes().get(0));
		assertEquals("25", ((TextView) air.findViewById(R.id.air_dushu)).getText().toString());
	}
}
