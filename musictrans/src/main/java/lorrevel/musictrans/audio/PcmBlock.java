/*
 * Fixed-capacity sample array plus a pending list, both package-visible.
 */
package lorrevel.musictrans.audio;

import java.util.ArrayList;
import java.util.List;

public final class PcmBlock {
	short[] samples;
	List pending = new ArrayList();
	
	public PcmBlock(int maxSize) {
		samples = new short[maxSize];
	}

}
