/*
 * Robolectric tests of the sign-up activity, which wraps the portal's pages in an HTML5WebView.
 * Page loads are simulated with pageFinished, and the page's script answers are fed in by hand
 * through the shadow's last evaluated callback. This checks each step of the activity's script
 * chain in order: the script it sent, then the answer it receives. Portal API calls over https go
 * to a local PortalServer through a URL stream handler that is installed once per JVM. After each
 * test, signOut clears the Google account and makes the portal reachable again.
 */
package com.zaltalor.slotworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;

public class LoginActivityTest extends SlotWorldCase {
    /**
     * The page whose finish makes the activity show the native register form.
     */
    private static final String REGISTER_PAGE = "https://m.portal.example/mv2/register?btag=CODE";
    private static PortalServer portal;
    /**
     * Read on every connection: while it is true, each https request fails with an IOException.
     */
    private static boolean portalDown;

    /** The portal's host leads to its stand-in on this machine, as a hosts file entry would. */
    private static synchronized PortalServer portal() throws IOException {
        // URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a
        // second call. So the server and the factory are created the first time and then shared by
        // every test.
        if (portal == null) {
            portal = new PortalServer();
            // Returning null for any other protocol leaves http to its default handler, which the
            // redirected connection below relies on.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Only the API host is served; other https hosts fail, and so does every host
                    // while portalDown is set.
                    if (portalDown || !url.getHost().equals("api.portal.example")) {
                        throw new IOException(url.getHost() + " is not reachable here");
                    }
                    // getFile keeps the path and query, so only the scheme, host and port change
                    // on the way to the local server.
                    return new URL("http", "127.0.0.1", portal.port(), url.getFile()).openConnection();
                }
            });
        }
        return portal;
    }

    @After
    public void signOut() {
        // Clearing the account keeps one test's Google sign-in out of the next test.
        GoogleSignIn.signInForTest(null);
        portalDown = false;
    }

    private LoginActivity form() {
        LoginActivity activity = login();
        // Once the register page finishes, the native form is shown.
        pageFinished(webView(activity, R.id.loginLayout), REGISTER_PAGE);
        return activity;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The player types into a field and moves on. */
    private static void leave(EditText field, String text) {
        field.setText(text);
        // Calls the focus listener directly with false, as losing focus would, because that is
        // where the activity checks the field.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** What the page's script gives back. */
    private static void answer(Activity activity, String json) {
        // Feeds a JSON answer to the most recent evaluateJavascript callback, so it only reaches
        // the step that sent the last script.
        shadowOf(webView(activity, R.id.loginLayout)).getLastEvaluatedJavascriptCallback().onReceiveValue(json);
    }

    private static String script(Activity activity) {
        return shadowOf(webView(activity, R.id.loginLayout)).getLastEvaluatedJavascript();
    }

    private void loginName(LoginActivity activity, String name) throws IOException {
        // Makes sure the URL handler exists before the name check sends its request.
        portal();
        leave(field(activity, R.id.Login_Field), name);
        // Answers the script that leaving the name field sends, using a JSON string value.
        answer(activity, "\"session-1\"");
    }

    private static void assertRejected(EditText field, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, field.getCurrentTextColor());
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signInAnswerAndRegisterPageShowTheForm() {
        LoginActivity activity = login();
        // The form card stays hidden until the register page finishes.
        assertFalse(visible(activity, R.id.register_card));

        pageFinished(webView(activity, R.id.loginLayout), REGISTER_PAGE);

        assertTrue(visible(activity, R.id.register_card));
        assertFalse(visible(activity, R.id.big_logo));
        assertFalse(visible(activity, R.id.LoginProgress));
        // The label is filled in later, so the test waits for a countdown such as "4:07".
        await(() -> ((TextView) activity.findViewById(R.id.register_label)).getText().toString()
                .matches("Next Jackpot in \\d:\\d\\d minutes"));
    }

    @Test
    public void offerPageLeadsToRegisterOrLogin() {
        LoginActivity activity = login();
        HTML5WebView view = webView(activity, R.id.loginLayout);

        pageFinished(view, "https://m.portal.example/offer/mobile/p7?btag=CODE");
        // When an offer page finishes, a player who is not registered is sent to the register
        // page.
        assertEquals(REGISTER_PAGE, shadowOf(view).getLastLoadedUrl());

        Settings.getInstance().Registered(true);
        //The same page finishing again is a reload, which changes nothing
        pageFinished(view, "https://m.portal.example/offer/mobile/p7?btag=CODE");
        assertEquals(REGISTER_PAGE, shadowOf(view).getLastLoadedUrl());
        // A different URL is not a reload, so the player, now registered, is sent to the login
        // page.
        pageFinished(view, "https://m.portal.example/offer/mobile/p7?btag=OTHER");
        assertEquals("https://m.portal.example/#login", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void finishedRegistrationMarksThePlayerAndGamesShowInLandscape() {
        LoginActivity activity = login();
        HTML5WebView view = webView(activity, R.id.loginLayout);

        pageFinished(view, "https://m.portal.example/#externalRegistrationComplete");
        assertTrue(Settings.getInstance().Registered());
        // The script that clicks the games button goes out only after a delay, so the looper is
        // moved on a second first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(script(activity).contains("browseGamesBtn"));

        pageFinished(view, "https://m.portal.example/#games");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void loginButtonOpensThePortalLogin() {
        LoginActivity activity = form();

        activity.findViewById(R.id.login_button).performClick();

        assertFalse(visible(activity, R.id.register_card));
        assertEquals("https://m.portal.example/#login", shadowOf(webView(activity, R.id.loginLayout)).getLastLoadedUrl());
    }

    @Test
    public void googleAccountFillsInEmailAndName() {
        // With a Google account present, the form takes the email and name from it and hides those
        // two fields.
        GoogleSignIn.signInForTest(new GoogleSignInAccount("jane.doe@example.com", "Jane Doe"));
        LoginActivity activity = form();

        assertEquals("jane.doe@example.com", field(activity, R.id.Email_Field).getText().toString());
        assertEquals("Jane Doe", field(activity, R.id.Name_Field).getText().toString());
        assertFalse(visible(activity, R.id.Email_Field));
        assertFalse(visible(activity, R.id.Name_Field));
        assertTrue(visible(activity, R.id.register_card));
    }

    @Test
    public void leavingAFieldChecksIt() {
        LoginActivity activity = form();
        // Each row holds a field, the text typed into it and the toast expected. For example, "J
        // Doe" fails on a one-letter first name and eight digits fail the phone check.
        Object[][] faults = {
                {R.id.Email_Field, "jane.doe@example", "Please Enter a Valid Email Address"},
                {R.id.Name_Field, "Jane", "Please Enter a First and Last Name"},
                {R.id.Name_Field, "J Doe", "First Name has to be at least 2 characters long"},
                {R.id.Name_Field, "Jane D", "Last Name has to be at least 2 characters long"},
                {R.id.Login_Field, "jane", "Username must be at least 2 characters"},
                {R.id.Password_Field, "12345", "Password must be at least 6 characters"},
                {R.id.Phone_Field, "12345678", "Please enter a proper phone number"},
        };
        for (Object[] fault : faults) {
            EditText field = field(activity, (int) fault[0]);
            field.getOnFocusChangeListener().onFocusChange(field, true);
            // Gaining focus sets the text back to the app colour, so each round starts unmarked.
            assertEquals(activity.getColor(R.color.slotworld), field.getCurrentTextColor());
            leave(field, (String) fault[1]);
            assertRejected(field, (String) fault[2]);
        }
        EditText name = field(activity, R.id.Name_Field);
        name.getOnFocusChangeListener().onFocusChange(name, true);
        // Three words pass the name check. register shows that the first and last words become the
        // portal's first and last name.
        leave(name, "Jane D Doe");
        assertEquals(activity.getColor(R.color.slotworld), name.getCurrentTextColor());
    }

    @Test
    public void loginNameMustBeFreeAtThePortal() throws IOException {
        LoginActivity activity = form();
        // Marks the name as taken on the local server, so the portal reports it as unavailable.
        portal().take("janedoe");

        loginName(activity, "janedoe");
        // The portal's answer arrives asynchronously, so the test waits for the toast.
        await(() -> "Username Not Available".equals(ShadowToast.getTextOfLatestToast()));
        assertRejected(field(activity, R.id.Login_Field), "Username Not Available");

        loginName(activity, "janedoe77");
        // A free name is accepted, and the activity logs the Username_Filled_In event.
        await(() -> logged("Username_Filled_In"));

        //An unreachable portal gives no answer: the name is not taken as free
        portalDown = true;
        // Clears the earlier toast, so only a new toast can end the wait below.
        ShadowToast.reset();
        loginName(activity, "janedoe78");
        await(() -> "Username Not Available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneHintFillsThePhoneField() {
        LoginActivity activity = form();
        EditText phone = field(activity, R.id.Phone_Field);
        phone.getOnFocusChangeListener().onFocusChange(phone, true);
        // Focusing the phone field starts the phone-number hint through an IntentSender; its
        // request code routes the result back.
        int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;

        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+447700900123")));
        // A number with a +44 prefix is rejected: a toast, an empty field and the focus kept for
        // typing.
        assertEquals("ERROR processing Phone Number.", ShadowToast.getTextOfLatestToast());
        assertEquals("", phone.getText().toString());
        assertTrue(phone.hasFocus());

        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+15551234567")));
        // The +1 prefix is removed, leaving the ten digits 5551234567.
        assertEquals("5551234567", phone.getText().toString());
    }

    @Test
    public void registerStopsAtTheFirstFault() throws IOException {
        LoginActivity activity = form();
        activity.findViewById(R.id.Register_Button).performClick();
        // With no name checked yet, register stops at the name before it looks at any other field.
        assertEquals("Username Not Available", ShadowToast.getTextOfLatestToast());

        loginName(activity, "janedoe77");
        await(() -> logged("Username_Filled_In"));
        // Now the name passes, and the next check in order, the empty email, stops registration
        // while the form stays open.
        activity.findViewById(R.id.Register_Button).performClick();

        assertRejected(field(activity, R.id.Email_Field), "Please Fill In Your Email");
        assertTrue(visible(activity, R.id.register_card));
    }

    /** Fills the form, registers and lets the portal answer with its dialog's text. */
    private LoginActivity register(String portalAnswer) throws IOException {
        LoginActivity activity = form();
        field(activity, R.id.Name_Field).setText("Jane Mary Doe");
        field(activity, R.id.Email_Field).setText("jane.doe@example.com");
        field(activity, R.id.Password_Field).setText("secret1");
        field(activity, R.id.Phone_Field).setText("5551234567");
        loginName(activity, "janedoe77");
        await(() -> logged("Username_Filled_In"));

        activity.findViewById(R.id.Register_Button).performClick();
        assertFalse(visible(activity, R.id.register_card));
        assertTrue(visible(activity, R.id.LoginProgress));
        // Register hides the form, shows progress and changes the tag text while the page steps
        // run.
        await(() -> "PACKING BAG".equals(((TextView) activity.findViewById(R.id.register_tag)).getText().toString()));

        String clicks = script(activity);
        assertTrue(clicks, clicks.contains("terms-and-conditions") && clicks.contains("privacy-policy")
                && clicks.contains("(//input[@type=\\\"radio\\\"])[1]"));
        answer(activity, "[true,true,true]");
        String inputs = script(activity);
        // The full name is split into first and last name, and each value enters the script as a
        // quoted literal.
        for (String value : new String[]{"'jane.doe@example.com'", "'Jane'", "'Doe'", "'janedoe77'", "'secret1'", "'5551234567'"}) {
            assertTrue(value, inputs.contains(value));
        }
        // One true for each set call means every named input was found.
        answer(activity, "[true,true,true,true,true,true,true,true,true]");
        // Next, a button found by the XPath //button is clicked, and the click is answered true.
        assertTrue(script(activity).contains("//button"));
        answer(activity, "true");
        //The portal gets five seconds to answer, while the screen goes on
        assertFalse(script(activity).contains("dialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only after five seconds does the script that reads the portal's dialog go out.
        assertTrue(script(activity).contains("dialog"));
        // The dialog text as JSON: null means no message, and a quoted string is the message
        // shown.
        answer(activity, portalAnswer);
        return activity;
    }

    @Test
    public void registeredFormWaitsForTheGames() throws IOException {
        LoginActivity activity = register("null");

        // With no message, the activity waits and then loads the games page; thirty seconds is
        // enough for that here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("https://m.portal.example/#games", shadowOf(webView(activity, R.id.loginLayout)).getLastLoadedUrl());
    }

    @Test
    public void takenLoginNameGoesBackToTheForm() throws IOException {
        LoginActivity activity = register("\"Login name already taken.\"");

        // The portal's message is turned into a toast, and the form comes back with progress
        // hidden.
        assertEquals("Login Name is already taken, please choose another", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(activity, R.id.register_card));
        assertFalse(visible(activity, R.id.LoginProgress));

        //The player registers again, on a fresh portal page
        activity.findViewById(R.id.Register_Button).performClick();
        assertTrue(script(activity).contains("terms-and-conditions"));
    }

    @Test
    public void existingAccountGoesToLogin() throws IOException {
        // This message makes the activity mark the player as registered and head for the portal
        // login.
        LoginActivity activity = register("\"You already have an account!\"");

        assertTrue(Settings.getInstance().Registered());
        assertEquals("Account Found, Moving to Login Page", ShadowToast.getTextOfLatestToast());
        // Answers the next script the activity sends. Five seconds later the login page is loaded.
        answer(activity, "true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("https://m.portal.example/#login", shadowOf(webView(activity, R.id.loginLayout)).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThenAsksToLeave() {
        LoginActivity activity = login();
        HTML5WebView view = webView(activity, R.id.loginLayout);
        shadowOf(view).pushEntryToHistory("https://m.portal.example/offer/mobile/p7?btag=CODE");
        shadowOf(view).pushEntryToHistory("https://m.portal.example/#login");

        // While there is history, back goes one entry back.
        activity.onBackPressed();
        assertEquals("https://m.portal.example/offer/mobile/p7?btag=CODE", view.getUrl());

        shadowOf(view).pushEntryToHistory(REGISTER_PAGE);
        // On the register page, back asks to exit even though history has entries, and yes sends
        // the task to the back without finishing it.
        activity.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to exit Slot World?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).isTaskMovedToBack());
    }
}
