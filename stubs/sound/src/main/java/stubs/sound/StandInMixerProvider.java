package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card (machines here have none): offers one mixer, StandInMixer, whose
 * SourceDataLine plays nothing but consumes audio at real-time pace. Registered in
 * META-INF/services, so having this jar on the classpath is enough for javax.sound.sampled.
 */
public final class StandInMixerProvider extends MixerProvider {
	private static final StandInMixer mixer = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { StandInMixer.INFO };
	}

	/** null asks for this provider's default mixer, which is its only one. */
	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || StandInMixer.INFO.equals(info)) return mixer;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
