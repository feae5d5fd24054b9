/*
 * Base for Robolectric tests that drive Slot World against a local StatsServer. Before each test
 * it starts the server and stores the server's build-analytics address under the app's Analytics
 * preference, so the app started later reports there. After each test it lets queued background
 * work and main-looper callbacks finish, then stops the server. Tests start the app through open
 * or login, find its web views, replay page loads, and poll with await, which keeps running the
 * main looper until a condition holds or 20 seconds pass.
 */
package com.zaltalor.slotworld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts Slot World as its users do, against the stand-in stats server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class SlotWorldCase {
    static final String GAME_PAGE = "https://play.example/bingo/lobby";

    StatsServer server;
    Application application;
    SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        server = new StatsServer(GAME_PAGE);
        application = RuntimeEnvironment.getApplication();
        preferences = application.getSharedPreferences(application.getString(R.string.preferences), Context.MODE_PRIVATE);
        // commit writes synchronously, so the address is stored before any activity started by the
        // test reads it.
        preferences.edit().putString("Analytics", server.analytics()).commit();
    }

    @After
    public void stopServer() throws Exception {
        //Let the requests already sent get their answers before the server goes.
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this count-down runs only
        // after every task queued before it; after 30 seconds, teardown goes on regardless.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(30, TimeUnit.SECONDS);
        // Runs the main-looper callbacks those tasks posted while the server can still answer
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Opens a link (or the launcher, for null) and waits for the compliance answer. */
    MainActivity open(String link) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> Settings.getInstance().UserID() != -1);
        return activity;
    }

    /** The sign-up a player not registered yet is sent to. */
    LoginActivity login() {
        MainActivity main = open("https://play.example/?ref=CODE");
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static HTML5WebView webView(Activity activity, int layout) {
        ViewGroup group = activity.findViewById(layout);
        // Scans only direct children, from last to first, so the most recently added web view is
        // returned; null when there is none.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof HTML5WebView) {
                return (HTML5WebView) group.getChildAt(i);
            }
        }
        return null;
    }

    /** What the browser does once a page has loaded. */
    static void pageFinished(HTML5WebView view, String url) {
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    boolean logged(String event) {
        return FirebaseAnalytics.getInstance(application).getEvents().contains(event);
    }

    static void await(BooleanSupplier done) {
        // The deadline is 20000 ms from now; each pass idles the main looper, then sleeps 20 ms so
        // background threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
