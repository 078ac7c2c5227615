/*
 * Downloads a URL's bytes through IoUtil, sending the static map's entries as request headers.
 */
package lorrevel.util;

import java.util.HashMap;
import java.util.Map;

public final class CachedFetcher  {
    private static Map cache = new HashMap();
    
    public static byte[] fetchBytes(final String url) {
        return IoUtil.downloadBytes(url, cache, null);
    }

}
