/*
 * Starts the app: sets up crash reporting, analytics and settings, and collects a "ref" referral
 * code from a deferred Facebook app link, a Firebase dynamic link and the launching intent's data.
 * After the remote config fetch completes it waits briefly for a reference ID and posts it as
 * "campaign" to the stored analytics endpoint. The reply can replace the stored game page,
 * campaign, endpoint and user ID; an unregistered user is then sent to the login screen, otherwise
 * a full-screen landscape web view loads the game page. Each finished page in that web view posts
 * a progress report whose reply goes to NotificationResponse.
 */
package com.zaltalor.slotworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private HTML5WebView webView;
    private FirebaseRemoteConfig mFireBaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is added, which is why this precedes
        // setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must run before any other Settings use, since every accessor, including those in the
        // callbacks below, reads the preferences this sets up.
        Settings.getInstance().Initialize(this);
        Fabric.with(this, new Crashlytics());
        Analytics.Initialize(this.getApplication());
        Analytics.LogEvent("MainActivity_onCreate");
        Analytics.SetFireStoreProperty("MainActivity", "onCreate");

        // The callback can arrive at any later time; a non-empty "ref" stored here is what
        // WaitForDeepLink polls for.
        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
                    if (appLinkData != null) {
                        Uri deepLink = appLinkData.getTargetUri();
                        if (deepLink != null) {
                            // A missing or empty "ref" leaves the stored ID unchanged, while "Has
                            // Data" is still logged whenever link data exists at all.
                            if (deepLink.getQueryParameter("ref") != null && !deepLink.getQueryParameter("ref").isEmpty()) {
                                String ref = deepLink.getQueryParameter("ref");
                                //this is referral code
                                Settings.getInstance().ReferenceID(ref);
                            }
                        }
                        Analytics.LogEvent("MainActivity_Facebook_Has_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "Facebook Has Data");
                    } else {
                        Analytics.LogEvent("MainActivity_Facebook_No_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "Facebook No Data");
                    }
                }
        );

        mFireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFireBaseRemoteConfig.setConfigSettings(configSettings);
        // These XML defaults are what the config returns until a fetched set is activated.
        mFireBaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Second referral source, using the same non-empty "ref" rule; a failure is only logged
        // and does not stop startup.
        FirebaseDynamicLinks
                .getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        if (deepLink != null && deepLink.getQueryParameter("ref") != null && !deepLink.getQueryParameter("ref").isEmpty()) {
                            Settings.getInstance().ReferenceID(deepLink.getQueryParameter("ref"));
                        }
                        Analytics.LogEvent("MainActivity_DynamicLinks_Has_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks Has Data");
                    } else {
                        Analytics.LogEvent("MainActivity_DynamicLinks_No_Data");
                        Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks No Data");
                    }

                }).addOnFailureListener(this, e -> {
                    Log.w("slotworld", "getDynamicLink:onFailure", e);
                    Analytics.LogEvent("MainActivity_DynamicLinks_Failed");
                    Analytics.SetFireStoreProperty("MainActivity", "DynamicLinks Failed");
                });

        setContentView(R.layout.activity_main);

        //Set reference ID from the data passed in to the activity.
        Uri deepLink = getIntent().getData();
        if (deepLink != null) {
            if (deepLink.getQueryParameter("ref") != null && !deepLink.getQueryParameter("ref").isEmpty()) {
                String ref = deepLink.getQueryParameter("ref");
                //this is referral code
                Settings.getInstance().ReferenceID(ref);
            }
        }

        //Keep a reference to this activity for the callbacks below
        Activity activity = this;

        // 3600000 ms is one hour; a cached config younger than that is reused instead of fetched
        // again.
        long cacheExpiration = 3600000L;
        // The listener runs whether the fetch succeeded or failed, so the flow continues offline
        // using defaults or the last activated values.
        mFireBaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, task -> {
            Analytics.LogEvent("MainActivity_RemoteConfig_CompleteListener");
            Analytics.SetFireStoreProperty("MainActivity", "RemoteConfig CompleteListener");
            if (task.isSuccessful()) {
                // Fetched values become visible to getters only once activated, and only a
                // successful fetch is activated.
                mFireBaseRemoteConfig.activateFetched();
            }
            Analytics.LogEvent("MainActivity_WaitForDeeplink");
            Analytics.SetFireStoreProperty("MainActivity", "WaitForDeepLink");
            // The reference ID is read only after the wait ends, so whichever source stored a ref
            // by then is sent as "campaign", or an empty string if none did.
            WaitForDeepLink wait = new WaitForDeepLink(result -> {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("campaign", Settings.getInstance().ReferenceID());

                    Analytics.LogEvent("MainActivity_WaitForDeeplink_Complete");
                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US, "WaitForDeepLink Complete: %s", Settings.getInstance().ReferenceID()));

                    // The lambda is the handler given to HttpAsyncResponse, whose Post sends the
                    // campaign to the stored analytics endpoint.
                    new HttpAsyncResponse(
                            response -> {
                                Analytics.LogEvent("MainActivity_Compliance");
                                Analytics.SetFireStoreProperty("MainActivity", "Compliance");
                                String gamePath = Settings.getInstance().Path();
                                //An unreachable server gives an empty answer, which changes nothing
                                if (Settings.getInstance().Analytics().contains("build-analytics") && response.has("success")) {
                                    // On true, "game-page" becomes both the stored and the
                                    // immediately loaded game path and "campaign" the reference
                                    // ID; on false the current path stays. Whenever "success" is
                                    // present the reply must also carry "path", "user" and "ip".
                                    if (response.get("success").getAsBoolean()) {
                                        Analytics.LogEvent("MainActivity_Compliance_Setup");
                                        gamePath = Settings.getInstance().Path(response.get("game-page").getAsString());
                                        Settings.getInstance().ReferenceID(response.get("campaign").getAsString());
                                    } else {
                                        Analytics.LogEvent("MainActivity_Compliance_Configured");
                                    }
                                    Settings.getInstance().Analytics(response.get("path").getAsString());
                                    Settings.getInstance().UserID(response.get("user").getAsInt());
                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US,"Compliance Result: %s", response.get("success").getAsBoolean()));
                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US,"Ip Address: %s", response.get("ip").getAsString()));
                                    Analytics.SetFireStoreProperty("MainActivity", String.format(Locale.US,"Click  ID: %s", Settings.getInstance().UserID().toString()));
                                }
                                Analytics.SetFireStoreProperty("MainActivity Moving To", gamePath);
                                // The registered flag is set by NotificationResponse on a
                                // "register" notice; until then this activity sends the user to
                                // login and builds no web view.
                                if (!Settings.getInstance().Registered()) {
                                    startActivity(LoginActivity.createIntent(activity));
                                    return;
                                }
                                FrameLayout frameLayout = findViewById(R.id.mainLayout);

                                FrameLayout.LayoutParams frameLayoutParams =
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);

                                webView = new HTML5WebView(activity){
                                    @Override
                                    public void OnPageFinished(WebView view, String url, boolean loaded){
                                        Analytics.SetFireStoreProperty(url, "Loaded");
                                        Map<String, String> data = new HashMap<>();
                                        data.put("id", Settings.getInstance().UserID().toString());
                                        // AppOpens also saves the count, and it increments only on
                                        // its first call in a process, so every page report within
                                        // one run sends the same number.
                                        data.put("open_number", Settings.getInstance().AppOpens().toString());
                                        // Local device time in a 24-hour, Locale.US format.
                                        data.put("timestamp", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
                                        data.put("path", url);
                                        data.put("headers", "");

                                        try {
                                            new HttpAsyncResponse(new NotificationResponse()).Post(String.format("%s/update/%s", Settings.getInstance().Analytics(), Settings.getInstance().UserID().toString()), data);

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                webView.setLayoutParams(frameLayoutParams);
                                webView.loadUrl(gamePath);
                                // Landscape is locked only once the game view is shown; the login
                                // path keeps the default orientation.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                                frameLayout.addView(webView);

                                Analytics.LogEvent("MainActivity_Webview_Added");
                                Analytics.SetFireStoreProperty("MainActivity", "Webview Added");

                            }).Post(Settings.getInstance().Analytics(), data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            });

            // With 10, the wait sleeps at most nine one-second intervals and ends sooner once a
            // reference ID is stored.
            wait.execute(10);
        });

    }

    private void ShowDialog(String message) {
        new AlertDialog.Builder(this).setTitle("MainActivity").setMessage(message).show();
    }

    @Override
    public void onBackPressed() {
        Analytics.SetFireStoreProperty("MainActivity", "Back Pressed");
        // The exit prompt appears when there is no web view yet, no loaded URL, a URL ending in
        // "#games", or no history; otherwise back steps to the previous page.
        if (webView == null || webView.getUrl() == null || webView.getUrl().endsWith("#games") || !webView.canGoBack()){

            new AlertDialog.Builder(this)
                    .setMessage("Do you wish to exit Slot World?")
                    .setPositiveButton("Yes", (dialogInterface, i) -> {
                        switch (i){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                finish();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked

                                break;
                        }
                    }).setNegativeButton("No",(dialogInterface, i) -> {
            }).show();
        } else {
            webView.goBack();
            }
    }
}
