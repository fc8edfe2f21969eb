/*
 * Represents one comment with its author, built from an API response, a raw comment JSON object or
 * WorkManager Data, and convertible back to Data or JSON. Both JSON paths go through load, which
 * reads the server's key names; the Data paths store the user's values flat beside the comment's
 * own keys.
 */
package de.dorsalix.dawawas.core.entity;

import android.util.Log;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity extends BaseEntity {
    private String id;
    private UserEntity user;
    private String date_comment;
    private String commentText;
    private Boolean mayDelete;

    public CommentEntity(final ApiResult apiResult) {
        super(apiResult);

        // A response without a workload leaves every field null.
        if (mWorkload == null) {
            return;
        }

        load(mWorkload);
    }

    public CommentEntity(final JSONObject workload) {
        // Fields come from the given object, not from the ApiResult passed to the base
        // constructor.
        super(new ApiResult("", HttpURLConnection.HTTP_OK));

        load(workload);
    }

    /**
     * Uses the default base constructor, so the response code stays HTTP_OK and no error message
     * is set; mayDelete defaults to false when absent.
     */
    public CommentEntity(final Data data) {
        this.id = data.getString("id");
        this.date_comment = data.getString("date_comment");
        this.commentText = data.getString("commentText");
        this.mayDelete = data.getBoolean("mayDelete",false);
        this.user =  UserEntity.dataToUserEntity(data);
    }

    /**
     * Keys are read in order and the first missing one throws, leaving it and all later fields
     * null; e.g. no "user" key leaves user and date_comment unset.
     */
    private void load(JSONObject workload){
        try {
            this.id = workload.getString("id");
            this.commentText = workload.getString("commentText");
            this.mayDelete = workload.getBoolean("mayDelete");
            this.user = new UserEntity(workload.getJSONObject("user"));
            this.date_comment = workload.getString("date_comment");
        } catch (JSONException e) {
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Needs mayDelete and user non-null. The user's keys are merged into the same flat Data, so a
     * key name shared with the ones above replaces that value.
     */
    public Data toData() {
        return new Data.Builder()
                .putString("id", id)
                .putString("date_comment", date_comment)
                .putString("commentText", commentText)
                .putBoolean("mayDelete", mayDelete)
                .putAll(user.toData())
                .build();
    }

    public static CommentEntity dataToCommentEntity(Data data) {
        return new CommentEntity(data);
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    /**
     * Expects the key names load reads, which match this class's field names as written by toJson;
     * invalid JSON yields null.
     */
    public static CommentEntity fromJson(String json) {
        try {
            return new CommentEntity(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getDateComment() {
        return date_comment;
    }

    public String getCommentText() {
        return commentText;
    }

    public Boolean getMayDelete() {
        return mayDelete;
    }

    public UserEntity getUser() {
        return user;
    }
}
