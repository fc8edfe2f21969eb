/*
 * Deletes an image on the server, then drops its locally cached copy, and returns empty output.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.core.util.ImageLoader;

public class DeleteImage extends AbstractCommand {

    private final Data mData;

    public DeleteImage(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {

        // Input must hold the image and its parent event as JSON strings under "image" and
        // "event"; both are parsed before any call is made.
        String imageJson = mData.getString("image");
        String eventJson = mData.getString("event");

        ImageEntity photoEntity = ImageEntity.fromJson(imageJson);
        EventEntity parent = EventEntity.fromJson(eventJson);

        // The server delete runs first with the stored access token; the cache removal after it
        // needs the image together with its parent event.
        ServiceFactory.getImageService(TokenKeyService.getAccessToken(mContext)).delete(photoEntity.getId());
        new ImageLoader().setPhotoEntity(photoEntity).setParent(parent).setContext(mContext).removeFromCache();
        return Data.EMPTY;
    }
}
