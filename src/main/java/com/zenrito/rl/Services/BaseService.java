package com.zenrito.rl.Services;

import com.zenrito.rl.LogicControler;
import com.zenrito.rl.Utils.Json;

/**
 * Base of the app's services: the controller that runs them, their init json and their start time.
 */
public class BaseService {
    protected LogicControler _LogicControler = null;
    protected Json _json = null;
    protected long _StartTime = System.currentTimeMillis();

    // ------------------------------------------------------------------------------------------
    public void Init(LogicControler logicControler, Json json){
        _LogicControler = logicControler;
        _json = json;
    }
    // ------------------------------------------------------------------------------------------
    protected Json GetInitJsonCb(Json json){
        // A copy, so the caller's json is left as it was.
        return new Json(json);
    }
}
