/*
 * Represents one event and moves it between API responses, raw JSON objects, Parcels, WorkManager
 * Data and Gson JSON strings. JSON input goes through load, which reads server key names and fills
 * only the core fields; galleryShortName, the upload and invite flags, code and user come only
 * from Parcel, Data or setters. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and the Data pair must share key names. getAuth turns code and user
 * into a path suffix through EventEntityUrlParam.
 */
package de.dorsalix.dawawas.core.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.util.ImageParent;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntity extends BaseEntity implements Parcelable, ImageParent {

    protected String mId;
    protected String mGalleryName;
    protected String mGalleryShortName;
    protected int mPhotoCount;
    protected ImageEntity mMainPhoto;
    protected String mDateFirstLast;
    protected String mDateLastMonth;
    protected String mDateLastYear;

    /**
     * Stays false unless restored from a Parcel or Data; load never sets it.
     */
    private boolean mMayUpload = false;

    private boolean mMayInvite = false;

    /**
     * code and user start empty so getAuth adds nothing for them until set.
     */
    protected String code = "";
    protected String user = "";

    /**
     * Class creator for Parcelable interface
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public EventEntity createFromParcel(Parcel in) {
            return new EventEntity(in);
        }

        @Override
        public EventEntity[] newArray(int size) {
            return new EventEntity[size];
        }
    };

    /**
     * Parcelable constructor
     *
     * @param in
     */
    public EventEntity(Parcel in) {
        // Reads must follow writeToParcel's order field by field; moving or inserting one shifts
        // every later value.
        mId = in.readString();
        mGalleryName = in.readString();
        mGalleryShortName = in.readString();
        mPhotoCount = in.readInt();
        // From TIRAMISU on the typed readParcelable overload is used; older versions only have the
        // class-loader form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mMainPhoto = in.readParcelable(ImageEntity.class.getClassLoader(), ImageEntity.class);
        } else {
            mMainPhoto = in.readParcelable(ImageEntity.class.getClassLoader());
        }
        mDateFirstLast = in.readString();
        mDateLastMonth = in.readString();
        mDateLastYear = in.readString();
        mErrorMessage = in.readString();
        // Booleans travel as the ints 1 and 0.
        mMayUpload = in.readInt() == 1;
        mMayInvite = in.readInt() == 1;
        code = in.readString();
        user = in.readString();
    }

    /**
     * Restores the flat Data written by eventEntityToData, rebuilding the main photo from the same
     * Data. errorMessage is written there but not read back, so isError is false after this path;
     * photoCount defaults to 0.
     */
    public EventEntity(Data data) {
        this.mId = data.getString("id");
        this.mGalleryName = data.getString("galleryName");
        this.mGalleryShortName = data.getString("galleryShortName");
        this.mPhotoCount = data.getInt("photoCount", 0);
        this.mMainPhoto = ImageEntity.dataToImageEntity(data);
        this.mDateFirstLast = data.getString("dateFirstLast");
        this.mDateLastMonth = data.getString("dateLastMonth");
        this.mDateLastYear = data.getString("dateLastYear");
        this.mMayUpload = data.getBoolean("mayUpload", false);
        this.mMayInvite = data.getBoolean("mayInvite", false);
        this.code =  data.getString("code");
        this.user =  data.getString("user");
    }

    public EventEntity(ApiResult apiResult) {
        super(apiResult);

        try {
            // The event sits under the workload's "gallery" object; if it is missing, the
            // exception is printed and all fields keep their defaults.
            if (mWorkload != null) {
                load(mWorkload.getJSONObject("gallery"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public EventEntity(JSONObject workload) {
        super(new ApiResult("", HttpURLConnection.HTTP_OK));
        load(workload);
    }

    public String getAuth(){
        // eventid is left at its default; only code and user shape the suffix, e.g. code "k1" with
        // an empty user gives "/code/k1".
        EventEntityUrlParam eventEntityUrlParam = new EventEntityUrlParam();
        eventEntityUrlParam.code = code;
        eventEntityUrlParam.user = user;
        return eventEntityUrlParam.getAuth();
    }

    /**
     * Stops at the first missing key, leaving it and later fields unset; e.g. without "main_photo"
     * all three date fields stay null. The year is read before the month.
     */
    private void load(JSONObject workload) {
        try {
            mId = workload.getString("id");
            mGalleryName = workload.getString("galleryName");
            mPhotoCount = workload.getInt("photoCount");
            mMainPhoto = new ImageEntity(workload.getJSONObject("main_photo"));
            mDateFirstLast = workload.getString("date_first_last");
            mDateLastYear = workload.getString("date_last_year");
            mDateLastMonth = workload.getString("date_last_month");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Boolean isError() {
        // True only when the response carried an "error" key or a Parcel restored one.
        return mErrorMessage != null;
    }

    /**
     * Outputs the month and year of the event's last date for the scrollbar
     *
     * @return
     */
    public String getScrollDate() {
        // Example: month "M" and year "Y" give "M Y"; if either is null, e.g. after a failed load,
        // the result is empty.
        if (mDateLastMonth != null && mDateLastYear != null) {
            return mDateLastMonth + " " + mDateLastYear;
        }

        return "";
    }

    /**
     * Gets name of the event
     *
     * @return
     */
    public String getName() {
        return mGalleryName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable implementation
     * Write event entity in a parcelable
     *
     * @param parcel
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mId);
        parcel.writeString(mGalleryName);
        parcel.writeString(mGalleryShortName);
        parcel.writeInt(mPhotoCount);
        // The main photo is written as a nested Parcelable and read back with ImageEntity's class
        // loader.
        parcel.writeParcelable(mMainPhoto, flags);
        parcel.writeString(mDateFirstLast);
        parcel.writeString(mDateLastMonth);
        parcel.writeString(mDateLastYear);
        // The error message survives a Parcel round trip, unlike a Data one.
        parcel.writeString(mErrorMessage);
        parcel.writeInt(mMayUpload ? 1 : 0);
        parcel.writeInt(mMayInvite ? 1 : 0);
        parcel.writeString(code);
        parcel.writeString(user);
    }

    @Override
    public String getId() {
        return mId;
    }

    public String getGalleryName() {
        return mGalleryName;
    }

    public String getGalleryShortName() {
        return mGalleryShortName;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public ImageEntity getMainPhoto() {
        return mMainPhoto;
    }

    public String getDateFirstLast() {
        return mDateFirstLast;
    }

    public String getDateLastMonth() {
        return mDateLastMonth;
    }

    public String getDateLastYear() {
        return mDateLastYear;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean mayUpload(){
        return mMayUpload;
    }

    public boolean mayInvite(){
        return mMayInvite;
    }

    public String getCode(){
        return code;
    }

    public String getUser(){
        return user;
    }

    public void setId(final String mId) {
        this.mId = mId;
    }

    public void setCode(final String code){
        this.code = code;
    }

    public void setUser(final String user){
        this.user = user;
    }

    public static Data eventEntityToData(final EventEntity entity) {
        // Event and main-photo values share one flat Data. "id" is put before the image values are
        // merged, so an image key with the same name would replace the event's value.
        return new Data.Builder()
                .putString("id", entity.getId())
                .putString("galleryName", entity.getGalleryName())
                .putString("galleryShortName", entity.getGalleryShortName())
                .putInt("photoCount", entity.getPhotoCount())
                .putAll(ImageEntity.imageEntityToData(entity.getMainPhoto()))
                .putString("dateFirstLast", entity.getDateFirstLast())
                .putString("dateLastMonth", entity.getDateLastMonth())
                .putString("dateLastYear", entity.getDateLastYear())
                .putString("errorMessage", entity.getErrorMessage())
                .putBoolean("mayUpload", entity.mayUpload())
                .putBoolean("mayInvite", entity.mayInvite())
                .putString("code", entity.getCode())
                .putString("user", entity.getUser())
                .build();
    }

    public static EventEntity dataToEventEntity(final Data data) {
        return new EventEntity(data);
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public static EventEntity fromJson(String json) {
        // Gson fills fields by name from a toJson string; with no no-argument constructor here it
        // can create the object without running field initializers, so an absent code or user may
        // come back null.
        return new Gson().fromJson(json, EventEntity.class);
    }

    /**
     * Builds Data straight from a JSON string, reading server key names such as date_first_last,
     * not the m-prefixed field names toJson writes. Missing keys become "", 0 or false through the
     * opt getters; invalid JSON returns null.
     */
    public static Data jsonStringToData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            Data.Builder builder = new Data.Builder();
            builder.putString("id",jsonObject.optString("id"));
            builder.putString("galleryName",jsonObject.optString("galleryName"));
            builder.putString("galleryShortName",jsonObject.optString("galleryShortName"));
            builder.putInt("photoCount",jsonObject.optInt("photoCount"));
            // Main-photo keys are added only when present, so a JSON string without a photo yields
            // Data with no image values.
            if (jsonObject.has("main_photo")) {
                builder.putAll(ImageEntity.imageEntityToData(new ImageEntity(jsonObject.getJSONObject("main_photo"))));
            }
            builder.putString("dateFirstLast",jsonObject.optString("date_first_last"));
            builder.putString("dateLastMonth",jsonObject.optString("date_last_month"));
            builder.putString("dateLastYear",jsonObject.optString("date_last_year"));
            builder.putString("errorMessage",jsonObject.optString("errorMessage"));
            builder.putBoolean("mayUpload",jsonObject.optBoolean("mayUpload"));
            builder.putBoolean("mayInvite",jsonObject.optBoolean("mayInvite"));
            builder.putString("code",jsonObject.optString("code"));
            builder.putString("user",jsonObject.optString("user"));

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
