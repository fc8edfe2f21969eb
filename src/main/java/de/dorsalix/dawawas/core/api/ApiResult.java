/*
 * Immutable pair of an API response body and its HTTP status code, returned by the client's get
 * method.
 */
package de.dorsalix.dawawas.core.api;

public class ApiResult {
  private final String mResponse;
  /**
   * Stays 403 when the request failed before any status was read.
   */
  private final int mResponseCode;

  public ApiResult(String response, int responseCode) {
    mResponse = response;
    mResponseCode = responseCode;
  }

  public String getResponse() {
    return mResponse;
  }

  public int getResponseCode() {
    return mResponseCode;
  }
}
