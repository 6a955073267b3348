/*
 * Owns the web view service for the activity and stores string values in the activity's private
 * preferences file. Start must run before GetWebViewService returns anything but null. ReadVal and
 * WriteVal open the preferences again through GetPrefs on each call. AddFBEvents writes each
 * event's text to the log under the FBEvents tag.
 */
package com.zenrito.rl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenrito.rl.Services.WebView.WebViewBaseService;
import com.zenrito.rl.Utils.Json;

/**
 * Runs the app's services for MainActivity and keeps its stored values.
 */
public class LogicControler {
    /**
     * ReadVal and WriteVal both open this one file, so a key written by one is the key the other
     * reads.
     */
    private static final String PREFS_NAME = "rl";
    private static final String FB_EVENTS_TAG = "FBEvents";

    private MainActivity _mainActivity;
    /**
     * Null until Start runs, so the activity's orientation and result handlers need Start to have
     * run first.
     */
    private WebViewBaseService _webViewService = null;

    // ------------------------------------------------------------------------------------------
    public LogicControler(MainActivity activity) {
        _mainActivity = activity;
    }
    // ------------------------------------------------------------------------------------------
    public void Start(){
        _webViewService = new WebViewBaseService();
        // The service's init data is a new, empty Json.
        _webViewService.Init(this, new Json());
        _webViewService.UpdateSafeArea(_mainActivity);
    }
    // ------------------------------------------------------------------------------------------
    public MainActivity GetMainActivity(){
        return _mainActivity;
    }
    // ------------------------------------------------------------------------------------------
    public WebViewBaseService GetWebViewService(){
        return _webViewService;
    }
    // ------------------------------------------------------------------------------------------
    public void WriteVal(String strKey, String strVal){
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a ReadVal right after sees the new value.
        GetPrefs().edit().putString(strKey, strVal).apply();
    }
    // ------------------------------------------------------------------------------------------
    public String ReadVal(String strKey){
        // A key never written reads as the empty string, which GetUrl in the web view manager
        // treats as no stored url.
        return GetPrefs().getString(strKey, "");
    }
    // ------------------------------------------------------------------------------------------
    private SharedPreferences GetPrefs(){
        return _mainActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    // ------------------------------------------------------------------------------------------
    public void AddFBEvents(Json json){
        // Stand-in for analytics: the project has no analytics SDK, so events go to the log.
        Log.i(FB_EVENTS_TAG, json.toString());
    }
}
