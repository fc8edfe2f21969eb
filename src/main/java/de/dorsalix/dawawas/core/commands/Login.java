package de.dorsalix.dawawas.core.commands;

import android.content.Context;

import androidx.work.Data;

import de.dorsalix.dawawas.core.entity.LoginEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.core.util.ImageLoader;

import java.net.HttpURLConnection;

public class Login extends AbstractCommand {

    private final Data mData;

    public Login(Context context, Data data) {
        super(context);
        mData = data;
    }

    @Override
    public Data execute() {

        String username = mData.getString("username");
        String password = mData.getString("password");

        // Only a successful login clears the image cache and overwrites the stored email and
        // token, so a failed attempt leaves a current session as it is.
        LoginEntity loginEntity = ServiceFactory.getLoginService().login(username, password);
        if (loginEntity.isSuccessfull()) {
            ImageLoader.cleanCache(mContext);
            // The username is kept as the email in preference file PERM.
            mContext.getSharedPreferences("PERM", Context.MODE_PRIVATE).edit().putString("email", username).apply();
            TokenKeyService.saveAccessToken(mContext, loginEntity.getTokenKey());
        }

        int httpResponseCode = loginEntity.getHttpResponseCode();
        // a 403 is reported to the caller as 200
        httpResponseCode = httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN ? HttpURLConnection.HTTP_OK : httpResponseCode;

        return new Data.Builder()
                .putString("json", loginEntity.toJson())
                .putInt("httpResponseCode", httpResponseCode)
                .build();
    }
}
