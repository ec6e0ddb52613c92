// Stand-in for the APICloud engine's WeChat module (uzWx): the page's pending callback for a
// mini-program launch. The page hosted here launches none, so it stays null until one is set.
package com.uzmap.pkg.uzmodules.uzWx;

import org.json.JSONObject;

public class UzWx {
    public static JsCallback miniToApp;

    public interface JsCallback {
        void success(JSONObject ret, boolean delete);
    }
}
