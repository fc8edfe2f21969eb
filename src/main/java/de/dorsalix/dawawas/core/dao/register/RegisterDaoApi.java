package de.dorsalix.dawawas.core.dao.register;

import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.RegisterEntity;

public class RegisterDaoApi implements RegisterDao {


    @Override
    public RegisterEntity register(final String email, final String pass, final String fn, final String ln) {
        final ApiClient apiClient = new ApiClient();
        final ApiResult register = apiClient.get("register/firstName/" + fn + "/lastName/" + ln + "/email/" + email + "/terms/1/ref/android/pass/" + pass);
        // Build the response class
        RegisterEntity registerEntity = new RegisterEntity(register);

        // Return the message
        return registerEntity;
    }
}
