/*
 * Tests two library pieces on their own. The first runs the HTTP engine against a local server. It
 * checks the code, message and data reported for plain replies, form posts, return_code bodies,
 * HTTP errors and an unreachable host, and confirms that callbacks land on the main thread and
 * that main-thread calls are refused. The second checks that a.a keeps values encrypted in shared
 * preferences, and reads encrypted values from a JSON config held in a system property or a file
 * on external storage.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.os.Looper;

import com.alipay.apmobilesecuritysdk.f.a;
import com.meta.android.mpg.cm.core.net.AsyncRequest;
import com.meta.android.mpg.cm.core.net.Callback;
import com.meta.android.mpg.cm.core.net.HttpRequest;
import com.meta.android.mpg.cm.core.net.HttpResponse;
import com.meta.android.mpg.cm.http.HttpClient;
import com.meta.android.mpg.cm.http.RequestImpl;
import com.meta.android.mpg.mix.crypto.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class LibraryPartsTest extends SdkTestBase {

    @Test
    public void engineAnswersOnMainThread() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String query = ex.getRequestURI().getRawQuery();
                String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
                // For /code, return_code and return_msg come from the query, so "code?3009" gives
                // 3009 and "m3009". /gone returns 404 with "no such". Every other path echoes the
                // method, the raw query and the first body line.
                String answer = "/code".equals(path)
                        ? "{\"return_code\":" + query + ",\"return_msg\":\"m" + query + "\",\"data\":{\"x\":[1]}}"
                        : "{\"echo\":\"" + ex.getRequestMethod() + " " + query + " " + body + "\"}";
                byte[] bytes = ("/gone".equals(path) ? "no such" : answer).getBytes("UTF-8");
                ex.sendResponseHeaders("/gone".equals(path) ? 404 : 200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            // A GET has no body, so readLine returns null and the echo ends in "null".
            assertResult(send(new RequestImpl.Builder().setUrl(base + "echo?a=1").build()),
                    200, "{\"echo\":\"GET a=1 null\"}", null);
            Map<String, Object> form = new LinkedHashMap<>();
            form.put("k", "v&w=中 文");
            form.put("n", 2);
            Object[] post = send(new RequestImpl.Builder().setUrl(base + "echo").asForm().addBodyParams(form).build());
            // 表单值按 UTF-8 做 URL 编码
            String k = "k=v%26w%3D%E4%B8%AD+%E6%96%87";
            // The two form fields may arrive in either order, so both orders are accepted.
            assertTrue(String.valueOf(post[1]), ("{\"echo\":\"POST null " + k + "&n=2\"}").equals(post[1])
                    || ("{\"echo\":\"POST null n=2&" + k + "\"}").equals(post[1]));
            Object[] coded = send(new RequestImpl.Builder().setUrl(base + "code?200").build());
            // A return_code of 200 counts as success: the message comes from return_msg and the
            // data from the data field.
            assertResult(coded, 200, "m200", "{\"x\":[1]}");
            // A non-200 return_code inside an HTTP 200 reply goes to onError with that code and
            // return_msg.
            assertResult(send(new RequestImpl.Builder().setUrl(base + "code?3009").build()), 3009, "m3009", "onError");
            assertResult(send(new RequestImpl.Builder().setUrl(base + "gone").build()), 404, "no such", "onError");
        } finally {
            http.stop(0);
        }
        // Once the server is stopped, the connection failure is reported as code 1000 with
        // "network abnormal".
        assertResult(send(new RequestImpl.Builder().setUrl(base + "echo").build()), 1000, "network abnormal", "onError");
        try {
            // Robolectric runs the test method on the main thread, so the engine must throw here.
            HttpClient.getInstance().request(new AsyncRequest(new RequestImpl.Builder().setUrl(base).build()), null);
            fail("request on the main thread");
        } catch (UnsupportedOperationException expected) {
            // 主线程不能发请求
        }
    }

    @Test
    public void storesAndReadsEncryptedValues() throws Exception {
        // Writes under preferences "sec" with key "token"; the stored text must exist and must not
        // contain the plain value.
        a.a(app, "sec", "token", "t-1");
        String stored = app.getSharedPreferences("sec", 0).getString("token", null);
        assertFalse(stored == null || stored.contains("t-1"));
        assertEquals("t-1", a.a(app, "sec", "token"));
        // Writes with an empty key or an empty preferences name are ignored. The file still holds
        // only the first, unchanged entry, and reading with an empty name gives null.
        a.a(app, "sec", "", "t-2");
        a.a(app, "", "token", "t-2");
        assertEquals(Collections.singletonMap("token", stored), app.getSharedPreferences("sec", 0).getAll());
        assertNull(a.a(app, "", "token"));

        // The config holds a value encrypted with CryptoUtil's key, and a.a with two arguments
        // decrypts it.
        String json = "{\"tag\":\"" + CryptoUtil.encrypt(CryptoUtil.getKey(), "from-config") + "\"}";
        System.setProperty("mpg.cfg", json);
        assertEquals("from-config", a.a("mpg.cfg", "tag"));
        assertNull(a.a("mpg.cfg", ""));
        // Writing to this config clears the system property rather than updating it.
        a.a("mpg.cfg", "tag", "new");
        assertNull(System.getProperty("mpg.cfg"));
        // With storage mounted, a.a finds the same JSON in .SystemConfig under the config's name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/mpg.cfg");
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        FileWriter writer = new FileWriter(file);
        writer.write(json);
        writer.close();
        assertEquals("from-config", a.a("mpg.cfg", "tag"));
        // A write with an empty key leaves the file in place, while a real key deletes it; after
        // that the tag reads as null.
        a.a("mpg.cfg", "", "new");
        assertTrue(file.exists());
        a.a("mpg.cfg", "tag", "new");
        assertFalse(file.exists());
        assertNull(a.a("mpg.cfg", "tag"));
    }

    /**
     * Sends from a fresh thread because the engine refuses the main thread. It then waits for
     * out[3] and requires it to be TRUE, which means the callback ran on the main looper.
     */
    private Object[] send(final HttpRequest request) throws Exception {
        // Slots hold the code, the message, the data as text, and whether the callback ran on the
        // main thread. Slot 3 is written last in put, so send treats it as the completion flag.
        final Object[] out = new Object[4];
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().request(new AsyncRequest(request), new Callback<HttpResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<Object> response) {
                        put(out, response.getCode(), response.getMessage(), response.getData());
                    }

                    @Override
                    public void onError(int code, String message) {
                        put(out, code, message, "onError");
                    }
                });
            }
        }).start();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[3] != null;
            }
        });
        assertEquals(Boolean.TRUE, out[3]);
        return out;
    }

    private static void put(Object[] out, int code, String message, Object data) {
        out[0] = code;
        out[1] = message;
        out[2] = data == null ? null : data.toString();
        out[3] = Looper.myLooper() == Looper.getMainLooper();
    }

    private static void assertResult(Object[] result, int code, String message, String data) {
        assertEquals(code, result[0]);
        assertEquals(message, result[1]);
        assertEquals(data, result[2]);
    }
}
