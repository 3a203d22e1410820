/*
 * Owns one CacheWebView that shows the game page and sets it up for full-screen play. JavaScript,
 * storage and caching are turned on; zoom, scrollbars and long-press are turned off; alerts become
 * native dialogs; and navigations go through GameJSActionManager so that custom-scheme URLs become
 * native calls. The constructor only creates the view, so initWebSetting must run before the page
 * loads, or none of the clients or settings are in place. evaluateJavascript is the path back into
 * the page, and freeSelf drops the view reference.
 */
package com.selrirex.dnc.global.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import ren.yale.android.cachewebviewlib.CacheInterceptor;
import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class GameWebView {

    /**
     * Needed by cacheWebViewSetting; when it is null the view is left with default settings and no
     * clients.
     */
    Context mContext;
    public CacheWebView mCacheWebView;

    public GameWebView(Context mContext){
        this.mContext = mContext;
        if(mCacheWebView == null){
            mCacheWebView = new CacheWebView(this.mContext);
        }
    }

    public void initWebSetting(){
        cacheWebViewSetting();
    }

    public View getShowWebView() {
        return mCacheWebView;
    }

    public String getUserAgentString() {
        return mCacheWebView.getSettings().getUserAgentString();
    }

    public void loadUrl(String url) {
        mCacheWebView.loadUrl(url);
    }

    /**
     * On KitKat and above the script runs through evaluateJavascript and its result is only
     * logged; older versions fall back to loading a javascript: URL, which returns nothing.
     */
    public void evaluateJavascript(final String code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCacheWebView.evaluateJavascript("javascript:"+code, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("baijie", "evaluateJavascript ValueCallback = "+ value);
                }
            });
        } else {
            mCacheWebView.loadUrl("javascript:" + code);
        }
    }


    public void freeMemory(){
        if(mCacheWebView != null){
            mCacheWebView.freeMemory();
        }
    }
    /**
     * After this call freeMemory is skipped, but every other method here reads the field without a
     * check and throws NullPointerException.
     */
    public void freeSelf(){
        mCacheWebView = null;
        System.gc();
    }

    public void cacheWebViewSetting() {
        if (null != mContext) {
            // 打开js支持
            mCacheWebView.getSettings().setJavaScriptEnabled(true);
            mCacheWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            mCacheWebView.setVerticalScrollBarEnabled(false);
            mCacheWebView.getSettings().setSupportZoom(false);
            mCacheWebView.getSettings().setUseWideViewPort(false);
            mCacheWebView.getSettings().setBuiltInZoomControls(false);//不显示缩放控件
            mCacheWebView.getSettings().setAllowFileAccess(true);//设置可以访问文件
            // A cached copy is used whenever one exists, even a stale one, and the network is used
            // only when nothing is cached.
            mCacheWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mCacheWebView.getSettings().setDatabaseEnabled(true);
            mCacheWebView.getSettings().setAppCacheEnabled(true);
            String cacheDirPath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of page content is enabled only when the app carries the
                // debuggable flag.
                CacheWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            }
            //设置html缓存路径
            mCacheWebView.getSettings().setAppCachePath(cacheDirPath);
            // 1024*1024*500 is 524,288,000 bytes, about 500 MB, which still fits the int
            // parameter.
            mCacheWebView.getSettings().setAppCacheMaxSize(1024*1024*500);
            mCacheWebView.getSettings().setDomStorageEnabled(true);
            String databasePath = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            mCacheWebView.getSettings().setDatabasePath(databasePath);
            mCacheWebView.getSettings().setDatabaseEnabled(true);
            mCacheWebView.getSettings().setLoadWithOverviewMode(true);

            mCacheWebView.getSettings().setAllowFileAccess(true);//设置可以访问文件
            mCacheWebView.setBackgroundColor(Color.TRANSPARENT);//支持透明
            mCacheWebView.setBackgroundResource(R.drawable.splash);

            //设置web页面的Alert弹窗有效
            mCacheWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReachedMaxAppCacheSize(long spaceNeeded, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                    // Each quota request is granted at twice the size asked: 10 MB needed gives a
                    // 20 MB quota.
                    quotaUpdater.updateQuota(spaceNeeded * 2);
                }

                @Override
                public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                    quotaUpdater.updateQuota(estimatedSize * 2);
                }

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    // The alert is confirmed right after the dialog is shown, so page script goes
                    // on at once instead of waiting for the button. The dialog cannot be cancelled
                    // and its key listener consumes every key, including back, so only its button
                    // closes it.
                    AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                    b.setMessage(message).setPositiveButton("确定",null);
                    b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            Log.v("baijie", "onJsAlert keyCode==" + keyCode + "event="
                                    + event);
                            return true;
                        }
                    });
                    b.setCancelable(false);
                    b.create().show();
                    result.confirm();
                    return true;
                }
            });

            // Consuming the long click stops the WebView's default long-press handling, such as
            // text selection.
            mCacheWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            mCacheWebView.requestFocus();
            mCacheWebView.requestFocusFromTouch();
            // 设置web页面内容有效
            mCacheWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String adUrl) {

                    // Every navigation passes through here and true is always returned, so the
                    // WebView never loads a URL on its own.
                    Log.i("baijie", "shouldOverrideUrlLoading url = "+adUrl);

                    if(adUrl.indexOf("sound://") >= 0){
                        return true;
                    }

                    String jsUrl = adUrl;
                    // The URL is decoded once before matching; if decoding fails, the raw URL is
                    // matched instead.
                    try {
                        Log.i("baijie", "shouldOverrideUrlLoading view loadUrl = "+ URLDecoder.decode(adUrl, "UTF-8"));
                        jsUrl = URLDecoder.decode(adUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    boolean values = GameJSActionManager.getInstance().jsToJavaFunction(jsUrl);
                    Log.i("baijie", "jsToJavaFunction view values = "+ values);
                    // URLs no scheme handled are loaded here in the same view, using the original
                    // undecoded URL.
                    if(!values){
                        Log.i("baijie", "shouldOverrideUrlLoading view loadUrl = "+ adUrl);
                        view.loadUrl(adUrl,null);
                    }
                    return true;
                }
            });

            mCacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.FORCE);
            // The interceptor allows caching for every request, whatever URL it is given.
            mCacheWebView.setCacheInterceptor(new CacheInterceptor() {
                @Override
                public boolean canCache(String code) {
                    return true;
                }
            });
            mCacheWebView.setEnableCache(true);
        }
    }

}
