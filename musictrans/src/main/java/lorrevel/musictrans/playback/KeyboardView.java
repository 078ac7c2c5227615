/*
 * Draws a six-octave piano keyboard whose keys brighten with 72 per-semitone levels, and labels
 * keys whose level is high enough. setLevels copies in new levels and marks the view dirty.
 * onPaint then redraws every key into an off-screen image, and later paints reuse that image until
 * the next setLevels or size change. White keys are drawn first and black keys over them, so black
 * keys cover the white key edges. The image and all five ColorStyles are released in onDispose.
 */
package lorrevel.musictrans.playback;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.util.swt.StatefulCanvas;
import lorrevel.util.swt.ColorStyle;
import lorrevel.musictrans.UiSizes;

public class KeyboardView extends StatefulCanvas {
    /**
     * Fill for white keys; its alpha is rewritten for each key so the key's level shows as
     * brightness.
     */
    private ColorStyle whiteKeyColor;
    private ColorStyle blackKeyColor;
    /**
     * Dark text colour for labels on lit white keys; its alpha follows the key's level.
     */
    private ColorStyle blackKeyShade;
    /**
     * One level per semitone in C-based octaves, indexed octave * 12 + semitone, so six octaves
     * give 72 entries.
     */
    private float[] noteLevels = new float[72];
    /**
     * Light text colour for labels on lit black keys.
     */
    private ColorStyle whiteLabelColor;
    private ColorStyle backgroundColor;
    /**
     * Off-screen image covering the whole canvas, replaced whenever the canvas size changes.
     */
    private Image buffer;
    /**
     * Set by setLevels and by a size change; only then is the image redrawn.
     */
    private boolean dirty = true;
    /**
     * Gap in pixels between neighbouring keys.
     */
    private int keySpacing = 4;
    private static String[] noteNames = { "C", "D", "E", "F", "G", "A", "B" };

    public KeyboardView(Composite composite) {
        // SWT.NO_BACKGROUND skips the background clear before painting; the buffered image covers
        // the whole area anyway.
        super(composite, SWT.NO_BACKGROUND);

        this.whiteKeyColor = new ColorStyle("#FFFFFFFF");
        this.blackKeyColor = new ColorStyle("#FF404040");
        this.blackKeyShade = new ColorStyle("#FF202020");
        this.whiteLabelColor = new ColorStyle("#FFFFFFFF");

        // Only the two label colours get a font, since only they are used to draw text.
        this.blackKeyShade.setFontByName(UiSizes.fontFile, 10, SWT.NORMAL);
        this.whiteLabelColor.setFontByName(UiSizes.fontFile, 10, SWT.NORMAL);

        this.backgroundColor = new ColorStyle("#202020");
    }

