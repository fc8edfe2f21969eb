/*
 * Holds the photos of one gallery, three permission flags (upload, invite, comment) and an
 * inGallery string. These are read from an API result's "photos" array and its optional "info"
 * object. The same state travels as a Parcelable, in a fixed order that writeToParcel and the
 * Parcel constructor must both keep, and through Gson in toJson and fromJson. A third constructor
 * wraps an existing list, leaving all flags false and inGallery null.
 */
package de.dorsalix.dawawas.core.entity.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.BaseEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ImageList
 */

public class ImageList extends BaseEntity implements Parcelable {

    ArrayList<ImageEntity> mImageList;

    /**
     * The three flags default to false and stay false unless a parsed "info" object sets them.
     */
    private boolean mMayUpload = false;

    private boolean mMayInvite = false;

    private boolean mMayComment = false;

    private String mInGallery;

    public ImageList(Parcel parcel) {
        mImageList = new ArrayList<>();

        parcel.readTypedList(
            mImageList,
            ImageEntity.CREATOR
        );

        // Booleans travel as ints, 1 for true and 0 for false. These reads must follow the order
        // writeToParcel writes: list, upload, invite, comment, then inGallery.
        mMayUpload = parcel.readInt() == 1;
        mMayInvite = parcel.readInt() == 1;
        mMayComment = parcel.readInt() == 1;
        mInGallery = parcel.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ImageList createFromParcel(Parcel parcel) {
            return new ImageList(parcel);
        }

        @Override
        public ImageList[] newArray(int size) {
            return new ImageList[size];
        }
    };

    public ImageList(ApiResult result) {
        super(result);
        mImageList = new ArrayList<>();

        if (this.mWorkload == null) {
            return;
        } else {
            try {
                JSONArray jsonObjects = this.mWorkload.getJSONArray("photos");
                for (int inc = 0; inc < jsonObjects.length(); inc++) {
                    JSONObject object = jsonObjects.getJSONObject(inc);
                    if (object == null) {
                        continue;
                    }

                    mImageList.add(new ImageEntity(object));
                }

                // Runs only after every photo has parsed; a JSONException in the photos loop skips
                // it, so the flags keep their defaults.
                loadInfo( this.mWorkload );

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ImageList(ArrayList<ImageEntity> list) {
        // Stores the caller's list itself, so later changes to that list show up here.
        mImageList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(
            mImageList
        );

        dest.writeInt(
            mMayUpload ? 1 : 0
        );
        dest.writeInt(
            mMayInvite ? 1 : 0
        );
        dest.writeInt(
            mMayComment ? 1 : 0
        );
        dest.writeString(
            mInGallery
        );
    }

    private void loadInfo( JSONObject object ) {
        if ( !this.mWorkload.has( "info" ) ) {
            return;
        }

        try {
            JSONObject info = this.mWorkload.getJSONObject( "info" );
            // The four keys are read in turn, and a missing or mistyped one throws at that point.
            // Fields set before it keep their new values: for example, a missing "mayInvite"
            // leaves mMayUpload set while the invite, comment and gallery fields stay unchanged.
            this.mMayUpload = info.getBoolean( "mayUpload" );
            this.mMayInvite = info.getBoolean( "mayInvite" );
            this.mMayComment = info.getBoolean( "mayComment" );
            this.mInGallery = info.getString( "inGallery" );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    public boolean mayUpload () {
        return mMayUpload;
    }

    public boolean mayInvite () {
        return mMayInvite;
    }

    public boolean mayComment () {
        return mMayComment;
    }

    public String inGallery() {
        return mInGallery;
    }

    public ArrayList<ImageEntity> getList() {
        return mImageList;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static ImageList fromJson( String json ) {
        return new Gson().fromJson(json, ImageList.class);
    }
}
