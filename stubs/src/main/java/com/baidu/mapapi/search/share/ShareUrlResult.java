// Stand-in for the Baidu map SDK (not the vendor's code): the answer to a share-link request.
package com.baidu.mapapi.search.share;

public class ShareUrlResult {
    private final String url;

    public ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
