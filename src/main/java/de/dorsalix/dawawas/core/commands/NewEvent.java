/*
 * Creates an event named by the "eventName" input through the event service with the stored access
 * token.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class NewEvent extends AbstractCommand {

    private final Data mData;

    public NewEvent(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {
        EventEntity newEvent = ServiceFactory.getEventService(TokenKeyService.getAccessToken(mContext)).create(mData.getString("eventName"));
        // The created event comes back as JSON under "json" together with its HTTP status under
        // "httpResponseCode".
        return new Data.Builder()
                .putString("json", newEvent.toJson())
                .putInt("httpResponseCode", newEvent.getHttpResponseCode())
                .build();
    }
}
