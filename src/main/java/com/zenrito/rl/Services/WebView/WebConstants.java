/*
 * Holds shared constants for the web view layer: view ids, view types, JavaScript callback and
 * bridge function names, storage keys and fixed URLs.
 */
package com.zenrito.rl.Services.WebView;

public class WebConstants {
    public static final String WRAPPER_NAME = "WrapperInterfaceCGP";

    /**
     * Id of the master view; CallJavaScriptGlobal sends its calls to this id.
     */
    public static final int MASTER_ID = 0;
    public static final int SAFARI_ID = 1000;

    public static final int DEPOSIT_WIDGET_ID = 1100;
    /**
     * WebShow closes the view with this id once the master page reports that it is shown.
     */
    public static final int SPLASH_SCREEN_ID = 2000;

    public static final String BUT_CLOSE = "close.png";
    /**
     * Storage key under which UpdateUrl writes the new base URL before the app exits.
     */
    public static final String BASE_KEY_URL = "baseurla";


    // custom call back functions within html pages
    public static final String SECOND_WEB_CLOSE_BUT_CLICKED = "closebutclicked";
    public static final String SECOND_WEB_TAP_ACTION = "tapAction";

    // second-web
    public static final String WEB_SECOND_NOT_SUPPORTED = "websecondnotsupported";


    // Http Timeouts
    public static final int CONNECTION_TIME_OUT = 30 * 1000;

    public static final int CHAR_TO_REMOVE = 8;

    public static final String CLOSE_APP_FN = "CloseApp";
    public static final String RELOAD_APP_FN = "ReloadApp";
    public static final String CLOSE_WEB_VIEW = "CloseWebView";

    /**
     * The bridge method names, held as one comma-separated string with no spaces.
     */
    public static final String WEBVIEW_INTERFACE_FUNCTIONS = "WebShow,IsHtmlNativeGames,WebSecondNavigate,WebSecondShow,WebSecondHide,WebSecondClose,WebSecondSetCb,ShowSafariTest,ShowSafariPing,Accomplished,WebSecondUpdateSize,WebDepositWidgetNavigate,DepositWidgetSupported,GetDpToPx,SetMitId";

    public static final String URL_BLANK = "about:blank";

    public static final String URL_DEFAULT = "url_default_"; // placeholder meaning the manager's current URL
    public static final String MIT_ID = "mitid";
    public static final String URL_IS_HYBRID = "?isHybrid=true";
    /**
     * View types, kept separate from the ids above; the value 2 is not assigned.
     */
    public static final int WEB_MASTER = 0;
    public static final int WEB_SECOND = 1;
    public static final int WEB_SPLASH = 3;

    /**
     * Compared with the platform navigation mode in SecondWebView.isNavBarInDisplayMode.
     */
    public static final int NAVIGATION_DISPLAY = 0;
}
