/*
 * Loads a single image by the id given under "image_id" with the stored access token.
 */
package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class LoadImage extends AbstractCommand {

    private final Data mData;

    public LoadImage(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {
        ImageEntity image = ServiceFactory.getImageService(TokenKeyService.getAccessToken(mContext)).load(mData.getString("image_id"));
        // The image is returned as JSON under "json", with the HTTP status the service recorded
        // under "httpResponseCode", so the caller checks the status before trusting the JSON.
        return new Data.Builder()
                .putString("json", image.toJson())
                .putInt("httpResponseCode", image.getHttpResponseCode())
                .build();
    }
}
