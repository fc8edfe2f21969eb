package de.dorsalix.dawawas.core.dao;

import de.dorsalix.dawawas.core.api.ApiClient;

/**
 * Dao-API base class
 * Offers access to the API client
 * And holds a reference to the authentication token
 */
public class AbstractDaoApi {

    protected ApiClient mApiClient;
    protected String mToken;

    public AbstractDaoApi(String token) {
        this.mToken = token;
    }

    public void setApiClient(ApiClient apiClient) {
        this.mApiClient = apiClient;
    }
}
