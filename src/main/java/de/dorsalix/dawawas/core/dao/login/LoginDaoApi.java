/*
 * Logs a user in by sending the name and the md5 result of the password, and ends a session by
 * token. doLogin needs setApiClient first; doLogout does not.
 */
package de.dorsalix.dawawas.core.dao.login;

import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.api.Md5;
import de.dorsalix.dawawas.core.entity.LoginEntity;

public class LoginDaoApi implements LoginDao {
    private ApiClient apiClient;

    public LoginDaoApi() {
    }

    @Override
    public LoginEntity doLogin(final String user, final String pass) {
        Md5 md = new Md5();
        // The user name goes into the path as given; only the password is transformed, by Md5.
        final ApiResult login = apiClient.get("login/user/" + user + "/passkey/" + md.md5(pass) + "/token/1/device/android_");
        // Build the response class
        LoginEntity loginEntity = new LoginEntity(login);

        // Return the entity
        return loginEntity;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void doLogout(final String token) {
        // A fresh client is created here, so logout works even when setApiClient was never called.
        final ApiClient apiClient = new ApiClient();
        apiClient.get("logout/tokenkey/" + token);
    }
}
