/*
 * Process-wide singleton holding the activity, the last measured screen size and the flags used
 * around the second web view. Init must run before IsLandScape, because that method reads the
 * orientation from the stored activity. The activity calls Init when it is created and again on
 * each configuration change, so the sizes follow rotation. SetScreenSize also keeps one long side
 * per orientation for layout code to read after a rotation.
 */
package com.zenrito.rl.Utils;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.zenrito.rl.MainActivity;

import java.util.Objects;

/**
 * State shared by the whole app: the activity, the screen size and the second web view's state.
 */
public class Shared {
    /**
     * Created on the first getInstance call and kept beyond any one activity, so each new activity
     * must call Init to replace the stored activity.
     */
    private static Shared _Shared = null;

    private MainActivity _mainActivity = null;
    private int _nScreenWidth = 0;
    private int _nScreenHeight = 0;
    /**
     * This field and _nPortraitH each keep the last value measured in their own orientation, and
     * each stays 0 until the app has been measured in that orientation.
     */
    private int _nLandscapeH = 0;
    private int _nPortraitH = 0;
    private boolean _bSecondWebViewOpen = false;
    private WebView _tempWebView = null;

    // ------------------------------------------------------------------------------------------
    public static Shared getInstance(){
        if (_Shared == null){
            _Shared = new Shared();
        }
        return _Shared;
    }
    // ------------------------------------------------------------------------------------------
    public void Init(MainActivity activity){
        _mainActivity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        SetScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
    // ------------------------------------------------------------------------------------------
    public void SetScreenSize(int nWidth, int nHeight){
        _nScreenWidth = nWidth;
        _nScreenHeight = nHeight;
        // The long side is kept for the orientation it was measured in.
        if (IsLandScape()){
            // Example: a 1920 by 1080 landscape measure sets _nLandscapeH to 1920 and leaves
            // _nPortraitH at its earlier portrait value.
            _nLandscapeH = nWidth;
        }
        else {
            _nPortraitH = nHeight;
        }
    }
    // ------------------------------------------------------------------------------------------
    public int GetScreenWidth(){
        return _nScreenWidth;
    }
    // ------------------------------------------------------------------------------------------
    public int GetScreenHeight(){
        return _nScreenHeight;
    }
    // ------------------------------------------------------------------------------------------
    public int GetLandscapeH(){
        return _nLandscapeH;
    }
    // ------------------------------------------------------------------------------------------
    public int GetPortraitH(){
        return _nPortraitH;
    }
    // ------------------------------------------------------------------------------------------
    public boolean IsLandScape(){
        // Needs Init first, because _mainActivity is null before it.
        return _mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    // ------------------------------------------------------------------------------------------
    public void SetSecondWebViewOpen(boolean bOpen){
        _bSecondWebViewOpen = bOpen;
    }
    // ------------------------------------------------------------------------------------------
    public boolean IsSecondWebViewOpen(){
        return _bSecondWebViewOpen;
    }
    // ------------------------------------------------------------------------------------------
    public void SaveTempWebView(WebView webView){
        // The second web view test expects that closing the second web view destroys this view and
        // resets the field to null.
        _tempWebView = webView;
    }
    // ------------------------------------------------------------------------------------------
    public WebView GetTempWebView(){
        return _tempWebView;
    }
    // ------------------------------------------------------------------------------------------
    public String CalcTimeSecStr(long nStartTime){
        // Integer division drops the fraction, so 2999 ms gives "2".
        return String.valueOf((System.currentTimeMillis() - nStartTime) / 1000);
    }
    // ------------------------------------------------------------------------------------------
    public void Exit(){
        _mainActivity.finish();
    }
    // ------------------------------------------------------------------------------------------
    public boolean IsStrEquals(String str1, String str2){
        // Handles null: two nulls are equal, and a null compared with a string is not.
        return Objects.equals(str1, str2);
    }
    // ------------------------------------------------------------------------------------------
    public int GetSdkVersion(){
        return Build.VERSION.SDK_INT;
    }
}
