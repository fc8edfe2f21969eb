/*
 * Lists the comments of one image and, when the intent allows it, lets the user add one. The image
 * and the may_comment_key flag come from the intent in onCreate. Each onResume requests
 * "/comment/get/id" for that image, and sending a comment requests "/comment/new", whose result is
 * also a full comment list. Both worker callbacks store the parsed list in mCommentList and then
 * call receiveApiMessage. That method builds a new adapter, shows or hides the input area by
 * mayComment and, after a new comment, selects the last entry.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.CommentEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.adapter.CommentAdapter;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Verantwortung der Generierung der Kommentaransicht
 * Zeigt die Kommentare eines Bildes in einer ListView und erlaubt neue Kommentare.
 */

public class PhotoCommentActivity extends BaseListActivity {
    private ListView listView;
    private CommentList mCommentList;
    private View editView;
    /**
     * Read from the intent; false when the extra is missing, which disables and hides the input.
     */
    private boolean mayComment;

    /**
     * Liest Bild und Kommentarrecht aus dem Intent und richtet den Senden-Button ein.
     * @param savedInstanceState gespeicherter Zustand der Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 33 the typed getParcelableExtra is used; older versions use the untyped form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            image = getIntent().getParcelableExtra("image", ImageEntity.class);
        } else {
            image = getIntent().getParcelableExtra("image");
        }
        mayComment = getIntent().getBooleanExtra("may_comment_key", false);
        
        listView = findViewById(R.id.listview);
        editView = findViewById(R.id.newCommentLayout);

        // Until the first load finishes, only the loading text is visible.
        listView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);

        Button sendButton = findViewById(R.id.sendComment);
            sendButton.setOnClickListener(view -> {
                // The button is disabled while the click is handled and re-enabled at the end of
                // this handler, right after executeWorker returns, not when the callback runs.
                sendButton.setEnabled(false);
                EditText text = findViewById(R.id.edittextcomment);
                String commentText = text.getText().toString();

                // An empty field sends nothing; text made only of spaces has a length above 0 and
                // is sent.
                if(commentText.length() > 0){
                Map<String, String> activityState = new HashMap<>();
                
                activityState.put("action", "/comment/new");
                // The image goes to the worker as JSON in the string map, next to the action and
                // the comment text.
                activityState.put("image",image.toJson());
                activityState.put("comment", commentText);

                executeWorker(activityState,
                            new WorkerCallback() {
                                @Override
                                public void onSuccess(Data output) {
                                    // The response is the whole updated comment list, read from
                                    // the temp file, which is then deleted.
                                    mCommentList = CommentList.fromJson(readAndDeleteTempFile(output.getString("filepath")));

                                            //Tastatur ausblenden
                                            InputMethodManager keyboard = (InputMethodManager)
                                                    getSystemService(INPUT_METHOD_SERVICE);
                                            // The keyboard is hidden and the field cleared only
                                            // after success, so a failed send keeps the text.
                                            keyboard.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                                            //Eingabefeld leeren
                                            ((EditText) findViewById(R.id.edittextcomment)).setText("");

                                            Bundle helper = new Bundle();
                                            // This action makes receiveApiMessage move the
                                            // selection to the end of the list.
                                            helper.putString("action", "/comment/new");

                                            receiveApiMessage(helper);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                   
                                    Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                                }
                            });
                }
                sendButton.setEnabled(true);
            });
            // Without the right to comment, both button and field are disabled; receiveApiMessage
            // also hides the input area.
            if(!mayComment){
                sendButton.setEnabled(false); 
                findViewById(R.id.edittextcomment).setEnabled(false);
            }
            else {
                sendButton.setEnabled(true);
                findViewById(R.id.edittextcomment).setEnabled(true);
            }
    }

    @Override
    protected String getActionbarTitle() {
        return getString(R.string.title_comment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen reloads the comments.
        showLoading(listView, R.string.list_loading_comments);
        Map<String, String> activityState = new HashMap<>();

        activityState.put("action", "/comment/get/id");
        activityState.put("image", image.toJson());

        executeWorker(activityState,
                new WorkerCallback() {
                    @Override
                    public void onSuccess(Data output) {
                        
                        mCommentList = CommentList.fromJson(readAndDeleteTempFile(output.getString("filepath")));

                        Bundle helper = new Bundle();
                        helper.putString("action", "/comment/get/id");

                        receiveApiMessage(helper);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        
                        Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void receiveApiMessage(Bundle activityState) {
        // mCommentList is set by both worker callbacks just before this is called.
        ArrayList<CommentEntity> list = mCommentList.getList();
                CommentAdapter mAdapter = new CommentAdapter(PhotoCommentActivity.this);
                mAdapter.setArrayList(list);

                // Header and footer are attached only once; later reloads reuse them.
                if(mHeadview==null) {
                    mHeadview = (ViewGroup) getLayoutInflater().inflate(R.layout.header, listView, false);
                    listView.addHeaderView(mHeadview, null, false);
                    listView.addFooterView(getLayoutInflater().inflate(R.layout.header, listView, false), null, false);            
                }
                mTextView.clearAnimation();
                // With no comments, the loading text is replaced by a message and stays visible;
                // otherwise it is hidden.
                if (list.size() == 0) {
                    mTextView.setText(getText(R.string.msg_no_comments));
                }
                else {
                    mTextView.setVisibility(View.GONE);
                }
                if(!mayComment){
                    editView.setVisibility(View.GONE);
                }
                else {
                    editView.setVisibility(View.VISIBLE);
                }
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(mAdapter);
                // For a new comment the selection then goes to position getCount(). The header
                // sits at position 0 and comments at 1 to n, so 3 comments select position 3, the
                // last comment.
                listView.clearFocus();
            // Ueberprüfen ob kommentar hinzugefügt wurde.
            if(activityState.getString("action").equals("/comment/new")) {
                // Programmatisches Hinabscrollen ans Ende der Liste.
                listView.setSelection(mAdapter.getCount());
            }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_com;
    }
    /**
     * Set in onCreate and sent as JSON with each load and each new comment.
     */
    private ImageEntity image;
    /**
     * Non-null once header and footer are attached.
     */
    private ViewGroup mHeadview;
}
