package cn.ixredor.jsb.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.CloudVipInfoActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;
import cn.ixredor.jsb.activity.OpenQqVipActivity;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 11, cloud-music VIP, sign-in and payment, against the host stand-in (never logged in, never
 * VIP) and the pay stand-in (orders stay unpaid, no gift code is valid): every check stays closed.
 * The host is an M7 (type 71) on the QQ-music cloud (type 4), the hosts the VIP gating is for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VipTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	private static StubHost startQqMusicHost() throws Exception {
		JSONObject desc = StubServers.hostData();
		desc.put("type", "71");
		desc.put("cloudType", 4);
		StubServers.startHost(desc);
		return StubServers.host();
	}

	/** The hall's VIP entry opens the VIP screen, filled from the host's cloud.music.vipInfo. */
	private static Activity openVipScreen(AppHost host, StubHost stub) {
		MusicHallActivity hall = Hall.open(host, stub);
		hall.findViewById(R.id.iv_vip).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof CloudVipInfoActivity
				&& "qqmusic".contentEquals(((TextView) host.top().findViewById(R.id.tv_plat)).getText()), 5000));
		return host.top();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(instrumentedPackages = "music.vip.1") // a process of its own: the app's statics start afresh
	public void theVipScreenShowsTheHostsCloudMusicState() throws Exception {
		StubHost stub = startQqMusicHost();
		AppHost host = new AppHost().wifi().agreed();
		Activity vip = openVipScreen(host, stub);

		assertTrue(stub.getReceivedCalls().contains("cloud.music.vipInfo"));
		assertEquals("否", text(vip, R.id.tv_is_ixredor_vip));
		// no expiry date reads as expired
		assertEquals("已过期", text(vip, R.id.tv_ixredor_vip_expires));
		assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_qq_msg).getVisibility());
		assertEquals("去登录", text(vip, R.id.tv_login_state));
		assertEquals("否", text(vip, R.id.tv_is_vip));
		assertEquals("已过期", text(vip, R.id.tv_vipExpires));
		assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_qq_pay).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.rl_migu_pay).getVisibility());
	}

	@Test
	@Config(instrumentedPackages = "music.vip.2")
	public void thePackagesListAndAnOrderOfOneStaysUnpaid() throws Exception {
		StubHost stub = startQqMusicHost();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);
		// The VIP screen opens the QQ-music purchase for a logged-in account only, with the
		// account's API credentials; the host stand-in never logs in, so the test starts the
		// purchase screen as the VIP screen would for such an account.
		SearchHostInfo curHost = ((IxredorApplication) hall.getApplication()).hostList.get(0);
		PlatApiInfo account = new PlatApiInfo();
		account.setAuthorization("token");
		account.setDsn("dsn");
		account.setUserId("10001");
		Intent intent = new Intent(hall, OpenQqVipActivity.class);
		intent.putExtra("uuid", curHost.getNo());
		intent.putExtra("curHost", curHost);
		intent.putExtra("platApiInfo", account);
		intent.putExtra("user", "QQ用户");
		hall.startActivity(intent);
		assertTrue(host.runUntil(() -> host.top() instanceof OpenQqVipActivity && Hall.shows(host.top(), "QQ音乐 年卡"), 5000));
		Activity buy = host.top();
		RecyclerView packages = buy.findViewById(R.id.recyclerView);
		assertEquals(3, packages.getAdapter().getItemCount());
		assertEquals("¥15.0  立即开通", text(buy, R.id.tv_open_vip));

		Hall.tapItem(packages, "QQ音乐 季卡");
		assertEquals("¥40.0  立即开通", text(buy, R.id.tv_open_vip));
		buy.findViewById(R.id.tv_open_vip).performClick();
		assertTrue(host.runUntil(() -> payCall("createOrder") != null, 5000));
		JSONObject order = payCall("createOrder");
		assertEquals(302, order.getInt("packageId"));
		assertEquals(4000, order.getInt("price"));
		assertEquals(curHost.getNo(), order.getString("uuid"));
		// no WeChat on this phone
		assertEquals("微信版本过低，请去升级微信", ShadowToast.getTextOfLatestToast());

		// WeChat hands back its pay result: the screen polls the order, which stays unpaid
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp resp = new PayResp();
		resp.errCode = 0;
		wx.onResp(resp);
		assertTrue(host.runUntil(() -> payCall("getOrderInfo") != null, 5000));
		assertEquals("STUB00000001", payCall("getOrderInfo").getString("orderId"));
		host.run(2500);
		assertTrue(Hall.shows(buy, "支付结果查询中"));
		assertFalse(buy.isFinishing());
		assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stub.getReceivedCalls().contains("cloud.music.refresh"));
	}

	@Test
	@Config(instrumentedPackages = "music.vip.3")
	public void aWrongGiftCodeIsRefused() throws Exception {
		StubHost stub = startQqMusicHost();
		AppHost host = new AppHost().wifi().agreed();
		Activity vip = openVipScreen(host, stub);

		((RadioButton) vip.findViewById(R.id.rb_qq_music_protocol)).setChecked(true);
		vip.findViewById(R.id.tv_qq_gift).performClick();
		Dialog gift = Hall.dialog();
		((EditText) gift.findViewById(R.id.gift_editText)).setText("GIFT-2024-0001");
		gift.findViewById(R.id.doneBtn).performClick();
		assertTrue(host.runUntil(() -> "礼品码不正确或已使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject use = payCall("useGiftCode");
		assertEquals("GIFT-2024-0001", use.getString("giftCode"));
		assertEquals("qqmusic", use.getString("plat"));
		assertTrue(gift.isShowing());
		assertFalse(stub.getReceivedCalls().contains("cloud.music.refresh"));
	}

	@Test
	@Config(instrumentedPackages = "music.vip.4")
	public void buyingNeedsTheQqLoginWhichAsksTheHostForItsLoginCode() throws Exception {
		StubHost stub = startQqMusicHost();
		AppHost host = new AppHost().wifi().agreed();
		Activity vip = openVipScreen(host, stub);

		((RadioButton) vip.findViewById(R.id.rb_qq_music_protocol)).setChecked(true);
		vip.findViewById(R.id.tv_qq_open_vip).performClick();
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		// the host answers with its login QR code, which shows; its login state stays 0
		assertTrue(host.runUntil(() -> stub.getReceivedCalls().contains("cloud.music.loginState"), 5000));
		assertNotNull(Hall.dialog().findViewById(R.id.qrImg));
		assertTrue(host.top() instanceof CloudVipInfoActivity);
		assertEquals("去登录", text(vip, R.id.tv_login_state));
	}

	@Test
	@Config(instrumentedPackages = "music.vip.5")
	public void theCloudLibraryStaysClosedWithoutVip() throws Exception {
		StubHost stub = startQqMusicHost();
		AppHost host = new AppHost().wifi().agreed();
		MusicHallActivity hall = Hall.open(host, stub);

		// the cloud directories and rankings are hidden, the VIP entry shows
		assertEquals(View.GONE, hall.findViewById(R.id.rl_node_dir).getVisibility());
		assertEquals(View.GONE, hall.findViewById(R.id.rk_rank_content).getVisibility());
		assertEquals(View.VISIBLE, hall.findViewById(R.id.ll_vip).getVisibility());
		assertEquals(View.VISIBLE, hall.findViewById(R.id.rl_qq_vip).getVisibility());
		assertFalse(stub.getReceivedCalls().contains("list.dirNodeList"));

		Hall.tapItem(hall.findViewById(R.id.rv_source), "云音乐");
		host.run(1000);
		// not the cloud library, but the question to log in first
		assertFalse(host.top() instanceof CloudSongsActivity);
		assertTrue(Hall.shows(hall, "是否去登录"));
	}

	private static JSONObject payCall(String api) {
		List<JSONObject> calls = StubServers.http().getPayCalls();
		for (JSONObject c : calls) {
			if (api.equals(c.optString("api"))) {
				return c;
			}
		}
		return null;
	}
}
