/*
 * Global font and size settings; main overrides the defaults per operating system before copying
 * some of them into Style.
 */
package lorrevel.musictrans;

public final class UiSizes {
	public static String fontFile  = "Ubuntu-R.ttf";

	public static int largeSize  = 56;
	public static int tinySize  = 13;
	public static int mediumSize  = 18;
	public static int bodySize  = 14;
	public static int captionSize  = 12;
	public static int headerSize = 40;
	
	public static int spacing = 4;
	public static int iconSize = 16;
	
	public static int widthLimit = 400;
}
