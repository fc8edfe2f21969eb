/*
 * Fetches event lists, event images, event data, invitation messages and new events from the API,
 * appending the stored token to every request path and wrapping each ApiResult in the matching
 * entity or list. mApiClient must be set through setApiClient first, or every call ends in a
 * NullPointerException.
 */
package de.dorsalix.dawawas.core.dao.event;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.dao.AbstractDaoApi;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.entity.list.ImageList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventDaoApi extends AbstractDaoApi implements EventDao {

    public EventDaoApi(String token) {
        super(token);
    }

    @Override
    public EventList loadEvents() {
        final ApiResult apiResult = mApiClient.get("events/tokenkey/" + mToken);
        return new EventList(apiResult);
    }

    @Override
    public EventList followEvents() {
        // Same route as loadEvents with an extra follow/1 segment, so both results are parsed as
        // an EventList.
        final ApiResult apiResult = mApiClient.get("events/follow/1/tokenkey/" + mToken);
        return new EventList(apiResult);
    }

    @Override
    public ImageList loadEvent(String eventId) {
        // loadEventInfo requests this same path; here the response is read as an image list, there
        // as the event's own data.
        final ApiResult apiResult = mApiClient.get("event/id/" + eventId + "/tokenkey/" + mToken);
        return new ImageList(apiResult);
    }

    @Override
    public EventEntity create(String name) {
        try {
            // Only the name is URL-encoded, since it is free text; ids in the other paths are
            // inserted as given. Returns null if UTF-8 encoding is unavailable.
            final ApiResult apiResult = mApiClient.get("eventnew/name/" + URLEncoder.encode(name, "UTF-8") + "/visible/20/tokenkey/" + mToken);
            return new EventEntity(apiResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public MessageEntity getInvitationEmail(String eventId) {
        // The three invitation methods differ only in the type segment: email, sms or qr.
        final ApiResult apiResult = mApiClient.get("invite/galleryId/" + eventId + "/type/email/tokenkey/" + mToken);

        return new MessageEntity(apiResult);
    }

    @Override
    public MessageEntity getInvitationSms(String eventId) {
        final ApiResult apiResult = mApiClient.get("invite/galleryId/" + eventId + "/type/sms/tokenkey/" + mToken);

        return new MessageEntity(apiResult);
    }

    @Override
    public MessageEntity getInvitationQr(String eventId) {
        final ApiResult apiResult = mApiClient.get("invite/galleryId/" + eventId + "/type/qr/tokenkey/" + mToken);

        return new MessageEntity(apiResult);
    }

    @Override
    public EventEntity loadEventInfo(String eventId) {
        final ApiResult apiResult = mApiClient.get("event/id/" + eventId + "/tokenkey/" + mToken);
        return new EventEntity(apiResult);
    }
}
