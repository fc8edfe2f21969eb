/*
 * A sign-up form collects email, password, first and last name and a terms checkbox, then
 * registers the user through the register service on a background task. attemptRegister checks the
 * fields on the main thread and either restores the button or starts UserRegisterTask. The task
 * copies the form values from fields that attemptRegister filled, and stores the service response
 * in mRegisterEntity. onPostExecute then reads that response to either open the login screen with
 * a success text or show the errors. mAuthTask is the guard that keeps a second submission from
 * starting while one is pending.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.entity.RegisterEntity;
import de.dorsalix.dawawas.core.service.RegisterService;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

import java.util.Objects;

/**
 * A registration screen that offers sign-up via email/password.
 */
public class RegisterActivity extends BaseActivity {

  /**
   * Non-null while a registration task is pending; attemptRegister returns early while it is set,
   * and the task clears it in onPostExecute or onCancelled.
   */
  private UserRegisterTask mAuthTask = null;
  private EditText mEmailView;
  private EditText mPasswordView;
  private EditText mFirstNameView;
  private EditText mLastNameView;
  /**
   * Snapshots of the form taken in attemptRegister and read later by the background task, so
   * typing after submitting does not change what is sent.
   */
  private String mEmail;
  private String mPassword;
  private String mFirstname;
  private String mLastName;
  private CheckBox mAGBView;
  private Button mRegisterButton;
  /**
   * Written on the background thread in doInBackground and read on the main thread in
   * onPostExecute; null when the service returned no response.
   */
  private RegisterEntity mRegisterEntity;

  @Override
  protected int getLayout() {
    return R.layout.activity_register;
  }

  @Override
  protected boolean isSlidingEnabled() {
    return false;
  }

  @Override
  public void receiveApiMessage(Bundle bundle) {

  }

  @Override
  protected Boolean isLoginNeeded() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set up the registration form.
    mEmailView = findViewById(R.id.email);
    mPasswordView = findViewById(R.id.password);
    mFirstNameView = findViewById(R.id.firstName);
    mLastNameView = findViewById(R.id.lastName);
    mAGBView = findViewById(R.id.agb_checkbox);

    // Ticks the box when it gains focus through a press while unchecked; this listener never
    // unticks it.
    mAGBView.setOnFocusChangeListener((v, hasFocus) -> {
      CheckBox checkBox = (CheckBox) v;
      if (hasFocus && checkBox.isPressed() && !checkBox.isChecked()) {
        checkBox.setChecked(true);
      }
    });

    mRegisterButton = findViewById(R.id.sign_in_button);


    TextView agb = findViewById(R.id.agb_text);
    agb.setText(getResources().getText(R.string.txt_show_agb_hint));
    // The terms text opens WebviewActivity, passing a relative path under the "url" extra.
    findViewById(R.id.agb_text).setOnClickListener(v -> {
      Intent i = new Intent(this, WebviewActivity.class);
      i.putExtra("url", "static/name/agb");

      startActivity(i);

    });

    // requireNonNull throws if the theme supplies no action bar.
    Objects.requireNonNull(getSupportActionBar()).hide();

