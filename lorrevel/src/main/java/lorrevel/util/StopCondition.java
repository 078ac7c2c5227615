package lorrevel.util;

/**
 * Utility class for making lengthy calls stoppable
 * 
 */
public abstract class StopCondition {
    /**
     * Polled after each chunk is written; returning true ends the download early with the bytes
     * read so far.
     */
    public abstract boolean isStopRequested();
}
