package de.dorsalix.dawawas.core.dao.comment;

import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;

public interface CommentDao {

    /**
     * Load comments for an image.
     *
     * @param image
     * @return CommentList
     */
    CommentList get(ImageEntity image);

    /**
     * Post comment for an image.
     *
     * @param image
     * @param message
     * @return Updated list of comments for the image.
     */
    CommentList post(ImageEntity image, String message);
}
