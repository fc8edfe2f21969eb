/*
 * Stores, checks, reads and clears the access token under "tokenkey" in the private "loginPref"
 * SharedPreferences, all through static calls that take a Context.
 */
package de.dorsalix.dawawas.core.service;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenKeyService {

    public static final String LOGINPREF = "loginPref";
    public static final String TOKENKEY = "tokenkey";


    public static void saveAccessToken( Context mContext, String accessToken ) {
        mContext.getSharedPreferences( LOGINPREF, 0 )
            .edit()
            .putString( TOKENKEY, accessToken )
            .apply();
    }

    public static Boolean hasAccessToken ( Context mContext ) {

        SharedPreferences prefs = mContext.getSharedPreferences( LOGINPREF, 0 );

        // A missing key reads as "", so no token gives false; a token counts only when longer than
        // two characters, e.g. "ab" gives false and "abc" true.
        return prefs.getString( TOKENKEY, "" )
            .length() > 2;
    }

    public static String getAccessToken ( Context mContext ) {

        SharedPreferences prefs = mContext.getSharedPreferences( LOGINPREF, 0 );

        return prefs.getString( TOKENKEY, "" );
    }

    public static void deleteToken ( Context mContext ) {

        SharedPreferences prefs = mContext.getSharedPreferences( LOGINPREF, 0 );

        // clear() removes every entry in "loginPref", not just the token; apply writes in the
        // background.
        prefs.edit().clear().apply();
    }
}
