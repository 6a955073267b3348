/*
 * Base web view that the manager builds for each web id. Init enables JavaScript and DOM storage,
 * and optional helpers add a tap detector and a close button driven by the init json. Page events
 * go out through CallJavaScriptGlobal, which puts a key, a value and a callback name in a Json and
 * hands it to the service to run in the master web view. Show records the host web view, and Close
 * only hides the view.
 */
package com.zenrito.rl.Services.WebView;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenrito.rl.LogicControler;
import com.zenrito.rl.MainActivity;
import com.zenrito.rl.Utils.Json;

/**
 * Base of the app's web views: the master, the splash and the second web view.
 */
public class BaseWebView extends WebView {
    protected MainActivity _mainActivity;
    protected Json _json;
    protected LogicControler _LogicControler;

    protected WebView _webViewShow = null;
    protected CloseWebBut _CloseWebBut = null;
    /**
     * Name of the page function that receives tap events; it is empty until SetChangeUrlCB sets
     * it, and it is passed unchanged as the "cb" entry.
     */
    protected String _strChangeUrlCB = "";
    protected String _strWindowElement = "";
    protected boolean _bIsRemoteUrl = false;

    // ------------------------------------------------------------------------------------------
    public BaseWebView(MainActivity context, Json json) {
        super(context);
        _mainActivity = context;
        _json = json;
        // The controller is read once, at construction, so the activity must have set it before
        // any web view is built; CallJavaScriptGlobal uses it on every page event.
        _LogicControler = context.GetLogicControler();
    }
    // ------------------------------------------------------------------------------------------
    protected void Init(){
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
    // ------------------------------------------------------------------------------------------
    protected void InitGesture(Json json){
        // onSingleTapConfirmed fires only after the double-tap timeout has passed without a second
        // tap, so a double tap sends no tap action.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent event){
                CallJavaScriptGlobal("action", WebConstants.SECOND_WEB_TAP_ACTION, _strChangeUrlCB);
                return true;
            }
        });
        // Returning false lets every touch reach the page too.
        setOnTouchListener((View view, MotionEvent event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });
    }
    // ------------------------------------------------------------------------------------------
    protected void InitCloseBut(Json json){
        // optBoolean also accepts the string "true", which is how the tests pass "closebut".
        if (json.GetBoolVal("closebut")){
            _CloseWebBut = new CloseWebBut(_mainActivity, this);
        }
    }
    // ------------------------------------------------------------------------------------------
    public void SetChangeUrlCB(String strCb){
        _strChangeUrlCB = strCb;
    }
    // ------------------------------------------------------------------------------------------
    public void Show(int showType, WebView webView){
        // showType is ignored here; only the host web view is recorded.
        _webViewShow = webView;
    }
    // ------------------------------------------------------------------------------------------
    public void ShowCloseBut(){
        if (_CloseWebBut != null){
            _CloseWebBut.Show();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void NavigateUrl(String url, Boolean bToRemove){
        loadUrl(url);
        if (bToRemove){
            clearHistory();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void Close(){
        // The view stays in its parent; WebViewManager.Close removes it from the map before
        // calling this.
        setVisibility(View.GONE);
    }
    // ------------------------------------------------------------------------------------------
    public void FixOrientation(){
    }
    // ------------------------------------------------------------------------------------------
    public void OnCloseButPress(){
    }
    // ------------------------------------------------------------------------------------------
    public void CallJavaScript(String strCode){
        // No result callback is given, so any value the script returns is dropped.
        evaluateJavascript(strCode, null);
    }
    // ------------------------------------------------------------------------------------------
    protected void CallJavaScriptGlobal(String strKey, String strVal, String strCb){
        // Always run in the master web view.
        Json json = new Json();
        // Example: key "action", value "tapAction" and callback "onNative" give
        // {"action":"tapAction","cb":"onNative"}, and the tests then expect the master to run
        // onNative({"action":"tapAction","webid":0}).
        json.AddToJson(strKey, strVal);
        json.AddToJson("cb", strCb);
        _LogicControler.GetWebViewService().CallJavaScript(json, WebConstants.MASTER_ID);
    }
}
