package de.dorsalix.dawawas.core.entity;

import de.dorsalix.dawawas.core.api.ApiResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all entities
 * Handles HTTP response code and error messages
 */
public class BaseEntity {

    protected String mErrorMessage = null;
    protected int mHttpResponseCode = HttpURLConnection.HTTP_OK;
    protected JSONObject mWorkload;

    public BaseEntity() {
    }

    public BaseEntity(final ApiResult apiResult) {

        try {
            // Convert the ApiResult into a JSON object
            JSONObject json = new JSONObject(apiResult.getResponse());

            // Extract the workload (main content part of the response)
            if (json.has("workload")) {
                mWorkload = json.getJSONObject("workload");
            }

            // Get an error message from the response if there is one.
            if (json.has("error")) {
                mErrorMessage = json.getString("error");
            }

        } catch (JSONException e) {
            // Fall back to an empty workload
            mWorkload = new JSONObject();
        }

        // Get the HTTP response code from the result
        mHttpResponseCode = apiResult.getResponseCode();
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
