/*
 * Owns the WebViewManager for the app's web views and exposes it to the rest of the app, mostly
 * through direct delegation. Init creates the manager and loads the master view. Init must run
 * first, because every delegating method except UpdateDebugMode uses _webViewManager without a
 * null check. WebShow marks the page as shown and ready, closes the splash view and sends a
 * display-time event at most once. JavaScript calls are built from a json and run through the
 * manager, and UpdateSafeArea pads the window's decor view by the system-bar insets.
 */
package com.zenrito.rl.Services.WebView;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenrito.rl.LogicControler;
import com.zenrito.rl.MainActivity;
import com.zenrito.rl.Services.BaseService;
import com.zenrito.rl.Utils.Json;
import com.zenrito.rl.Utils.Shared;

public class WebViewBaseService extends BaseService {

    protected WebViewManager _webViewManager = null;
    protected String _strHybridGlobalCB = "";
    /**
     * Set by WebShow and read by IsWebVisible; nothing in this class clears it.
     */
    protected boolean _bShow = false;
    /**
     * Guards AddDisplayTimeFbEv so the display-time event is sent at most once per instance.
     */
    protected boolean _bShowEv = false;
    protected boolean _bWebShowDone = false;

    // ------------------------------------------------------------------------------------------
    public WebViewBaseService() {
        super();
    }
    // ------------------------------------------------------------------------------------------
    public void Init(LogicControler logicControler, Json json){
        super.Init(logicControler, json);
        _webViewManager = new WebViewManager(this, logicControler.GetMainActivity());
        _webViewManager.InitMasterWebView(json, true);
    }
    // ------------------------------------------------------------------------------------------
    public void WebShow(){
        // The master page has loaded: the splash goes and the display time is sent once.
        _bShow = true;
        _bWebShowDone = true;
        CloseWebById(WebConstants.SPLASH_SCREEN_ID);
        AddDisplayTimeFbEv();
    }
    // ------------------------------------------------------------------------------------------
    protected void AddDisplayTimeFbEv(){
        // The flag is set before the event is built, so a second call returns here even if WebShow
        // runs again.
        if (_bShowEv){
            return;
        }
        _bShowEv = true;

        // Seconds elapsed since _StartTime, formatted as a string by Shared.
        String strTime = Shared.getInstance().CalcTimeSecStr(_StartTime);

        Json json = new Json();
        json.AddToJson("evName", "DisplayTime");
        json.AddToJson("fb_time", strTime);
        _LogicControler.AddFBEvents(json);
    }
    // ------------------------------------------------------------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        _webViewManager.onActivityResult(requestCode, resultCode, intent);
    }
    // ------------------------------------------------------------------------------------------
    protected int GetWebId(){
        // Both ids are read from the json this service was initialised with.
        return _json.GetIntVal("webid");
    }
    // ------------------------------------------------------------------------------------------
    protected int GetWebType(){
        return _json.GetIntVal("type");
    }
    // ------------------------------------------------------------------------------------------
    public void CloseApp(){
        Shared.getInstance().Exit();
    }
    // ------------------------------------------------------------------------------------------
    public void ReloadApp(){
        // Reuses master initialisation with no json and the flag set to false, whereas Init passes
        // its json and true.
        _webViewManager.InitMasterWebView(null, false);
    }
    // ------------------------------------------------------------------------------------------
    private String getUrlFromJson(Json json){
        String strUrl = json.GetVal("url");
        // Only the exact placeholder is swapped for the manager's URL; any other value, including
        // an empty one, is returned as given.
        if (Shared.getInstance().IsStrEquals(WebConstants.URL_DEFAULT, strUrl)){
            return _webViewManager.GetUrl();
        }
        return strUrl;
    }
    // ------------------------------------------------------------------------------------------
    public void UpdateUrl(Json json){
        String strUrl = getUrlFromJson(json);
        // An empty URL does nothing; otherwise the URL is stored under BASE_KEY_URL first and the
        // app then exits.
        if (strUrl.length() > 0) {
            _LogicControler.WriteVal(WebConstants.BASE_KEY_URL, strUrl);
            CloseApp();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void UpdateDebugMode(boolean bDebug){
        // The only delegating method that tolerates being called before Init.
        if (_webViewManager != null){
            _webViewManager.UpdateDebugMode(bDebug);
        }
    }
    // ------------------------------------------------------------------------------------------
    public void setDebugEnabled(Boolean bDebug){
        _webViewManager.setDebugEnabled(bDebug);
    }
    // ------------------------------------------------------------------------------------------
    public String GetCurrentUrl(){
        return _webViewManager.GetCurrentUrl();
    }
    // ------------------------------------------------------------------------------------------
    public String GetUrl(){
        return _webViewManager.GetUrl();
    }
    // ------------------------------------------------------------------------------------------
    public void SetHybridGlobalCB(String strCb){
        _strHybridGlobalCB = strCb;
    }
    // ------------------------------------------------------------------------------------------
    public void CloseWebById(int nWebId){
        _webViewManager.Close(nWebId);
    }
    // ------------------------------------------------------------------------------------------
    public BaseWebView GetWebView(int nWebId, int nWebType, Json json){
        return _webViewManager.GetWebView(nWebId, nWebType, json);
    }
    // ------------------------------------------------------------------------------------------
    public BaseWebView GetSplashWebView(){
        return _webViewManager.GetSplashWebView();
    }
    // ------------------------------------------------------------------------------------------
    public void FixOrientation(){
        _webViewManager.FixOrientation();
    }
    // ------------------------------------------------------------------------------------------
    public void CallJavaScriptGlobal(Json json){
        // GetInitJsonCb builds the json; adding "cb" routes the call to the global callback set by
        // SetHybridGlobalCB, which stays empty until it is set.
        Json jsonCb = GetInitJsonCb(json);
        jsonCb.AddToJson("cb", _strHybridGlobalCB);
        CallJavaScript(jsonCb, WebConstants.MASTER_ID);
    }
    // ------------------------------------------------------------------------------------------
    public void CallJavaScript(Json json, int webId){
        // The webId only shapes the generated code; the manager receives just the code string.
        String strJavaCode = json.GetCallBackFuncAndDelete(webId);
        Log.d("CallJavaScript", "******");
        Log.d("CallJavaScript", strJavaCode);
        Log.d("CallJavaScript", "******");
        _webViewManager.CallJavaScript(strJavaCode);
    }
    // ------------------------------------------------------------------------------------------
    public WebView GetMasterWebView(){
        return _webViewManager.GetMasterWebView();
    }
    // ------------------------------------------------------------------------------------------
    public Boolean IsWebVisible(){
        return _bShow;
    }
    // ------------------------------------------------------------------------------------------
    public boolean IsReady(){
        return _bWebShowDone;
    }
    // ------------------------------------------------------------------------------------------

    private boolean _bInitTopOnce = true;
    /**
     * The top inset is latched on the first insets dispatch and reused afterwards; if that first
     * dispatch arrives in landscape, a fixed 80 is stored instead of a live inset.
     */
    private int _nTop = 0;

    public void UpdateSafeArea(MainActivity activity){
        // From SDK 35 content is drawn behind the system bars, and the listener below pads it back in.
        if (Shared.getInstance().GetSdkVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        }

        View androidContentView = activity.getWindow().getDecorView();
        // The black decor background shows in the padded strips around the content.
        androidContentView.setBackgroundColor(Color.BLACK);

        // Pad the decor view by the system bars; the top inset is taken once, in portrait only.
        ViewCompat.setOnApplyWindowInsetsListener(androidContentView, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
            );
            int currentOrientation = activity.getResources().getConfiguration().orientation;
            boolean isPortrait = currentOrientation == Configuration.ORIENTATION_PORTRAIT;

            if (_bInitTopOnce){
                _bInitTopOnce = false;
                _nTop = isPortrait ? insets.top : 80;
            }

            // For example, a first dispatch in portrait with a top inset of 63 stores 63; in
            // landscape the top padding is 0, and back in portrait it is 63 again even if the live
            // inset has changed.
            int nTop = isPortrait ? _nTop : 0;
            // Padding is applied only on SDK 35 and above, where edge-to-edge drawing is enforced.
            // Below that the window fits the system bars itself.
            if (Shared.getInstance().GetSdkVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
                // Left, right and bottom are taken from the live insets on every dispatch.
                view.setPadding(insets.left, nTop, insets.right, insets.bottom);
            }
            // The insets are returned without being consumed, so child views still receive them.
            return windowInsets;
        });
    }
}
