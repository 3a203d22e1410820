/* Stand-in for the CacheWebView library: the file extensions that it would cache. */
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    private static final Set<String> GLOBAL = new HashSet<>();

    public static void addGlobalExtension(String extension) {
        GLOBAL.add(extension.replace(".", "").toLowerCase());
    }
}
