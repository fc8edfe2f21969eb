/*
 * Fetches the SMS invitation message for the event id given under "event_id" using the stored
 * access token.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class SmsInvitation extends AbstractCommand {

    private final Data mData;

    public SmsInvitation(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {
        MessageEntity invitationMessage = ServiceFactory.getEventService(
                TokenKeyService.getAccessToken(mContext)
        ).getInvitationSms(mData.getString("event_id"));
        // The message goes back as JSON under "json", and the service's HTTP status under
        // "httpResponseCode" is passed on unchanged so the caller can tell success from failure.
        return new Data.Builder()
                .putString("json", invitationMessage.toJson())
                .putInt("httpResponseCode", invitationMessage.getHttpResponseCode())
                .build();
    }
}
