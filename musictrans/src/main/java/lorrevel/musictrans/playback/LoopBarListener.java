/*
 * Receives a LoopBar's new loop start or end time, in milliseconds.
 */
package lorrevel.musictrans.playback;

public interface LoopBarListener {
	
	public void onLoopStartChanged(int timeMs);
	
	public void onLoopEndChanged(int timeMs);
	
}
