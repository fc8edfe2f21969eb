package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.register.RegisterDao;
import de.dorsalix.dawawas.core.entity.RegisterEntity;

public class RegisterService {

    private RegisterDao dao;

    public void setDao( RegisterDao dao ) {
        this.dao = dao;
    }

    /**
     * All four values are passed on unchanged to the DAO.
     */
    public RegisterEntity register( String email, String password, String firstName, String lastName) {
        return dao.register( email, password, firstName, lastName );
    }
}
