/*
 * Holds a user's id, first and last names and two photo URLs read from a user JSON object. The
 * PhotoEntity accessors return the tiny URL from getUrl, the full URL from getBigUrl and null from
 * getMaxUrl. The user travels as a Parcel, as Gson JSON, or as WorkManager Data in two layouts:
 * one JSON string under "UserEntity", which dataToUserEntity reads back, or one key per field from
 * toData.
 */
package de.dorsalix.dawawas.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity extends BaseEntity implements PhotoEntity, Parcelable {

    private String id;
    private String firstName;
    private String lastName;
    private String photoUrl;
    private String photoUrlTiny;

    public UserEntity(JSONObject user) {
        // Gives the base constructor an empty HTTP 200 result, then reads fields in order. The
        // first missing key stops the rest; for example, without lastName both photo URLs stay
        // null too.
        super(new ApiResult("", HttpURLConnection.HTTP_OK)); // Successful

        try {
            id = user.getString("id");
            firstName = user.getString("firstName");
            lastName = user.getString("lastName");
            photoUrl = user.getString("photoUrl");
            photoUrlTiny = user.getString("photoUrlTiny");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName(){return firstName;}

    public String getLastName(){return lastName;}

    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    UserEntity(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        photoUrl = in.readString();
        photoUrlTiny = in.readString();
    }

    public String getUrl() {
        return photoUrlTiny;
    }

    public String getBigUrl() {
        return photoUrl;
    }

    @Override
    public String getMaxUrl() {
        return null;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Every field except id is written as "" when null, so after a round trip through a Parcel,
     * null names and URLs come back as empty strings.
     */
    @Override
    public void writeToParcel(Parcel outgoing, int flags) {
        outgoing.writeString(id);
        outgoing.writeString(firstName == null ? "" : firstName);
        outgoing.writeString(lastName == null ? "" : lastName);
        outgoing.writeString(photoUrl == null ? "" : photoUrl);
        outgoing.writeString(photoUrlTiny == null ? "" : photoUrlTiny);
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>(){
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    public static Data userEntityToData(UserEntity entity) {
        String json = new Gson().toJson(entity);
        return new Data.Builder()
                .putString("UserEntity", json)
                .build();
    }

    public Data toData() {
        return new Data.Builder()
                .putString("id", id)
                .putString("firstName",firstName)
                .putString("lastName",lastName)
                .putString("photoUrl",photoUrl)
                .putString("photoUrlTiny",photoUrlTiny)
                .build();
    }

    /**
     * Expects the single JSON string written by userEntityToData, not the per-field keys written
     * by toData.
     */
    public static UserEntity dataToUserEntity(Data data){
        return new Gson().fromJson(data.getString("UserEntity"), UserEntity.class);
    }

    public String toJson(){
        return new Gson().toJson(this);
    }
}
