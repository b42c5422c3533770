package com.solnevel.shift;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.solnevel.shift.models.Usuario;
import com.solnevel.shift.util.Comunicacion;
import com.solnevel.shift.util.Constants;
import com.solnevel.shift.util.SesionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a server on this machine that stands for both the Shift
 * API and Karview: each test says what a path answers, and reads what reached it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MockWebServer server;
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    /**
     * Retrofit hands Callback results to the main thread only on Android, which it tells by
     * java.vm.name; the Karview presenters rely on that, so their first use here sees "Dalvik".
     */
    @Before
    public void retrofitOnAndroid() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Constants.BASE_URL = server.url("/").toString();
        Comunicacion.urlServer = server.url("/").toString();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** The server answers this JSON at the path from now on. */
    protected void reply(String path, String json) {
        replies.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    protected void reply(String path, Object body) {
        reply(path, new Gson().toJson(body));
    }

    protected void reply(String path, MockResponse reply) {
        replies.put(path, reply);
    }

    /** The next request that reached the path, within five seconds, with its form fields. */
    protected Map<String, String> request(String path) throws Exception {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + path, request);
            if (request.getRequestUrl().encodedPath().equals(path)) {
                Map<String, String> fields = new HashMap<>();
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2)
                        fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
                }
                return fields;
            }
        }
    }

    /** Lets the main looper run until the condition holds, while other threads answer. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    fail("condition not met in time");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the user as a log-in would. */
    protected static Usuario session(String json) {
        Usuario usuario = new Gson().fromJson(json, Usuario.class);
        new SesionManager(RuntimeEnvironment.getApplication()).saveUser(usuario);
        return usuario;
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        if (!next.getComponent().getClassName().equals(expected.getName()))
            fail("started " + next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
