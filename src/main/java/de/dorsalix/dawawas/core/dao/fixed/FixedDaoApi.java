/*
 * Requests text content from the API: any page by a caller-supplied path, plus the invitation and
 * feedback texts, with the token appended to each path. setApiClient must run before the first
 * call.
 */
package de.dorsalix.dawawas.core.dao.fixed;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.dao.AbstractDaoApi;
import de.dorsalix.dawawas.core.entity.FixedEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;

public class FixedDaoApi extends AbstractDaoApi implements FixedDao {

    public FixedDaoApi(String token) {
        super(token);
    }

    @Override
    public FixedEntity getFixed(String path) {
        // The path is used unencoded as the route prefix, e.g. "pages/x" becomes
        // "pages/x/tokenkey/" followed by the token.
        final ApiResult apiResult = mApiClient.get(path + "/tokenkey/" + mToken);
        return new FixedEntity(apiResult);
    }

    @Override
    public MessageEntity getInvitation() {
        final ApiResult apiResult = mApiClient.get("text/type/invite/tokenkey/" + mToken);
        return new MessageEntity(apiResult);
    }

    @Override
    public MessageEntity getFeedback() {
        final ApiResult apiResult = mApiClient.get("text/type/feedback/tokenkey/" + mToken);
        return new MessageEntity(apiResult);
    }
}
