// Stand-in for the vendor's member pay server (common/IxredorWXPayUtils: POST /pay/<api> with a JSON body): nothing is ever paid, no gift code is valid, no device is VIP.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the five calls of IxredorWXPayUtils, in the shape of the app's beans:
 * <pre>
 * getPackageInfo {plat}          -> PackageInfoBean: errCode 0 and the lists of stubs/data/pay/packages.json
 * createOrder    {packageId,...} -> CreateOrderBean: errCode 0, orderId, wxPayApiArg (prepay args, codeurl);
 *                                   errCode 1 for a package or price that is not offered
 * getOrderInfo   {orderId}       -> OrderInfoBean: state 1 (订单未支付), tradeState NOTPAY; errCode 1 for an unknown order
 * useGiftCode    {giftCode}      -> UseGiftCodeBean: errCode 1 (no code is valid)
 * getVipInfo     {uuid}          -> VipInfoBean: errCode 0, isVip false, musicExpires ""
 * </pre>
 * Orders are kept in memory and never change state: there is no payment here.
 */
final class StubPay {

	/** OrderInfoBean.state: 1 = 订单未支付 */
	static final int STATE_UNPAID = 1;

	private final File packagesFile;
	private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	private final List<JSONObject> calls = new CopyOnWriteArrayList<>();
	private final AtomicInteger nextOrder = new AtomicInteger(1);

	StubPay(File packagesFile) {
		this.packagesFile = packagesFile;
	}

	/** The calls received so far, each the request body with "api" added. */
	List<JSONObject> getCalls() {
		return new java.util.ArrayList<>(calls);
	}

	/** The JSON answer to api with the request body, or null for an api the server doesn't have. */
	String answer(String api, String body) {
		JSONObject a;
		try {
			a = new JSONObject(body == null || body.isEmpty() ? "{}" : body);
		} catch (Exception e) {
			return error(2, "bad request").toString();
		}
		JSONObject call = StubHost.copyOf(a);
		StubHost.put(call, "api", api);
		calls.add(call);
		StubHost.log("pay " + api + " " + a);
		switch (api) {
			case "getPackageInfo": {
				JSONObject r = StubHost.copyOf(StubHost.readJson(packagesFile));
				r.remove("_");
				StubHost.put(r, "errCode", 0);
				StubHost.put(r, "errMsg", "");
				return r.toString();
			}
			case "createOrder": {
				JSONObject pkg = findPackage(a.optInt("packageId", -1));
				if (pkg == null || pkg.optInt("price") != a.optInt("price", -1)) {
					return error(1, "套餐不存在").toString();
				}
				String orderId = String.format("STUB%08d", nextOrder.getAndIncrement());
				JSONObject order = new JSONObject();
				StubHost.put(order, "orderId", orderId);
				StubHost.put(order, "uuid", a.optString("uuid"));
				StubHost.put(order, "plat", a.optString("plat"));
				StubHost.put(order, "packageId", pkg.optInt("id"));
				orders.put(orderId, order);
				JSONObject wx = new JSONObject();
				StubHost.put(wx, "appid", a.optString("appId"));
				StubHost.put(wx, "partnerid", "stub-partner");
				StubHost.put(wx, "prepayid", "stub-prepay-" + orderId);
				StubHost.put(wx, "package", "Sign=WXPay");
				StubHost.put(wx, "noncestr", Integer.toHexString(orderId.hashCode()));
				StubHost.put(wx, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				StubHost.put(wx, "sign", "unsigned");
				StubHost.put(wx, "codeurl", "weixin://wxpay/bizpayurl?pr=" + orderId);
				JSONObject r = error(0, "");
				StubHost.put(r, "orderId", orderId);
				StubHost.put(r, "wxPayApiArg", wx);
				return r.toString();
			}
			case "getOrderInfo": {
				String orderId = a.optString("orderId");
				if (!orders.containsKey(orderId)) {
					return error(1, "订单不存在").toString();
				}
				JSONObject r = error(0, "");
				StubHost.put(r, "orderId", orderId);
				StubHost.put(r, "state", STATE_UNPAID);
				StubHost.put(r, "tradeState", "NOTPAY");
				return r.toString();
			}
			case "useGiftCode": {
				JSONObject r = error(1, "礼品码无效");
				StubHost.put(r, "giftCode", a.optString("giftCode"));
				return r.toString();
			}
			case "getVipInfo": {
				JSONObject r = error(0, "");
				StubHost.put(r, "uuid", a.optString("uuid"));
				StubHost.put(r, "isVip", false);
				StubHost.put(r, "musicExpires", "");
				return r.toString();
			}
			default:
				return null;
		}
	}

	private JSONObject findPackage(int id) {
		JSONObject data = StubHost.readJson(packagesFile);
		for (String list : new String[]{"packageInfoList", "miguPackageInfoList", "qqmusicPackageInfoList"}) {
			JSONArray a = data.optJSONArray(list);
			for (int i = 0; a != null && i < a.length(); i++) {
				if (a.optJSONObject(i).optInt("id") == id) {
					return a.optJSONObject(i);
				}
			}
		}
		return null;
	}

	private static JSONObject error(int code, String msg) {
		JSONObject r = new JSONObject();
		StubHost.put(r, "errCode", code);
		StubHost.put(r, "errMsg", msg);
		return r;
	}
}
