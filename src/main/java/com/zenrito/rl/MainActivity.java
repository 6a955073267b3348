package com.zenrito.rl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenrito.rl.Utils.Shared;

/**
 * The app's start: wraps the site in the master web view.
 */
public class MainActivity extends Activity {
    private LogicControler _LogicControler = null;

    // ------------------------------------------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Shared.getInstance().Init(this);

        // Started only once GetLogicControler returns it: every web view reads it from here.
        _LogicControler = new LogicControler(this);
        _LogicControler.Start();
    }
    // ------------------------------------------------------------------------------------------
    public LogicControler GetLogicControler(){
        return _LogicControler;
    }
    // ------------------------------------------------------------------------------------------
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the screen size for the new orientation.
        Shared.getInstance().Init(this);
        _LogicControler.GetWebViewService().FixOrientation();
    }
    // ------------------------------------------------------------------------------------------
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        _LogicControler.GetWebViewService().onActivityResult(requestCode, resultCode, intent);
    }
}
