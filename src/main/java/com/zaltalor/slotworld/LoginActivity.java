package com.zaltalor.slotworld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class LoginActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks {

    // RC SIGN IN
    private static final int RC_SIGN_IN = 9001;
    private static final int RESOLVE_HINT = 1336;

    private static final int DUNDER = 2;
    private static final int BINGO_LINER = 1;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private Button loginNowButton;
    private RadioButton maleButton;
    private TextView RegisterText;
    private FrameLayout mLoginLayout;
    private LinearLayout ticket;
    private TextView registerTag;
    private ProgressBar loading;
    private EditText PasswordField, PhoneNumberField, EmailField, LoginField, NameField;
    private boolean userClicked = true;
    private boolean canRegister = false;
    private boolean shownTicket = false;
    private boolean loginClicked = false;
    private boolean fallbackTried = false;
    private GoogleApiClient googleApiClient;
    private long startTime = 0;
    private int State = BINGO_LINER;
    private HTML5WebView webView;
    private int pointer = 0;
    private final String[] tags = {
            "PACKING BAG",
            "PURCHASING TICKET",
            "DRIVING TO AIRPORT",
            "WALKING TO SECURITY",
            "PUTTING BAG ON X-RAY",
            "WALKING THROUGH METAL DETECTOR",
            "METAL DETECTOR ALARMS",
            "PUTTING KEYS IN X-RAY TRAY",
            "WALKING THROUGH METAL DETECTOR AGAIN",
            "GETTING DIRTY LOOKS FROM TSA AGENT",
            "WALKING TO Slot World GATEWAY",
            "BOARDING JET",
            "TAXIING TO RUNWAY",
            "HEARING BORING SAFETY TALK",
            "TAKING OFF",
            "EATING PEANUTS",
            "GETTING ANNOYED BY SOMEONE KICKING SEAT",
            "PUTTING SEATS IN UPRIGHT POSITION",
            "LANDING",
            "TAXIING TO TERMINAL",
            "GOING THROUGH CUSTOMS",
            "EXITING AIRPORT"
    };
    private boolean CanRun = true;
    private boolean showForm = false;
    @NonNull
    private final Handler timer = new Handler();

    private boolean ShouldResolve = false;

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Analytics.LogEvent("LoginActivity_Created");
        Analytics.SetFireStoreProperty("LoginActivity", "Created");
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        LoadElements();
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
                requestScopes(new Scope(Scopes.PROFILE)).
                requestEmail().
                requestProfile().
                build();
        googleApiClient = new GoogleApiClient.Builder(this).
                addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).
                addApi(Auth.CREDENTIALS_API).
                addOnConnectionFailedListener((ConnectionResult connectionResult) ->
                        System.out.println("onConnectionFailed  = " + connectionResult)).
                addConnectionCallbacks(this).
                build();
        googleApiClient.connect();
        loginNowButton.setOnClickListener(v -> {
            loginClicked = true;
            ticket.setVisibility(View.GONE);
            BuildWebView("https://m.portal.example/#login", this);
        });
        BuildWebView(Settings.getInstance().Path(), this);
    }

    private void requestHint() throws IntentSender.SendIntentException {
        Analytics.LogEvent("Requesting_Hint");
        Analytics.SetFireStoreProperty("Requesting Hint", "true");
        CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().
                setShowCancelButton(true).
                build();
        HintRequest hintRequest = new HintRequest.Builder().
                setHintPickerConfig(hintPickerConfig).
                setPhoneNumberIdentifierSupported(true).
                build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
    }

    private void BuildFromAccount(@NonNull GoogleSignInAccount account) {
        Analytics.LogEvent("Building_Account");
        Analytics.SetFireStoreProperty("Building", "Account");
        Games.getPlayersClient(LoginActivity.this,
                account).
                getCurrentPlayer().
                addOnCompleteListener(task -> {
                    Analytics.SetFireStoreProperty("Google Sign In Player Found?", task.isSuccessful());

                    if (task.isSuccessful()) {
                        LoginField.requestFocus();
                        LoginField.setText(task.getResult().getDisplayName());
                        LoginField.clearFocus();
                    }
                });

        Analytics.SetFireStoreProperty("Google Sign In Setting Email", account.getEmail());
        EmailField.setText(account.getEmail());
        EmailField.setVisibility(View.GONE);

        Analytics.SetFireStoreProperty("Google Sign In Setting Name", account.getDisplayName());
        NameField.setText(account.getDisplayName());
        NameField.setVisibility(View.GONE);
        if (showForm)
            ShowRegistrationForm();
        showForm = true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Analytics.LogEvent("LoginActivity_onConnected");
        Analytics.SetFireStoreProperty("LoginActivity", "onConnected");

        Auth.GoogleSignInApi.silentSignIn(googleApiClient).setResultCallback(result -> {
            Analytics.LogEvent("LoginActivity_ResultCallback");
            Analytics.SetFireStoreProperty("LoginActivity", "ResultCallback");
            if (result.isSuccess()) {
                Analytics.LogEvent("Connected_To_Google");
                Analytics.SetFireStoreProperty("Connected To", "Google");

                BuildFromAccount(result.getSignInAccount());

                return;
            } else {
                if (result.getStatus().hasResolution()) {
                    try {
                        Analytics.LogEvent("Not_Connected_Trying_Resolution");
                        Analytics.SetFireStoreProperty("Not Connected", "Trying Resolution");
                        result.getStatus().startResolutionForResult(this, RC_SIGN_IN);
                        return;
                    } catch (
                            IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Analytics.SetFireStoreProperty("Error", "Google Sign in Resolution");
                    }

                } else {
                    Analytics.SetFireStoreProperty("Error", "No Resolution for Google Sign in");
                }
            }
            final int errorCode = result.getStatus().getStatusCode();
            Analytics.LogEvent("Error_Cant_Connect_to_Google");
            Analytics.SetFireStoreProperty(String.format(Locale.US,
                    "Error code %d",
                    errorCode),
                    result.getStatus().getStatusMessage());

            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(LoginActivity.this, errorCode, errorCode);
            if (dlg != null)
                dlg.show();
            if (showForm)
                ShowRegistrationForm();
            showForm = true;
        });
    }

    @Override
    public void onConnectionSuspended(int i) {}

    private void LoadElements() {
        Analytics.LogEvent("LoginActivity_LoadElements");
        Analytics.SetFireStoreProperty("LoginActivity", "LoadElements");

        if (PasswordField == null)
            PasswordField = findViewById(R.id.Password_Field);
        if (PhoneNumberField == null)
            PhoneNumberField = findViewById(R.id.Phone_Field);
        if (loginNowButton == null)
            loginNowButton = findViewById(R.id.login_button);
        if (RegisterText == null)
            RegisterText = findViewById(R.id.register_label);
        if (mLoginLayout == null)
            mLoginLayout = findViewById(R.id.loginLayout);
        if (EmailField == null)
            EmailField = findViewById(R.id.Email_Field);
        if (LoginField == null)
            LoginField = findViewById(R.id.Login_Field);
        if (NameField == null)
            NameField = findViewById(R.id.Name_Field);
        if (maleButton == null)
            maleButton = findViewById(R.id.radio_male);
        if (loading == null)
            loading = findViewById(R.id.LoginProgress);
        if (registerTag == null)
            registerTag = findViewById(R.id.register_tag);
    }

    private void BackToTicket() {
        Analytics.LogEvent("LoginActivity_BackToTicket");
        Analytics.SetFireStoreProperty("LoginActivity", "BackToTicket");
        ticket.setVisibility(View.VISIBLE);
        mLoginLayout.setBackground(getDrawable(R.color.slotworld));
        loading.setVisibility(View.GONE);
        registerTag.setVisibility(View.GONE);
        loginClicked = false;
        CanRun = false;
        pointer = 0;
        String page = webView.getUrl();
        mLoginLayout.removeView(webView);
        webView.destroy();
        webView = null;
        //A fresh portal page for the next try
        BuildWebView(page, this);
    }

    private void ShowRegistrationForm() {
        Analytics.LogEvent("LoginActivity_ShowRegistrationForm");
        Analytics.SetFireStoreProperty("LoginActivity", "ShowRegistrationForm");
        shownTicket = true;
        mLoginLayout.setBackground(getDrawable(R.color.slotworld));
        loginClicked = false;
        ticket = findViewById(R.id.register_card);
        ImageView bigLogo = findViewById(R.id.big_logo);
        bigLogo.setVisibility(View.GONE);
        ticket.setVisibility(View.VISIBLE);
        Button registerButton = findViewById(R.id.Register_Button);
        Activity activity = this;

        EmailField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Email_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Email Focused");
                EmailField.setTextColor(getColor(R.color.slotworld));
            } else {
                Analytics.LogEvent("LoginActivity_Email_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Email Blurred");
                if (loginClicked)
                    return;
                String email = EmailField.getText().toString();
                if (!email.matches("^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$")) {
                    Toast.makeText(activity, "Please Enter a Valid Email Address", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Email Error", "Invalid Email");
                    EmailField.setTextColor(Color.RED);

                    return;
                }
                Analytics.LogEvent("Email_Filled_In");
            }
        });

        NameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Name_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Name Focused");
                NameField.setTextColor(getColor(R.color.slotworld));
            } else {
                Analytics.LogEvent("LoginActivity_Name_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Name Blurred");
                if (loginClicked)
                    return;
                String[] names = NameField.getText().toString().split(" ");
                if (names.length < 2) {
                    Toast.makeText(activity, "Please Enter a First and Last Name", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Name Error", "Only One Name");
                    NameField.setTextColor(Color.RED);

                    return;
                }
                if (names[0].length() < 2) {
                    Toast.makeText(activity, "First Name has to be at least 2 characters long", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Name Error", "First Name Too Short");
                    NameField.setTextColor(Color.RED);

                    return;
                }
                if (names[names.length - 1].length() < 2) {
                    Toast.makeText(activity, "Last Name has to be at least 2 characters long", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Name Error", "Last Name Too Short");
                    NameField.setTextColor(Color.RED);

                    return;
                }
                Analytics.LogEvent("Name_Filled_In");
            }
        });

        Analytics.SetFireStoreProperty("Setting Username Focus Function", true);


        LoginField.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Login_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Login Focused");
                LoginField.setTextColor(getColor(R.color.slotworld));
                canRegister = false;
            } else {
                Analytics.LogEvent("LoginActivity_Login_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Login Blurred");
                if (loginClicked)
                    return;
                String loginName = LoginField.getText().toString();
                if (loginName.length() < 6) {
                    Toast.makeText(activity, "Username must be at least 2 characters", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Username Error", "Too Short");
                    LoginField.setTextColor(Color.RED);

                    canRegister = false;
                    return;
                }
                if (webView == null)
                    return;
                webView.GetSessionID(s -> {
                    String sessionID = s.replaceAll("\"", "");
                    Map<String, String> map = new HashMap<>();
                    map.put("sessionid", sessionID);
                    map.put("loginName", loginName);
                    try {
                        new HttpAsyncResponse(data -> {
                            if (!data.has("Available") || !data.get("Available").getAsBoolean()) {
                                Toast.makeText(activity, "Username Not Available", Toast.LENGTH_LONG).show();
                                Analytics.SetFireStoreProperty("Form: Username Error", "Unavailable");
                                LoginField.setTextColor(Color.RED);

                                canRegister = false;
                                return;
                            }
                            Analytics.LogEvent("Username_Filled_In");
                            canRegister = true;
                        }).Post("https://api.portal.example/bridge/registration.asmx/IsLoginNameAvailable", map);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                });

            }
        }));
        Analytics.SetFireStoreProperty("Setting Password Focus Function", true);

        PasswordField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Password_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Password Focused");
                PasswordField.setTextColor(getColor(R.color.slotworld));
            } else {
                Analytics.LogEvent("LoginActivity_Password_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Password Blurred");
                if (loginClicked)
                    return;
                if (PasswordField.getText().toString().length() < 6) {
                    Toast.makeText(activity, "Password must be at least 6 characters", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Password Error", "Less than six Characters");

                    PasswordField.setTextColor(Color.RED);

                    return;
                }
                Analytics.LogEvent("Password_Filled_In");
            }
        });

        
        PhoneNumberField.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                Analytics.LogEvent("LoginActivity_Phone_Focused");
                Analytics.SetFireStoreProperty("LoginActivity", "Phone Focused");
                PhoneNumberField.setTextColor(getColor(R.color.slotworld));
                if (userClicked) {
                    try {
                        requestHint();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (PhoneNumberField.getText().length() < 1) {
                    userClicked = true;
                    return;
                }
                Analytics.LogEvent("LoginActivity_Phone_Blurred");
                Analytics.SetFireStoreProperty("LoginActivity", "Phone Blurred");

                if (PhoneNumberField.getText().length() < 9 || PhoneNumberField.getText().length() > 10) {
                    Toast.makeText(activity, "Please enter a proper phone number", Toast.LENGTH_LONG).show();
                    Analytics.SetFireStoreProperty("Form: Phone Error", "Phone Number not 9 or 10 digits");
                    PhoneNumberField.setTextColor(Color.RED);
                }
            }
        }));

        Analytics.SetFireStoreProperty("Setting Register Button Click Function", true);

        registerButton.setOnClickListener(v -> {
            if (!canRegister) {
                Toast.makeText(activity, "Username Not Available", Toast.LENGTH_LONG).show();
                return;
            }
            Analytics.LogEvent("LoginActivity_Submit_Clicked");
            Analytics.SetFireStoreProperty("LoginActivity", "Submit Clicked");

            final String[] names = NameField.getText().toString().trim().split("\\s+");
            if (EmailField.getText().toString().isEmpty()) {
                Toast.makeText(activity, "Please Fill In Your Email", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Email Error", "No Email");
                EmailField.setTextColor(Color.RED);

                return;
            }
            if (NameField.getText().toString().isEmpty()) {
                Toast.makeText(activity, "Please Fill in Your Name", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Name Error", "No Name");
                NameField.setTextColor(Color.RED);

                return;
            }
            if (names.length < 2) {
                Toast.makeText(activity, "Please Provide a First and Last name", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Name Error", "No Last Name");
                NameField.setTextColor(Color.RED);

                return;
            }

            if (names[0].length() < 2) {
                Toast.makeText(activity, "First Name must be at least 2 characters in length", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Name Error", "First Name Too Short");
                NameField.setTextColor(Color.RED);

                return;
            }
            if (names[names.length - 1].length() < 2) {
                Toast.makeText(activity, "Last Name must be at least 2 characters in length", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Name Error", "Last Name Too Short");
                NameField.setTextColor(Color.RED);

                return;
            }


            if (LoginField.getText().toString().isEmpty()) {
                Toast.makeText(activity, "Please Fill in Your Desired Username", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Username Error", "No Username");
                LoginField.setTextColor(Color.RED);

                return;
            }
            if (PasswordField.getText().toString().isEmpty()) {
                Toast.makeText(activity, "Please Fill in a Password", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Password Error", "No Password");
                PasswordField.setTextColor(Color.RED);

                return;
            }
            if (PasswordField.getText().length() < 6) {
                Toast.makeText(activity, "Password must be at least 6 characters", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Password Error", "Password Too Short");
                PasswordField.setTextColor(Color.RED);

                return;
            }
            if (PhoneNumberField.getText().length() < 9 || PhoneNumberField.getText().length() > 10) {
                Toast.makeText(activity, "Please enter a proper phone number", Toast.LENGTH_LONG).show();
                Analytics.SetFireStoreProperty("Form: Phone Error", "Phone Number not 9 or 10 digits");

                PhoneNumberField.setTextColor(Color.RED);

                return;
            }
            Analytics.LogEvent("LoginActivity_Submit_No_Errors");
            Analytics.SetFireStoreProperty("LoginActivity", "Submit No Errors");
            hideKeyboard();
            hideKeyboardFrom(EmailField);
            hideKeyboardFrom(NameField);
            hideKeyboardFrom(LoginField);
            hideKeyboardFrom(PasswordField);
            hideKeyboardFrom(PhoneNumberField);
            Analytics.SetFireStoreProperty("Keyboard", "Hidden");

            ticket.setVisibility(View.GONE);
            bigLogo.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            registerTag.setVisibility(View.VISIBLE);
            pointer = -1;
            timer.post(new Runnable() {
                @Override
                public void run() {
                    if (CanRun) {
                        pointer++;
                        if (pointer == tags.length) {
                            pointer = 0;
                        }
                        registerTag.setText(tags[pointer]);
                        timer.postDelayed(this, 3000);
                    }
                    CanRun = true;
                }
            });
            // Random birth date for the registration form, 25 to 54 years back
            final Random rand = new Random();
            final int month = rand.nextInt(12) + 1;
            final int daysInMonth = month == 2 ? 28 : 30;
            final String monthString = String.format(Locale.US, "%02d", month);
            final String dayString = Integer.toString(rand.nextInt(daysInMonth) + 1);
            final String yearString = Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - (rand.nextInt(30) + 25));

            Analytics.LogEvent("LoginActivity_Birthday_Generated");
            Analytics.SetFireStoreProperty("LoginActivity", String.format("Birth Date Generated %s-%s-%s", yearString, monthString, dayString));
            final Map<String, String> text = new HashMap<>();
            text.put("email", String.format(Locale.US, "'%s'", EmailField.getText()));
            text.put("firstName", String.format(Locale.US, "'%s'", names[0]));
            text.put("lastName", String.format(Locale.US, "'%s'", names[names.length - 1]));
            text.put("loginName", String.format(Locale.US, "'%s'", LoginField.getText()));
            text.put("password", String.format(Locale.US, "'%s'", PasswordField.getText()));
            text.put("mobile", String.format(Locale.US, "'%s'", PhoneNumberField.getText()));
            text.put("day", dayString);
            text.put("month", String.format(Locale.US, "'%s'", monthString));
            text.put("year", String.format(Locale.US, "'%s'", yearString));

            Analytics.LogEvent("LoginActivity_React_Map_Generated");
            Analytics.SetFireStoreProperty("LoginActivity", "React Map Generated");
            Analytics.SetFireStoreProperty("16.b. Clicking Selectable Elements", true);
            webView.ClickElements(new String[]{"//div[@class=\"terms-and-conditions\"]//input",
                            "//div[@class=\"privacy-policy\"]//input",
                            String.format(Locale.US, "(//input[@type=\"radio\"])[%d]", maleButton.isChecked() ? 1 : 2)},
                    s -> {
                        Analytics.LogEvent("LoginActivity_Submit_Elements_Clicked");
                        Analytics.SetFireStoreProperty("LoginActivity", "Submit Elements Clicked");
                        Bundle params = new Bundle();
                        params.putString("Items", "Terms, Privacy, Gender");

                        Analytics.LogEvent("AUTOMATION_Clicked", params);
                        Analytics.SetFireStoreProperty("16.c. Updating React State", true);
                        webView.UpdateReactComponents(text, string -> {
                            Bundle params1 = new Bundle();
                            params1.putString("Items", "email, firstName, lastName, loginName, password, mobile, day, month, year");

                            Analytics.LogEvent("LoginActivity_Submit_Elements_Updated", params1);
                            Analytics.SetFireStoreProperty("LoginActivity", "Submit Elements Updated");
                            webView.ClickElement("//button", bool -> {
                                Analytics.LogEvent("LoginActivity_Submit_Clicked_Register");
                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Clicked Register");
                                timer.postDelayed(() -> {
                                    Analytics.LogEvent("LoginActivity_Submit_Error_Check");
                                    Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Check");

                                    webView.ExecuteJavascript("document.evaluate('//div[contains(@class, \"dialog\")]//p', document, null, XPathResult.FIRST_ORDERED_NODE_TYPE, null).singleNodeValue.innerHTML", val -> {
                                        Bundle params2 = new Bundle();
                                        params2.putString("Items", val);

                                        Analytics.LogEvent("LoginActivity_Submit_Error_Value", params2);
                                        Analytics.SetFireStoreProperty("LoginActivity", String.format(Locale.US, "Submit Error Value %s", val));
                                        switch (val) {
                                            case "\"Invalid email subscription.\"":
                                            case "\"Invalid email.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Email_Invalid");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Email Invalid");
                                                Toast.makeText(activity, "Please enter a valid email", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Login name cannot be empty.\"":
                                            case "\"Invalid/Expired Session ID. Please refresh page.\"":
                                            case "\"You have not accepted the terms and conditions below.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Empty");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Empty");
                                                webView.loadUrl(webView.getUrl());
                                                break;
                                            case "\"You already have an account!\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Account_Exists");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Account Exists");
                                                Settings.getInstance().Registered(true);
                                                Toast.makeText(activity, "Account Found, Moving to Login Page", Toast.LENGTH_LONG).show();
                                                webView.ClickElement("//div[contains(@class, 'dialog')]//p/../..//button/span[1]", value -> {
                                                    timer.postDelayed(() -> {
                                                        if (!webView.getUrl().contains("#login"))
                                                            webView.loadUrl("https://m.portal.example/#login");
                                                    }, 5000);
                                                });
                                                break;
                                            case "\"Login name already taken. Please choose something else.\"":
                                            case "\"Login name already exists.\"":
                                            case "\"Login name already taken.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Unavailable");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Unavailable");
                                                Toast.makeText(activity, "Login Name is already taken, please choose another", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Login name has invalid characters.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Invalid");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Invalid");
                                                Toast.makeText(activity, "Login Name has Invalid Characters", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Unable to register this login name as it is deemed to contain an inappropriate word. Please choose another login name.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Login_Bad_Name");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Login Bad Name");
                                                Toast.makeText(activity, "Login Name has Invalid Characters", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Database Error.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Database");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Database");
                                                Toast.makeText(activity, "Error Registering, Please try again later", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"No under 18 players permitted.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Too_Young");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Too Young");

                                                Toast.makeText(activity, "You must be 18 or older to play", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Banned Country.\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Banned_Country");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Banned Country");

                                                Toast.makeText(activity, "Slot World is not available in your country", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                            case "\"Registered Account in the last 24 hours with same device\"":
                                                Analytics.LogEvent("LoginActivity_Submit_Error_24_Hour_Limit");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error 24 Hour Limit");
                                                Toast.makeText(activity, "Unable to register: too many registration attempts", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;

                                            case "null":
                                                Analytics.LogEvent("LoginActivity_Submit_Complete");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Complete");
                                                timer.postDelayed(() -> {
                                                    if (!webView.getUrl().contains("#games"))
                                                        webView.loadUrl("https://m.portal.example/#games");
                                                }, 30000);
                                                break;
                                            default:
                                                Analytics.LogEvent("LoginActivity_Submit_Error_Unknown");
                                                Analytics.SetFireStoreProperty("LoginActivity", "Submit Error Unknown");
                                                Toast.makeText(activity, "There was an error processing your registration. Please check the information and try again.", Toast.LENGTH_LONG).show();
                                                BackToTicket();
                                                break;
                                        }

                                        Log.d("slotworld", val);
                                    });
                                }, 5000);
                            });
                        });
                    });


        });
        startTime = System.currentTimeMillis() + (5 * 60 * 1000);
        timer.post(new Runnable() {
            @Override
            public void run() {
                long elapsedTime = startTime - System.currentTimeMillis();

                if (elapsedTime < 0) {
                    elapsedTime = (5 * 60 * 1000);
                    startTime = System.currentTimeMillis() + (5 * 60 * 1000);
                }
                int seconds = (int) (elapsedTime / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                RegisterText.setText(String.format(Locale.US, "Next Jackpot in %d:%02d minutes", minutes, seconds));
                timer.postDelayed(this, 500);
            }
        });
    }


    private void BuildWebView(String page, LoginActivity activity) {
        Analytics.LogEvent("LoginActivity_BuildWebView");
        Analytics.SetFireStoreProperty("LoginActivity", "Submit BuildWebView");
        webView = new HTML5WebView(activity) {
            @Override
            public void OnData(String data) {
                super.OnData(data);
                Log.d("slotworld", data);
            }

            @Override
            public void OnPageFinished(final WebView view, final String url, boolean isReload) {
                LoadElements();
                Analytics.SetFireStoreProperty(url, "Loaded");

                HashMap<String, String> data = new HashMap<>();
                data.put("id", Settings.getInstance().UserID().toString());
                data.put("open_number", Settings.getInstance().AppOpens().toString());
                data.put("timestamp", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
                data.put("path", url);
                data.put("headers", "");

                try {
                    new HttpAsyncResponse(new NotificationResponse()).Post(
                            String.format("%s/update/%s",
                                    Settings.getInstance().Analytics(),
                                    Settings.getInstance().UserID().toString()),
                            data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (isReload)
                    return;

                if (url.matches(".*dunder.*btag.*")) {
                    State = DUNDER;
                    if (showForm)
                        ShowRegistrationForm();
                    showForm = true;
                    return;
                }

                if (url.contains("offer/mobile/p7")) {
                    if (Settings.getInstance().Registered()) {
                        webView.loadUrl("https://m.portal.example/#login");
                        return;
                    } else {
                        view.loadUrl(String.format("https://m.portal.example/mv2/register?%s", url.split("\\?")[1]));
                        return;
                    }
                }

                if (url.contains("mv2/register")) {
                    if (!shownTicket) {
                        Analytics.LogEvent("Show_Register_Buttons");
                        Analytics.SetFireStoreProperty("16.a. Entering Registration Page", true);
                        loading.setVisibility(View.GONE);
                        registerTag.setVisibility(View.GONE);
                        if (showForm)
                            ShowRegistrationForm();
                        showForm = true;
                    }
                    return;
                }
                if (url.contains("#externalRegistrationComplete") || url.contains("thankyou_register")) {
                    Analytics.LogEvent("LoginActivity_Register_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Register Success");
                    Settings.getInstance().Registered(true);
                    timer.postDelayed(() -> webView.ClickElement("//div[@name.='browseGamesBtn']", s1 -> {
                    }), 1000);
                }

                if (url.endsWith("#games") || url.contains("#login")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    view.setVisibility(View.VISIBLE);
                }

            }
        };
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(page);
        webView.setVisibility(View.INVISIBLE);
        mLoginLayout.addView(webView);
        Analytics.LogEvent("LoginActivity_Webview_Added");
        Analytics.SetFireStoreProperty("LoginActivity", "Webview_Added");
    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Analytics.SetFireStoreProperty("LoginActivity", "Back Button Pressed");
        if (webView != null && webView.canGoBack() && !webView.getUrl().contains("portal.example/mv2/register") && !webView.getUrl().endsWith("#games")) {
            webView.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Do you wish to exit Slot World?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            moveTaskToBack(true);
                        }
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                        // do nothing
                    })
                    .show();
        }
    }

    private void hideKeyboard() {

        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();
        if (currentView == null) {
            currentView = new View(this);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();
        if (currentView == null) {
            currentView = new View(this);
        }
        if (imm != null) {
            imm.showSoftInput(currentView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Analytics.LogEvent("LoginActivity_onActivityResult");
        Analytics.SetFireStoreProperty("LoginActivity", "onActivityResult");
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESOLVE_HINT) {
            Analytics.SetFireStoreProperty("Phone Number Hint Result", resultCode == RESULT_OK);

            if (resultCode == RESULT_OK) {
                // Credential Result.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String number = credential.getId();
                number = number.replace("+1", "");
                number = number.replace("+353", "");
                number = number.replace("+64", "");
                userClicked = false;
                if (!number.contains("+")) {
                    Analytics.LogEvent("LoginActivity_Phone_Hint_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Success");
                    PhoneNumberField.setText(number);
                    return;
                } else {
                    Analytics.LogEvent("LoginActivity_Phone_Hint_Invalid_Number");
                    Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Invalid Number");
                    Toast.makeText(this, "ERROR processing Phone Number.", Toast.LENGTH_SHORT).show();
                    PhoneNumberField.setTextColor(Color.RED);

                }
            }
            userClicked = false;
            PhoneNumberField.setFocusableInTouchMode(true);
            PhoneNumberField.requestFocusFromTouch();
            timer.postDelayed(this::showKeyboard, 250);
            Analytics.LogEvent("LoginActivity_Phone_Hint_Failed");
            Analytics.SetFireStoreProperty("LoginActivity", "Phone Hint Failed");
            return;
        }
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnCompleteListener(task1 -> {

                try {
                    GoogleSignInAccount account = task1.getResult(ApiException.class);
                    Analytics.LogEvent("LoginActivity_Google_Fallback_Success");
                    Analytics.SetFireStoreProperty("LoginActivity", "Google Fallback Success");

                    BuildFromAccount(account);
                } catch (ApiException e) {
                    if (resultCode == RESULT_OK) {
                        onConnected(new Bundle());
                        return;
                    }
                    Analytics.LogEvent("LoginActivity_Google_Fallback_Failed");
                    Analytics.SetFireStoreProperty("LoginActivity", "Google Fallback Failed");
                    Log.e("Slot World", e.getLocalizedMessage());
                    e.printStackTrace();

                    if (showForm)
                        ShowRegistrationForm();
                    showForm = true;


                }
            });
        }

    }

}
