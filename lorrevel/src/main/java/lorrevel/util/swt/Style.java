/*
 * Global mutable look defaults: "#AARRGGBB" color strings in the form ColorStyle parses, a font
 * name and sizes, and line widths.
 */
package lorrevel.util.swt;

public final class Style {
  
    public static String defaultColor = "#C0FFFFFF";
    public static int defaultFontSize = 12;
    public static int smallFontSize = 10;
    public static String fontName = "Arial";
    
    public static String disabledColor = "#80FFFFFF";
    public static String borderColor = "#C0FFFFFF";
    
    public static int thinWidth = 1;
    public static int mediumWidth = 2;
    public static int thickWidth = 4;

    public static int borderWidth = 2;

}
