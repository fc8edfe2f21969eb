/*
 * Holds a message's subject, body, HTML, SMS text and recipient address, built from an API result
 * and passed around as a Parcel, a Gson JSON string or WorkManager Data. The getters for body, SMS
 * and subject convert HTML to plain text on each call, while the stored fields keep the raw markup
 * that the setters and constructors supply. Null fields read back as empty strings.
 */
package de.dorsalix.dawawas.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import androidx.work.Data;

import com.google.gson.Gson;

import de.dorsalix.dawawas.core.api.ApiResult;

import org.json.JSONException;

public class MessageEntity extends BaseEntity implements Parcelable {

    private String mHtml;
    private String mBody;
    private String mSms;
    private String mTo;
    private String mSubject;

    public MessageEntity(ApiResult apiResult) {
        super(apiResult);

        // With no workload every field stays null, and the getters turn null into empty strings.
        if(mWorkload == null) return;

        try {
            // Each key is optional and falls back to an empty string.
            mSubject = mWorkload.has("subject") ? mWorkload.getString("subject") : "";
            mBody = mWorkload.has("body") ? mWorkload.getString("body") : "";
            mHtml = mWorkload.has("html") ? mWorkload.getString("html") : "";
            mSms = mWorkload.has("sms") ? mWorkload.getString("sms") : "";
            mTo = mWorkload.has("to") ? mWorkload.getString("to") : "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one key per field. messageEntityToData instead writes a single "MessageEntity" JSON
     * string, which only dataToMessageEntity reads.
     */
    public MessageEntity(Data data) {
        mSubject = data.getString("subject");
        mBody = data.getString("body");
        mSms = data.getString("sms");
        mTo = data.getString("to");
        mHtml = data.getString("html");
    }

    /**
     * Reads in the same order writeToParcel writes: subject, body, sms, to, html.
     */
    public MessageEntity(Parcel parcel){
        mSubject = parcel.readString();
        mBody = parcel.readString();
        mSms = parcel.readString();
        mTo = parcel.readString();
        mHtml = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outgoing, int flags) {
        outgoing.writeString(mSubject);
        outgoing.writeString(mBody);
        outgoing.writeString(mSms);
        outgoing.writeString(mTo);
        outgoing.writeString(mHtml);
    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>(){
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    public String toJson(){
        return new Gson().toJson(this);
    }

    public static MessageEntity fromJson(String json ){
        return new Gson().fromJson(json, MessageEntity.class);
    }

    /**
     * Stores the whole entity as one Gson JSON string under "MessageEntity", so all fields travel
     * as a single Data value.
     */
    public static Data messageEntityToData(MessageEntity messageEntity) {
        String json = new Gson().toJson(messageEntity);
        return new Data.Builder()
                .putString("MessageEntity", json)
                .build();

    }

    public static MessageEntity dataToMessageEntity(Data data) {
        return new Gson()
                .fromJson(data.getString("MessageEntity"),
                        MessageEntity.class);
    }

    public String getHtml(){return mHtml==null?"":mHtml;}
    public String getBody() {
        // fromHtml strips tags and decodes entities, e.g. "<b>Hi</b> &amp; bye" gives "Hi & bye".
        return mBody!=null?Html.fromHtml(mBody).toString():"";
    }
    public void setBody(String body){mBody = body;}
    /**
     * Uses the same HTML-to-text conversion as getBody.
     */
    public String getSms() {
        return mSms!=null?Html.fromHtml(mSms).toString():"";
    }
    public void setSms(String sms){mSms = sms;}
    public String getSubject() {
        return mSubject!=null?Html.fromHtml(mSubject).toString():"";
    }
    public void setSubject(String subject){mSubject = subject;}
    public String getToEmailAdress() {
        return mTo==null?"":mTo;
    }

}
