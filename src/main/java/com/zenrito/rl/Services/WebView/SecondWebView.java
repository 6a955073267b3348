/*
 * Shows a secondary web view inside the container _webViewShow, placed below a header and above
 * configurable bottom margins. The constructor marks the view open in the Shared singleton and
 * runs Init. Init records the window-element name and remote flag, and installs a WebViewClient,
 * gestures and a close button. The client sets a window flag in each remote page and reports
 * navigation URLs to a page callback. Show (type 0), UpdateSize and FixOrientation all lead to
 * FixScreenSize, which turns Shared screen sizes and the stored shifts into AbsoluteLayout params.
 * Close clears the open flag, detaches the view and destroys the temporary WebView held in Shared.
 */
package com.zenrito.rl.Services.WebView;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.zenrito.rl.MainActivity;
import com.zenrito.rl.Utils.Json;
import com.zenrito.rl.Utils.Shared;

public class SecondWebView extends BaseWebView{
    /**
     * Top offset in pixels, read from the json "headerheight"; the view is placed at this y and
     * its height shrinks by the same amount.
     */
    private int _nY = 0;

    /**
     * Base bottom margin from "shiftFromBottom", truncated from a float (12.7 becomes 12); the
     * orientation extras below are added to it only when it is above zero.
     */
    protected int _nBottom = 0;
    protected int _nBottomLandscape = 0;
    protected int _nBottomPortrait = 0;
    protected int _nNavigationPortrait = 0;



