/*
 * Logs in through the LoginDao, and logs out by telling the DAO first and then clearing the stored
 * login preferences.
 */
package de.dorsalix.dawawas.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import de.dorsalix.dawawas.core.dao.login.LoginDao;
import de.dorsalix.dawawas.core.entity.LoginEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginService {

    protected LoginDao mDao;

    public void setDao( LoginDao dao ) {
        mDao = dao;
    }

    public LoginEntity login( String username, String password ) {
        try {
            // Only the username is URL-encoded, e.g. "a b@c" becomes "a+b%40c"; the password
            // passes through unchanged. Null is returned if UTF-8 is reported unsupported.
            return mDao.doLogin( URLEncoder.encode( username, "UTF-8" ), password);
        } catch ( UnsupportedEncodingException e ) {
            return null;
        }
    }

    public void logout( Context context, String accesstoken ) {
        mDao.doLogout( accesstoken );

        // This is the same private "loginPref" file that TokenKeyService uses, so clear() also
        // drops the saved token; commit writes synchronously.
        SharedPreferences settings = context.getSharedPreferences("loginPref", 0);
        settings.edit().clear().commit();
    }
}
