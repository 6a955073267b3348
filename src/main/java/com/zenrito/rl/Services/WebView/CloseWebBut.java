package com.zenrito.rl.Services.WebView;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zenrito.rl.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The close button shown at the top right inside its web view; a click goes to the web view.
 */
public class CloseWebBut extends ImageView {
    private BaseWebView _webView;

    // ------------------------------------------------------------------------------------------
    public CloseWebBut(MainActivity context, BaseWebView webView) {
        super(context);
        _webView = webView;
        try (InputStream stream = context.getAssets().open(WebConstants.BUT_CLOSE)) {
            setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
        }
        setOnClickListener(view -> _webView.OnCloseButPress());
    }
    // ------------------------------------------------------------------------------------------
    public void Show(){
        if (getParent() == null){
            _webView.addView(this);
        }
        setVisibility(VISIBLE);
        FixCloseBut();
    }
    // ------------------------------------------------------------------------------------------
    public void FixCloseBut(){
        // The web view's width as last placed, which its layout may not have reached yet.
        int nX = _webView.getLayoutParams().width - getDrawable().getIntrinsicWidth();
        setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, nX, 0));
    }
}
