package de.dorsalix.dawawas.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dorsalix.dawawas.core.commands.CommandFactory;
import de.dorsalix.dawawas.core.commands.DeleteImage;
import de.dorsalix.dawawas.core.commands.DontLikeImage;
import de.dorsalix.dawawas.core.commands.EmailInvitation;
import de.dorsalix.dawawas.core.commands.LikeImage;
import de.dorsalix.dawawas.core.commands.LoadComments;
import de.dorsalix.dawawas.core.commands.LoadEvents;
import de.dorsalix.dawawas.core.commands.LoadEventsFollow;
import de.dorsalix.dawawas.core.commands.LoadImage;
import de.dorsalix.dawawas.core.commands.LoadInvitation;
import de.dorsalix.dawawas.core.commands.LoadOneEvent;
import de.dorsalix.dawawas.core.commands.Login;
import de.dorsalix.dawawas.core.commands.Logout;
import de.dorsalix.dawawas.core.commands.NewComment;
import de.dorsalix.dawawas.core.commands.NewEvent;
import de.dorsalix.dawawas.core.commands.QrInvitation;
import de.dorsalix.dawawas.core.commands.SmsInvitation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The type Api service worker.
 */
public class ApiServiceWorker extends Worker {

  /**
   * The constant ACTION.
   */
  public static final String ACTION = "action";
  /**
   * The constant KEY_POSITION.
   */
  public static final String KEY_POSITION = "position";
  /**
   * The constant KEY_EVENTLIST.
   */
  public static final String KEY_EVENTLIST = "eventList";
  /**
   * The constant KEY_EVENT.
   */
  public static final String KEY_EVENT = "event";
  /**
   * The constant KEY_EVENT_ID.
   */
  public static final String KEY_EVENT_ID = "event_id";
  /**
   * The constant KEY_IMAGELIST.
   */
  public static final String KEY_IMAGELIST = "imageList";
  /**
   * The constant KEY_IMAGE_ID.
   */
  public static final String KEY_IMAGE_ID = "image_id";
  /**
   * The constant KEY_ERROR.
   */
  public static final String KEY_ERROR = "error";
  /**
   * The constant KEY_IMAGE.
   */
  public static final String KEY_IMAGE = "image";
  /**
   * The constant KEY_FILE_PATH.
   */
  public static final String KEY_FILE_PATH = "filepath";
  /**
   * The constant KEY_USERNAME.
   */
  public static final String KEY_USERNAME = "username";
  /**
   * The constant KEY_PASSWORD.
   */
  public static final String KEY_PASSWORD = "password";
  /**
   * The constant NEW_EVENT.
   */
  public static final String NEW_EVENT = "newevent";
  /**
   * The constant LOAD_EVENTS.
   */
  public static final String LOAD_EVENTS = "/events";
  /**
   * The constant LOAD_EVENT_FOLLOW.
   */
  public static final String LOAD_EVENT_FOLLOW = "/events/follow/1";
  /**
   * The constant LOAD_IMAGE.
   */
  public static final String LOAD_IMAGE = "/image/load";
  /**
   * The constant EMAIL_INVITATION.
   */
  public static final String EMAIL_INVITATION = "/inviation/email";
  /**
   * The constant QR_INVITATION.
   */
  public static final String QR_INVITATION = "/inviation/qr";
  /**
   * The constant SMS_INVITATION.
   */
  public static final String SMS_INVITATION = "/inviation/sms";
  /**
   * The constant DONT_LIKE_IMAGE.
   */
  public static final String DONT_LIKE_IMAGE = "/image/dontlike";
  /**
   * The constant LIKE_IMAGE.
   */
  public static final String LIKE_IMAGE = "/image/like";
  /**
   * The constant LOGOUT.
   */
  public static final String LOGOUT = "/logout";
  /**
   * The constant KEY_JSON.
   */
  public static final String KEY_JSON = "json";
  /**
   * The constant INVITATION.
   */
  public static final String INVITATION = "/inviation";
  /**
   * The constant UPLOAD_IMAGE.
   */
  public static final String UPLOAD_IMAGE = "/upload/galleryId/";
  /**
   * The constant KEY_MESSAGE.
   */
  public static final String KEY_MESSAGE = "message";
  /**
   * The constant KEY_COMMENT.
   */
  public static final String KEY_COMMENT = "comment";
  /**
   * The constant DELETE_IMAGE.
   */
  public static final String DELETE_IMAGE = "/image/delete";
  /**
   * The constant LOAD_COMMENT.
   */
  public static final String LOAD_COMMENT = "/comment/get/id";
  /**
   * The constant KEY_COMMENTLIST.
   */
  public static final String KEY_COMMENTLIST = "commentList";
  /**
   * The constant NEW_COMMENT.
   */
  public static final String NEW_COMMENT = "/comment/new";
  /**
   * The constant LOAD_ONE_EVENT.
   */
  public static final String LOAD_ONE_EVENT = "/event/id";
  /**
   * The constant LOGIN.
   */
  public static final String LOGIN = "/login";
  /**
   * The constant KEY_MAY_COMMENT.
   */
  public static final String KEY_MAY_COMMENT = "may_comment_key";
  /**
   * The constant KEY_HTTP_RESPONSE_CODE.
   */
  public static final String KEY_HTTP_RESPONSE_CODE = "httpResponseCode";

  private final Map<String, CommandFactory> mapping = new HashMap<>();

  /**
   * Instantiates a new Api service worker.
   *
   * @param appContext   the app context
   * @param workerParams the worker params
   */
  public ApiServiceWorker(Context appContext, WorkerParameters workerParams) {
    super(appContext, workerParams);

    mapping.put(LOAD_EVENTS, LoadEvents::new);
    mapping.put(LOAD_EVENT_FOLLOW, LoadEventsFollow::new);
    mapping.put(LOAD_ONE_EVENT, LoadOneEvent::new);
    mapping.put(LOAD_IMAGE, LoadImage::new);
    mapping.put(NEW_EVENT, NewEvent::new);
    mapping.put(EMAIL_INVITATION, EmailInvitation::new);
    mapping.put(QR_INVITATION, QrInvitation::new);
    mapping.put(SMS_INVITATION, SmsInvitation::new);
    mapping.put(DONT_LIKE_IMAGE, DontLikeImage::new);
    mapping.put(LIKE_IMAGE, LikeImage::new);
    mapping.put(LOGOUT, Logout::new);
    mapping.put(INVITATION, LoadInvitation::new);
    mapping.put(DELETE_IMAGE, DeleteImage::new);
    mapping.put(LOAD_COMMENT, LoadComments::new);
    mapping.put(NEW_COMMENT, NewComment::new);
    mapping.put(LOGIN, Login::new);
  }

  /**
   * Runs the command registered for the action given in the input data.
   *
   * @return result of executing a command.
   */
  @NonNull
  @Override
  public Result doWork() {
    Data inputData = getInputData();
    String action = inputData.getString(ACTION);
    if (action == null) {
      return Result.failure();
    }

    Data result = null;
    if (mapping.containsKey(action)) {
      result = Objects.requireNonNull(Objects.requireNonNull(mapping.get(action)).create(getApplicationContext(), inputData)).execute();
    }
    if (result == null) {
      return Result.failure();
    }
    return Result.success(result);
  }
}
