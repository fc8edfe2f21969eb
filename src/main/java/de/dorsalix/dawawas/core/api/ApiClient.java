package de.dorsalix.dawawas.core.api;

import android.util.Log;

import de.dorsalix.dawawas.greenturtle.DawawasApplication;
import de.dorsalix.dawawas.greenturtle.util.NetworkConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Api client. Allows user to get data from cs webservice.
 */
public class ApiClient {

  /**
   * The constant apiEndPoint.
   */
  public static final String apiEndPoint = NetworkConfig.getApiBaseUrl();


  private HashMap<String, String> postParams = null;

  HttpsURLConnection urlConnection = null;

  /**
   * Performs a request.
   *
   * @param resource resource path of the request
   * @return the response body and its HTTP status code
   */
  public ApiResult get(String resource) {
    ApiAuthString apiAuthString = new ApiAuthString();
    String response = "{}";
    int responseCode = HttpURLConnection.HTTP_FORBIDDEN;
    GZIPInputStream in = null;
    try {
      String language = Locale.getDefault().getLanguage();

      String requestUri = resource + "/auth/" + apiAuthString.getAuthString(resource);
      URL url = new URL(apiEndPoint + requestUri + "/?lang=" + language);
      urlConnection = (HttpsURLConnection) url.openConnection();

      urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
      urlConnection.setRequestProperty("User-Agent", DawawasApplication.getUserAgent());
      if (postParams != null) {
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);

        String params = getPostParamsAsString();
        byte[] data = params.getBytes();
        String length = Integer.toString(data.length);
        urlConnection.setRequestProperty("Content-Length", length);
        addPostParams(params);
      }

      responseCode = urlConnection.getResponseCode();

      InputStream inputStream;
      if (HttpURLConnection.HTTP_OK == responseCode) {
        inputStream = urlConnection.getInputStream();
      } else {
        inputStream = urlConnection.getErrorStream();
      }

      in = new GZIPInputStream(new BufferedInputStream(inputStream));


      String body = convertToString(in);
      // only JSON objects are passed on, anything else leaves the empty object
      if (body.startsWith("{")) {
        response = body;
      }
    } catch (final Exception e) {
      Log.d("Exception", "message: " + e.getMessage());
    } finally {
      closeQuietly(in);
      urlConnection.disconnect();
      postParams = null;
    }
    return new ApiResult(response, responseCode);
  }

  /**
   * Sets post request.
   *
   * @param params post request parameters
   */
  public void setPostRequest(HashMap<String, String> params) {
    this.postParams = params;
  }

  /**
   * Adds parameters to post request.
   *
   * @param params post parameters
   */
  private void addPostParams(String params) {
    try {

      urlConnection.setRequestMethod("POST");
      OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
      wr.write(params);
      wr.flush();
      wr.close();

    } catch (ProtocolException e) {
      Log.d("ProtocolException", "message: " + e.getMessage());
    } catch (IOException e) {
      Log.d("IOException", "message: " + e.getMessage());
    }
  }

  /**
   * Gets post parameters as string. Parameters are saved as hash map
   *
   * @return parameters as string
   */
  private String getPostParamsAsString() {
    StringBuilder result = new StringBuilder();
    for (String key : this.postParams.keySet()) {
      try {
        result.append(key).append("=").append(URLEncoder.encode(this.postParams.get(key), "UTF-8")).append("&");
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return result.toString();
  }

  /**
   * Closes quietly.
   *
   * @param closeable input stream of api response
   */
  private void closeQuietly(InputStream closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ioe) {
      // ignore
    }
  }

  /**
   * Converts InputStream to String.
   *
   * @param inputStream the input stream
   * @return gained String
   * @throws IOException io exception
   */
  private String convertToString(InputStream inputStream) throws IOException {

    String line;

    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

    StringBuilder total = new StringBuilder();

    while ((line = rd.readLine()) != null) {
      total.append(line).append('\n');
    }

    rd.close();

    return total.toString();
  }

}
