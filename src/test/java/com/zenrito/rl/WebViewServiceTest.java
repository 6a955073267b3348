/*
 * Robolectric tests that launch the main activity and drive its web view service through its
 * public methods. They check the stored and loaded URLs, script calls into the master web view,
 * the per-id cache of web views and the file chooser round trip. Each test reaches the service
 * through a freshly launched activity and builds URL payloads with UrlJson. A URL set in one
 * launch is expected as the loaded URL of the next launch, and the file chooser test overwrites a
 * static field of the web view factory.
 */
package com.zenrito.rl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import com.zenrito.rl.Services.WebView.WebConstants;
import com.zenrito.rl.Services.WebView.WebViewBaseService;
import com.zenrito.rl.Utils.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewServiceTest {

    // ------------------------------------------------------------------------------------------
    private static WebViewBaseService Service(MainActivity activity){
        // The service comes from the activity's logic controller, so it is the one that activity's
        // launch set up.
        return activity.GetLogicControler().GetWebViewService();
    }
    // ------------------------------------------------------------------------------------------
    private static Json UrlJson(String strUrl){
        Json json = new Json();
        // The payload carries the address under the key url.
        json.AddToJson("url", strUrl);
        return json;
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void UpdateUrlStoresTheAddressAndReloadLoadsIt(){
        MainActivity activity = MainActivityTest.Launch().get();
        WebViewBaseService service = Service(activity);
        WebView master = service.GetMasterWebView();
        // The stored URL is the bare address, while the URL the page loads has isHybrid=true
        // appended as a query.
        assertEquals("http://localhost:8080/", service.GetUrl());
        assertEquals("http://localhost:8080/?isHybrid=true", service.GetCurrentUrl());

        // An empty URL leaves the activity running, but setting the default URL finishes it, and
        // afterwards the stored URL still reads the default.
        service.UpdateUrl(UrlJson(""));
        assertFalse(activity.isFinishing());
        service.UpdateUrl(UrlJson(WebConstants.URL_DEFAULT));
        assertTrue(activity.isFinishing());
        assertEquals("http://localhost:8080/", service.GetUrl());
        service.UpdateUrl(UrlJson("http://localhost:8081/"));
        assertEquals("http://localhost:8081/", service.GetUrl());

        // The master page is marked finished before ReloadApp. After the reload the loaded URL
        // uses the new 8081 address with the query, and no splash view remains.
        shadowOf(master).getWebViewClient().onPageFinished(master, "http://localhost:8080/");
        service.ReloadApp();
        assertEquals("http://localhost:8081/?isHybrid=true", service.GetCurrentUrl());
        assertNull(service.GetSplashWebView());

        // A second launch loads the 8081 address, so the stored URL outlives the first activity.
        MainActivity nextActivity = MainActivityTest.Launch().get();
        assertEquals("http://localhost:8081/?isHybrid=true", Service(nextActivity).GetCurrentUrl());
        Service(nextActivity).CloseApp();
        assertTrue(nextActivity.isFinishing());
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void ScriptsRunInTheMasterAndViewsAreKeptById(){
        // Debug mode is switched on through a separate instance before launch, so the test expects
        // the setting to reach the launched service.
        new WebViewBaseService().UpdateDebugMode(true);
        WebViewBaseService service = Service(MainActivityTest.Launch().get());

        Json json = new Json();
        json.AddToJson("a", "b");
        service.SetHybridGlobalCB("hyb");
        // With no cb key, the global callback name hyb wraps the payload with webid 0. The
        // caller's json keeps its own value for a.
        service.CallJavaScriptGlobal(json);
        assertEquals("hyb({\"a\":\"b\",\"webid\":0})", shadowOf(service.GetMasterWebView()).getLastEvaluatedJavascript());
        assertEquals("b", json.GetVal("a"));
        json.AddToJson("cb", "page");
        // With cb set, that name replaces the global callback and webid 5 is stamped, yet the
        // script still runs in the master view.
        service.CallJavaScript(json, 5);
        assertEquals("page({\"a\":\"b\",\"webid\":5})", shadowOf(service.GetMasterWebView()).getLastEvaluatedJavascript());

        // Views are cached by id: id 7 returns the same view even when asked with another type,
        // and only after CloseWebById(7) does it give a new one.
        WebView webView = service.GetWebView(7, WebConstants.WEB_MASTER, new Json());
        assertSame(webView, service.GetWebView(7, WebConstants.WEB_SECOND, new Json()));
        assertSame(service.GetSplashWebView(), service.GetWebView(WebConstants.SPLASH_SCREEN_ID, WebConstants.WEB_SPLASH, null));
        service.CloseWebById(7);
        assertNotSame(webView, service.GetWebView(7, WebConstants.WEB_MASTER, new Json()));
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void FileChooserResultReachesThePageOnce(){
        MainActivity activity = MainActivityTest.Launch().get();
        WebView master = Service(activity).GetMasterWebView();
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        List<Uri[]> results = new ArrayList<>();
        // The fake params hand out the prepared intent, so the started activity can be matched
        // against it.
        shadowOf(master).getWebChromeClient().onShowFileChooser(master, results::add, new WebChromeClient.FileChooserParams() {
            public Intent createIntent(){ return chooser; }
            public int getMode(){ return MODE_OPEN; }
            public String[] getAcceptTypes(){ return new String[0]; }
            public boolean isCaptureEnabled(){ return false; }
            public CharSequence getTitle(){ return null; }
            public String getFilenameHint(){ return null; }
        });
        assertSame(chooser, shadowOf(activity).getNextStartedActivityForResult().intent);

        // The device's web view provider parses the result; Robolectric has none, so one is laid in.
        InvocationHandler statics = (proxy, method, args) -> new Uri[]{((Intent)args[1]).getData()};
        // Each call on the fake provider returns the statics proxy, which returns the data URI of
        // the intent passed as second argument.
        InvocationHandler provider = (proxy, method, args) -> Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.Statics.class}, statics);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.class}, provider));
        Uri uri = Uri.parse("content://files/1");
        // The same result arrives twice, but the callback must record it only once.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, results.size());
        assertArrayEquals(new Uri[]{uri}, results.get(0));
    }
}
