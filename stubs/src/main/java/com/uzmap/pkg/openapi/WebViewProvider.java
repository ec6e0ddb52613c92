// Stand-in for the APICloud engine: the page host an event came from.
package com.uzmap.pkg.openapi;

public interface WebViewProvider {
}
