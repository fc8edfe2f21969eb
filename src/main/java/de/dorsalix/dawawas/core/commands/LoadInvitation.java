/*
 * Fetches the general invitation message from the fixed service with the stored access token.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class LoadInvitation extends AbstractCommand {

    /**
     * Takes no input, so the Data passed in is ignored.
     */
    public LoadInvitation(Context context, Data data) {
        super(context);
    }

    @Override
    public Data execute() {
        MessageEntity invitationMessage = ServiceFactory.getFixedService(
                TokenKeyService.getAccessToken(mContext)).getInvitation();
        // Output mirrors the event invitations: the message as JSON under "json" and the HTTP
        // status under "httpResponseCode".
        return new Data.Builder()
                .putString("json", invitationMessage.toJson())
                .putInt("httpResponseCode", invitationMessage.getHttpResponseCode())
                .build();
    }
}
