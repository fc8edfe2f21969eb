package de.dorsalix.dawawas.core.dao.fixed;

import de.dorsalix.dawawas.core.entity.FixedEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;

public interface FixedDao {

    /**
     * Get a fixed page
     *
     * @param url
     * @return
     */
    FixedEntity getFixed(String url);

    /**
     * Get the invitation message
     *
     * @return
     */
    MessageEntity getInvitation();

    /**
     * Get the feedback message
     *
     * @return
     */
    MessageEntity getFeedback();
}
