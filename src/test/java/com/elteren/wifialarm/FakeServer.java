/*
 * Runs as a JUnit rule around each test. before starts a MockWebServer on a free local port and
 * points BaseAct.BASE_URL at it. Each request is recorded and answered from the replies map by its
 * last path segment. after drains the main looper before shutting down. Tests set replies before
 * the app calls, read calls or count to check what was sent, and use waitFor to let Robolectric's
 * main looper run while requests complete on other threads.
 */
package com.elteren.wifialarm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elteren.wifialarm.bean.User;
import com.elteren.wifialarm.common.App;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.utils.PrefsUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' own app server on 127.0.0.1: answers each call with the reply the test set for it,
 * keeps every request, and points BaseAct.BASE_URL at itself.
 */
public class FakeServer extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by tests on the test thread and read by the dispatcher on the server's thread, hence
     * synchronized.
     */
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<>());
    /**
     * Copy-on-write, so calls and count can walk the list while the server thread adds to it.
     */
    private final List<HttpUrl> received = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                received.add(url);
                String reply = replies.get(call(url));
                // Only a body is set, so a found reply comes back with status 200.
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
            }
        });
        // Port 0 lets the system pick a free port, so runs do not collide.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Rules run before @Before methods and setup, so the URL is in place before any screen
        // builds a request.
        BaseAct.BASE_URL = server.url("/controllers/res/").toString();
    }

    @Override
    protected void after() {
        // runs what the views posted, such as butterknife's re-enabling of clicks
        shadowOf(Looper.getMainLooper()).idle();
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** A null reply, like none, answers with HTTP 404. */
    public void reply(String call, String json) {
        replies.put(call, json);
    }

    /** The requests of one call, in the order they came. */
    public List<HttpUrl> calls(String call) {
        List<HttpUrl> list = new ArrayList<>();
        for (HttpUrl url : received) {
            if (call(url).equals(call)) list.add(url);
        }
        return list;
    }

    public int count() {
        return received.size();
    }

    /**
     * The last path segment names the call: .../controllers/res/login?x=1 gives "login", and the
     * query is ignored.
     */
    private static String call(HttpUrl url) {
        List<String> path = url.pathSegments();
        return path.get(path.size() - 1);
    }

    /** Runs the main looper until done holds, for at most 8 seconds. */
    public static void waitFor(BooleanSupplier done) {
        // done is checked after each idle, so a condition met just before the deadline still
        // passes; the 10 ms sleeps give the client threads time to answer.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Keeps a logged-in user as LoginAct does. */
    public static void logIn(String name, String token) {
        User user = new User();
        user.info = new User.InfoEntity();
        user.info.name = name;
        user.info.token = token;
        // Stores the user under the key "user" in the App.CONFIG file, the same key LoginTest
        // checks after login and logout.
        new PrefsUtil(RuntimeEnvironment.getApplication(), App.CONFIG).putObject("user", user);
    }
}
