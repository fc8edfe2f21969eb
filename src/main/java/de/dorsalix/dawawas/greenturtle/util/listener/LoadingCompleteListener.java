package de.dorsalix.dawawas.greenturtle.util.listener;

/**
 * Interface für das Ende eines Ladevorgangs
 */
public interface LoadingCompleteListener {
    /**
     * Takes no arguments, so any loaded result must be read elsewhere.
     */
    void onLoadingComplete();
}
