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
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.ixredor.jsb.BrandListActivity;
import cn.ixredor.jsb.MatchActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteListActivity;
import cn.ixredor.jsb.RemoteTypeActivity;
import cn.ixredor.jsb.common.remoteutil.SortModel;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.core.Core;
import cn.ixredor.jsb.core.CoreTestApp;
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
}
