package de.dorsalix.dawawas.core.dao.image;

import de.dorsalix.dawawas.core.entity.ImageEntity;

public interface ImageDao {

    /**
     * Load an image
     *
     * @param imageId
     * @return ImageEntity
     */
    ImageEntity loadImage(String imageId);

    /**
     * Like an image
     *
     * @param imageId
     */
    void likeImage(String imageId);

    /**
     * Dislike an image
     *
     * @param imageId
     */
    void dontLikeImage(String imageId);

    /**
     * Delete an image
     *
     * @param imageId
     */
    void deleteImage(String imageId);
}
