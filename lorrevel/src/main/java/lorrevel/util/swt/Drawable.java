/*
 * Base for drawables that load themselves from JSON and paint into a given rectangle of a GC; each
 * carries ten boolean state flags and a bounds rectangle. create turns a name into an instance.
 * "images/" names become ImageDrawable; other names are read as a JSON resource whose "type" picks
 * the shape or selector class, which then loads that definition.
 */
package lorrevel.util.swt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.json.JSONObject;

import lorrevel.drawables.ImageDrawable;
import lorrevel.drawables.RoundedGradientDrawable;
import lorrevel.drawables.StateDrawable;
import lorrevel.util.IoUtil;

public abstract class Drawable {
    public abstract void load(JSONObject source);
    public abstract void draw(GC gc, int x, int y, int width, int height);
    public void reset() {}

    private boolean[] states = new boolean[10];
    
    public static Drawable create(String name) {
      if (name.startsWith("images/")) {
          return new ImageDrawable(null, name.substring(7)); // trim "images/"
      }

      // check if in root
      String s;
      // Looks in res/drawable first, then under lorrevel/core/swt.
      String filename = "res/drawable/"+name+".json";
      s = IoUtil.readResourceText(filename);
      if (s == null) s = IoUtil.readResourceText("lorrevel/core/swt/"+filename);
      if (s == null) {
          System.err.println("Resource not found "+filename);
          return null;
      }
      try {
          JSONObject def;
          def = new JSONObject(s);
          Drawable d = null; 
          // A missing "type" throws and ends in null below; an unknown type also returns null,
          // unloaded.
          if (def.getString("type").equals("shape")) {
              d = new RoundedGradientDrawable();
          }
          if (def.getString("type").equals("selector")) {
              d = new StateDrawable();
          }
          if (d != null) {
              d.load(def);
          }
          return d;
      } catch (Exception err) {
          err.printStackTrace();
      }
      return null;
    }
    
    protected Rectangle bounds = new Rectangle(0,0,0,0); 
    
    /**
     * num must be 0 to 9, or the array index throws.
     */
    public final void setState(int num, boolean value) {
        states[num] = value;
    }
    
    protected final String statesToString() {
        String s = "";
        // One character per flag: "1" set, "0" clear.
        for(boolean b:states) { s += b ? "1" : "0"; }
        return s;
    }
    
    /**
     * Copies only as many flags as both arrays hold; later flags keep their values.
     */
    public final void setStates(boolean[] newStates) {
        for(int i=0;i<states.length;i++) {
            if (i >= newStates.length) break;
            states[i] = newStates[i];
        }
    }
    
    public Point getSize(GC gc) {
        // Gives the bottom-right corner of the bounds: bounds at (5, 5) sized 20 by 10 give (25,
        // 15).
        return new Point(bounds.x+bounds.width, bounds.y+bounds.height);
    }
}
