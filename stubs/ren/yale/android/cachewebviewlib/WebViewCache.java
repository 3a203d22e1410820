/* Stand-in for the CacheWebView library: the cache strategies that CacheWebView keeps. */
package ren.yale.android.cachewebviewlib;

public class WebViewCache {
    public enum CacheStrategy {
        NORMAL, FORCE
    }
}
