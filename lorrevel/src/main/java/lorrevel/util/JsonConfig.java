/*
 * Keeps an application's settings as one JSON object in conf.json, inside a hidden folder in the
 * user's home directory named after the application. getJson loads and caches the object on its
 * first call, and save writes that cached object back.
 */
package lorrevel.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JsonConfig {
    private File file;
    private JSONObject json = null;
    public JsonConfig(String appName) {
        
        // For appName "lorrevel" this is ~/.lorrevel/conf.json; only the folder is created here.
        file = new File(System.getProperty("user.home") + "/."+appName+"/conf.json");
        File parent = file.getParentFile();
        if (!parent.exists()) parent.mkdirs();
    }
    public final JSONObject getJson() {
        if (json != null) return json;
        json = new JSONObject();
        if (file.exists()) {
            try {
                String s = IoUtil.readText(file, "UTF-8");
                json = new JSONObject(s);
            } catch (Exception err) {
                err.printStackTrace();
                // Kept aside as conf.json.bad, so a later save does not write over it.
                file.renameTo(new File(file.getPath() + ".bad"));
            }
        }
        return json;
    }
    
    public final void save() {
        byte[] data;
        try {
            // json is null until getJson has run, so that call must come first.
            data = json.toString().getBytes("UTF-8");
            IoUtil.writeBytes(file, data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static double[] toDoubleArray(int[] ints) {
        double[] d = new double[ints.length];
        
        for(int i=0;i<ints.length;i++) {
            d[i] = ints[i];
        }
        
        return d;
    }
    
    public static double[] scale(double[] a, double b) {
        double[] d = new double[a.length];
        
        for(int i=0;i<a.length;i++) {
            d[i] = a[i]*b;
        }
        
        return d;
    }
    
}
