package de.dorsalix.dawawas.core.util;

/**
 * Owner of photos, e.g. an event; ImageLoader keeps the cached photos per parent.
 */
public interface ImageParent {

    String getId();
}
