/*
 * Ends the session: tells the login service to log out with the stored token, empties the image
 * cache, then broadcasts the logout action so registered receivers can react, and returns empty
 * output.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;

import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.core.util.ImageLoader;

public class Logout extends AbstractCommand {

    public Logout(Context context, Data data) {
        super(context);
    }

    @Override
    public Data execute() {
        ServiceFactory.getLoginService().logout(mContext, TokenKeyService.getAccessToken(mContext));
        ImageLoader.cleanCache(mContext);

        // The broadcast is sent only after the cache has been cleared.
        Intent intent = new Intent();
        intent.setAction("de.dawawas.ACTION_LOGOUT");
        mContext.sendBroadcast(intent);

        return Data.EMPTY;
    }
}
