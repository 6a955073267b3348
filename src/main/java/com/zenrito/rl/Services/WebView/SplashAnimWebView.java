/*
 * Shows a transparent full-screen splash that plays an HTML page bundled in the app assets. Each
 * layout change stores the view's new size in Shared and adds the view to the activity content
 * again, with params built from that size. Show runs the same re-layout without updating the size.
 */
package com.zenrito.rl.Services.WebView;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zenrito.rl.MainActivity;
import com.zenrito.rl.Utils.Json;
import com.zenrito.rl.Utils.Shared;

public class SplashAnimWebView extends BaseWebView{

    // ------------------------------------------------------------------------------------------
    public SplashAnimWebView(MainActivity context, Json json) {
        super(context, json);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            public void onLayoutChange(View view, int nLeft, int nTop, int nRight, int nBottom, int nOldLeft, int nOldTop, int nOldRight, int nOldBottom) {
                // The view sits at (0, 0), so its right and bottom edges equal its width and
                // height.
                Shared.getInstance().SetScreenSize(nRight, nBottom);
                FixScreenSize();
            }
        });
    }
    // ------------------------------------------------------------------------------------------
    public void StartLocal(){
        loadUrl("file:///android_asset/gif.html");
        SetVisible();
    }
    // ------------------------------------------------------------------------------------------
    private void SetVisible(){
        // The transparent background lets the activity content show through the page's transparent
        // areas.
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);
    }
    // ------------------------------------------------------------------------------------------
    public void Show() {
        FixScreenSize();
    }
    // ------------------------------------------------------------------------------------------
    public void Close(){
        super.Close();
    }
    // ------------------------------------------------------------------------------------------
    private void FixScreenSize(){
        int nHeight = Shared.getInstance().GetScreenHeight();

        int nWidth = Shared.getInstance().GetScreenWidth();
        // A width of exactly 2076 is replaced with 2220; every other width is used as is.
        if (2076 == nWidth){
            nWidth = 2220;
        }

        try{
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(nWidth, nHeight, 0, 0);
            _mainActivity.addContentView(this, params);
        } catch (Exception e){
        }
    }
}
