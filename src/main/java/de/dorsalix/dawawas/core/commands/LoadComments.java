package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadComments extends AbstractCommand {

    private final Data mData;

    public LoadComments(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {

        String imageJson = mData.getString("image");
        ImageEntity image = ImageEntity.fromJson(imageJson);

        CommentList commentList = ServiceFactory.getCommentService(TokenKeyService.getAccessToken(mContext)).loadEventComments(image);
        String jsonData = commentList.toJson();

        // coping the json string to a file and transferring the file path to the ui instead of the whole json content
        File file = null;
        // WorkManager Data is capped at 10240 serialized bytes, and a long list would make build()
        // throw. So only the path is handed back.
        try {
            // Create the temporary file
            file = File.createTempFile("event_list", ".json", mContext.getCacheDir());

            // Write the JSON string to the file
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(jsonData);
            }
        } catch (IOException e) {
            // Turns the failure into an unchecked exception so execute keeps its signature. No
            // output Data is returned in that case.
            throw new RuntimeException("Failed to write to temporary file", e);
        }

        // Nothing here deletes the file, so whoever reads filepath owns it. file cannot be null
        // here, because any failure above has already thrown.
        return new Data.Builder()
                .putString("filepath", file.getAbsolutePath())
                .putInt("httpResponseCode", commentList.getHttpResponseCode())
                .build();
    }
}
