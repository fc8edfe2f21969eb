package de.dorsalix.dawawas.core.dao.event;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.entity.list.ImageList;

public interface EventDao {

    EventList loadEvents();

    /**
     * Load all followed events.
     * @return
     */
    EventList followEvents();

    /**
     * Load all images for an event
     *
     * @param eventId
     * @return
     */
    ImageList loadEvent(String eventId);

    /**
     * Create a new event.
     *
     * @param name
     * @return
     */
    EventEntity create(String name);

    MessageEntity getInvitationEmail(String galleryId);

    MessageEntity getInvitationSms(String galleryId);

    /**
     * Load the QR code invitation for an event.
     *
     * @param eventId
     * @return
     */
    MessageEntity getInvitationQr(String eventId);

    /**
     * Load the data of an event.
     *
     * @param eventId
     * @return
     */
    EventEntity loadEventInfo(String eventId);
}
