/*
 * Calls the image service's dontLike for the id given under "image_id", authenticated with the
 * stored access token, and returns empty output.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class DontLikeImage extends AbstractCommand {

    private final Data mData;

    public DontLikeImage(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {
        ServiceFactory.getImageService(TokenKeyService.getAccessToken(mContext)).dontLike(mData.getString("image_id"));
        return Data.EMPTY;
    }
}
