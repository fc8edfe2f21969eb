/*
 * Loads, likes, dislikes and deletes single images by id, building each request path from the id
 * and the token. It keeps its own client and token fields rather than extending the shared DAO
 * base, and the client must be set before any call.
 */
package de.dorsalix.dawawas.core.dao.image;

import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.ImageEntity;

public class ImageDaoApi implements ImageDao {

    private ApiClient mApiClient;
    private String mToken;

    public ImageDaoApi(String token) {
        this.mToken = token;
    }

    public void setApiClient(ApiClient apiClient) {
        this.mApiClient = apiClient;
    }

    @Override
    public ImageEntity loadImage(String imageId) {
        final ApiResult apiResult = mApiClient.get("photo/id/" + imageId + "/tokenkey/" + mToken);
        return new ImageEntity(apiResult);
    }

    @Override
    public void likeImage(String imageId) {
        // Like, dislike and delete discard the response, so the caller gets no result from them.
        mApiClient.get("photo/id/" + imageId + "/like/yes/tokenkey/" + mToken);
    }

    @Override
    public void dontLikeImage(String imageId) {
        mApiClient.get("photo/id/" + imageId + "/like/no/tokenkey/" + mToken);
    }

    @Override
    public void deleteImage(String imageId) {
        mApiClient.get("photodelete/id/" + imageId + "/tokenkey/" + mToken);
    }
}
