/*
 * Stand-in for the CacheWebView library, which no registry here serves. The WebView itself is the
 * renderer and is not rebuilt: this keeps the cache settings that the app gives and caches nothing.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

public class CacheWebView extends WebView {

    private static final CacheConfig CACHE_CONFIG = new CacheConfig();

    private WebViewCache.CacheStrategy cacheStrategy = WebViewCache.CacheStrategy.NORMAL;
    private CacheInterceptor cacheInterceptor;
    private boolean enableCache;

    public CacheWebView(Context context) {
        super(context);
    }

    public static CacheConfig getCacheConfig() {
        return CACHE_CONFIG;
    }

    public void setCacheStrategy(WebViewCache.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void setCacheInterceptor(CacheInterceptor cacheInterceptor) {
        this.cacheInterceptor = cacheInterceptor;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    /** The cache's settings, chained by the app at start. */
    public static class CacheConfig {
        private File cacheDir;
        private long diskCacheSize;
        private long dynamicCacheSize;
        private boolean debug;
        private int encodeBufferSize;

        public CacheConfig init(Context context, String cacheDir, long diskCacheSize, long dynamicCacheSize) {
            this.cacheDir = new File(cacheDir);
            this.diskCacheSize = diskCacheSize;
            this.dynamicCacheSize = dynamicCacheSize;
            return this;
        }

        public CacheConfig enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CacheConfig setEncodeBufferSize(int encodeBufferSize) {
            this.encodeBufferSize = encodeBufferSize;
            return this;
        }
    }
}
