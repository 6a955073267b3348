/*
 * Creates web views and caches them by web id, so an id maps to one view until Close removes it; a
 * later GetWebView for that id builds a fresh view. InitMasterWebView builds the master once and
 * makes it the activity's content. Its clients tell the service when each page finishes and send
 * page file pickers through the activity, and onActivityResult later answers the picker. The base
 * url comes from the stored BASE_KEY_URL value, or from the string resource when that value is
 * empty.
 */
package com.zenrito.rl.Services.WebView;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrito.rl.MainActivity;
import com.zenrito.rl.R;
import com.zenrito.rl.Utils.Json;

import java.util.HashMap;

/**
 * Keeps the web views by web id: the master at MASTER_ID, the splash at SPLASH_SCREEN_ID and
 * the others under the ids the pages give.
 */
public class WebViewManager {
    /**
     * Request code for the file picker started from the master's chrome client.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;

    private WebViewBaseService _webViewService;
    private MainActivity _mainActivity;
    private HashMap<Integer, BaseWebView> _webViews = new HashMap<>();
    /**
     * The page's pending file picker callback, held from onShowFileChooser until onActivityResult
     * answers it and sets this back to null.
     */
    private ValueCallback<Uri[]> _filePathCallback = null;

    // ------------------------------------------------------------------------------------------
    public WebViewManager(WebViewBaseService webViewService, MainActivity activity) {
        _webViewService = webViewService;
        _mainActivity = activity;
    }
    // ------------------------------------------------------------------------------------------
    public void InitMasterWebView(Json json, boolean bSplash){
        BaseWebView masterWebView = _webViews.get(WebConstants.MASTER_ID);
        // The master is built and wired only once; later calls reuse it, reload the url and, when
        // bSplash is set, show the splash again.
        if (masterWebView == null){
            masterWebView = GetWebView(WebConstants.MASTER_ID, WebConstants.WEB_MASTER, json);
            masterWebView.Init();
            masterWebView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url){
                    // Called for every finished load, including repeats; the launch test sends two
                    // and still expects only one DisplayTime event.
                    _webViewService.WebShow();
                }
            });
            masterWebView.setWebChromeClient(new WebChromeClient() {
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                    _filePathCallback = filePathCallback;
                    _mainActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                    // Returning true tells the web view that this code will answer the callback.
                    return true;
                }
            });
            // The master becomes the whole content view, replacing whatever the activity showed
            // before.
            _mainActivity.setContentView(masterWebView);
        }

        if (bSplash){
            // The cast holds because WEB_SPLASH makes GetWebView build a SplashAnimWebView, as
            // long as no other type is already kept under SPLASH_SCREEN_ID.
            SplashAnimWebView splashWebView = (SplashAnimWebView)GetWebView(WebConstants.SPLASH_SCREEN_ID, WebConstants.WEB_SPLASH, json);
            splashWebView.StartLocal();
            splashWebView.Show();
        }
        masterWebView.loadUrl(GetUrl() + WebConstants.URL_IS_HYBRID);
    }
    // ------------------------------------------------------------------------------------------
    public String GetUrl(){
        String strUrl = _mainActivity.GetLogicControler().ReadVal(WebConstants.BASE_KEY_URL);
        // An empty stored value, including a key that was never written, falls back to
        // R.string.base_url.
        if (strUrl.length() > 0){
            return strUrl;
        }
        return _mainActivity.getString(R.string.base_url);
    }
    // ------------------------------------------------------------------------------------------
    public String GetCurrentUrl(){
        // Needs InitMasterWebView to have run first; until then GetMasterWebView returns null.
        return GetMasterWebView().getUrl();
    }
    // ------------------------------------------------------------------------------------------
    public void UpdateDebugMode(boolean bDebug){
        WebView.setWebContentsDebuggingEnabled(bDebug);
    }
    // ------------------------------------------------------------------------------------------
    public void setDebugEnabled(Boolean bDebug){
        UpdateDebugMode(bDebug);
    }
    // ------------------------------------------------------------------------------------------
    public BaseWebView GetWebView(int nWebId, int nWebType, Json json){
        BaseWebView webView = _webViews.get(nWebId);
        if (webView == null){
            // The type matters only for a new id; an id already kept returns its existing view
            // whatever nWebType or json is passed.
            if (nWebType == WebConstants.WEB_SECOND){
                webView = new SecondWebView(_mainActivity, json);
            }
            else if (nWebType == WebConstants.WEB_SPLASH){
                webView = new SplashAnimWebView(_mainActivity, json);
            }
            else {
                webView = new BaseWebView(_mainActivity, json);
            }
            // Stored before the caller runs Init, so a second request for the same id gets the
            // same instance.
            _webViews.put(nWebId, webView);
        }
        return webView;
    }
    // ------------------------------------------------------------------------------------------
    public BaseWebView GetSplashWebView(){
        return _webViews.get(WebConstants.SPLASH_SCREEN_ID);
    }
    // ------------------------------------------------------------------------------------------
    public void Close(int nWebId){
        // An id that is not kept, such as the splash after its first close, is left alone.
        BaseWebView webView = _webViews.remove(nWebId);
        if (webView != null){
            webView.Close();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void FixOrientation(){
        // Every kept view, the master included, gets FixOrientation; the base class method is
        // empty, so only subclasses that override it respond.
        for (BaseWebView webView : _webViews.values()){
            webView.FixOrientation();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void CallJavaScript(String strJavaCode){
        GetMasterWebView().CallJavaScript(strJavaCode);
    }
    // ------------------------------------------------------------------------------------------
    public BaseWebView GetMasterWebView(){
        return _webViews.get(WebConstants.MASTER_ID);
    }
    // ------------------------------------------------------------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // The page's callback takes one answer only.
        if (_filePathCallback != null){
            // parseResult gives null for a cancelled result, which the page reads as no file
            // chosen.
            _filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            _filePathCallback = null;
        }
    }
}
