/*
 * Wraps a JSONObject with string setters and forgiving getters, so callers never handle
 * JSONException. The copy constructor round-trips the object through its text, so the copy shares
 * no state with the source. GetCallBackFuncAndDelete turns the object into JavaScript call text
 * for a page function, removing "cb" and adding the web id.
 */
package com.zenrito.rl.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value data handed between the services, the web views and the pages, over a JSONObject.
 * Missing keys read as "", false or 0; values stored as text convert when read as numbers.
 */
public class Json {
    private JSONObject _jsonObject;

    // ------------------------------------------------------------------------------------------
    public Json() {
        _jsonObject = new JSONObject();
    }
    // ------------------------------------------------------------------------------------------
    public Json(Json json) {
        try {
            // Parsing the source's text gives a deep copy; if parsing fails the result is an empty
            // object and nothing is thrown.
            _jsonObject = new JSONObject(json.toString());
        } catch (JSONException e) {
            _jsonObject = new JSONObject();
        }
    }
    // ------------------------------------------------------------------------------------------
    public void AddToJson(String strKey, String strVal){
        // A second call with the same key replaces the earlier value.
        Put(strKey, strVal);
    }
    // ------------------------------------------------------------------------------------------
    private void Put(String strKey, Object val){
        try {
            _jsonObject.put(strKey, val);
        } catch (JSONException e) {
        }
    }
    // ------------------------------------------------------------------------------------------
    public String GetVal(String strKey){
        return _jsonObject.optString(strKey, "");
    }
    // ------------------------------------------------------------------------------------------
    public boolean GetBoolVal(String strKey){
        // True for a boolean true or the string "true" in any case; anything else, including a
        // missing key, gives false.
        return _jsonObject.optBoolean(strKey);
    }
    // ------------------------------------------------------------------------------------------
    public int GetIntVal(String strKey){
        // Number text is parsed and then truncated, so "4.7" reads as 4; a value that is not a
        // number gives 0.
        return _jsonObject.optInt(strKey);
    }
    // ------------------------------------------------------------------------------------------
    public float GetFloatVal(String strKey){
        return (float)_jsonObject.optDouble(strKey, 0);
    }
    // ------------------------------------------------------------------------------------------
    public String GetCallBackFuncAndDelete(int nWebId){
        // The "cb" entry names the page function; the rest, with the web id, is its argument.
        String strCb = GetVal("cb");
        // The object itself loses "cb" and keeps "webid", so a second call finds no callback.
        // Example: {"action":"tapAction","cb":"onNative"} with web id 0 becomes
        // onNative({"action":"tapAction","webid":0}).
        _jsonObject.remove("cb");
        Put("webid", nWebId);
        return strCb + "(" + _jsonObject.toString() + ")";
    }
    // ------------------------------------------------------------------------------------------
    public String toString(){
        return _jsonObject.toString();
    }
}
