/*
 * Every helper builds a script from a template and sends it through ExecuteJavascript, which hands
 * the result to evaluateJavascript's callback. The constructor turns on scripts and DOM storage
 * and exposes a bridge object named HTML5WebView, whose OnData passes page text to this class's
 * OnData. It also installs a client that tells OnPageFinished whether the finished URL equals the
 * one before. Subclasses override OnPageFinished and OnData, which do nothing here.
 */
package com.zaltalor.slotworld;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//Web view for the game's pages, with helpers that drive a page through its scripts.
//Every callback gets the script's result as JSON text.
public class HTML5WebView extends WebView {
    //Clicks the first node the XPath finds; the result says whether there was one.
    private static final String CLICK = "(function(p){var e=document.evaluate(p,document,null,XPathResult.FIRST_ORDERED_NODE_TYPE,null).singleNodeValue;if(e){e.click();}return e!=null;})(%s)";
    //Sets a named input through its native value setter and fires the events React listens to.
    private static final String UPDATE = "(function(){function set(n,v){var e=document.querySelector('[name=\"'+n+'\"]');if(!e){return false;}Object.getOwnPropertyDescriptor(Object.getPrototypeOf(e),'value').set.call(e,v);['input','change'].forEach(function(t){e.dispatchEvent(new Event(t,{bubbles:true}));});return true;}return [%s];})()";
    /**
     * Reads the value of the sessionid cookie. With no such cookie the match gives an empty array,
     * index 1 is undefined, and the script yields an empty string, which reaches the callback as
     * "".
     */
    private static final String SESSION_ID = "(document.cookie.match(/(?:^|;\\s*)sessionid=([^;]*)/)||[])[1]||''";

    /**
     * Null before any page has finished, so the first finish is never counted as a reload.
     */
    private String lastFinishedUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public HTML5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        //The page calls window.HTML5WebView.OnData(text)
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void OnData(String data) {
                HTML5WebView.this.OnData(data);
            }
        }, "HTML5WebView");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Compares only with the previous finish: pages A, B, A give false for the second
                // A.
                boolean isReload = url.equals(lastFinishedUrl);
                lastFinishedUrl = url;
                OnPageFinished(view, url, isReload);
            }
        });
    }

    public void OnPageFinished(WebView view, String url, boolean isReload) {
    }

    public void OnData(String data) {
    }

    public void ExecuteJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    public void ClickElement(String xpath, ValueCallback<String> callback) {
        // JsonPrimitive's toString gives a quoted, escaped JSON string, so the XPath enters the
        // script as a string literal and inner quotes such as @type="radio" stay intact.
        ExecuteJavascript(String.format(CLICK, new JsonPrimitive(xpath)), callback);
    }

    public void ClickElements(String[] xpaths, ValueCallback<String> callback) {
        List<String> clicks = new ArrayList<>();
        for (String xpath : xpaths) {
            clicks.add(String.format(CLICK, new JsonPrimitive(xpath)));
        }
        // Joins the snippets into one array literal, so one evaluation runs every click in order.
        // The callback gets one boolean per path, e.g. [true,false] when the second path matched
        // nothing.
        ExecuteJavascript(String.format("[%s]", TextUtils.join(",", clicks)), callback);
    }

    //The values are JavaScript literals already, e.g. "'name@example.com'".
    public void UpdateReactComponents(Map<String, String> values, ValueCallback<String> callback) {
        List<String> sets = new ArrayList<>();
        for (Map.Entry<String, String> value : values.entrySet()) {
            // Only the key goes through JsonPrimitive and becomes a quoted name; the value is
            // inserted unchanged as the second argument to set.
            sets.add(String.format("set(%s,%s)", new JsonPrimitive(value.getKey()), value.getValue()));
        }
        // The result holds one boolean per entry, false where no element has that name; an empty
        // map gives [].
        ExecuteJavascript(String.format(UPDATE, TextUtils.join(",", sets)), callback);
    }

    public void GetSessionID(ValueCallback<String> callback) {
        ExecuteJavascript(SESSION_ID, callback);
    }
}
