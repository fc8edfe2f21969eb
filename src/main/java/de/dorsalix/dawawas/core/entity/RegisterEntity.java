/*
 * Reads a registration response into a status word and the first error message, and exposes them
 * through the isActivated, isExists and isError checks.
 */
package de.dorsalix.dawawas.core.entity;

import de.dorsalix.dawawas.core.api.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterEntity extends BaseEntity {

    private String mErrorMessage;
    private String mStatus;
    public RegisterEntity(ApiResult apiResult) {
        super(apiResult);

        try {
            if(mWorkload == null){
                return;
            }

            // Status is required: if it is missing, getString throws and errors is never read, so
            // isError stays false. For {"status":"exists","errors":["taken","x"]}, isExists is
            // true and the error message is "taken".
            mStatus = mWorkload.getString("status");

            JSONArray errors = mWorkload.getJSONArray("errors");

            if(errors != null && errors.length() > 0){
                mErrorMessage = errors.getString(0);
            }
        } catch (JSONException e) {
            return;
        }
    }

    public Boolean isError(){
        return mErrorMessage!=null;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Boolean isActivated() {
        return mStatus != null && mStatus.equalsIgnoreCase("activate");
    }

    public Boolean isExists() {
        return mStatus != null && mStatus.equalsIgnoreCase("exists");
    }
}
