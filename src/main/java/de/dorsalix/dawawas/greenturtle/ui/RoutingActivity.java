/*
 * Routes an incoming link by splitting its URI string on "/" and looking for marker segments.
 * Without data it opens the start screen. A "userName" segment stores the email in the "PERM"
 * preferences and opens login, skipping all later checks. A "token" segment saves the access token
 * and opens the start screen, and processing continues to the event check. An "event" segment
 * starts LoadEventTask, which loads the event in the background and opens EventImagesActivity with
 * it.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.EventEntityUrlParam;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

public class RoutingActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().getData() == null) {
      startActivity(new Intent(this, StartActivity.class));
      finish();
      return;
    }

    String email  = getEmail(getIntent().getData());
    if (email.length() > 0) {
      // Mode 0 is MODE_PRIVATE; apply() writes the value asynchronously.
      SharedPreferences settings = getSharedPreferences("PERM", 0);
      settings.edit().putString("email", email).apply();
      startActivity(new Intent(this, LoginActivity.class));
      finish();
      return;
    }

    // This branch has no return, so a URI with both a token and an event segment saves the token,
    // opens the start screen and also loads the event.
    String token = getToken(getIntent().getData());
    if (token.length() > 0) {
      TokenKeyService.saveAccessToken(this, token);
      startActivity(new Intent(this, StartActivity.class));
      finish();
    }

    EventEntityUrlParam eventParam = getEventid(getIntent().getData());
    if (eventParam.eventid.length() > 0) {
      LoadEventTask loadEventTask = new LoadEventTask();
      loadEventTask.execute(eventParam);

    }
    // finish() is called right after the task starts; the task's onPostExecute still uses this
    // activity to start EventImagesActivity.
    finish();
  }

  /**
   * Each marker takes the next segment: ".../event/42/code/ab/u/7" gives eventid "42", code "ab"
   * and user "7". Markers match case-insensitively. A marker in the last segment is ignored
   * because the loop stops one short, and a repeated marker keeps the later value.
   */
  private EventEntityUrlParam getEventid(Uri data) {
    EventEntityUrlParam result = new EventEntityUrlParam();
    String[] path = data.toString().split("/");
    for(int i = 0; i < path.length - 1;i++)
      if (path[i].equalsIgnoreCase("event")) {
        result.eventid = path[i + 1 ];
      } else if (path[i].equalsIgnoreCase("code")) {
        result.code = path[i + 1 ];
      } else if (path[i].equalsIgnoreCase("u")) {
        result.user = path[i + 1 ];
      }
    return result;
  }

  /**
   * Returns the segment after the first "token" marker, or "" if none; query text is not stripped,
   * so "token/abc?x=1" yields "abc?x=1".
   */
  private String getToken(Uri data) {
    String[] path = data.toString().split("/");
    for(int i = 0; i < path.length - 1;i++)
      if (path[i].equalsIgnoreCase("token")) {
        return  path[i + 1 ];
      }
    return "";
  }


  /**
   * Same scan for "userName"; the value comes from the encoded URI string and is not decoded.
   */
  protected String getEmail(Uri data) {
    String[] path = data.toString().split("/");
    for(int i = 0; i < path.length - 1;i++)
      if (path[i].equalsIgnoreCase("userName")) {
        return  path[i + 1 ];
      }
    return "";
  }

  public class LoadEventTask extends AsyncTask<EventEntityUrlParam, String, EventEntity> {

    @Override
    protected void onPostExecute(EventEntity eventEntity) {
      startActivity(new Intent(RoutingActivity.this, EventImagesActivity.class).putExtra("event", eventEntity));
      finish();
    }

    @Override
    protected EventEntity doInBackground(EventEntityUrlParam... eventParams) {


      // Event id and getAuth() are joined into one argument. The access token is read here, after
      // onCreate may already have saved a new one. Code and user overwrite the loaded values only
      // when non-empty.
      EventEntity eventEntity = ServiceFactory.getEventService(TokenKeyService.getAccessToken(RoutingActivity.this)).loadEventInfo(eventParams[0].eventid + eventParams[0].getAuth());
      if(eventParams[0].code.length() > 0) {
        eventEntity.setCode(eventParams[0].code);
      }
      if(eventParams[0].user.length() > 0) {
        eventEntity.setUser(eventParams[0].user);
      }
      return eventEntity;
    }
  }
}
