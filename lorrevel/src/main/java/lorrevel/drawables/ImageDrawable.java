/*
 * Wraps an SWT image and paints it stretched into the requested box. The image is either loaded
 * from a path under res/images/ or passed in directly. load ignores the JSON definition, and
 * getSize reports the image's own bounds.
 */
package lorrevel.drawables;

import java.io.IOException;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.json.JSONObject;

import lorrevel.util.swt.Drawable;
import lorrevel.util.swt.SwtUtils;

public final class ImageDrawable extends Drawable {
	private Image image = null;

	public ImageDrawable(Display display, String path) {
		if (this.image != null)
			this.image.dispose();
		this.image = null;
		try {
			// If loading throws IOException, the stack trace is printed and image stays null, so
			// draw then paints nothing and getSize returns (0,0).
			this.image = SwtUtils.loadImage(display, "res/images/" + path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ImageDrawable(Image image) {
		if (this.image != null)
			this.image.dispose();
		this.image = image;		
	}
	
	public ImageDrawable() {
	}
	
	@Override
	public final void load(JSONObject definition) {
	}

	@Override
	public final void draw(GC gc, int x, int y, int w, int h) {
		if(image == null || w <= 0 || h <=0)
			return;
		if (w == 0 && h == 0) {
			gc.drawImage(this.image, x, y);
		} else {
			if (this.image != null) {
				Rectangle r = this.image.getBounds();
				// Stretches the whole source image into the target box; for example, a 16x16 image
				// drawn with w=32, h=32 is doubled in each direction.
				gc.drawImage(this.image, 0, 0, r.width, r.height, x, y, w, h);
			}
		}
	}

	@Override
	public final void reset() {
		if (this.image != null)
			this.image.dispose();
	}

	@Override
	public final Point getSize(GC gc) {
		if(image == null)
			return new Point(0,0);
		Rectangle r = this.image.getBounds();
		return new Point(r.width, r.height);
	}
}
