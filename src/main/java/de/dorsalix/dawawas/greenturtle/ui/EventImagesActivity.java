/*
 * Shows the images of one event in a grid and lets the user add photos from the camera or from
 * picked documents, and share or display an invitation. The event arrives as a parcelable "event"
 * intent extra. Each onResume asks a worker for the event's image list, reads it into mImagelist
 * and passes it to receiveApiMessage, which refreshes the menu, the share and QR icons and either
 * the grid or an empty or error view. Picked or captured image URIs become a chain of UploadWorker
 * requests run one after another; when the last one finishes, the list is fetched again.
 * receiveApiMessage does nothing while mImagelist is null.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.UploadWorker;
import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.adapter.EventImagesAdapter;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseListActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventImagesActivity extends BaseListActivity {
    private GridView mGridview;
    /**
     * Last image list loaded from the server, null until the first load succeeds; its upload and
     * invite permissions decide what the options menu offers.
     */
    private ImageList mImagelist;
    private EventImagesAdapter mAdapter;
    private EventEntity mEventEntity;
    /**
     * Both launchers are registered in onCreate because AndroidX requires registration before the
     * activity is started, not at the moment a menu item is tapped.
     */
    private ActivityResultLauncher<String[]> mSelectImages;
    private ActivityResultLauncher<Uri> mCaptureImage;
    /**
     * Target file for the pending camera capture, kept in a field because the permission result
     * and the capture result both need it after launchCamera has returned.
     */
    private Uri mImageFileUri;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 200;
    private static final String IN_GALLERY_PARTICIPATE = "participate";
    /**
     * Single background thread used only by shareEventInvitation for its blocking service call,
     * and shut down in onDestroy.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts results from that thread back to the main thread so the share chooser is started
     * there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * QR invitation reply, set by the QR worker callback just before it calls receiveApiMessage,
     * which reads its HTML.
     */
    private MessageEntity mQrCodeMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The typed getParcelableExtra overload exists only from API 33; older versions use the
        // untyped overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mEventEntity = getIntent().getParcelableExtra("event", EventEntity.class);
        } else {
            mEventEntity = getIntent().getParcelableExtra("event");
        }
        mSelectImages = registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), this::onImagesReceived);
        mCaptureImage = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onImageCaptured);

        mGridview = findViewById(R.id.gridview);
        mAdapter = new EventImagesAdapter(this);
        mGridview.setAdapter(mAdapter);
        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The cells bound during a fling got no download: bind them again once it is over.
                if (mAdapter.isFling && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mAdapter.notifyDataSetChanged();
                }
                // The state is recorded after the check above, so the check compares against the
                // previous state: going from FLING to IDLE refreshes the grid once, while going
                // from IDLE to TOUCH_SCROLL does not.
                mAdapter.isFling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenu appears when the list allows upload or invite, but only upload adds entries
        // to it; the camera and gallery items are matched back by their titles in
        // onOptionsItemSelected.
        boolean mayDoAction = mImagelist != null && (mImagelist.mayUpload() || mImagelist.mayInvite());
        SubMenu submenu = null;
        if (mayDoAction) {
            submenu = menu.addSubMenu("Action Item");
        }
        if (mImagelist != null && mImagelist.mayUpload()) {
            submenu.add(getText(R.string.menu_item_photo));
            submenu.add(getText(R.string.menu_item_gallery));
        }

        if (mayDoAction) {
            // getItem() returns the item that owns the submenu, so the icon and the show-as-action
            // setting apply to the toolbar button that opens it.
            MenuItem subMenuItem = submenu.getItem();
            subMenuItem.setIcon(R.drawable.ic_action_add_event);
            subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String title = "";
        if (item.getTitle() != null)
            title = item.getTitle().toString();


        String galleryMenuItemTitle = getText(R.string.menu_item_gallery).toString();
        String cameraMenuItemTitle = getText(R.string.menu_item_photo).toString();

        // The parent entry only opens its submenu, so returning false leaves it to the default
        // handling.
        if (title.equalsIgnoreCase("action item")) {
            return false;
        }

        // Items are recognised by their localized titles, read from the same string resources used
        // when the menu was built, so the matching holds in any language.
        if (title.equals(galleryMenuItemTitle)) {
            mSelectImages.launch(new String[]{"image/*"});
            return true;
        }

        if (title.equals(cameraMenuItemTitle)) {
            launchCamera();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled; launchCamera created the target URI before
        // asking for permission, so capture can start as soon as the permission is granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCaptureImage.launch(mImageFileUri);
            } else {
                Toast.makeText(this, "Permission denied to use Camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the screen comes to the front, including after returning
        // from the camera or the document picker.
        showLoading(mGridview, R.string.list_loading_images);

        Map<String, String> data = new HashMap<>();
        data.put("action", "/event/id");
        // The event's id and its auth value are joined into one event_id string for this request.
        data.put("event_id", mEventEntity.getId() + mEventEntity.getAuth());


        executeWorker(data, new WorkerCallback() {
            @Override
            public void onSuccess(Data outputData) {
                // The worker's output carries only a file path; the list JSON is read from that
                // file, not from the output data itself.
                mImagelist = ImageList.fromJson(readAndDeleteTempFile(outputData.getString("filepath")));
                Bundle bundle = new Bundle();
                bundle.putString("action", "/event/id");
                receiveApiMessage(bundle);
            }

            @Override
            public void onFailure(Exception e) {
                Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void receiveApiMessage(Bundle bundle) {
        if (mImagelist == null) {
            return;
        }

        // The menu is rebuilt because mayUpload and mayInvite come from the list that has just
        // been loaded.
        invalidateOptionsMenu();

        // Only the list action refreshes sharing and the content views: a null list shows an error
        // text, an empty one shows the tutorial arrow and message, and anything else fills the
        // grid.
        if (Objects.equals(bundle.getString("action"), "/event/id")) {
            invalidateOptionsMenu();
            enableSharing();
            ArrayList<ImageEntity> imageList = mImagelist.getList();
            mTextView.clearAnimation();

            if (imageList == null) {
                showEventNoListError();
            } else if (imageList.size() == 0) {
                handleEmptyList();
            } else {
                updateViews();
            }
        }

        // The QR action opens the server-provided HTML in a separate WebView screen.
        if (bundle.getString("action").equals("/inviation/qr")) {
            startActivity(
                    new Intent(this, WebviewActivity.class).putExtra("html", mQrCodeMessage.getHtml())
            );
        }
    }

    @Override
    protected String getActionbarTitle() {
        return (mEventEntity != null) ? mEventEntity.getName() : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued share task run to the end but accepts no new tasks.
        executorService.shutdown();
    }

    private Uri createImageUri() {
        // The timestamp only forms the prefix; createTempFile appends its own unique part, so two
        // captures within the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;

        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (imageFile != null) {
            // The authority must match the FileProvider declared for the app; the content URI lets
            // the camera app write into this app's pictures directory.
            return FileProvider.getUriForFile(this, "de.dorsalix.dawawas.greenturtle.fileprovider", imageFile);
        }

        // A null result, after an IOException, makes launchCamera skip both the permission check
        // and the capture.
        return null;
    }

    private void onImageCaptured(boolean isSuccessful) {
        // A single capture is wrapped in a list so that it uses the same upload path as picked
        // documents.
        List<Uri> imageList = Collections.singletonList(mImageFileUri);

        if (isSuccessful) {
            onImagesReceived(imageList);
        } else {
            Toast.makeText(this, "Something went wrong while trying to upload the Image", Toast.LENGTH_SHORT).show();
        }
    }


    private void onImagesReceived(List<Uri> uris) {
        // An empty or null result (nothing picked) starts no work, which also keeps
        // requestList.get(0) below from being called on an empty list.
        if (uris != null && !uris.isEmpty()) {
            List<OneTimeWorkRequest> requestList = new ArrayList<>();
            for (Uri uri : uris) {
                Data data = new Data.Builder()
                        .putString("uri", uri.toString())
                        .putString("event_id", mEventEntity.getId())
                        .build();

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class)
                        .setInputData(data)
                        .build();
                requestList.add(request);
            }

            // Requests are chained rather than run in parallel, so uploads run one at a time in
            // pick order: three URIs A, B and C run as A, then B, then C.
            WorkContinuation continuation = WorkManager.getInstance(this).beginWith(requestList.get(0));
            for (int i = 1; i < requestList.size(); i++) {
                continuation = continuation.then(requestList.get(i));
            }
            continuation.enqueue();

            // Only the last request is observed. isFinished() is true for succeeded, failed and
            // cancelled, and WorkManager marks later steps failed when an earlier one fails, so
            // the list is reloaded however the chain ends. The observer is tied to this activity's
            // lifecycle.
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(requestList.get(requestList.size() - 1).getId())
                    .observe(EventImagesActivity.this, workInfo -> {
                        if (workInfo != null && workInfo.getState().isFinished()) {
                            Map<String, String> data = new HashMap<>();
                            data.put("action", "/event/id");
                            data.put("event_id", mEventEntity.getId());

                            executeWorker(data, new WorkerCallback() {
                                @Override
                                public void onSuccess(Data outputData) {
                                    Toast.makeText(EventImagesActivity.this, "Upload finished", Toast.LENGTH_SHORT).show();
                                    mImagelist = ImageList.fromJson(readAndDeleteTempFile(outputData.getString("filepath")));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "/event/id");
                                    receiveApiMessage(bundle);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Returns true only if the permission is already held. Otherwise it asks for it, first through
     * an explanation dialog when Android suggests a rationale, and returns false, so the capture
     * is left to onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("Camera Permission Needed")
                        .setMessage("This app needs the Camera permission to take photos.")
                        .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA))
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
            return false;
        }
    }

    private void launchCamera() {
        mImageFileUri = createImageUri();
        // The URI is created before the permission check so that it is already stored when the
        // permission result arrives.
        if (mImageFileUri != null && checkCameraPermission()) {
            mCaptureImage.launch(mImageFileUri);
        }
    }

    private void showEventNoListError() {
        findViewById(R.id.arrow).setVisibility(View.GONE);
        findViewById(R.id.tut_message).setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mGridview.setVisibility(View.GONE);
        mTextView.setText(getString(R.string.error_no_event_list));
    }

    /**
     * An empty list hides both the grid and the text and shows the tutorial arrow and message
     * pointing at the add action.
     */
    private void handleEmptyList() {
        mTextView.setVisibility(View.GONE);
        mGridview.setVisibility(View.GONE);
        findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tut_message).setVisibility(View.VISIBLE);
    }

    private void updateViews() {
        findViewById(R.id.arrow).setVisibility(View.GONE);
        findViewById(R.id.tut_message).setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        mGridview.setVisibility(View.VISIBLE);
        // The adapter receives both the list and the event on each refresh before it is told to
        // rebind.
        mAdapter.setImageList(mImagelist);
        mAdapter.setEvent(mEventEntity);
        mAdapter.notifyDataSetChanged();
    }

    private void enableSharing() {
        if (mImagelist == null) {
            return;
        }
        ImageView shareIcon = findViewById(R.id.share_icon);
        ImageView qrIcon = findViewById(R.id.qr_icon);

        // Sharing and QR are enabled only when the gallery state is "participate"; any other
        // value, including null, hides both icons.
        if (Objects.equals(mImagelist.inGallery(), IN_GALLERY_PARTICIPATE)) {
            shareIcon.setOnClickListener(v -> shareEventInvitation());
            // The request map is built once, when the listener is attached, and the same map is
            // sent on every QR tap.
            Map<String, String> data = new HashMap<>();
            data.put("action", "/inviation/qr");
            data.put("event_id", mEventEntity.getId());

            qrIcon.setOnClickListener(
                    v -> executeWorker(data, new WorkerCallback() {
                        @Override
                        public void onSuccess(Data outputData) {
                            mQrCodeMessage = MessageEntity.fromJson(outputData.getString("json"));
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "/inviation/qr");
                            receiveApiMessage(bundle);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                        }
                    })
            );
        } else {
            shareIcon.setVisibility(View.GONE);
            qrIcon.setVisibility(View.GONE);
        }
    }


    private void shareEventInvitation() {
        executorService.execute(() -> {
            // The invitation email is fetched with a blocking service call on the executor thread,
            // outside the main thread.
            MessageEntity message = ServiceFactory.getEventService(TokenKeyService.getAccessToken(this)).getInvitationEmail(mEventEntity.getId());

            // The chooser is built and started on the main thread through the handler, using the
            // message fetched above.
            handler.post(() -> {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message.getBody());
                sharingIntent.putExtra(Intent.EXTRA_TITLE, message.getSubject());
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, null));
            });
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_event_images;
    }
}