    // ------------------------------------------------------------------------------------------
    public SecondWebView(MainActivity context, Json json) {
        super(context, json);
        // Paired with SetSecondWebViewOpen(false) in Close, so the shared flag reads true while
        // this view is alive.
        Shared.getInstance().SetSecondWebViewOpen(true);
        Init(json);
    }
    // ------------------------------------------------------------------------------------------
    private void test(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        String strDensityDpi = String.format("%d", densityDpi);

        Json json = new Json();
        json.AddToJson("txt", strDensityDpi);
        json.AddToJson("funcOk", "OK");
    }
    // ------------------------------------------------------------------------------------------
    protected void Init(Json json){
        _nY = 0;

        super.Init();
        // The remote flag and element name are stored before the client is installed, so
        // AddWindowElements already has them on the first page event.
        UpdateIsRemoteUrl(json);

        InitWebView();
        InitGesture(json);

        InitCloseBut(json);
    }
    // ------------------------------------------------------------------------------------------
    private void UpdateIsRemoteUrl(Json json){
        _strWindowElement = json.GetVal("windowelement");
        _bIsRemoteUrl = json.GetBoolVal("remoteurl");
    }
    // ------------------------------------------------------------------------------------------
    public void Close(){
        super.Close();

        Shared.getInstance().SetSecondWebViewOpen(false);

        _webViewShow.removeView(this);
        _webViewShow = null;

        // A temporary WebView kept in Shared is torn down here as well; clearing the slot
        // afterwards means a later Close finds null and skips it.
        WebView webView = Shared.getInstance().GetTempWebView();
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
            Shared.getInstance().SaveTempWebView(null);
        }
    }
    // ------------------------------------------------------------------------------------------
    public void OnCloseButPress(){
        CallJavaScriptGlobal("action", WebConstants.SECOND_WEB_CLOSE_BUT_CLICKED, _strChangeUrlCB);
    }
    // ------------------------------------------------------------------------------------------
    private void InitWebView(){
        setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url){
                AddWindowElements();
            }
            // ----------------------------------------------------------------------
            public void onPageStarted(WebView webView, String url, Bitmap bitmap){
                // Setting the flag at both page start and page finish means it is set again once
                // the new document has loaded.
                AddWindowElements();
                super.onPageStarted(webView, url, bitmap);
            }
            // ----------------------------------------------------------------------
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
            }
            // ----------------------------------------------------------------------
            public boolean shouldOverrideUrlLoading(WebView webView, String url){
                // A URL is reported only when a callback name is set; returning false lets this
                // WebView load the URL itself in either case.
                if (_strChangeUrlCB.length() > 0){
                    CallJavaScriptGlobal("action", url, _strChangeUrlCB);
                }

                return false;
            }
        });
    }
    // ------------------------------------------------------------------------------------------
    private void AddWindowElements(){
        // Applies only to remote URLs with a non-empty element name; for example, an element
        // "menu" runs window['menu'] = true in the page.
        if( _bIsRemoteUrl &&
            _strWindowElement.length() > 0){
            String strCmd = String.format("window['%s'] = true", _strWindowElement);
            CallJavaScript(strCmd);
        }
    }
    // ------------------------------------------------------------------------------------------
    public void NavigateUrl(String url, Boolean bToRemove) {
        super.NavigateUrl(url, bToRemove);
    }
    // ------------------------------------------------------------------------------------------
    private int GetYShift(){
        // Read from the json given at construction, not from any json later passed to UpdateSize.
        return _json.GetIntVal("headerheight");
    }
    // ------------------------------------------------------------------------------------------
    public void UpdateSize(Json json){
        // The header height comes from the stored json, while the bottom shifts come from the json
        // passed in here.
        _nY = GetYShift();
        UpdateBottomShift(json);
        FixScreenSize();
    }
    // ------------------------------------------------------------------------------------------
    public boolean isNavBarInDisplayMode() {
        int resourceId = _LogicControler.GetMainActivity().getResources().getIdentifier("config_navBarInteractionMode", "integer", "android");
        int mode = 0;
        // getIdentifier returns 0 when the platform has no such resource; mode then stays 0, which
        // equals NAVIGATION_DISPLAY, so a missing resource counts as display mode.
        if (resourceId > 0) {
            mode = _LogicControler.GetMainActivity().getResources().getInteger(resourceId);
        }

        return mode == WebConstants.NAVIGATION_DISPLAY;
    }
    // ------------------------------------------------------------------------------------------
    private void UpdateBottomShift(Json json){
        _nBottom = (int)json.GetFloatVal("shiftFromBottom");
        _nBottomPortrait = json.GetIntVal("androidportrate");
        _nBottomLandscape = json.GetIntVal("androidlandscape");
        _nNavigationPortrait = json.GetIntVal( isNavBarInDisplayMode() ? "androidportratenavbardisplay" : "androidportratenavbarnotdisplay");
    }
    // ------------------------------------------------------------------------------------------
    public void Show(int showType, WebView webView){
        super.Show(showType, webView);
        // Updated before the type check, so non-zero show types still refresh the top offset.
        _nY = GetYShift();

        // only show type 0 adds the view
        if (showType != 0) {
            return;
        }

        UpdateBottomShift(_json);

        setVisibility(View.VISIBLE);
        // Removing the view first keeps addView from failing when the view already has a parent;
        // if it is not a child, the removal does nothing.
        _webViewShow.removeView(this);
        _webViewShow.addView(this);

        FixScreenSize();
        ShowCloseBut();
    }
    // ------------------------------------------------------------------------------------------
    private void FixScreenSize(){
        try {
            int nHeight;
            int nWidth;
            int nBottom = _nBottom;
            // In portrait, the portrait and navigation extras are added; in landscape, the
            // landscape extra is added; with _nBottom at 0 or below, none are added.
            if (nBottom > 0) {
                if (Shared.getInstance().IsLandScape()) {
                    nBottom += _nBottomLandscape;
                }
                else {
                    nBottom += _nBottomPortrait;
                    nBottom += _nNavigationPortrait;
                }
            }

            nHeight = Shared.getInstance().GetScreenHeight() - nBottom;
            nWidth = Shared.getInstance().GetScreenWidth();

            // In landscape the height is the screen height minus nBottom and the width comes from
            // GetLandscapeH; for example, a height of 1080 with _nBottom 100 and a landscape extra
            // of 20 gives 960.
            if (Shared.getInstance().IsLandScape()) {
                nWidth = Shared.getInstance().GetLandscapeH();
            }
            else {
                final int ROUND = 1;
                // The portrait height uses GetPortraitH and the raw _nBottom plus one, so the
                // extras summed into nBottom do not reach it; for example, 2000 - 100 + 1 = 1901.
                nHeight = Shared.getInstance().GetPortraitH() - _nBottom + ROUND;
            }

            // The header offset is taken off the height and used as y; with nHeight 1901 and _nY
            // 150, the view is 1751 high at (0, 150).
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(nWidth, nHeight - _nY, 0, _nY);
            setLayoutParams(params);

            ScrollUp();
        } catch (Exception e) {
        }
    }
    // ------------------------------------------------------------------------------------------
    public void FixOrientation(){
        FixScreenSize();
        // The close button is repositioned only once it exists.
        if (_CloseWebBut != null) {
            _CloseWebBut.FixCloseBut();
        }
    }
    // ------------------------------------------------------------------------------------------
    private void ScrollUp(){
        // Guarded because Close sets _webViewShow to null.
        if (_webViewShow != null) {
            _webViewShow.scrollTo(0, 0);
        }
    }
    // ------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------
}
