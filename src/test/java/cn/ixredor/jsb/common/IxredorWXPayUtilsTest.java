package cn.ixredor.jsb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.network.NetWorkCallBack;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The pay client posts its arguments to the pay server and reports what the server answers.
 * The server here is a loopback listener on the pay server's port (its name resolves to
 * 127.0.0.1 through the JVM hosts file) that answers an unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
public class IxredorWXPayUtilsTest {

    private HttpServer server;
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    private volatile int status = 200;
    private volatile String answer = "{\"errCode\":0,\"orderId\":\"o-1\",\"state\":1,\"tradeState\":\"NOTPAY\"}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 18080), 4);
        server.createContext("/pay/", ex -> {
            path.set(ex.getRequestURI().getPath());
            body.set(read(ex.getRequestBody()));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void orderInfoReportsTheServersAnswer() throws Exception {
        final AtomicReference<OrderInfoBean> got = new AtomicReference<>();
        IxredorWXPayUtils.getOrderInfo("APPID", "o-1", "migu", null, new NetWorkCallBack<OrderInfoBean>() {
            @Override
            public void onSuccess(OrderInfoBean response) {
                got.set(response);
            }

            @Override
            public void onError(int id, String errorMessage) {
            }
        });
        waitFor(got);
        assertEquals("/pay/getOrderInfo", path.get());
        JSONObject sent = new JSONObject(body.get());
        assertEquals("o-1", sent.getString("orderId"));
        assertEquals("migu", sent.getString("plat"));
        assertTrue(!sent.has("platApiInfo"));
        assertEquals(1, got.get().state);
        assertEquals("NOTPAY", got.get().tradeState);
    }

    @Test
    public void serverErrorGoesToOnError() throws Exception {
        status = 500;
        answer = "down";
        final AtomicReference<String> err = new AtomicReference<>();
        final AtomicReference<Object> ok = new AtomicReference<>();
        IxredorWXPayUtils.getOrderInfo("APPID", "o-2", "qqmusic", null, new NetWorkCallBack<OrderInfoBean>() {
            @Override
            public void onSuccess(OrderInfoBean response) {
                ok.set(response);
            }

            @Override
            public void onError(int id, String errorMessage) {
                err.set(id + ":" + errorMessage);
            }
        });
        waitFor(err);
        assertEquals("500:down", err.get());
        assertNull(ok.get());
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
