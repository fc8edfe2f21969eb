package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadOneEvent extends AbstractCommand {

    private final Data mData;

    public LoadOneEvent(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {
        // Loading one event yields that event's image list, keyed by event_id.
        ImageList imageList = ServiceFactory.getEventService(TokenKeyService.getAccessToken(mContext)).loadEvent(mData.getString("event_id"));
        String jsonData = imageList.toJson();

        // coping the json string to a file and transferring the file path to the ui instead of the whole json content
        File file = null;
        // WorkManager Data is capped at 10240 serialized bytes, so the image list goes to a file
        // and only its path is returned.
        try {
            // Create the temporary file
            file = File.createTempFile("image_list", ".json", mContext.getCacheDir());

            // Write the JSON string to the file
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(jsonData);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to write to temporary file", e);
        }

        // file is never null here, because any failure above has already thrown. The file is left
        // in the cache directory.
        return new Data.Builder()
                .putString("filepath", file.getAbsolutePath())
                .putInt("httpResponseCode", imageList.getHttpResponseCode())
                .build();
    }
}
