/*
 * Singleton over one SharedPreferences file holding the open count, IDs, endpoint and game URLs,
 * the referral code, registration state and one-time flags. Initialize must run before any other
 * method, because preferences is static, set only there, and read by every accessor. Each
 * no-argument overload reads with a default for an absent key; each one-argument overload writes
 * with apply, which updates the in-memory values at once and saves to disk asynchronously.
 */
package com.zaltalor.slotworld;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

class Settings {
    private static final Settings ourInstance = new Settings();
    /**
     * Shared by all callers and null until Initialize runs.
     */
    private static SharedPreferences preferences;
    /**
     * Static, so it resets only when the process restarts; only the first AppOpens call in a
     * process increments.
     */
    private static Boolean NewSession = true;

    static Settings getInstance() {
        return ourInstance;
    }

    private Settings() {
    }

    public void Initialize(Context context){
        preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
    }

    /**
     * Calling AppOpens and AppID writes preferences, so building this string can itself count an
     * open or create the app ID.
     */
    @Override
    public String toString() {
        JsonObject data = new JsonObject();
        data.add("AppOpens", new JsonPrimitive(AppOpens()));
        data.add("AppID", new JsonPrimitive(AppID()));
        data.add("UserID", new JsonPrimitive(UserID()));
        data.add("CompliancePath", new JsonPrimitive(Analytics()));
        data.add("GamePath", new JsonPrimitive(Path()));
        data.add("ReferenceID", new JsonPrimitive(ReferenceID()));
        data.add("Registered", new JsonPrimitive(Registered()));

        return data.toString();
    }

    /**
     * Example: stored 4 gives 5 on the first call in a process, which is saved; later calls in
     * that process return 5.
     */
    public Integer AppOpens(){
        int value = preferences.getInt("AppOpens", 0);
        //If it is a new session, increment
        if(NewSession){
            value += 1;
            NewSession = false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AppOpens", value);
        editor.apply();
        return value;
    }

    /**
     * Each call returns and saves the next number: 1 on the first call ever, then 2, and so on.
     */
    public Integer TransactionID(){
        int value = preferences.getInt("TransactionID", 0);
        value += 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TransactionID", value);
        editor.apply();
        return value;
    }

    public String AppID(){
        // The first call saves a newly generated random UUID; later calls return that saved ID and
        // the newly generated default is discarded.
        String value = preferences.getString("AppID", UUID.randomUUID().toString());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppID", value);
        editor.apply();
        return value;
    }

    public Integer UserID(){
        // -1 means no user ID has been stored yet.
        return preferences.getInt("UserID", -1);
    }
    public void UserID(Integer userId){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("UserID", userId);
        editor.apply();
    }

    public String Analytics(){
        // The default contains "build-analytics", the text MainActivity requires before it applies
        // a startup reply.
        return preferences.getString("Analytics", "https://stats.example/game/build-analytics");
    }

    public void Analytics(String path){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Analytics", path);
        editor.apply();
    }

    public String Path(){
        return preferences.getString("Path", "https://play.example/bingo");
    }

    /**
     * Returns its argument so a caller can store and use the path in one step.
     */
    public String Path(String path){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Path", path);
        editor.apply();
        return path;
    }

    public String ReferenceID(){
     // An empty string means no referral code yet; WaitForDeepLink waits for this to become
     // non-empty.
     return preferences.getString("Reference", "");
    }

    public void ReferenceID(String refId){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Reference", refId);
        editor.apply();
    }

    public Boolean Registered(){ return preferences.getBoolean("Registered", false); }

    public void Registered(Boolean registered){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Registered", registered);
        editor.apply();
    }
    //Return whether the flag 'reference' was already set, and set it to true
    public synchronized Boolean CheckAndSet(String reference){
        Boolean value = preferences.getBoolean(reference, false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(reference, true);
        editor.apply();

        return value;
    }

}
