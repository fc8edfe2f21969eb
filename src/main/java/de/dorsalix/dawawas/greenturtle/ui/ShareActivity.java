/*
 * Receives one or more images shared from other apps, lets the user pick an event, and uploads
 * each image to it through WorkManager. onResume asks a worker for the event list, parses it into
 * mList, and calls receiveApiMessage, which fills the spinner and enables the upload button once
 * the list is non-empty. Choosing an item sets mEventEntity, which doUpload needs. doUpload chains
 * one UploadWorker per image so they run in sequence. When the last one reaches a final state, it
 * reloads the event by id and closes. onPause finishes the activity, so the screen does not
 * survive being left.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.UploadWorker;
import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.adapter.EventNameAdapter;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private EventEntity mEventEntity;
    /**
     * -1 means nothing is selected; doUpload does nothing until onItemSelected sets a position.
     */
    private int mAdatperSelectedPosition = -1;
    private ArrayList<EventEntity> mList;
    /**
     * Image URIs taken from the share intent in onResume; doUpload creates one work request per
     * entry.
     */
    private ArrayList<Uri> uris;
    private Spinner mSpinner;

    @Override
    protected int getLayout() {
      return R.layout.activity_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      uris = new ArrayList<Uri>();
      mSpinner = findViewById(R.id.event_spinner);
      // Stays disabled until receiveApiMessage sees a non-empty event list.
      findViewById(R.id.upload_button).setEnabled(false);
      findViewById(R.id.upload_button).setOnClickListener(v -> {
        doUpload();

      });

    }

    @Override
    protected void onResume() {
      super.onResume();


      Map<String, String> inputData = new HashMap();
      inputData.put("action", "/events");
      executeWorker(inputData, new WorkerCallback() {
        @Override
        public void onSuccess(Data outputData) {
          // The worker reports a file path under "filepath", and the event list JSON is read from
          // that file.
          String filePath = outputData.getString("filepath" );
          mList = EventList.fromJson(readAndDeleteTempFile(filePath));
          Bundle bundle = new Bundle();
          bundle.putString("action", "/events");
          receiveApiMessage(bundle);

        }

        @Override
        public void onFailure(Exception exception) {
          Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                  .show();
        }
      });


      // For a multiple share, API 33 and later use the typed overload and older versions the
      // untyped one. Null entries are skipped, and the count shown is the number kept, so three
      // URIs produce the title formatted with 3.
      if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())
              && getIntent().hasExtra(Intent.EXTRA_STREAM)) {

        ArrayList<Parcelable> imageUris = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM, Parcelable.class)
                : getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        for(Parcelable parcelable : imageUris) {
          Uri uri = (Uri) parcelable;
          if(uri != null) {
            this.uris.add(uri);
          }
        }
        ((TextView) findViewById(R.id.infoText)).setText(String.format(getResources().getString(R.string.title_upload_images),uris.size()));
      }

      if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
        ((TextView) findViewById(R.id.infoText)).setText(getResources().getText(R.string.title_upload_image));

        // A single share adds at most one URI; a missing stream leaves the list empty, and
        // doUpload then reports failure.
        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                getIntent().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)
                : getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

        if(imageUri != null) {
          uris.add(imageUri);
        }
      }


    }

    @Override
    protected void onPause() {
      super.onPause();
      // Finishing on pause ends the share flow whenever the user leaves this screen.
      finish();
    }

    @Override
    protected void receiveApiMessage(Bundle bundle) {
      // A null or empty list leaves the button disabled and the spinner unset.
      if(mList != null) {
        if (mList.size() == 0) {
          return;
        }
        findViewById(R.id.upload_button).setEnabled(true);


        EventNameAdapter eventNameAdapter = new EventNameAdapter(this);
        eventNameAdapter.setArrayList(mList);
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setAdapter(eventNameAdapter);

      }
    }

  protected void doUpload() {
    // An event must be selected; mEventEntity is assigned together with the position.
    if(mAdatperSelectedPosition == -1) {
      return;
    }

    // With no URIs only the failure toast is shown, which also keeps requests.get(0) below from
    // running on an empty list.
    if(uris.size() == 0) {
      Toast.makeText(this, getText(R.string.msg_upload_failed), Toast.LENGTH_LONG).show();

    } else {
      Toast.makeText(this, getText(R.string.msg_upload_startet), Toast.LENGTH_LONG).show();

      List<OneTimeWorkRequest> requests = new ArrayList<>();

      for (Uri uri : uris) {
        // Each work gets its own URI string plus the shared event id.
        Data data = new Data.Builder().putString("uri", uri.toString()).putString("event_id", mEventEntity.getId()).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class).setInputData(data).build();
        requests.add(request);
      }

      // Chain the uploads so they run one after another.
      WorkContinuation continuation = WorkManager.getInstance(ShareActivity.this).beginWith(requests.get(0));
      for (int i = 1; i < requests.size(); i++) {
        continuation = continuation.then(requests.get(i));
      }

      // In a WorkManager chain, a failed upload marks the later ones as failed too, so the last
      // request still reaches a final state.
      continuation.enqueue();


      // Only the last request is observed, and isFinished is true for succeeded, failed and
      // cancelled, so the reload runs even if uploads failed. The observer is bound to this
      // activity's lifecycle.
      WorkManager.getInstance(getApplicationContext()).getWorkInfoByIdLiveData(requests.get(requests.size() - 1).getId()).observe(this, workInfo -> {
        if (workInfo != null && workInfo.getState().isFinished()) {
          // The last upload in the chain has finished; reload the event and close.
          Toast.makeText(ShareActivity.this, "Upload finished", Toast.LENGTH_SHORT).show();
          Map<String, String> inputData = new HashMap();
          inputData.put("action", "/event/id");
          inputData.put("event_id", mEventEntity.getId());
          // The reload's output data is ignored; receiveApiMessage rebuilds the spinner from the
          // existing mList before the activity closes.
          executeWorker(inputData, new WorkerCallback() {
            @Override
            public void onSuccess(Data outputData) {
              Bundle bundle = new Bundle();
              bundle.putString("action", "/event/id");
              receiveApiMessage(bundle);
              finish();
            }

            @Override
            public void onFailure(Exception exception) {
              Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
            }
          });
        }
      });
    }

  }



  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    mAdatperSelectedPosition = position;
    // position indexes mList, the same list handed to the adapter.
    mEventEntity = mList.get(position);

  }

  @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
