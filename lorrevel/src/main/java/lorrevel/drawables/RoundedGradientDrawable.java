/*
 * Paints a two-part gradient: start-to-center color over the first half and center-to-end over the
 * second half, then an optional rounded outline. The halves are stacked top to bottom when
 * vertical is set, or left to right otherwise. load must run before draw, getSize or reset, since
 * the three paints are created only there.
 */
package lorrevel.drawables;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.json.JSONObject;

import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;

public final class RoundedGradientDrawable extends Drawable {
	private int radius;
	private boolean vertical = true;
	private ColorStyle startPaint = null;
	private ColorStyle endPaint = null;
	private ColorStyle strokePaint = null;
	private int strokeWidth;

	@Override
	public final void load(JSONObject definition) {
		String startColor = definition.getString("startColor");
		String centerColor = definition.getString("centerColor");
		String endColor = definition.getString("endColor");
		startPaint = new ColorStyle(startColor, centerColor);
		endPaint = new ColorStyle(centerColor, endColor);
		String strokeColor = definition.getString("strokeColor");
		strokePaint = new ColorStyle(strokeColor);
		radius = definition.getInt("radius");
		// vertical defaults to true when the key is absent; the other keys use get methods, which
		// throw when a key is missing.
		vertical = definition.optBoolean("vertical", vertical);
		strokeWidth = definition.getInt("strokeWidth");
		strokePaint.setLineWidth(this.strokeWidth);

		bounds.x = strokeWidth;
		bounds.y = strokeWidth;
		bounds.width = strokeWidth;
		bounds.height = strokeWidth;
	}

	@Override
	public final void draw(GC gc, int x, int y, int w, int h) {
		// The fill is inset by half the stroke on each side so the outline's centerline sits on
		// its edge; for example, strokeWidth 4 at x=10, w=100 gives x2=12, w2=96.
		int x2 = x + strokeWidth / 2;
		int y2 = y + strokeWidth / 2;
		int w2 = w - strokeWidth;
		int h2 = h - strokeWidth;
		// wh2 is half the inset length along the gradient axis; for example, vertical with h=50
		// and strokeWidth 4 gives 23, so the halves start at y2 and y2+23.
		int wh2 = ((vertical ? h : w) - strokeWidth) / 2;
		
		gc.setAntialias(SWT.ON);

		startPaint.apply(gc);
		if (vertical)
			gc.fillGradientRectangle(x2, y2, w2, wh2, vertical);
		else
			gc.fillGradientRectangle(x2, y2, wh2, h2, vertical);
		endPaint.apply(gc);
		if (vertical)
			gc.fillGradientRectangle(x2, y2 + wh2, w2, wh2, vertical);
		else
			gc.fillGradientRectangle(x2 + wh2, y2, wh2, h2, vertical);
		
		if (this.strokeWidth > 0) {
			strokePaint.apply(gc);
			gc.drawRoundRectangle(x2, y2, w2, h2, this.radius, this.radius);
		}
	}

	@Override
	public final Point getSize(GC gc) { 
		// Reports twice the stroke width on each axis; for example, strokeWidth 3 gives (6,6).
		return new Point(strokeWidth << 1, strokeWidth << 1);
	}
	
	@Override
	public final void reset() {
		startPaint.dispose();
		endPaint.dispose();
		strokePaint.dispose();		
	}
}
