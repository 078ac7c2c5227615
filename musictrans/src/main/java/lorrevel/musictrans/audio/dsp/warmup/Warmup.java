package lorrevel.musictrans.audio.dsp.warmup;

/**
 * Created by the playback thread; it does no work.
 */
public final class Warmup {
}
