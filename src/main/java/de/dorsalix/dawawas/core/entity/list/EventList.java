/*
 * Holds the events parsed from an API result's "galleries" array and lets them travel between
 * Android components as a Parcelable, where only the list is written and read back. The ApiResult
 * constructor fills the list from the workload that BaseEntity supplies, and the Parcel
 * constructor restores it through EventEntity.CREATOR. toJson and fromJson work on the bare list,
 * so fromJson returns an ArrayList<EventEntity>, not an EventList.
 */
package de.dorsalix.dawawas.core.entity.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.BaseEntity;
import de.dorsalix.dawawas.core.entity.EventEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Model of the received events
 * <p/>
 * Event Entity Model
 */
public class EventList extends BaseEntity implements Parcelable {

    /**
     * Package-private and never null after either constructor; getList returns this same instance.
     */
    ArrayList<EventEntity> mEventList;

    public EventList(Parcel parcel) {

        // readTypedList fills the list it is given, so the list must exist before the call; the
        // elements come back in the order writeToParcel wrote them.
        mEventList = new ArrayList<>();
        parcel.readTypedList(
            mEventList,
            EventEntity.CREATOR
        );
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public EventList createFromParcel(Parcel parcel) {
            return new EventList(parcel);
        }

        @Override
        public EventList[] newArray(int size) {
            return new EventList[size];
        }
    };

    public EventList(ApiResult result) {
        super(result);
        mEventList = new ArrayList<>();

        // A missing workload leaves an empty list rather than null.
        if (mWorkload == null) {
            return;
        } else {

            try {
                JSONArray jsonObjects = mWorkload.getJSONArray("galleries");
                // A JSONException, from a missing "galleries" key or from an element that is not
                // an object, stops the loop; entries already added stay in the list.
                for (int inc = 0; inc < jsonObjects.length(); inc++) {
                    JSONObject object = jsonObjects.getJSONObject(inc);
                    if (object == null) {
                        continue;
                    }

                    mEventList.add(new EventEntity(object));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<EventEntity> getList() {
        return mEventList;
    }

    /////////////////////////////////////////////////
    //////       function to parcel
    /////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(
            mEventList
        );
    }

    public String toJson() {
        return new Gson().toJson(getList());
    }

    public static ArrayList<EventEntity> fromJson(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<EventEntity>>() {
        }.getType());
    }

}
