/*
 * Wraps the ImageDao set by setDao for single images identified by id. load returns an
 * ImageEntity, while like, dontLike and delete return nothing, so their outcome is visible only
 * inside the DAO.
 */
package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.image.ImageDao;
import de.dorsalix.dawawas.core.entity.ImageEntity;

public class ImageService {

    protected ImageDao dao;

    public void setDao( ImageDao dao ) {
        this.dao = dao;
    }

    public ImageEntity load( String imageId ) {
        return dao.loadImage ( imageId );
    }

    public void like( String imageId ) {
        dao.likeImage ( imageId );
    }

    public void dontLike( String imageId ) {
        dao.dontLikeImage ( imageId );
    }

    public void delete( String imageId ) {
        dao.deleteImage( imageId );
    }
}
