/*
 * Carries the token key from a login response together with a success flag, and converts it
 * between an API result, a WorkManager Data map, a Parcel and a Gson JSON string. The API result
 * constructor marks success only when the workload holds a tokenkey.
 */
package de.dorsalix.dawawas.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;

import org.json.JSONException;

public class LoginEntity extends BaseEntity implements Parcelable {

    String mTokenKey = "";
    Boolean mSuccess = false;

    /**
     * Reads the token and then an int flag, where 1 means success, matching the order
     * writeToParcel uses.
     */
    public LoginEntity(Parcel in) {
        mTokenKey = in.readString();
        mSuccess = (in.readInt() == 1);
    }

    /**
     * Reads the keys "tokenkey" and "success"; a missing success key gives false.
     */
    public LoginEntity(Data data) {
        mTokenKey = data.getString("tokenkey");
        mSuccess = data.getBoolean("success", false);
    }

    /**
     * A null workload or a missing tokenkey gives an empty token and failure. If reading the token
     * throws, success stays false from its field initialiser.
     */
    public LoginEntity(ApiResult apiResult) {
        super(apiResult);
        try {
            if (mWorkload != null && mWorkload.has("tokenkey")){
                mTokenKey = mWorkload.getString("tokenkey");
                mSuccess = true;
            }else{
                mTokenKey = "";
                mSuccess = false;
            }
        } catch (JSONException e) {
            mTokenKey = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outgoing, int flags) {
        outgoing.writeString(mTokenKey);
        outgoing.writeInt((mSuccess ? 1 : 0));
    }

    public static LoginEntity dataToLoginEntity(Data data) {
        return new LoginEntity(data);
    }

    public String getTokenKey(){
        return mTokenKey;
    }

    public Boolean isSuccessfull(){
        return mSuccess;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public static LoginEntity fromJson(String json ){
        return new Gson().fromJson(json, LoginEntity.class);
    }

    public static final Creator<LoginEntity> CREATOR = new Creator<LoginEntity>(){

        @Override
        public LoginEntity createFromParcel(Parcel in) {
            return new LoginEntity(in);
        }

        @Override
        public LoginEntity[] newArray(int size) {
            return new LoginEntity[size];
        }
    };

}
