// Stand-in for the Umeng share SDK (U-Share): a shared audio link and the page it opens.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    String targetUrl;

    public UMusic(String url) {
        this.url = url;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
