/* Stand-in for the CacheWebView library: asked whether a resource may be cached. */
package ren.yale.android.cachewebviewlib;

public interface CacheInterceptor {
    boolean canCache(String url);
}
