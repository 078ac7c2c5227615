/*
 * Declares native entry points for sample processing, voice removal, panning, the equalizer,
 * spectrum reads and license data. They are backed by a library that is loaded once when the class
 * initializes.
 */
package lorrevel.musictrans;

public class NativeInterface {
    static {
    	// The value "64" selects the library name with suffix 64, and anything else selects the
    	// name without a suffix; if the library is missing, class initialization fails.
    	boolean is64 = System.getProperty("sun.arch.data.model").equals("64");
    	String suffix = is64 ? "64" :"";
        System.loadLibrary("musictrans" + suffix);
    }

    public static native void dspInit(int format, int minbuffersize, int chans, int freq);
    public static native void dspProcess(short[] buffer, int length, int pitch, float factor);

    public static native void dspVoiceRemovalEnable(int level);
    public static native void dspVoiceRemovalAmount(float amount);
    public static native void dspVoiceRemovalFilter(double[] xcoeffs, double[] ycoeffs, int type, int order);
    
    public static native void dspPanning(boolean enabled, boolean mono, int position);
    public static native void dspEQSetBands(float[] bands);
	public static native void dspEQEnable(int enable);
	public static native void dspGetSpectrum(float[] magnitudes, int type);

	public static native void licGetCustomSalt(byte[] customSalt);
	public static native void licSetCustomLicenseInfo(String email, long hashVersion, String keyCode);
}
