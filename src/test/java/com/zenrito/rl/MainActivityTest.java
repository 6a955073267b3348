/*
 * Robolectric tests for launching the activity. The first test checks that the master and the
 * splash both sit in the content frame, that the splash stays up until the site reports it has
 * loaded, and that only one display-time event is logged. The second test checks how the window's
 * inset padding follows the system bar insets across orientations and SDK levels. Launch is shared
 * with the second web view tests, so those start from a fully set-up activity too.
 */
package com.zenrito.rl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.zenrito.rl.Services.WebView.WebViewBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // ------------------------------------------------------------------------------------------
    static ActivityController<MainActivity> Launch(){
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and visible, so the service and both web views exist
        // before the test reads them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void StartShowsSplashUntilTheSiteHasLoaded(){
        MainActivity activity = Launch().get();
        WebViewBaseService service = activity.GetLogicControler().GetWebViewService();
        WebView master = service.GetMasterWebView();
        WebView splash = service.GetSplashWebView();

        View content = activity.findViewById(android.R.id.content);
        // The master and the splash share the content frame as their parent.
        assertSame(content, master.getParent());
        assertSame(content, splash.getParent());
        assertEquals("http://localhost:8080/?isHybrid=true", shadowOf(master).getLastLoadedUrl());
        assertEquals("file:///android_asset/gif.html", shadowOf(splash).getLastLoadedUrl());
        assertEquals(View.VISIBLE, splash.getVisibility());
        // IsReady stays false while the splash is showing.
        assertFalse(service.IsReady());

        // Two finished loads, as a redirect would give, must still lead to a single DisplayTime
        // event.
        shadowOf(master).getWebViewClient().onPageFinished(master, "http://localhost:8080/");
        shadowOf(master).getWebViewClient().onPageFinished(master, "http://localhost:8080/");

        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(service.IsWebVisible());
        assertTrue(service.IsReady());
        // The count shows that the event is logged once, not once for each finished load.
        assertEquals(1, ShadowLog.getLogsForTag("FBEvents").size());
        String strEvent = ShadowLog.getLogsForTag("FBEvents").get(0).msg;
        assertTrue(strEvent, strEvent.contains("\"evName\":\"DisplayTime\"") && strEvent.contains("\"fb_time\""));
    }
    // ------------------------------------------------------------------------------------------
    private static int[] ApplyInsets(View decor, int nTop){
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, nTop, 2, 30)).build();
        decor.dispatchApplyWindowInsets(insets);
        return new int[]{decor.getPaddingLeft(), decor.getPaddingTop(), decor.getPaddingRight(), decor.getPaddingBottom()};
    }
    // ------------------------------------------------------------------------------------------
    @Test
    public void SafeAreaPadsBySystemBarsAndKeepsTheFirstTop(){
        // Created only, so no window has sent insets yet.
        View decor = Robolectric.buildActivity(MainActivity.class).create().get().getWindow().getDecorView();
        // In portrait the first top inset, 50, is kept, so a later dispatch of 70 still pads the
        // top by 50.
        assertArrayEquals(new int[]{1, 50, 2, 30}, ApplyInsets(decor, 50));
        assertArrayEquals(new int[]{1, 50, 2, 30}, ApplyInsets(decor, 70));

        RuntimeEnvironment.setQualifiers("land");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        decor = controller.get().getWindow().getDecorView();
        // In landscape the top padding is 0, while the sides and the bottom still follow the
        // insets.
        assertArrayEquals(new int[]{1, 0, 2, 30}, ApplyInsets(decor, 50));

        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // After the same activity turns to portrait, the expected top is 80 rather than the 50
        // just sent.
        assertArrayEquals(new int[]{1, 80, 2, 30}, ApplyInsets(decor, 50));

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        // With SDK_INT set to 34, a newly created activity's window still reports
        // decorFitsSystemWindows as true.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().getWindow().decorFitsSystemWindows());
    }
}
