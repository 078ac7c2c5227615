/*
 * Predicate over a read count and a length, passed to the audio file import.
 */
package lorrevel.musictrans;

public interface RangeCheck {
	boolean accepts(long read, long length);
}
