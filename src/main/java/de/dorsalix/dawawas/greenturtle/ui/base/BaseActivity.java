/*
 * Base class for the app's screens. In onCreate it can switch to fullscreen, closes the screen on
 * a logout broadcast when login is needed, sets the subclass layout, finds the root view and wires
 * the side-menu buttons. onResume warns when offline, applies the background image and sets the
 * action bar title. executeWorker sends API calls through WorkManager and turns the worker's HTTP
 * result into a callback, a logout request or a snackbar. LoadFixedContentTask fetches an
 * invitation message and opens an SMS, email or web view screen for it.
 */
package de.dorsalix.dawawas.greenturtle.ui.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.ApiServiceWorker;
import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.core.util.DetachableResultReceiver;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.MainActivity;
import de.dorsalix.dawawas.greenturtle.ui.OptionsActivity;
import de.dorsalix.dawawas.greenturtle.ui.WebviewActivity;
import de.dorsalix.dawawas.greenturtle.util.BackgroundImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Set only when isLoginNeeded() returns true; otherwise it stays null, and onDestroy checks for
   * that before unregistering.
   */
  private BroadcastReceiver mLogoutReciever;
  protected DetachableResultReceiver mReceiver;
  /**
   * The view with id rootactivityview in the subclass layout, found right after setContentView; it
   * is null if the layout lacks that id, so the snackbar and background code checks it first.
   */
  protected View mRootView;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before content is set, so the title feature is requested
    // ahead of setContentView.
    if(showActivityInFullscreenMode()) {
      supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(getLayout());
          // On API 30 and later the insets controller hides the status bar and a swipe shows it
          // briefly; older versions use the fullscreen window flag instead.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              WindowInsetsController controller = getWindow().getInsetsController();
              if (controller != null) {
                  controller.hide(WindowInsets.Type.statusBars());
                  controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
              }
          } else {
              getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          }
      if(getSupportActionBar() != null) {
        getSupportActionBar().hide();
      }
    }
    // Any screen that needs login finishes itself when the "de.dawawas.ACTION_LOGOUT" broadcast
    // arrives.
    if (isLoginNeeded()) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("de.dawawas.ACTION_LOGOUT");
      mLogoutReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          finish();
        }
      };
      registerReceiver(mLogoutReciever, intentFilter);
    }
    // Runs for every activity, fullscreen or not; the root view lookup below depends on this
    // layout.
    setContentView(getLayout());
    mRootView = findViewById(R.id.rootactivityview);

    if (isSlidingEnabled()) {
      // requireNonNull throws NullPointerException if a subclass leaves sliding enabled but has no
      // action bar.
      Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

      registerClickHandler();
    }
  }

  /**
   * Runs each time the screen returns to the foreground, so the offline warning and the background
   * are refreshed on every resume.
   */
  protected void onResume() {
    super.onResume();
    if(mRootView != null) {
      if(!isNetworkAvailable()){
        Snackbar.make(mRootView, getString(R.string.error_no_internet_connection), Snackbar.LENGTH_SHORT)
                .show();
      }
      new BackgroundImage(this).setBackground(mRootView);
    }
    if( ! showActivityInFullscreenMode()) {
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(getActionbarTitle());
      }
    }
  }

  /**
   * Counts the network as available only if the active network has a cellular, Wi-Fi, Ethernet or
   * VPN transport. Below API 23 it uses the older connected-or-connecting check. Returns false
   * when there is no ConnectivityManager.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (connectivityManager != null) {
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
          NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
          return capabilities != null && (
                  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        }
      }
    } else {
      if (connectivityManager != null) {
        android.net.NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
      }
    }
    return false;
  }

  protected abstract void receiveApiMessage(Bundle resultData);

  /**
   * Layout resource set in onCreate; it should contain rootactivityview for snackbars and the
   * background to work.
   */
  protected abstract int getLayout();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(mLogoutReciever != null) {
      unregisterReceiver(mLogoutReciever);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's up arrow acts like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Subclasses return true to hide the title, status bar and action bar; the title in onResume is
   * then not set.
   */
  protected boolean showActivityInFullscreenMode() {
    return false;
  }

  /**
   * With the default true, the logout receiver is registered.
   */
  protected Boolean isLoginNeeded() {
    return true;
  }

  /**
   * With the default true, the up arrow and the menu click handlers are enabled.
   */
  protected boolean isSlidingEnabled() {
    return true;
  }

  /**
   * Applied in onResume only for screens that are not fullscreen.
   */
  protected String getActionbarTitle() {
      return "";
  }

  /**
   * Each menu entry gets a listener only if its view exists in the current layout. For events and
   * follow, MainActivity runs the request in place, while any other screen starts MainActivity
   * with the action path as the intent action.
   */
  protected void registerClickHandler() {
    if (findViewById(R.id.events) != null){
      findViewById(R.id.events).setOnClickListener(view -> {
        if (BaseActivity.this instanceof MainActivity) {
          Map<String, String> requestData = new HashMap<String, String>();
          requestData.put("action", "/events");
            // On success MainActivity stores the action, shows its loading message and retitles
            // the bar; a failure shows a generic error.
            executeWorker(requestData, new WorkerCallback() {
              @Override
              public void onSuccess(Data data) {
                ((MainActivity)BaseActivity.this).mAction = "/events";
                ((MainActivity)BaseActivity.this).showLoading(((MainActivity)BaseActivity.this).getListView(), R.string.list_loading_events);
                Objects.requireNonNull(BaseActivity.this.getSupportActionBar()).setTitle(getString(R.string.sidemenu_myevents));
              }

              @Override
              public void onFailure(Exception exception) {
                Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .show();
              }
            });
        } else {
          // this is another activity so we have to navigate back to the main activity with the explicit action
          Intent intent = new Intent(BaseActivity.this, MainActivity.class);
          intent.setAction("/events");
          startActivity(intent);
        }
      });
    }
    if (findViewById(R.id.follow) != null){
      findViewById(R.id.follow).setOnClickListener(view -> {
        if (BaseActivity.this instanceof MainActivity) {
          // Same flow as events, but uses the single-action overload and the "/events/follow/1"
          // path.
          executeWorker("/events/follow/1", new WorkerCallback() {
            @Override
            public void onSuccess(Data data) {
              ((MainActivity)BaseActivity.this).mAction = "/events";
              ((MainActivity)BaseActivity.this).showLoading(((MainActivity)BaseActivity.this).getListView(), R.string.list_loading_events);
              Objects.requireNonNull(BaseActivity.this.getSupportActionBar()).setTitle(getString(R.string.sidemenu_ifollow));
            }

            @Override
            public void onFailure(Exception exception) {
              Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                      .show();
            }
          });
        } else {
          // this is another activity so we have to navigate back to the main activity with the explicit action
          Intent intent = new Intent(BaseActivity.this, MainActivity.class);
          intent.setAction("/events/follow/1");
          startActivity(intent);
        }
      });
    }
    if (findViewById(R.id.recommend) != null){
      findViewById(R.id.recommend).setOnClickListener(view -> {
        // Inside the lambda, this is the enclosing activity, so it is the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        builder.setTitle(getText(R.string.recommend_dialog_title));
        // The text-message option is offered only on devices with telephony; the email and QR
        // (HTML) options are always shown.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
          builder.setPositiveButton(getText(R.string.recommend_dialog_text_message),
                  (dialog, which) -> new LoadFixedContentTask().execute());
        }
        builder.setNegativeButton(getText(R.string.recommend_dialog_email_message),
                (dialog, which) -> new LoadFixedContentTask().setEmail().execute());
        builder.setNeutralButton(getText(R.string.recommend_dialog_qr_message),
                (dialog, which) -> new LoadFixedContentTask().setHtml().execute());
        // show it
        builder.create().show();
      });
    }
    if (findViewById(R.id.options) != null){
      findViewById(R.id.options).setOnClickListener(view -> {
        startActivity(new Intent(BaseActivity.this, OptionsActivity.class));
      });
    }
  }

  /**
   * Wraps the action in a one-entry map under the key "action".
   */
  protected void executeWorker(String action, WorkerCallback callback) {
    executeWorker(Collections.singletonMap("action", action), callback);
  }

  /**
   * Copies every map entry into the worker's input Data as a string, enqueues one ApiServiceWorker
   * run, and observes its WorkInfo by request id. The observer is bound to this activity's
   * lifecycle, so callbacks come only while it is active.
   */
  protected void executeWorker(Map<String, String> inputData, final WorkerCallback callback) {
    Data.Builder builder = new Data.Builder();
    for (Map.Entry<String, String> entry : inputData.entrySet()) {
      builder.putString(entry.getKey(), entry.getValue());
    }
    Data data = builder.build();

    OneTimeWorkRequest request =
            new OneTimeWorkRequest.Builder(ApiServiceWorker.class)
                    .setInputData(data).build();
    WorkManager manager = WorkManager.getInstance(getApplicationContext());
    manager.enqueue(request);
    // Observe the work status and update the UI accordingly
    LiveData<WorkInfo> status = manager.getWorkInfoByIdLiveData(request.getId());

    status.observe(BaseActivity.this, workInfo -> {
      if (workInfo != null) {
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
          Data output = workInfo.getOutputData();
          // A missing response code counts as 200.
          int code = output.getInt("httpResponseCode", HttpURLConnection.HTTP_OK);

          // handle the result here
          if (output == Data.EMPTY) {
            code = HttpURLConnection.HTTP_OK;
          }
          switch (code) {
            case HttpURLConnection.HTTP_OK:
              callback.onSuccess(output);
              break;
            // A 401 or 403 starts a "/logout" worker run; only a failed logout shows the
            // no-permission message, and the original callback is not called.
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
              // let's try to logout
              executeWorker("/logout", new WorkerCallback() {
                @Override
                public void onSuccess(Data data) {

                }

                @Override
                public void onFailure(Exception exception) {
                  if (mRootView != null) {
                    Snackbar.make(mRootView, getString(R.string.no_permission), Snackbar.LENGTH_LONG)
                            .show();
                  }
                }
              });
              break;
            // Any other code, for example 500, calls no callback. It shows the offline message if
            // there is no network, or the generic error if there is one.
            default:
              if(!isNetworkAvailable()){
                if (mRootView != null) {
                  Snackbar.make(mRootView, getString(R.string.error_no_internet_connection), Snackbar.LENGTH_LONG)
                          .show();
                }
              } else if (mRootView != null) {
                Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .show();
              }
          }
        } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
          Exception exception = new Exception("Worker failed or was cancelled");
          // handle the error here
          callback.onFailure(exception);
          Log.e(ContentValues.TAG, "Worker failed or was cancelled", exception);
        }
      }
    });
  }

  /**
   * Fetches the invitation message in the background using the stored access token, then opens a
   * share screen on the UI thread. If both flags are set, email wins over html; with neither set,
   * it opens SMS.
   */
  public class LoadFixedContentTask extends AsyncTask<Void, Void, MessageEntity> {
    boolean email = false;
    private boolean html;

    @Override
    protected MessageEntity doInBackground(Void... voids) {
      return ServiceFactory.getFixedService(TokenKeyService.getAccessToken(BaseActivity.this)).getInvitation();
    }

    /**
     * Setters return this so they can be chained before execute().
     */
    public LoadFixedContentTask setEmail() {
      email = true;
      return this;
    }

    public LoadFixedContentTask setHtml() {
      html = true;
      return this;
    }
    /**
     * Called when doInBackground()  completed
     */
    protected void onPostExecute(MessageEntity messageEntity) {
      if(email) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, messageEntity.getSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageEntity.getBody());
        // Lets the user pick an email or sharing app; the chooser has an empty title.
        startActivity(Intent.createChooser(emailIntent, ""));

      } else if(html){
        startActivity(new Intent(BaseActivity.this, WebviewActivity.class).putExtra("html", messageEntity.getHtml()));
      } else {
        // An smsto: URI with no number opens a messaging app, with the body filled in through the
        // "sms_body" extra.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
        smsIntent.putExtra("sms_body", messageEntity.getSms());
        startActivity(smsIntent);
      }
    }

  }

  /**
   * Reads the whole file as UTF-8 and then deletes it. Any read or delete failure is rethrown as
   * RuntimeException, so the text is not returned if deletion fails. API 26 and later use NIO;
   * older versions use File.
   */
  protected String readAndDeleteTempFile(String tmpFileName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        Path path = Paths.get(tmpFileName);
        String json = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Files.delete(path);
        return json;
      } catch (IOException e) {
        throw new RuntimeException("Failed to read from or delete temporary file", e);
      }
    } else {
      File tmpFile = new File(tmpFileName);
      try {
        String json = new String(readFile(tmpFile), StandardCharsets.UTF_8);
        if (!tmpFile.delete()) {
          throw new IOException("Failed to delete temporary file");
        }
        return json;
      } catch (IOException e) {
        throw new RuntimeException("Failed to read from or delete temporary file", e);
      }
    }
  }

  /**
   * Sizes the buffer from the file length and does one read. If that read returns fewer bytes than
   * the length, it throws IOException. The stream is closed by try-with-resources.
   */
  protected byte[] readFile(File file) throws IOException {
    try (FileInputStream fis = new FileInputStream(file)) {
      byte[] bytes = new byte[(int) file.length()];
      int bytesRead = fis.read(bytes);
      if (bytesRead != file.length()) {
        throw new IOException("Could not read all bytes from file");
      }
      return bytes;
    }
  }
}
