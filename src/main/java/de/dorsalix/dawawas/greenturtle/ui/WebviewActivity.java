/*
 * Shows HTML in a WebView with JavaScript off and caching disabled. The content comes, in this
 * order of priority, from the saved state "html", the intent extra "html", or
 * LoadFixedContentTask, which fetches it for the intent's "url" while a please-wait placeholder is
 * shown. Only HTML restored from state or fetched by the task is kept in mHtml and saved for
 * recreation.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;
import de.dorsalix.dawawas.greenturtle.util.BackgroundImage;

public class WebviewActivity extends BaseActivity {

   public static final String URL_KEY = "url";
   private String mUrl;

   private String mHtml;

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      webview = findViewById(R.id.webview);
      mUrl = getIntent().getExtras().getString(URL_KEY);
      WebSettings ws = webview.getSettings();
      ws.setJavaScriptEnabled(false);
      ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
      webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
      webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

      webview.setScrollbarFadingEnabled(false); // keep scrollbars visible

      String content = "<html><body style=\"color: #ffffff\">" + getText(R.string.please_wait) + "</body></html>";
      // Restored HTML is copied into mHtml so it is saved again on the next recreation. HTML from
      // the intent is not stored; a recreated screen reads it from the same intent.
      if (savedInstanceState != null && savedInstanceState.containsKey("html")) {
         content = savedInstanceState.getString("html");
         mHtml = content;
      } else if (getIntent().hasExtra("html")) {
         content = getIntent().getExtras().getString("html");
      } else {
         // The fetch runs in the background, and the placeholder stays visible until onPostExecute
         // replaces it.
         new LoadFixedContentTask().execute();
      }

      webview.loadDataWithBaseURL("http://www.app-host.example", content, "text/html", "utf-8", null);
      webview.setBackgroundColor(Color.TRANSPARENT);

      // Software rendering is used for the initial content; the task switches to a hardware layer
      // once fetched HTML is shown.
      webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      BottomNavigationView navView = findViewById(R.id.bottom_navigation);
      // Only the back item is handled; returning false for any other item leaves it unselected.
      navView.setOnItemSelectedListener(item -> {
         int itemId = item.getItemId();

         if (itemId == R.id.action_back) {
            onBackPressed();
            return true;
         }
         return false;
      });
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (mHtml != null) {
         outState.putString("html", mHtml);
      }
   }

   @Override
   public void receiveApiMessage(final Bundle msg) {
      // noop
   }

   @Override
   protected boolean isSlidingEnabled() {
      // Sliding is enabled only while an access token is stored.
      return TokenKeyService.hasAccessToken(this);
   }

   @Override
   protected int getLayout() {
      return R.layout.activity_webview;
   }

   /**
    * doInBackground fetches the HTML off the main thread with the current access token.
    * onPostExecute runs on the main thread, stores the result in mHtml for saving, sets the
    * background, and reloads the WebView.
    */
   public class LoadFixedContentTask extends AsyncTask<Void, Void, String> {
      @Override
      protected String doInBackground(Void... input) {
         return ServiceFactory.getFixedService(TokenKeyService.getAccessToken(WebviewActivity.this))
               .get(mUrl)
               .getHtml();
      }

      @Override
      protected void onPostExecute(String result) {
         mHtml = result;
         new BackgroundImage(WebviewActivity.this).setBackground(webview);
         webview.loadDataWithBaseURL("http://www.app-host.example", result, "text/html", "utf-8", null);
         webview.setBackgroundColor(Color.TRANSPARENT);

         webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }
   }

   /**
    * Assigned in onCreate before the task is started, so the task's onPostExecute finds it set.
    */
   WebView webview;
}
