package de.dorsalix.dawawas.core.util;

import android.os.Handler;
import android.os.ResultReceiver;

/**
 * ResultReceiver that a screen can hold for results of background work.
 */
public class DetachableResultReceiver extends ResultReceiver {

    public DetachableResultReceiver(Handler handler) {
        super(handler);
    }
}