    // The keyboard action submits the form when it is the custom R.id.login action or IME_NULL (a
    // hardware Enter); returning true consumes the event.
    mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
      if (id == R.id.login || id == EditorInfo.IME_NULL) {
        attemptRegister();
        return true;
      }
      return false;
    });

    mRegisterButton.setOnClickListener(view -> attemptRegister());

    // Converts 30 dp to pixels, rounding to nearest: density 2.0 gives 30*2+0.5 = 60.5, cast to 60
    // px; density 1.5 gives 45.5, cast to 45 px.
    float scale = getResources().getDisplayMetrics().density;
    int padding_in_dp = 30;
    int padding_in_px = (int) (padding_in_dp * scale + 0.5f);  // convert to pixels

    // Only the left padding grows, moving the label away from the box; the other three sides keep
    // their values.
    mAGBView.setPadding( mAGBView.getPaddingLeft() + padding_in_px,
            mAGBView.getPaddingTop(),
            mAGBView.getPaddingRight(),
            mAGBView.getPaddingBottom());

    BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
    // Only the back item is handled, by behaving like the system back; returning false for other
    // items leaves them unselected.
    bottomNavigationView.setOnItemSelectedListener(item -> { if(item.getItemId() == R.id.action_back) {
      onBackPressed();
      return true;
    } return false;});
  }

  private void attemptRegister() {
    // The button is disabled before the guard check, so a tap during a pending task leaves it
    // disabled until that task's onPostExecute restores it.
    mRegisterButton.setEnabled(false);
    mRegisterButton.setText(getString(R.string.please_wait));

    if (mAuthTask != null) {
      return;
    }
    // Reset errors.
    mEmailView.setError(null);
    mPasswordView.setError(null);
    mFirstNameView.setError(null);
    mLastNameView.setError(null);

    mAGBView.setError(null);


    // Store values at the time of the registration attempt.
    mEmail = mEmailView.getText().toString();
    mPassword = mPasswordView.getText().toString();
    mFirstname = mFirstNameView.getText().toString();
    mLastName = mLastNameView.getText().toString();


    // Each failing check overwrites focusView, in the order password, email, first name, terms;
    // with an empty password and an unticked box, focus ends on the checkbox.
    boolean cancel = false;
    View focusView = null;


    // Check for a valid password, if the user entered one.
    if (TextUtils.isEmpty(mPassword)) {
      mPasswordView.setError(getString(R.string.error_field_required));
      focusView = mPasswordView;
      cancel = true;
    } else if (mPassword.length() < LoginActivity.MIN_PASSWORD_LENGTH) {
      mPasswordView.setError(getString(R.string.error_invalid_password));
      focusView = mPasswordView;
      cancel = true;
    }

    if (TextUtils.isEmpty(mEmail)) {
      mEmailView.setError(getString(R.string.error_field_required));
      focusView = mEmailView;
      cancel = true;
    } else if (!mEmail.contains("@")) {
      mEmailView.setError(getString(R.string.error_invalid_email));
      focusView = mEmailView;
      cancel = true;
    }

    if (TextUtils.isEmpty(mFirstname)) {
      mFirstNameView.setError(getString(R.string.error_field_required));
      focusView = mFirstNameView;
      cancel = true;
    } else if (mFirstname.length() < 3) {
      mFirstNameView.setError(getString(R.string.error_invalid_firstname));
      focusView = mFirstNameView;
      cancel = true;
    }

    if(!mAGBView.isChecked()) {
        mAGBView.setError(getString(R.string.error_invalid_agb));
        focusView = mAGBView;
        cancel = true;
    }

    if (cancel) {
      // There was an error; don't attempt registration and focus the
      // last form field with an error.
      focusView.requestFocus();
      // No task will run to re-enable the button, so it is restored here.
      mRegisterButton.setEnabled(true);
      mRegisterButton.setText(getString(R.string.action_register));
    } else {
      // Kick off a background task to perform the registration.
      mAuthTask = new UserRegisterTask();
      // Passes a single null Void; doInBackground runs on AsyncTask's background executor.
      mAuthTask.execute((Void) null);
    }
  }


  /**
   * Asynchronous task that registers the user.
   */
  public class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
      RegisterService registerService = ServiceFactory.getRegisterService();
      mRegisterEntity = registerService.register(mEmail, mPassword,mFirstname,mLastName);

      return (!(mRegisterEntity == null || mRegisterEntity.isError()) && mRegisterEntity.isActivated());
    }

    @Override
    protected void onPostExecute(final Boolean success) {
      // Clearing the guard first lets the user submit again after a failure.
      mAuthTask = null;

      if (success) {
        finish();
        // The success text travels to LoginActivity under the "loginactivitymessagekey" extra.
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class).putExtra("loginactivitymessagekey", getString(R.string.register_success) ));
      } else if (mRegisterEntity != null) {
        if (mRegisterEntity.isExists()) {
          Snackbar.make(mRootView, getString(R.string.register_eror_email_kown), Snackbar.LENGTH_LONG)
                  .setAction("Action", null).show();
        }

        mPasswordView.setError(mRegisterEntity.getErrorMessage());
        mPasswordView.requestFocus();
      }
      // Runs on both outcomes, also after finish() was called.
      mRegisterButton.setEnabled(true);
      mRegisterButton.setText(getString(R.string.action_register));
    }




    @Override
    protected void onCancelled() {
      // Only the guard is cleared here.
      mAuthTask = null;
    }
  }
}
