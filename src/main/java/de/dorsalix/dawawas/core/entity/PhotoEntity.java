/*
 * Common accessors for an image id and its URLs at several sizes.
 */
package de.dorsalix.dawawas.core.entity;

public interface PhotoEntity {

    String getId();

    String getUrl();

    String getBigUrl();

    String getMaxUrl();
}
