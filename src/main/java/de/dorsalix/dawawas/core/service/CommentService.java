/*
 * Passes comment loading and posting straight to the CommentDao given to setDao and returns its
 * CommentList unchanged; setDao must run before either call, as ServiceFactory does.
 */
package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.comment.CommentDao;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;

public class CommentService {

    protected CommentDao dao;

    public void setDao(CommentDao dao) {
        this.dao = dao;
    }

    public CommentList loadEventComments( ImageEntity entity ) {
        return dao.get( entity );
    }

    public CommentList sendComment( ImageEntity imageEntity, String text ) {
        return dao.post( imageEntity, text );
    }
}
