package lorrevel.util.swt;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Static helpers for resources, grid layout data and shells. Layout helpers work on the control's
 * GridData and create one when the control has none.
 */
public final class SwtUtils {
    /** Sizes tried for the {size} token of loadImages. */
    private static final int[] IMAGE_SIZES = {16, 24, 32, 48, 64, 128, 256};

    /** The application's display, set once at start. */
    public static Display display;

    private SwtUtils() {
    }

    /**
     * Parses #RRGGBB or #AARRGGBB; the alpha pair is not part of an SWT color.
     */
    public static Color parseColor(String color) {
        // Example: "#FF8000" gives red 255, green 128 and blue 0.
        return ColorStyle.parseColor(color);
    }

    /**
     * Every call creates a new font, which its owner disposes.
     */
    public static Font loadFont(String name, int size, int style) {
        // Uses the shared display field, not a passed one.
        return new Font(display, name, size, style);
    }

    /**
     * Loads an image from the classpath. A null display means the current one.
     */
    public static Image loadImage(Display display, String path) throws IOException {
        // The path is a class loader resource name, so it has no leading slash.
        InputStream in = SwtUtils.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        try {
            return new Image(display, in);
        } finally {
            // The stream is closed whether decoding succeeds or throws.
            in.close();
        }
    }

    /**
     * Loads every size shipped for a pattern such as "res/images/icon_{size}.png".
     */
    public static Image[] loadImages(Display display, String pattern) throws IOException {
        List<Image> images = new ArrayList<Image>();
        for (int size : IMAGE_SIZES) {
            try {
                // Only FileNotFoundException is skipped; any other read error ends the whole call.
                images.add(loadImage(display, pattern.replace("{size}", "" + size)));
            } catch (FileNotFoundException e) {
                // this size is not shipped
            }
        }
        // Fails only when no size at all was found.
        if (images.isEmpty()) throw new FileNotFoundException(pattern);
        // The images follow IMAGE_SIZES, from small to large.
        return images.toArray(new Image[images.size()]);
    }

    public static Image createImage(byte[] data) {
        // Uses the shared display, and data must hold a complete encoded image.
        return new Image(display, new ByteArrayInputStream(data));
    }

    /**
     * Returns a scaled copy and disposes the original.
     */
    public static Image scaleImage(Image image, int width, int height) {
        // The original is disposed, so callers must not use it after this call.
        Image scaled = new Image(image.getDevice(), image.getImageData().scaledTo(width, height));
        image.dispose();
        return scaled;
    }

    private static GridData gridData(Control control) {
        // Layout data of any other type is replaced, so these helpers suit controls whose parent
        // uses GridLayout.
        if (!(control.getLayoutData() instanceof GridData)) control.setLayoutData(new GridData());
        return (GridData) control.getLayoutData();
    }

    public static void fillHorizontal(Control control) {
        GridData data = gridData(control);
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
    }

    public static void fillVertical(Control control) {
        GridData data = gridData(control);
        data.verticalAlignment = SWT.FILL;
        data.grabExcessVerticalSpace = true;
    }

    public static void fillBoth(Control control) {
        fillHorizontal(control);
        fillVertical(control);
    }

    public static void grabHorizontal(Control control) {
        gridData(control).grabExcessHorizontalSpace = true;
    }

    public static void setHorizontalAlignment(Control control, int alignment) {
        gridData(control).horizontalAlignment = alignment;
    }

    public static void setWidthHint(Control control, int width) {
        gridData(control).widthHint = width;
    }

    public static void setHeight(Control control, int height) {
        gridData(control).heightHint = height;
    }

    public static void setSize(Control control, int width, int height) {
        setWidthHint(control, width);
        setHeight(control, height);
    }

    /**
     * The font of the shared Style.
     */
    public static void applyStyle(Control control) {
        // Creates a new font on every call; SWT does not dispose a font when the control that uses
        // it is disposed.
        control.setFont(loadFont(Style.fontName, Style.defaultFontSize, SWT.NORMAL));
    }

    public static Shell getShell(Control control) {
        return control.getShell();
    }

    /**
     * Dispatches events until the shell is disposed.
     */
    public static void runEventLoop(Shell shell) {
        Display d = shell.getDisplay();
        while (!shell.isDisposed()) {
            // sleep waits until there is work, so the loop does not spin while idle.
            if (!d.readAndDispatch()) d.sleep();
        }
    }

    public static void centerOnScreen(Shell shell) {
        center(shell, shell.getDisplay().getPrimaryMonitor().getBounds());
    }

    /**
     * Centers on the parent shell, or on the screen when there is none.
     */
    public static void centerShell(Shell shell) {
        if (shell.getParent() == null) centerOnScreen(shell);
        else center(shell, shell.getParent().getBounds());
    }

    private static void center(Shell shell, Rectangle area) {
        Rectangle r = shell.getBounds();
        // Example: an area at 0,0 of 1920x1080 and an 800x600 shell give 560,240. A shell larger
        // than the area gets a negative offset.
        shell.setLocation(area.x + (area.width - r.width) / 2, area.y + (area.height - r.height) / 2);
    }

    /**
     * Modal message box over the control's shell.
     */
    public static void showMessage(Control control, String title, String text) {
        MessageBox box = new MessageBox(getShell(control), SWT.OK | SWT.APPLICATION_MODAL);
        box.setText(title);
        box.setMessage(text);
        // open blocks until the user dismisses the box.
        box.open();
    }

    /**
     * Adds a label and a text field to a two-column composite and returns the field.
     */
    public static Text addTextField(Composite parent, String label) {
        // The label is created first, so it takes the left column.
        Label l = new Label(parent, SWT.NONE);
        l.setText(label);
        Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        // Only the field stretches; the label keeps its natural width.
        fillHorizontal(text);
        return text;
    }
}
