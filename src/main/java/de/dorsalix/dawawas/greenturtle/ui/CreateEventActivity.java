/*
 * Lets the user name a new event, creates it through a background worker and then opens the image
 * screen for it. The send button's handler checks the name, locks the button and passes an action
 * map to executeWorker. The success callback stores the parsed reply in mNewEvent before calling
 * receiveApiMessage, which reads only that field to choose between showing an error and moving on.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CreateEventActivity extends BaseActivity {
    private Button mSend;
    private EditText mEditTextEventName;
    private EventEntity mNewEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditTextEventName = findViewById(R.id.eventname);
        mSend = findViewById(R.id.create_button);
        mSend.setOnClickListener(v -> {
            String eventname = mEditTextEventName.getText().toString();
            // Names under six characters never reach the worker, e.g. "Party" (5) is refused and
            // "Partyy" (6) is sent; the button is not yet locked at this point.
            if (eventname.length() < 6) {
                mEditTextEventName.setError(getText(R.string.error_invalid_event_name));
                return;
            }
            // Locking the button first keeps a second tap from sending a duplicate request while
            // the worker runs; onFailure, the error branch of receiveApiMessage and onResume
            // unlock it again.
            v.setEnabled(false);
            ((Button) v).setText(R.string.please_wait);
            Map<String, String> data = new HashMap<>();
            data.put("action", "newevent");
            data.put("eventName", eventname);
            executeWorker(data, new WorkerCallback() {
                @Override
                public void onSuccess(Data outputData) {
                    mNewEvent = EventEntity.fromJson(outputData.getString("json"));
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "newevent");
                    receiveApiMessage(bundle);
                }

                @Override
                public void onFailure(Exception e) {
                    Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    mSend.setEnabled(true);
                    mSend.setText(R.string.action_create_event);
                }
            });
        });

        findViewById(R.id.eventname).setOnClickListener(a -> mEditTextEventName.setError(null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSend.setEnabled(true);
        mSend.setText(R.string.action_create_event);
    }

    @Override
    public void receiveApiMessage(Bundle bundle) {
        // A null entity, an error flag or a missing id all count as failure; the server's message
        // is shown when an entity exists, a generic one otherwise.
        if (
            mNewEvent == null
            || mNewEvent.isError()
            || mNewEvent.getId() == null
        ) {
            mEditTextEventName.setError(mNewEvent == null ? getString(R.string.something_went_wrong) : mNewEvent.getErrorMessage());
            mSend.setEnabled(true);
            mSend.setText(R.string.action_create_event);
            return;
        }
        // The event travels as the "event" extra that EventImagesActivity reads in onCreate;
        // finishing keeps back navigation from returning to this form.
        startActivity(
                new Intent(getApplicationContext(), EventImagesActivity.class).putExtra("event", mNewEvent)
        );
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_event;
    }
}
