package cn.ixredor.jsb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PayPackageInfo;
import cn.ixredor.jsb.network.NetWorkCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubHttp;

/**
 * The pay client posts its arguments to the pay server (the stand-in, which never takes a payment)
 * and reports what the server answers: a package is ordered and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class IxredorWXPayUtilsTest {

    private StubHttp server;

    @Before
    public void setUp() throws Exception {
        server = new StubHttp();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderedPackageStaysUnpaid() throws Exception {
        final AtomicReference<PackageInfoBean> packages = new AtomicReference<>();
        IxredorWXPayUtils.getPackageInfo("qqmusic", new Callback<PackageInfoBean>(packages) {
        });
        waitFor(packages);
        PayPackageInfo pkg = packages.get().qqmusicPackageInfoList.get(0);

        final AtomicReference<CreateOrderBean> order = new AtomicReference<>();
        IxredorWXPayUtils.createOrder("APPID", "d.0001", pkg.getId(), pkg.getPrice(), pkg.getTitle(),
                pkg.getDetail(), "", "qqmusic", null, new Callback<CreateOrderBean>(order) {
                });
        waitFor(order);
        assertEquals(0, order.get().getErrcode());
        assertEquals("APPID", order.get().getWxPayApiArg().appid);

        final AtomicReference<OrderInfoBean> info = new AtomicReference<>();
        IxredorWXPayUtils.getOrderInfo("APPID", order.get().getOrderId(), "qqmusic", null,
                new Callback<OrderInfoBean>(info) {
                });
        waitFor(info);
        assertEquals(1, info.get().state);

        List<JSONObject> calls = server.getPayCalls();
        assertEquals("createOrder", calls.get(1).getString("api"));
        assertEquals("d.0001", calls.get(1).getString("uuid"));
        assertEquals(pkg.getId(), calls.get(1).getInt("packageId"));
        assertTrue(!calls.get(1).has("platApiInfo"));
    }

    @Test
    public void noServerGoesToOnError() throws Exception {
        server.stop();
        final AtomicReference<String> err = new AtomicReference<>();
        final AtomicReference<OrderInfoBean> ok = new AtomicReference<>();
        IxredorWXPayUtils.getOrderInfo("APPID", "o-2", "migu", null, new NetWorkCallBack<OrderInfoBean>() {
            @Override
            public void onSuccess(OrderInfoBean response) {
                ok.set(response);
            }

            @Override
            public void onError(int id, String errorMessage) {
                err.set(String.valueOf(id));
            }
        });
        waitFor(err);
        assertEquals("-1", err.get());
        assertNull(ok.get());
    }

    private abstract static class Callback<T> extends NetWorkCallBack<T> {
        private final AtomicReference<T> ref;

        Callback(AtomicReference<T> ref) {
            this.ref = ref;
        }

        @Override
        public void onSuccess(T response) {
            ref.set(response);
        }

        @Override
        public void onError(int id, String errorMessage) {
        }
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
