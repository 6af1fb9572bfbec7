/*
 * Tests doRequestJson against a JDK HttpServer bound to an OS-chosen loopback port, which returns
 * one fixed JSON body. A just-closed port is used for a transport failure. request() records every
 * callback with its thread, waits for the first one, then drains the main looper so that any late
 * second callback is recorded. It then asserts that exactly one callback arrived and that it ran
 * on the main thread. The @After hook stops the server with no delay.
 */
package com.dalrito.lawyerframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.dalrito.dalrito.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** 请求层：err.code 为 0 交给 onResponse，其他提示并交给 onErrResponse(null, 内容)，传输失败交给 onErrResponse(error, "")；只回调一次，在主线程 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * err.code 0 marks a success body that should reach onResponse unchanged.
     */
    private static final String OK = "{\"err\":{\"code\":0,\"msg\":\"成功\",\"eventid\":\"\"},\"n\":1}";
    /**
     * Any code other than 0, here 7, should be toasted with err.msg and passed to onErrResponse.
     */
    private static final String BAD = "{\"err\":{\"code\":7,\"msg\":\"余额不足\",\"eventid\":\"\"}}";

    private HttpServer server;
    /** 每次回调：onResponse 或 onErrResponse、error、内容、是否在主线程 */
    private final List<Object[]> calls = new ArrayList<>();

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve(String body) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The Content-Length is the UTF-8 byte count, not the char count: a four-character
            // Chinese msg counts 12 bytes, so a char count would cut the body short.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The "/" context matches any path, so "/x" reaches the handler.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    private Object[] request(String url) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                calls.add(new Object[]{"onResponse", null, response, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                calls.add(new Object[]{"onErrResponse", error, json, Looper.myLooper() == Looper.getMainLooper()});
            }
        });
        TestSupport.waitUntil("a callback", () -> !calls.isEmpty());
        // Idling after the first callback lets any second callback posted to the main thread run
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // Slot 3 holds whether the callback ran on the main looper.
        assertEquals(true, calls.get(0)[3]);
        return calls.get(0);
    }

    @Test
    public void codeZeroGoesToOnResponse() throws Exception {
        Object[] call = request(serve(OK));
        assertEquals("onResponse", call[0]);
        assertEquals(OK, call[2]);
    }

    @Test
    public void otherCodeIsToastedAndGoesToOnErrResponse() throws Exception {
        Object[] call = request(serve(BAD));
        assertEquals("onErrResponse", call[0]);
        // A server-side error passes a null VolleyError; only transport failures carry one.
        assertNull(call[1]);
        assertEquals(BAD, call[2]);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transportFailureGoesToOnErrResponseWithTheError() throws Exception {
        int port;
        // The socket is opened only to learn a free port and is closed at once, so connecting to
        // that port normally fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Object[] call = request("http://127.0.0.1:" + port + "/x");
        assertEquals("onErrResponse", call[0]);
        assertNotNull(call[1]);
        // On a transport failure the json argument is an empty string, not null.
        assertEquals("", call[2]);
    }
}
