package de.dorsalix.dawawas.core;

import android.content.Context;
import android.net.ParseException;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dorsalix.dawawas.core.entity.UploadEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

import java.io.IOException;
import java.net.HttpURLConnection;

public class UploadWorker extends Worker {

  public static final String DE_DAWAWAS_UPLOAD_DONE = "de.dawawas.UPLOAD_DONE";
  public static final String KEY_URI = "uri";
  public static final String EVENT_ID = "event_id";

  int notId = 1;

  /**
   * Instantiates a new Upload worker.
   *
   * @param context      the context
   * @param workerParams the worker params
   */
  public UploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  /**
   * Uploads the image given in the input data.
   *
   * @return result of upload. success, failure or retry
   */
  @NonNull
  @Override
  public Result doWork() {
    Data inputData = getInputData();
    String uri = inputData.getString(KEY_URI);
    if (uri == null) {
      Log.e("UploadWorker", "Invalid URI");
      return Result.failure();
    }

    return upload(Uri.parse(uri));
  }

  /**
   * Uploads given image to server.
   *
   * @param filePath uri of image
   * @return success, failure when the server refused the image, or retry after an error
   */
  private Result upload(Uri filePath) {
    try {
      UploadEntity uploadEntity = ServiceFactory.getUploadService().setContext(getApplicationContext()).multipartRequest("upload/galleryId/" + getInputData().getString(EVENT_ID) + "/tokenkey/" + TokenKeyService.getAccessToken(getApplicationContext()), filePath);
      return uploadEntity.getHttpResponseCode() == HttpURLConnection.HTTP_OK ? Result.success() : Result.failure();
    } catch (ParseException e) {
      Log.d("ParseException", "message: " + e.getMessage());
    } catch (IOException e) {
      Log.d("IOException", "message: " + e.getMessage());
    }
    return Result.retry();
  }
}
