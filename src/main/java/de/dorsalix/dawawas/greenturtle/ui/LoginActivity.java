/*
 * Collects an email and a password, checks them locally and sends a login request through a
 * background worker; on success it opens MainActivity and closes itself, otherwise it shows an
 * error on the password field. attemptLogin is reached from the sign-in button or from the
 * keyboard's login action, and it stores the parsed reply in mLoginEntity before calling
 * receiveApiMessage, which reads only that field. showProgress locks the button while a request
 * runs, and both failure paths unlock it. Other controls open registration or external web pages,
 * and an email stored under the "PERM" preferences pre-fills the form.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.LoginEntity;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LoginActivity extends BaseActivity {
    /**
     * Intent extra key under which a caller can pass a message, shown as a toast when this screen
     * opens.
     */
    public static final String MESSAGE_KEY = "loginactivitymessagekey";
    /**
     * Preferences file and key from which the email field is pre-filled; this screen only reads
     * them.
     */
    public static final String PERM_CONFIG_KEY = "PERM";
    public static final String PERM_CONFIG_KEY_EMAIL = "email";
    /**
     * Passwords shorter than this are rejected before any request is sent, e.g. "ab" (2) fails and
     * "abc" (3) passes.
     */
    public static final int MIN_PASSWORD_LENGTH = 3;
    private LoginEntity mLoginEntity;
    private EditText mEmailView;
    private EditText mPasswordView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the theme supplies no action bar, instead of failing later on a
        // null.
        Objects.requireNonNull(getSupportActionBar()).hide();


        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);

        TextView forgotPassButton = findViewById(R.id.action_forgot_pass);
        // The email field's current text is appended to the recovery path, so the page opens for
        // whatever login name has been typed.
        forgotPassButton.setOnClickListener(view -> startActivity(
                new Intent(Intent.ACTION_VIEW)
                        .setData(
                                Uri.parse("https://www.service.example"
                                        + "/lostpass/index/loginName/"
                                        + mEmailView.getText().toString()
                                )
                        )
         ));

        if (getIntent().hasExtra(MESSAGE_KEY)) {
            Toast.makeText(getApplicationContext(), getIntent().getExtras().getString(MESSAGE_KEY), Toast.LENGTH_LONG).show();
        }

        if (getSharedPreferences(PERM_CONFIG_KEY, 0).contains(PERM_CONFIG_KEY_EMAIL)) {
            mEmailView.setText(getSharedPreferences(PERM_CONFIG_KEY, 0).getString(PERM_CONFIG_KEY_EMAIL, ""));
        }

        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // Both the layout's own IME action id and IME_NULL, which a hardware Enter key sends,
            // start the login; returning true consumes the event.
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        });

        findViewById(R.id.sign_in_button).setOnClickListener(view -> attemptLogin());
        findViewById(R.id.register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));

        TextView linkToReg = findViewById(R.id.linktoregister);
        if (linkToReg != null)
            linkToReg.setText(Html.fromHtml(getText(R.string.txt_show_link_to_register).toString()));

        findViewById(R.id.loginScreenLogo).setOnClickListener(v -> {});

        findViewById(R.id.facebook_login_button)
                .setOnClickListener(v -> {
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW)
                                            .setData(
                                                    Uri.parse("https://www.service.example/facebook/mobile")
                                            )
                            );
                        }
                );

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.action_back) {
                onBackPressed();
                return true;
            }
            return false;
        });

    }

    @Override
    protected Boolean isLoginNeeded() {
        return false;
    }

    @Override
    public void receiveApiMessage(Bundle bundle) {
        // finish() comes before startActivity, and MainActivity still starts because finish only
        // schedules this activity's destruction.
        if (mLoginEntity.isSuccessfull()) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            showProgress(false);
            mPasswordView.setError(getString(R.string.error_incorrect_password));
            mPasswordView.requestFocus();
        }
    }

    public void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!email.contains("@")) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show progress and kick off a background worker to perform the user login attempt.
            showProgress(true);
            Map<String, String> data = new HashMap<>();
            data.put("action", "/login");
            data.put("username", email);
            data.put("password", password);

            // The button stays locked after success until receiveApiMessage either leaves the
            // screen or unlocks it; onFailure unlocks it directly.
            executeWorker(data, new WorkerCallback() {
                @Override
                public void onSuccess(Data outputData) {
                    mLoginEntity = LoginEntity.fromJson(outputData.getString("json"));
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "/login");
                    receiveApiMessage(bundle);
                }

                @Override
                public void onFailure(Exception e) {
                    Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    showProgress(false);
                }
            });
        }
    }


    /**
     * Disables the sign-in button while a login is in progress and restores it otherwise.
     */
    private void showProgress(final boolean show) {
        Button loginButton = findViewById(R.id.sign_in_button);

        if (show) {
            loginButton.setEnabled(false);
            loginButton.setText(R.string.please_wait);
        } else {
            loginButton.setEnabled(true);
            loginButton.setText(R.string.action_sign_in);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return false;
    }
}
