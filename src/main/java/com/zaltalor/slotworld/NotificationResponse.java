package com.zaltalor.slotworld;

import android.os.Bundle;

import com.google.gson.JsonObject;

public class NotificationResponse implements AsyncResponse<JsonObject> {
    @Override
    public void onTaskCompleted(JsonObject response) {
        //This is where we execute on our notification calls.
        Analytics.SetFireStoreProperty("Last Notification Success", response.has("success") && response.get("success").getAsBoolean());
        if(response.has("Notify")) {
            switch (response.get("Notify").getAsString().toLowerCase()) {
                case "register":
                    Settings.getInstance().Registered(true);
                    //If we havent done this registration, do it now.
                    if (!Settings.getInstance().CheckAndSet("registered")) {
                        Analytics.LogEvent("Registered");
                        Analytics.SetFireStoreProperty("Registered", true);
                    }
                    break;
                case "purchase":
                    //If we havent logged a purchase yet, do it now.
                    if (!Settings.getInstance().CheckAndSet("purchased")) {
                        Analytics.LogEvent("Purchased");
                        Analytics.SetFireStoreProperty("Purchased", true);
                    }
                    break;
                case "achievement":
                    //If we havent logged an achievement yet, do it now.
                    if (!Settings.getInstance().CheckAndSet("achieved")) {
                        Bundle params = new Bundle();
                        params.putString("name", response.get("Value").getAsString());
                        Analytics.LogEvent("Achievement", params);
                        Analytics.SetFireStoreProperty("Achievement", response.get("Value").getAsString());
                    }
                    break;
                case "tutorial":
                    //If we havent logged the tutorial yet, do it now.
                    if (!Settings.getInstance().CheckAndSet("tutorial")) {
                        Analytics.LogEvent("Tutorial");
                        Analytics.SetFireStoreProperty("Tutorial", "Completed");
                    }
                    break;
                default:
                    //If we havent already sent a notification named this, do it now.
                    if (!Settings.getInstance().CheckAndSet(response.get("Notify").getAsString())) {
                        Bundle params = new Bundle();
                        params.putString("value", response.get("Value").getAsString());
                        Analytics.LogEvent(response.get("Notify").getAsString(), params);
                        Analytics.SetFireStoreProperty(response.get("Notify").getAsString(), response.get("Value").getAsString());

                    }
            }
        }
        if(response.has("pixel")){
            new HttpTask().setMethod(HttpTask.GET).execute(response.get("pixel").getAsString());
        }
    }
}
