/*
 * Draws loop start and end markers onto a host canvas and lets the user drag them with the mouse.
 * Loop points are kept in ticks (milliseconds divided by TickRate.msPerTick), where -1 means
 * unset, and are mapped to x through scale and offset. The host forwards paint and mouse events to
 * it. mouseDown picks a handle, mouseDrag moves it while keeping the start before the end, and
 * mouseUp reports the new time in milliseconds to the listener.
 */
package lorrevel.musictrans.playback;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.ColorStyle;
import lorrevel.util.swt.Drawable;
import lorrevel.musictrans.audio.TickRate;

public class LoopBar {

	private int markerWidth = 0;

	private int markerHeight = 0;

	private ColorStyle startColor;

	private ColorStyle endColor;

	/**
	 * Loop start in ticks, or -1 while no start is set.
	 */
	private int startTick = -1;

	private int endTick = -1;

	private int offset = 0;

	/**
	 * Ticks per pixel, used as x = tick / scale - offset.
	 */
	private float scale = 1f;

	/**
	 * MOVE while no handle is held; otherwise it names the handle that mouseDrag moves.
	 */
	private int dragState = MOVE;

	private LoopBarListener listener = null;

	private Drawable startHandle;

	private Drawable endHandle;

	private static final int MOVE = 1;

	private static final int SEEK_START = 2;

	private static final int SEEK_END = 3;

	private StatefulCanvas view;

	public LoopBar(StatefulCanvas view) {
		this.view = view;

		markerWidth = 40;
		markerHeight = 30;

		this.startColor = new ColorStyle("#F0A86A84");
		this.startColor.setLineWidth(2);

		this.endColor = new ColorStyle("#F0826A93");
		this.endColor.setLineWidth(2);

		this.startHandle = Drawable.create("loop_handle_start");
		this.endHandle = Drawable.create("loop_handle_end");
	}

	public final void paint(PaintEvent e) {

		int width, height;
		width = view.getContentWidth();
		height = view.getContentHeight();

		int x = markerX(SEEK_START);
		drawHandle(e.gc, x, 0, 0, width, height, SEEK_START);

		x = markerX(SEEK_END);
		drawHandle(e.gc, x, 0, 0, width, height, SEEK_END);
	}

	/**
	 * returns the marker position for the start or end marker, zero-based
	 * 
	 * @param marker
	 *            2 or 3
	 */
	private int markerX(int marker) {
		int tick = marker == SEEK_START ? startTick : endTick;
		if (tick == -1)
			return -1;

		// Example: scale 2, offset 100 and tick 500 give 250 - 100 = 150, and tickAt(150) maps
		// back to 500.
		int x = (int) (tick / scale - offset);
		return x;
	}

	private int tickAt(float x) {
		// Inverse of markerX; points left of tick 0 clamp to 0.
		int tick = (int) ((offset + x) * scale);
		if (tick < 0)
			tick = 0;
		return tick;
	}

	private Rectangle handleBounds(int state, int x, int height) {
		boolean start = state == SEEK_START;
		// With markerWidth 40, the start handle spans x - 32 to x + 8 at the top and the end
		// handle spans x - 8 to x + 32 at the bottom, each 30 px high.
		int x1 = (int) (x - markerWidth * (start ? 0.8 : 0.2));
		int x2 = (int) (x + markerWidth * (start ? 0.2 : 0.8));
		int y = start ? 0 : height - markerHeight;
		int y2 = y + markerHeight;
		return new Rectangle(x1, y, (x2 - x1) + 1, (y2 - y) + 0);
	}

	private void drawHandle(GC gc, int x, int offsetX, int offsetY, int width, int height, int marker) {

		// Skips unset markers (x = -1), markers scrolled off the left, and markers more than half
		// a handle past the right edge.
		if (x < 0 || x > width + (markerWidth / 2))
			return;

		ColorStyle color = marker == SEEK_START ? startColor : endColor;
		color.apply(gc);
		gc.drawLine(x + offsetX, 0, x + offsetX, height + offsetY);

		Drawable image = marker == SEEK_START ? startHandle : endHandle;
		Rectangle r = handleBounds(marker, x, height);
		image.draw(gc, r.x, r.y, r.width, r.height);
	}

	public final void setOffset(int offset) {
		this.offset = offset;

		view.redrawLater();
	}

	public final void setScale(float scale) {
		// Unlike setOffset, this requests no redraw.
		this.scale = scale;
	}

	public final void setLoopStart(int ms) {
		// Integer division drops any remainder, so the times reported back later are whole
		// multiples of msPerTick.
		this.startTick = ms / TickRate.msPerTick;
		view.redrawLater();
	}

	public final void setLoopEnd(int ms) {
		this.endTick = ms / TickRate.msPerTick;
		view.redrawLater();
	}

	public final void reset() {
		this.startTick = -1;
		this.endTick = -1;
		view.redrawLater();
	}

	public final boolean mouseDown(MouseEvent e) {
		int x, y;
		x = e.x;
		y = e.y;

		Rectangle r;
		int height = view.getContentHeight();

		// The start handle is tested first, so it wins where both handles overlap; the tick checks
		// keep bounds built from an unset marker's -1 from matching.
		r = handleBounds(SEEK_START, markerX(SEEK_START), height);
		if (startTick != -1 && r.contains(x, y))
			dragState = SEEK_START;
		else {
			r = handleBounds(SEEK_END, markerX(SEEK_END), height);
			if (endTick != -1 && r.contains(x, y))
				dragState = SEEK_END;
			else
				dragState = MOVE;
		}

		// True tells the host that a handle is grabbed and the event is consumed.
		return dragState != MOVE;
	}

	public final boolean mouseDrag(MouseEvent e) {
		if (this.dragState == MOVE)
			return false;

		if (this.dragState == SEEK_START) {
			int tick = this.tickAt(e.x);
			// A start at or past the end is ignored and the handle stays put, but the drag still
			// counts as handled.
			if (tick < this.endTick || this.endTick == -1) {
				this.startTick = tick;
				this.view.redraw();
			}
		} else if (this.dragState == SEEK_END) {
			int tick = this.tickAt(e.x);
			if (tick > this.startTick || this.startTick == -1) {
				this.endTick = tick;
				this.view.redraw();
			}

		}
		return true;
	}

	/**
	 * setListener must have been called before any handle drag ends, since the listener is invoked
	 * here.
	 */
	public final boolean mouseUp() {
		if (dragState == MOVE)
			return false;

		// notify the player
		if (dragState == SEEK_START)
			this.listener.onLoopStartChanged(startTick * TickRate.msPerTick);
		else
			this.listener.onLoopEndChanged(endTick * TickRate.msPerTick);

		// Returning to MOVE makes later drags do nothing until the next mouseDown picks a handle.
		this.dragState = MOVE;
		return true;
	}

	public final void setListener(LoopBarListener listener) {
		this.listener = listener;
	}

}
