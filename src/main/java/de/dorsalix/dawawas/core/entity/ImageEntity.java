/*
 * Holds one photo's URLs in four sizes, its description, like and comment counts and two per-user
 * flags, and converts it between an API response, a bare photo JSON object, a WorkManager Data
 * map, an Android Parcel and a Gson JSON string. The ApiResult and JSONObject constructors both
 * fill the photo fields through load. The Parcel pair and the Data pair each depend on writer and
 * reader agreeing on field order or keys. The two flags are kept as ints, 1 or 0, so the Parcel
 * can carry them with writeInt.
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

public class ImageEntity extends BaseEntity implements Parcelable, PhotoEntity {
    protected int mLikeCount = 0;
    private int mCommentCount = 0;
    protected String mId;
    protected String mSmallUrl;
    protected String mMediumUrl;
    protected String mBigUrl;
    protected String mMaxUrl;
    protected String mDescription;
    protected int mMayDelete;
    protected int mSelfLike;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value into the wrong field.
     */
    public ImageEntity(Parcel input) {
        mId = input.readString();
        mSmallUrl = input.readString();
        mMediumUrl = input.readString();
        mBigUrl = input.readString();
        mMaxUrl = input.readString();
        mLikeCount = input.readInt();
        mDescription = input.readString();
        mMayDelete = input.readInt();
        mSelfLike = input.readInt();
        mCommentCount = input.readInt();
    }

    /**
     * Reads the keys imageEntityToData writes; absent ints give 0 and absent booleans give false,
     * so both flags become 0.
     */
    public ImageEntity(Data data) {
        mId = data.getString("id");
        mSmallUrl = data.getString("smallUrl");
        mMediumUrl = data.getString("mediumUrl");
        mBigUrl = data.getString("bigUrl");
        mMaxUrl = data.getString("maxUrl");
        mDescription = data.getString("description");
        mLikeCount = data.getInt("likeCount", 0);
        mMayDelete = data.getBoolean("mayDelete", false) ? 1 : 0;
        mSelfLike = data.getBoolean("selfLike", false) ? 1 : 0;
        mCommentCount = data.getInt("commentCount", 0);
    }

    /**
     * Expects the workload to nest the photo under "photo", while likes, comments, selflike and
     * info.mayDelete sit beside it at top level. For
     * {"photo":{...},"likes":3,"info":{"mayDelete":true}} the result has 3 likes, 0 comments,
     * selfLike 0 and mayDelete 1. If "photo" is absent, getJSONObject throws and the catch leaves
     * every field at its default.
     */
    public ImageEntity(ApiResult apiResult)
    {
        super(apiResult);

        try {
            if (mWorkload != null){
                load(mWorkload.getJSONObject("photo"));
                if (mWorkload.has("likes")){
                    mLikeCount = mWorkload.getInt("likes");
                }
                if (mWorkload.has("comments")){
                    mCommentCount = mWorkload.getInt("comments");
                }
                if (mWorkload.has("selflike")){
                    mSelfLike = mWorkload.getBoolean("selflike") ? 1: 0;
                }else{
                    mSelfLike = 0;
                }
                // Needs both the info object and its mayDelete key; if either is absent the flag
                // is 0.
                if (mWorkload.has("info") && mWorkload.getJSONObject("info").has("mayDelete")){
                    mMayDelete = mWorkload.getJSONObject("info").getBoolean("mayDelete") ? 1: 0;
                }else{
                    mMayDelete = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ImageEntity(JSONObject photo) {
        // Gives the base constructor an ApiResult built from an empty string and HTTP 200, then
        // fills only the photo fields, so the counts and flags stay 0.
        super(new ApiResult("", HttpURLConnection.HTTP_OK)); // Successful

        load(photo);
    }

    /**
     * Stops at the first missing key, since getString throws. For example, without mediumUrl the
     * medium, big and max URLs and the description stay unset. Only description is optional.
     */
    private void load(JSONObject photo) {
        try {
            mId = photo.getString("id");
            mSmallUrl = photo.getString("smallUrl");
            mMediumUrl = photo.getString("mediumUrl");
            mBigUrl = photo.getString("bigUrl");
            mMaxUrl = photo.getString("maxUrl");
            if (photo.has("description")){
                mDescription = photo.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outgoing, int flags) {
        outgoing.writeString(mId);
        outgoing.writeString(mSmallUrl);
        outgoing.writeString(mMediumUrl);
        outgoing.writeString(mBigUrl);
        outgoing.writeString(mMaxUrl);
        outgoing.writeInt(mLikeCount);
        outgoing.writeString(mDescription);
        outgoing.writeInt(mMayDelete);
        outgoing.writeInt(mSelfLike);
        outgoing.writeInt(mCommentCount);
    }

    public void setUrl(String url) {
        mSmallUrl = url;
    }

    public void setBigUrl(String url) {
        mBigUrl = url;
    }

    public void setMaxUrl(String url) {
        mMaxUrl = url;
    }

    public void setId(String id) {
        this.mId = id;
    }
    public String getId() {
        return mId;
    }
    public String getUrl() {
        return mSmallUrl;
    }
    public String getMediumUrl(){return mMediumUrl;}
    public String getBigUrl() {
        return mBigUrl;
    }
    public String getMaxUrl() {
        return mMaxUrl;
    }
    /**
     * Returns "" for a missing description, so imageEntityToData never stores null there.
     */
    public String getDescription(){return mDescription==null?"":mDescription;}

    public int getLikeCount() {
        return mLikeCount;
    }

    public boolean isDeleteable(){
        return mMayDelete == 1;
    }

    public boolean doILikeIt(){
        return mSelfLike == 1;
    }

    public int getCommentCount(){
        return mCommentCount;
    }

    /**
     * Flags are written as booleans, which the Data constructor turns back into 1 or 0.
     */
    public static Data imageEntityToData(ImageEntity imageEntity) {
        return new Data.Builder()
                .putString("id", imageEntity.getId())
                .putString("smallUrl", imageEntity.getUrl())
                .putString("mediumUrl", imageEntity.getMediumUrl())
                .putString("bigUrl", imageEntity.getBigUrl())
                .putString("maxUrl", imageEntity.getMaxUrl())
                .putString("bigUrl", imageEntity.getBigUrl())
                .putString("description", imageEntity.getDescription())
                .putInt("likeCount", imageEntity.getLikeCount())
                .putBoolean("mayDelete", imageEntity.isDeleteable())
                .putBoolean("selfLike", imageEntity.doILikeIt())
                .putInt("commentCount", imageEntity.getCommentCount())
                .build();
    }

    public static ImageEntity dataToImageEntity(Data data) {
        return new ImageEntity(data);
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public static ImageEntity fromJson(String json ){
        return new Gson().fromJson(json, ImageEntity.class);
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator(){

        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
