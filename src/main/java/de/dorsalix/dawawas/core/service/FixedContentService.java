/*
 * Fetches fixed content through the FixedDao set by setDao: get takes one of the relative paths
 * defined below, and the invitation and feedback calls return messages. The DAO must be set before
 * any call.
 */
package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.fixed.FixedDao;
import de.dorsalix.dawawas.core.entity.FixedEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;

public class FixedContentService {


    /**
     * Path constants for get, passed unchanged to FixedDao.getFixed; FEEDBACK uses a different
     * prefix from the others.
     */
    public static final String AGB_URL = "static/name/agb";
    public static final String PRIVACY_URL = "static/name/datenschutz";
    public static final String COPYRIGHT = "static/name/androidcredits";
    public static final String STATS = "static/name/stats";
    public static final String IMPRINT_URL = "static/name/impressum";
    public static final String FEEDBACK = "text/type/feedback";


    private FixedDao fixedContentDao;

    public void setDao(FixedDao dao) {
        fixedContentDao = dao;
    }

    public FixedEntity get(String url) {
        return fixedContentDao.getFixed(url);
    }

    public MessageEntity getInvitation() {
        return fixedContentDao.getInvitation();
    }

    public MessageEntity getFeedback() {
        return fixedContentDao.getFeedback();
    }

}