    protected final void onPaint(PaintEvent e) {
        Rectangle bounds = getBounds();
        Rectangle r = this.buffer == null ? null : this.buffer.getBounds();
        // A missing image, or one whose size differs from the canvas, forces a new image and a
        // full redraw.
        if ((r == null) || (r.width != bounds.width) || (r.height != bounds.height)) {
            if (this.buffer != null) {
                this.buffer.dispose();
            }
            this.buffer = new Image(getDisplay(), bounds.width, bounds.height);
            this.dirty = true;
        }

        if (this.dirty) {
            this.dirty = false;

            GC gc = new GC(this.buffer);
            this.backgroundColor.apply(gc);
            gc.fillRectangle(0, 0, getBounds().width, getBounds().height);

            int width = getContentWidth();
            int height = getContentHeight();

            int whiteKeys = 42;

            // The content width minus the 41 gaps is split over 42 keys; for example, width 840
            // gives (840 - 164) / 42 = 16.1 px per key.
            float wkWidth = (width - (whiteKeys - 1) * this.keySpacing) / (float) whiteKeys;

            float x = padding.x;
            gc.setTextAntialias(SWT.ON);

            for (int i = 0; i < whiteKeys; i++) {

                // semitone index of this white key inside its octave
                int level = i / 7;
                int index = i % 7;
                // Maps white keys 0..6 to semitones 0, 2, 4, 5, 7, 9, 11: doubling gives 0..12,
                // and steps past E (above 4) lose one, so G goes 4 → 8 → 7.
                index <<= 1;

                if (index > 4) {
                    index--;
                }

                float ratio = this.noteLevels == null ? 0.0F : this.noteLevels[level * 12 + index];

                // Levels at or below 0.1 count as unlit; for example, level 0.6 leaves ratio 0.5.
                if ((ratio -= 0.1F) < 0.0F) {
                    ratio = 0.0F;
                }

                // Alpha starts at 160 for an unlit key and rises with the ratio; ratio 0.5 gives
                // 160 + 53 = 213.
                int intensity = 160 + (int) (ratio * 106.0F);
                this.whiteKeyColor.setAlpha(intensity);
                this.whiteKeyColor.apply(gc);
                gc.fillRectangle((int) x, padding.y, (int) wkWidth, height);

                int bkValue = (int) (255.0F * ratio);
                // The label appears only above alpha 64, that is a ratio above about 0.25 or a
                // level above about 0.35; ratio 0.4 gives alpha 102.
                if (bkValue > 64) {
                    this.blackKeyShade.setAlpha(bkValue);
                    this.blackKeyShade.apply(gc);

                    String id = noteNames[(i % 7)];
                    // The label is centred on the key, with its bottom edge keySpacing above the
                    // key's bottom.
                    drawLabel(gc, id, (int) (x + wkWidth / 2.0F), padding.y + height - this.keySpacing);
                }

                x += wkWidth + this.keySpacing;
            }

            float dkWidth = wkWidth;

            // Together with the keySpacing / 2 added at fill time, this start centres black key i
            // on the gap after white key i, with the width of one white key minus keySpacing.
            x = padding.x + dkWidth / 2.0F + this.keySpacing / 2;
            for (int i = 0; i < whiteKeys; i++) {
                // no black key after E and B
                if ((i % 7 != 2) && (i % 7 != 6)) {
                    this.blackKeyColor.apply(gc);

                    gc.fillRectangle((int) (x + this.keySpacing / 2), padding.y, (int) (dkWidth - this.keySpacing), height / 2);

                    int level = i / 7;
                    int index = i % 7;
                    // Maps positions 0, 1, 3, 4, 5 to semitones 1, 3, 6, 8, 10: double plus one,
                    // minus one past E.
                    index = (index << 1) + 1;
                    if (index > 4) {
                        index--;
                    }
                    float ratio = this.noteLevels == null ? 0.0F : this.noteLevels[level * 12 + index];

                    if ((ratio -= 0.1F) < 0.0F) {
                        ratio = 0.0F;
                    }

                    int bkValue = (int) (255.0F * ratio);
                    if (bkValue > 64) {
                        this.whiteLabelColor.setAlpha(bkValue);
                        this.whiteLabelColor.apply(gc);

                        // The label takes the letter of the white key to its left, for example "C"
                        // for semitone 1.
                        String id = noteNames[(i % 7)];
                        // The label sits just above the black key's lower end at height / 2.
                        drawLabel(gc, id, (int) (x + dkWidth / 2.0F), padding.y + height / 2 - this.keySpacing);
                    }
                }

                x += dkWidth + this.keySpacing;
            }

            gc.dispose();
        }

        e.gc.drawImage(this.buffer, 0, 0);
    }

    private static void drawLabel(GC gc, String s, int x, int y) {
        // Centres the text horizontally on x and puts its bottom at y, using the string's measured
        // extent.
        Point p = gc.stringExtent(s);
        gc.drawText(s, x - p.x / 2, y - p.y, true);
    }

    public final void setLevels(float[] levels) {
        // Only marks dirty; a repaint must be requested separately for the new levels to show.
        this.dirty = true;
        // Copies the first 72 values into the view's own array, so levels must hold at least 72
        // entries.
        for (int i = 0; i < this.noteLevels.length; i++) {
            this.noteLevels[i] = levels[i];
        }
    }

    @Override
    protected final void onDispose() {
        this.whiteKeyColor.dispose();
        this.blackKeyColor.dispose();
        this.blackKeyShade.dispose();
        this.whiteLabelColor.dispose();
        this.backgroundColor.dispose();
        if (this.buffer != null) {
            this.buffer.dispose();
        }
    }
}
