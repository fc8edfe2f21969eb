/*
 * Registers a new account with one request built from the four values and wraps the response in a
 * RegisterEntity. A new ApiClient is created per call, so no setup is needed.
 */
package de.dorsalix.dawawas.core.dao.register;

import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.RegisterEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterDaoApi implements RegisterDao {


    @Override
    public RegisterEntity register(final String email, final String pass, final String fn, final String ln) {
        final ApiClient apiClient = new ApiClient();
        final ApiResult register;
        try {
            // Each value is URL-encoded so characters such as slashes or spaces can't break the
            // path segments.
            register = apiClient.get("register/firstName/" + URLEncoder.encode(fn, "UTF-8") + "/lastName/" + URLEncoder.encode(ln, "UTF-8") + "/email/" + URLEncoder.encode(email, "UTF-8") + "/terms/1/ref/android/pass/" + URLEncoder.encode(pass, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Null means UTF-8 encoding was unavailable and no request was sent.
            return null;
        }
        // Build the response class
        RegisterEntity registerEntity = new RegisterEntity(register);

        // Return the message
        return registerEntity;
    }
}
