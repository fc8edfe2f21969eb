package de.dorsalix.dawawas.core.dao.login;

import de.dorsalix.dawawas.core.entity.LoginEntity;

public interface LoginDao {

    /**
     * Handles the login process.
     *
     * @param user
     * @param pass
     * @return LoginEntity
     */
    LoginEntity doLogin(String user, String pass);

    /**
     * Handles the logout process
     */
    void doLogout(String token);
}
