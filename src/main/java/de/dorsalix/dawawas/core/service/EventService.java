/*
 * Forwards each gallery request to the EventDao given to setDao and returns the DAO's result
 * unchanged. The requests cover listing, following, loading one gallery's images, creating,
 * reading info, and fetching invitation messages by email, QR or SMS. No state is kept besides the
 * DAO, which must be set first; ServiceFactory.getEventService builds that DAO with the access
 * token.
 */
package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.event.EventDao;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.entity.list.ImageList;

public class EventService {

    protected EventDao dao;

    public void setDao(EventDao dao) {
        this.dao = dao;
    }

    public EventList loadEvents() {
        return dao.loadEvents();
    }

    public EventList followEvents() {
        return dao.followEvents();
    }

    public ImageList loadEvent( String id ) {
        return dao.loadEvent( id );
    }

    public EventEntity create ( String name ) {
        return dao.create( name );
    }

    public EventEntity loadEventInfo( String id ) {
        return dao.loadEventInfo( id );
    }

    public MessageEntity getInvitationEmail( String galleryId ) {
        return dao.getInvitationEmail( galleryId );
    }

    public MessageEntity getInvitationQr( String galleryId ) {
        return dao.getInvitationQr( galleryId );
    }

    public MessageEntity getInvitationSms( String galleryId ) {
        return dao.getInvitationSms( galleryId );
    }
}
