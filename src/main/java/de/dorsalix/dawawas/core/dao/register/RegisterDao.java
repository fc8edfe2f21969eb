package de.dorsalix.dawawas.core.dao.register;

import de.dorsalix.dawawas.core.entity.RegisterEntity;

public interface RegisterDao {

    /**
     * Register a user and return the registration state.
     *
     * @param email
     * @param pass
     * @param fn
     * @param ln
     * @return RegisterEntity
     */
    RegisterEntity register(String email, String pass, String fn, String ln);
}
