package de.dorsalix.dawawas.greenturtle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.dorsalix.dawawas.core.service.TokenKeyService;

/**
 * Launcher: opens the event list when an access token is stored, otherwise the login.
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TokenKeyService.hasAccessToken(this) ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
