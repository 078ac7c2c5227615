/*
 * Picks one child drawable by matching the current widget state against patterns from the JSON
 * list, then delegates drawing to it. load turns each entry into a four-character pattern over
 * selected, focused, enabled and pressed. It keeps patterns and drawables in parallel lists joined
 * by index. draw takes the first pattern whose non-'#' characters agree with statesToString().
 */
package lorrevel.drawables;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.json.JSONArray;
import org.json.JSONObject;

import lorrevel.util.swt.Drawable;

public final class StateDrawable extends Drawable {
	private List<String> states = new ArrayList<String>();
	private List<Drawable> drawables = new ArrayList<Drawable>();

	@Override
	public final void load(JSONObject definition) {
		JSONArray array = definition.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// one char per flag: '1' set, '0' clear, '#' any
			String statusCode = "";
			for (String flag : new String[] { "selected", "focused",
					"enabled", "pressed" }) {
				String state = "#";
				if(o.has(flag))
					state = o.getBoolean(flag) ? "1" : "0";
				statusCode += state;
			}
			states.add(statusCode);
			drawables.add(Drawable.create(o.getString("drawable")));
		}
	}

	@Override
	public final void draw(GC gc, int x, int y, int w, int h) {
		String status = statesToString();
		// the last drawable is used when no state matches
		Drawable d = drawables.get(drawables.size() - 1);
		int i = 0;
		for (String condition : states) {
			boolean found = true;
			// Only the length of the shorter string is compared, so extra characters in either
			// string never block a match.
			for (int j = 0; j < condition.length() && j < status.length(); j++) {
				char flagState = condition.charAt(j);
				if (flagState != '#' && flagState != status.charAt(j)) {
					found = false;
					break;
				}
			}
			if (found) {
				// The loop counter i is the index into drawables that pairs with the matching
				// pattern.
				d = drawables.get(i);
				break;
			}
			i++;
		}
		if (d == null)
			return;
		d.draw(gc, x, y, w, h);
	}

	@Override
	public final void reset() {
		for (Drawable drawable : drawables) {
			drawable.reset();
		}
	}

	@Override
	public final Point getSize(GC gc) {
		int w = 0, h = 0;
		for (Drawable drawable : drawables) {
			Point p = drawable.getSize(gc);
			// Width and height are maximized independently, so the result can exceed every single
			// child in one dimension.
			w = Math.max(p.x, w);
			h = Math.max(p.y, h);
		}
		return new Point(w, h);
	}
}
