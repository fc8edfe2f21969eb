/*
 * Loads and posts an image's comments through the shared API client, turning each response into a
 * CommentList. setApiClient must be called before either method, because mApiClient starts out
 * null.
 */
package de.dorsalix.dawawas.core.dao.comment;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.dao.AbstractDaoApi;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;

import java.util.HashMap;

public class CommentDaoApi extends AbstractDaoApi implements CommentDao {

    public CommentDaoApi(String token) {
        super(token);
    }

    @Override
    public CommentList get(final ImageEntity image) {
        final ApiResult apiResult = mApiClient.get("comments/id/" + image.getId() + "/tokenkey/" + mToken);

        return new CommentList(apiResult);
    }

    @Override
    public CommentList post(ImageEntity image, String comment) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("comment", comment);
        // The comment parameters are handed to the client before the request, which uses the same
        // path as get; the response is read as the updated comment list.
        mApiClient.setPostRequest(postParams);
        final ApiResult apiResult = mApiClient.get("comments/id/" + image.getId() + "/tokenkey/" + mToken);

        return new CommentList(apiResult);
    }
}
