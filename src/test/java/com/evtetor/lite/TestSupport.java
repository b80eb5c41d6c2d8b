package com.evtetor.lite;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetor.lite.stub.ApiStubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stub API server on this machine (one per test JVM) with the app pointed at it, waiting for
 * callbacks that arrive on the main looper, and the texts a screen shows.
 */
public final class TestSupport {
    private static ApiStubServer sServer;
    private static HttpServer sErrorServer;

    private TestSupport() {
    }

    /**
     * Port 0 takes any free port. The base url property is set on every call, not only at start,
     * so a value left by an earlier test is replaced.
     */
    public static synchronized ApiStubServer server() {
        if (sServer == null) {
            sServer = ApiStubServer.start(0);
        }
        System.setProperty("flowapp.api.base", sServer.baseUrl());
        return sServer;
    }

    /** A server on this machine that answers every request with HTTP 500 and no body; its base url. */
    public static synchronized String errorServer() throws IOException {
        if (sErrorServer == null) {
            sErrorServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sErrorServer.createContext("/", exchange -> {
                // A length of -1 sends the headers with no response body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            sErrorServer.start();
        }
        return "http://127.0.0.1:" + sErrorServer.getAddress().getPort();
    }

    /** Idles the main looper until the condition holds (network and database answers arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds; the 20 ms sleeps give background threads time to post their
        // results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
