/*
 * Posts a comment on an image and returns the resulting comment list through a temporary file in
 * the app cache directory. The image arrives as JSON under "image" and the comment text under
 * "comment". The output holds the file's absolute path under "filepath" and the HTTP status under
 * "httpResponseCode".
 */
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

public class NewComment extends AbstractCommand {

    private final Data mData;

    public NewComment(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {

        String imageJson = mData.getString("image");
        ImageEntity image = ImageEntity.fromJson(imageJson);
        String commentText = mData.getString("comment");

        CommentList commentList = ServiceFactory.getCommentService(TokenKeyService.getAccessToken(mContext)).sendComment(image, commentText);
        String jsonData = commentList.toJson();

        // coping the json string to a file and transferring the file path to the ui instead of the whole json content
        File file = null;
        // An IOException while creating or writing the file is rethrown unchecked, so execute
        // returns a path only after the whole JSON was written and the writer closed.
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

        // Nothing in this method deletes the temporary file; it stays in the cache directory after
        // the path is returned.
        return new Data.Builder()
                .putString("filepath", file.getAbsolutePath())
                .putInt("httpResponseCode", commentList.getHttpResponseCode())
                .build();
    }
}
