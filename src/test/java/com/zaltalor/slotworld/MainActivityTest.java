/*
 * Robolectric tests of the launch activity, which reads a referral link and asks a local server
 * which page to show. It sends a registered player to that page and any other player to the
 * sign-up. The tests also cover the page-finished report, HttpAsyncResponse reading a 201 answer,
 * an unreachable server, notification events with their pixel hits, the back key and the app-open
 * count, which rises once per session.
 */
package com.zaltalor.slotworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends SlotWorldCase {
    @Test
    public void referralLinkBecomesTheCampaignOfTheComplianceCheck() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/?ref=CODE"));
        // The link must resolve to MainActivity, so the manifest has to hold a VIEW filter that
        // matches it.
        assertEquals(MainActivity.class.getName(),
                application.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        MainActivity activity = open("https://play.example/?ref=CODE");

        // The ref query value becomes ReferenceID, and the server's answer sets the path, the
        // analytics base and the user ID.
        assertEquals("CODE", Settings.getInstance().ReferenceID());
        assertEquals(GAME_PAGE, Settings.getInstance().Path());
        assertEquals(server.base(), Settings.getInstance().Analytics());
        assertEquals(1001, (int) Settings.getInstance().UserID());
        //Not registered yet: the sign-up comes first
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutCampaignTheGamePageStays() {
        // With no link, ReferenceID stays empty and the path keeps its default, while the
        // analytics base and user ID still come from the server.
        open(null);

        assertEquals("https://play.example/bingo", Settings.getInstance().Path());
        assertEquals("", Settings.getInstance().ReferenceID());
        assertEquals(server.base(), Settings.getInstance().Analytics());
        assertEquals(1001, (int) Settings.getInstance().UserID());
    }

    @Test
    public void registeredPlayerGetsTheGamePageInLandscape() {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        preferences.edit().putBoolean("Registered", true).commit();
        MainActivity activity = open("https://play.example/?ref=CODE");

        assertEquals(GAME_PAGE, shadowOf(webView(activity, R.id.mainLayout)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finishedPageIsReported() {
        preferences.edit().putBoolean("Registered", true).commit();
        MainActivity activity = open("https://play.example/?ref=CODE");

        pageFinished(webView(activity, R.id.mainLayout), GAME_PAGE + "#rooms");
        // The report goes out over HTTP off the main thread, so the test waits until the server
        // holds one report for this user.
        await(() -> server.reports("1001").size() == 1);

        Map<String, String> report = server.reports("1001").get(0);
        assertEquals("1001", report.get("id"));
        assertEquals(Settings.getInstance().AppOpens().toString(), report.get("open_number"));
        // The timestamp has the form year/month/day hour:minute:second, e.g. 2000/01/31 23:59:59.
        assertTrue(report.get("timestamp").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(GAME_PAGE + "#rooms", report.get("path"));
        // The report's headers field arrives empty.
        assertEquals("", report.get("headers"));
    }

    @Test
    public void answerWithAnotherSuccessCodeIsRead() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        created.createContext("/", exchange -> {
            byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            // Sends 201 with the body's exact length; the assertion below shows that this is
            // parsed like a 200.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_CREATED, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        created.start();
        List<JsonObject> answers = new ArrayList<>();
        // HttpAsyncResponse hands the parsed JSON to answers::add once the request finishes.
        new HttpAsyncResponse(answers::add).Post(String.format("http://127.0.0.1:%d/", created.getAddress().getPort()),
                Collections.singletonMap("campaign", "CODE"));
        await(() -> !answers.isEmpty());
        // Stops the server without delay once the answer is in.
        created.stop(0);

        assertTrue(answers.get(0).get("success").getAsBoolean());
    }

    @Test
    public void unreachableServerLeavesTheGamePageAsItWas() {
        preferences.edit().putBoolean("Registered", true).commit();
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/?ref=CODE"))).setup().get();
        await(() -> webView(activity, R.id.mainLayout) != null);
        // Even with no answer from the server, the activity builds, and once its web view exists
        // it shows the default page.
        assertEquals("https://play.example/bingo", shadowOf(webView(activity, R.id.mainLayout)).getLastLoadedUrl());

        //Its report gets no answer either; the server's stop after each test lets that come in
        pageFinished(webView(activity, R.id.mainLayout), "https://play.example/bingo");
    }

    @Test
    public void eachNotificationIsLoggedOnce() {
        //A player not registered yet: the pages come through the sign-up's web view
        HTML5WebView view = webView(login(), R.id.loginLayout);
        // Five kinds of notification, with each round sending the same five again.
        String[][] notifications = {{"register", ""}, {"purchase", ""}, {"achievement", "first-win"}, {"tutorial", ""}, {"jackpot", "500"}};
        for (int round = 1; round <= 2; round++) {
            for (String[] notification : notifications) {
                Map<String, String> fields = new HashMap<>();
                fields.put("Notify", notification[0]);
                fields.put("Value", notification[1]);
                // Each pixel points at the local server, so the hits can be counted there.
                fields.put("pixel", server.base() + "/pixel/" + notification[0]);
                // Each notification is set for this user ID just before a page finishes.
                server.notify(Settings.getInstance().UserID().toString(), fields);
                pageFinished(view, GAME_PAGE);
            }
        }
        // Ten hits means all ten notifications fired their pixels, the repeats included.
        await(() -> server.pixelHits() == 10);

        List<String> events = FirebaseAnalytics.getInstance(application).getEvents();
        // Each event is logged once across both rounds, and the names differ from the kinds:
        // register logs Registered and jackpot logs jackpot.
        for (String event : new String[]{"Registered", "Purchased", "Achievement", "Tutorial", "jackpot"}) {
            assertEquals(event, 1, Collections.frequency(events, event));
        }
        // The register notification also marks the player as registered.
        assertTrue(Settings.getInstance().Registered());
    }

    @Test
    public void backKeyGoesBackThenAsksToExit() {
        preferences.edit().putBoolean("Registered", true).commit();
        MainActivity activity = open("https://play.example/?ref=CODE");
        HTML5WebView view = webView(activity, R.id.mainLayout);
        //The player went on from the game page to its rooms
        shadowOf(view).pushEntryToHistory(GAME_PAGE);
        shadowOf(view).pushEntryToHistory(GAME_PAGE + "#rooms");

        // With history, back goes to the previous entry and asks nothing.
        activity.onBackPressed();
        assertEquals(GAME_PAGE, view.getUrl());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(view).pushEntryToHistory(GAME_PAGE + "#games");
        // On the games page, back asks to exit, and the activity keeps running until yes is
        // chosen.
        activity.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to exit Slot World?", shadowOf(question).getMessage().toString());
        assertFalse(activity.isFinishing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here yes finishes the activity.
        await(activity::isFinishing);
    }

    @Test
    public void appOpensCountOncePerSession() {
        Settings.getInstance().Initialize(application);
        preferences.edit().putInt("AppOpens", 4).commit();
        // With NewSession set, the next AppOpens read adds one to the stored count.
        ReflectionHelpers.setStaticField(Settings.class, "NewSession", true);

        assertEquals(5, (int) Settings.getInstance().AppOpens());
        // The second read still gives 5, so only the first read in a session adds to the count.
        assertEquals(5, (int) Settings.getInstance().AppOpens());
    }
}
