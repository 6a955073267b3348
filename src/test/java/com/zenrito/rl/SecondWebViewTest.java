/*
 * Robolectric tests for the second web view, each starting from a launched activity whose service
 * is ready. Open builds or reuses a SecondWebView under a web id, using key/value string pairs,
 * and shows it inside the master. The cases check its size and position before and after rotation,
 * the scripts that page events send to the master, navigation and closing, and how the splash's
 * layout listener stores the screen size. Events reach the master as callback calls, so
 * MasterScript reads the last script the master evaluated.
 */
package com.zenrito.rl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zenrito.rl.Services.WebView.BaseWebView;
import com.zenrito.rl.Services.WebView.SecondWebView;
import com.zenrito.rl.Services.WebView.WebConstants;
import com.zenrito.rl.Services.WebView.WebViewBaseService;
import com.zenrito.rl.Utils.Json;
import com.zenrito.rl.Utils.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecondWebViewTest {
    private ActivityController<MainActivity> _controller;
    private WebViewBaseService _service;
    /**
     * Shared is a process-wide singleton, so this is the same object the app code reads and
     * writes.
     */
    private Shared _shared = Shared.getInstance();

    // ------------------------------------------------------------------------------------------
    @Before
    public void Start(){
        _controller = MainActivityTest.Launch();
        _service = _controller.get().GetLogicControler().GetWebViewService();
    }
    // ------------------------------------------------------------------------------------------
    private SecondWebView Open(int nWebId, String... keyVals){
        Json json = new Json();
        // Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keyVals.length; i += 2){
            json.AddToJson(keyVals[i], keyVals[i + 1]);
        }
        // The cast holds for a new id; an id already kept under another type would fail here.
        SecondWebView webView = (SecondWebView)_service.GetWebView(nWebId, WebConstants.WEB_SECOND, json);
        // Show type 0 with the master as host places the view inside the master.
        webView.Show(0, _service.GetMasterWebView());
        return webView;
    }
    // ------------------------------------------------------------------------------------------
    private static AbsoluteLayout.LayoutParams Params(View view){
        return (AbsoluteLayout.LayoutParams)view.getLayoutParams();
    }
    // ------------------------------------------------------------------------------------------
    private String MasterScript(){
        // Null until the master has evaluated a script in this test.
        return shadowOf(_service.GetMasterWebView()).getLastEvaluatedJavascript();
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void OpenPlacesUnderTheHeaderAndRotateResizes(){
        SecondWebView webView = Open(5, "headerheight", "60", "shiftFromBottom", "100", "androidportrate", "20",
                "androidlandscape", "40", "androidportratenavbardisplay", "30", "androidportratenavbarnotdisplay", "10", "closebut", "true");
        SecondWebView noButView = Open(6, "shiftFromBottom", "100");

        assertSame(_service.GetMasterWebView(), webView.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(_shared.IsSecondWebViewOpen());
        AbsoluteLayout.LayoutParams params = Params(webView);
        assertEquals(_shared.GetScreenWidth(), params.width);
        // Height is the portrait height minus shiftFromBottom, plus 1, minus headerheight; for a
        // 1000 px portrait height that is 1000 - 100 + 1 - 60 = 841.
        assertEquals(_shared.GetPortraitH() - 100 + 1 - 60, params.height);
        // The view starts just below the 60 px header.
        assertEquals(60, params.y);
        View closeBut = webView.getChildAt(0);
        // The close button's x plus its image width equals the web view's width, so the button
        // sits flush with the right edge.
        assertEquals(params.width, Params(closeBut).x + ((ImageView)closeBut).getDrawable().getIntrinsicWidth());
        assertEquals(0, Params(closeBut).y);
        // Without "closebut" no button child is created.
        assertEquals(0, noButView.getChildCount());

        Json json = new Json();
        json.AddToJson("shiftFromBottom", "50");
        // Only shiftFromBottom changes, and the header from the open json is still used: 1000 - 50
        // + 1 - 60 = 891 for the same 1000 px height.
        webView.UpdateSize(json);
        assertEquals(_shared.GetPortraitH() - 50 + 1 - 60, Params(webView).height);

        RuntimeEnvironment.setQualifiers("+land");
        _controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue(_shared.IsLandScape());
        assertEquals(_shared.GetLandscapeH(), Params(webView).width);
        // In landscape there is no +1, and the current screen height loses 50 for the shift and 60
        // for the header.
        assertEquals(_shared.GetScreenHeight() - 50 - 60, Params(webView).height);
        // The close button follows the new width after rotation.
        assertEquals(_shared.GetLandscapeH(), Params(closeBut).x + ((ImageView)closeBut).getDrawable().getIntrinsicWidth());
        // The view without a button also takes the landscape width, because FixOrientation runs
        // for every kept view.
        assertEquals(_shared.GetLandscapeH(), Params(noButView).width);
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void PageEventsRunTheirScripts(){
        SecondWebView webView = Open(5, "closebut", "true", "windowelement", "x", "remoteurl", "true");
        // With no change-url callback, a link returns false so the web view loads it, and nothing
        // reaches the master.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "page2"));
        assertNull(MasterScript());

        webView.SetChangeUrlCB("onNative");
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "page2"));
        // With a callback set, the url becomes the action; webid reads 0 even though the view was
        // opened under id 5.
        assertEquals("onNative({\"action\":\"page2\",\"webid\":0})", MasterScript());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, "page2", null);
        // For a remote url, starting a page sets the windowelement flag on the page's window.
        assertEquals("window['x'] = true", shadowOf(webView).getLastEvaluatedJavascript());
        SecondWebView localView = Open(6, "windowelement", "x", "remoteurl", "false");
        shadowOf(localView).getWebViewClient().onPageFinished(localView, "page2");
        // A local page gets no such script.
        assertNull(shadowOf(localView).getLastEvaluatedJavascript());

        long nNow = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart make a single tap; idling the looper for a second lets the
        // double-tap timeout pass, so the tap is confirmed.
        webView.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("onNative({\"action\":\"tapAction\",\"webid\":0})", MasterScript());

        // The close button is the view's first child, and its click sends closebutclicked through
        // the same callback.
        webView.getChildAt(0).performClick();
        assertEquals("onNative({\"action\":\"closebutclicked\",\"webid\":0})", MasterScript());
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void NavigateAndClose(){
        SecondWebView webView = Open(5);
        webView.NavigateUrl("http://localhost:8080/a", false);
        // When bToRemove is false, history is kept.
        assertFalse(shadowOf(webView).wasClearHistoryCalled());
        webView.NavigateUrl("http://localhost:8080/b", true);
        assertEquals("http://localhost:8080/b", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());

        WebView tempWebView = new WebView(_controller.get());
        // A stored temp web view must be destroyed and released when the second web view closes.
        _shared.SaveTempWebView(tempWebView);
        _service.CloseWebById(5);
        // Closing takes the view out of the master.
        assertNull(webView.getParent());
        assertFalse(_shared.IsSecondWebViewOpen());
        assertTrue(shadowOf(tempWebView).wasDestroyCalled());
        assertNull(_shared.GetTempWebView());
        // The id was removed from the manager, so asking for it again builds a new view.
        assertNotSame(webView, _service.GetWebView(5, WebConstants.WEB_SECOND, new Json()));
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void SplashRelayoutStoresTheScreenSize(){
        BaseWebView splash = _service.GetSplashWebView();
        // Robolectric's web view never takes a frame, so its layout listener is called as a layout would.
        Object listenerInfo = ReflectionHelpers.getField(splash, "mListenerInfo");
        List<View.OnLayoutChangeListener> listeners = ReflectionHelpers.getField(listenerInfo, "mOnLayoutChangeListeners");
        // The old frame was 320 by 470 and the new one is 300 by 400; the listener stores the new
        // width and height.
        listeners.get(0).onLayoutChange(splash, 0, 0, 300, 400, 0, 0, 320, 470);
        assertEquals(300, _shared.GetScreenWidth());
        assertEquals(400, _shared.GetScreenHeight());
    }
}
