package cn.ixredor.jsb.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Result codes are 10000 + the HTTP status (so 10200 is success) and 10000 without a reply;
 * the result comes back on the main thread with the caller's request id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionHelperTest {

    @Test
    public void resultCodesFollowTheHttpStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 4);
        server.createContext("/ir/getEleType", ex -> {
            byte[] out = "{\"root\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            String[] ok = get(base + "/ir/getEleType", 7);
            assertEquals("10200", ok[0]);
            assertEquals("7", ok[1]);
            assertEquals("{\"root\":[]}", ok[2]);

            String[] missing = get(base + "/ir/none", 0);
            assertEquals("10404", missing[0]);
        } finally {
            server.stop(0);
        }
        String[] down = get(base + "/ir/getEleType", 0);
        assertEquals("10000", down[0]);
        assertNull(down[2]);
    }

    private static String[] get(String url, int id) throws InterruptedException {
        final AtomicReference<String[]> got = new AtomicReference<>();
        ConnectionHelper.obtainInstance().httpGet(url, id, (code, requestId, body) -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            got.set(new String[]{String.valueOf(code), String.valueOf(requestId), body});
        });
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got.get();
    }
}
