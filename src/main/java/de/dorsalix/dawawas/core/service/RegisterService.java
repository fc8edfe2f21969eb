package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.dao.register.RegisterDao;
import de.dorsalix.dawawas.core.entity.RegisterEntity;

public class RegisterService {

    private RegisterDao dao;

    public void setDao( RegisterDao dao ) {
        this.dao = dao;
    }

    /**
     * Both password fields are passed on unchanged; any comparison is left to the DAO.
     */
    public RegisterEntity register( String name, String email, String password, String passwordAgain) {
        return dao.register( name, email, password, passwordAgain );
    }
}
