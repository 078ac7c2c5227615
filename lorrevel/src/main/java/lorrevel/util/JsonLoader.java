/*
 * Downloads a URL, decodes it in the platform default charset, trims it, and passes the parsed
 * JSON object to the subclass's parse.
 */
package lorrevel.util;

import org.json.JSONObject;

public abstract class JsonLoader  {

    public abstract Object parse(JSONObject response);

    public final Object loadJson(String url) {
        byte[] data = CachedFetcher.fetchBytes(url);
        String s = new String(data).trim();
        
        JSONObject o = new JSONObject(s);
        return parse(o);
    }
    
}
