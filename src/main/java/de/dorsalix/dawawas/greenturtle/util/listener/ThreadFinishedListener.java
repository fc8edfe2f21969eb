package de.dorsalix.dawawas.greenturtle.util.listener;

/**
 * Interface um zu erkennen wann ein bestimmte Thread zu ende ist
 */
public interface ThreadFinishedListener {
    /**
     * No arguments: a listener shared by several threads cannot tell which one finished.
     */
    void onThreadFinished();
}
