/*
 * Keeps a list of comments and a status string. It is built either from WorkManager Data, where
 * each comment arrives as a JSON string under "commentList", or from an ApiResult whose JSON
 * workload holds a "comments" array and a "status". Both paths fill the same list, and
 * getCommentList and getList return that same instance. toJson and fromJson turn the object into
 * JSON and back through Gson's reflection over its fields.
 */
package de.dorsalix.dawawas.core.entity.list;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.BaseEntity;
import de.dorsalix.dawawas.core.entity.CommentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Model of the received comments
 *
 * Comment Entity Model
 */
public class CommentList extends BaseEntity {

    /**
     * comments
     */
    private final ArrayList<CommentEntity> mCommentList = new ArrayList<>();

    private String status;

    /**
     * Create CommentList from work data
     * @param entity Data holding the comments as json strings and the status
     */
    public CommentList( Data entity) {
        // Each element is parsed by CommentEntity.fromJson in array order, so the list keeps the
        // order the Data carried.
        String[] commentsArray = entity.getStringArray("commentList");

        status = entity.getString("status");

        for (String aCommentsArray : commentsArray) {
            mCommentList.add(CommentEntity.fromJson(aCommentsArray));
        }
    }

    public CommentList(ApiResult result) {
        super(result);
        // With no workload the list stays empty and status stays null.
        if (mWorkload == null) {
            return;
        } else {
            try {
                JSONArray jsonObjects = mWorkload.getJSONArray("comments");

                // Status is read before the loop, so a workload without "status" throws here and
                // leaves the list empty even when comments are present.
                status = mWorkload.getString("status");

                for (int inc = 0; inc < jsonObjects.length(); inc++) {
                    // getJSONObject throws JSONException for an element that is not an object; the
                    // catch below then ends parsing, and the comments added so far are kept.
                    JSONObject object = jsonObjects.getJSONObject(inc);
                    if (object == null) {
                        continue;
                    }

                    mCommentList.add(new CommentEntity(object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * get all comments
     * @return ArrayList<CommentEntity> list of comments
     */
    public ArrayList<CommentEntity> getCommentList() {
        return mCommentList;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<CommentEntity> getList() {
        return mCommentList;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static CommentList fromJson( String json ) {
        return new Gson().fromJson(json, CommentList.class);
    }
}
