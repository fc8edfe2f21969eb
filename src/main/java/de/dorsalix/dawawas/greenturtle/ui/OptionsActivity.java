/*
 * Options screen. Ten buttons each save a background drawable id under "background" in the private
 * "config" preferences and then call onResume. One button logs out through a worker and opens
 * LoginActivity, several open static pages in WebviewActivity by relative URL, and the feedback
 * button loads recipient, subject and body off the main thread to fill an email chooser. The
 * screen also shows the app version. The only worker here does not report back through
 * receiveApiMessage, which stays empty.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.TextView;

import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.DawawasApplication;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

public class OptionsActivity extends BaseActivity {

    /**
     * Richtet die Auswahl der Hintergruende, Logout, Feedback
     * sowie die Links auf die statischen Seiten ein.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hintergrund-Drawable -> zugehoeriger Button
        final SparseIntArray buttons = new SparseIntArray();
        buttons.put(R.drawable.wood, R.id.woodButton);
        buttons.put(R.drawable.wallpaper_black_repeating, R.id.blackButton);
        buttons.put(R.drawable.wallpaper_grey_repeating, R.id.greyButton);
        buttons.put(R.drawable.wallpaper_irongrip_repeating, R.id.brownButton);
        buttons.put(R.drawable.wallpaper_sky, R.id.skyButton);
        buttons.put(R.drawable.antelope, R.id.antelopeButton);
        buttons.put(R.drawable.paris, R.id.parisButton);
        buttons.put(R.drawable.gras, R.id.fieldButton);
        buttons.put(R.drawable.muschel, R.id.muschelButton);
        buttons.put(R.drawable.seestern, R.id.oceanButton);

        // Each lambda captures its own final background, so every button stores its own drawable
        // id.
        for (int i = 0; i < buttons.size(); i++) {
            final int background = buttons.keyAt(i);
            findViewById(buttons.get(background)).setOnClickListener(v -> {
                //storing preferences
                SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // apply writes the change asynchronously.
                editor.putInt("background", background).apply();

                // onResume is called directly, outside the normal lifecycle.
                onResume();
            });
        }

        // A view keeps one click listener, so this replaces the one the loop set for skyButton; it
        // stores the same drawable id.
        findViewById(R.id.skyButton).setOnClickListener(v -> {
            SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("background", R.drawable.wallpaper_sky).apply();

            onResume();
        });
        
        // Logout runs as a worker. On success LoginActivity is started, but this activity is not
        // finished here; on failure only a snackbar appears.
        findViewById(R.id.sign_out_button).setOnClickListener(v -> executeWorker(
                "/logout",
                new WorkerCallback() {
                    @Override
                    public void onSuccess(Data output) {
                        OptionsActivity.this.startActivity(new Intent(OptionsActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        
                        Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                }));
        // The relative path is passed as the "url" extra; the terms, imprint, privacy and credits
        // buttons below use the same pattern.
        findViewById(R.id.stats_button).setOnClickListener(v -> startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", "static/name/stats")));

        // A new task is created per click, since an AsyncTask instance can run only once.
        findViewById(R.id.feedback_button).setOnClickListener(v -> new LoadFixedContentTask().execute());

        findViewById(R.id.agb_button).setOnClickListener(v -> startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", "static/name/agb")));

        // datenschutz impressum copyright

        findViewById(R.id.imprint_button).setOnClickListener(v -> startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", "static/name/impressum")));

        findViewById(R.id.privacy_button).setOnClickListener(v -> startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", "static/name/datenschutz")));

        findViewById(R.id.copyright_button).setOnClickListener(v -> startActivity(new Intent(this, WebviewActivity.class)
                .putExtra("url", "static/name/androidcredits")));

        //versioning information about that app
        TextView tv = findViewById(R.id.version_info);
        tv.setText("Version: " + DawawasApplication.getVersionInfo());
    }

    /**
     * sets the action bar title
     * @return title of the options screen
     */
    @Override
    protected String getActionbarTitle() {
        return getString(R.string.sidemenu_options);
    }
    
    @Override
    protected int getLayout() {
        return R.layout.activity_options;
    }

    /**
     * Wird hier nicht benoetigt.
     * @param activityState Zustands bundle aus der Message
     */
    @Override
    protected void receiveApiMessage(Bundle activityState) {
    }

    /**
     * Laedt die Feedback-Daten und oeffnet damit eine E-Mail-Auswahl.
     */
    public class LoadFixedContentTask extends AsyncTask<Void, Void, MessageEntity> {

        @Override
        protected MessageEntity doInBackground(Void... voids) {
            
            // Runs on a background thread: reads the access token and requests the feedback
            // message from the fixed-content service.
            return ServiceFactory.getFixedService(TokenKeyService.getAccessToken(OptionsActivity.this)).getFeedback();
        }

        @Override
        protected void onPostExecute(MessageEntity result) {
            // Runs on the main thread with the loaded message.
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL takes a String array, even for a single recipient.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{result.getToEmailAdress()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, result.getSubject());
            emailIntent.putExtra(Intent.EXTRA_TEXT, result.getBody());
            // The chooser is given an empty title string.
            startActivity(Intent.createChooser(emailIntent, ""));
        }
    }
}
