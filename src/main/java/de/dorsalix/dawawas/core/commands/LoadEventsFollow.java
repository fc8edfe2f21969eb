package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadEventsFollow extends AbstractCommand {

    /**
     * Input Data is ignored. The followed events depend only on the stored access token.
     */
    public LoadEventsFollow(Context context, Data data) {
        super(context);
    }

    @Override
    public Data execute() {
        EventList eventList = ServiceFactory.getEventService(TokenKeyService.getAccessToken(mContext)).followEvents();
        String jsonData = eventList.toJson();

        // coping the json string to a file and transferring the file path to the ui instead of the whole json content
        File file = null;
        // WorkManager Data is capped at 10240 serialized bytes, so the list goes to a file and
        // only its path is returned.
        try {
            // Create the temporary file
            file = File.createTempFile("event_list", ".json", mContext.getCacheDir());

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
                .putInt("httpResponseCode", eventList.getHttpResponseCode())
                .build();
    }
}
