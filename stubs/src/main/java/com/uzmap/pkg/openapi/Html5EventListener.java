// Stand-in for the APICloud engine: a listener for one named event sent by the page.
package com.uzmap.pkg.openapi;

public abstract class Html5EventListener {
    final String eventName;

    public Html5EventListener(String eventName) {
        this.eventName = eventName;
    }

    /** value is the event's "extra": a JSONObject (its toString() is the JSON), or a plain value. */
    public abstract void onReceive(WebViewProvider provider, Object value);
}
