/*
 * Shows a swipeable full-screen pager of an event's images. The image list arrives as JSON in a
 * temporary file named by the intent extra "listFilePath", and the event arrives as a parcelable
 * extra. onCreate reads and deletes that file, falls back to the saved instance state when no list
 * was read, and then builds the pager through updateViewPager. showMenu and hideMenu toggle the
 * header and footer bars; while the footer is visible, showImageDetails loads the current image
 * through a worker, and receiveApiMessage then fills the like, comment and delete buttons from
 * mCurrentImageEntity. Deleting an image writes the shortened list to a new temporary file and
 * restarts this screen on it.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.adapter.PhotoViewPagerAdapter;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseActivity;
import de.dorsalix.dawawas.greenturtle.ui.base.ShowMenuActivity;
import de.dorsalix.dawawas.greenturtle.util.HackyViewPager;
import de.dorsalix.dawawas.greenturtle.util.listener.HideViewAnimationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShowImageActivity extends BaseActivity implements ShowMenuActivity {

   private HackyViewPager mViewPager;

   /**
    * Parsed list wrapper. It is what goes into the saved state, what is serialized again after a
    * delete, and what is handed to the slideshow and comment screens.
    */
   private ImageList               mImageListEntity;
   /**
    * Rebuilt by updateViewPager. Its currentPos is set there from the start position, and the
    * delete path reads it as the index to remove.
    */
   private PhotoViewPagerAdapter   mPhotoViewPagerAdapterWithImageList;
   private EventEntity             mEventEntity;
   /**
    * List returned by mImageListEntity.getList(); the page counter and the image-id lookup index
    * into it by pager position.
    */
   private ArrayList<ImageEntity>  mImageList;
   public FrameLayout              mHeaderView;
   public FrameLayout              mFooterView;
   private TextView mHeaderText;
   private Button mCommentButton;
   private Button mLikeButton;
   private Button mDeleteButton;
   /**
    * Set by each successful /image/load, so receiveApiMessage and every button handler act on the
    * most recently loaded image.
    */
   private ImageEntity mCurrentImageEntity;

   /**
    * W, space and right D-pad move one page forward; Del, Q and left D-pad move one page back,
    * stopping at page 0. The key is always passed on to the superclass afterwards.
    */
   @Override
   public boolean onKeyUp(final int keyCode, final KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_W ||
          keyCode == KeyEvent.KEYCODE_SPACE ||
          keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

         if (mViewPager.getCurrentItem() < mImageList.size()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
         }
      }

      if (keyCode == KeyEvent.KEYCODE_DEL ||
          keyCode == KeyEvent.KEYCODE_Q ||
          keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

         if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
         }
      }
      return super.onKeyUp(keyCode, event);
   }

   @Override
   protected int getLayout() {
      return R.layout.activity_show_image;
   }

   @Override
   protected boolean isSlidingEnabled() {
      return false;
   }

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Get file path from intent
      String filePath = getIntent().getStringExtra("listFilePath");
      // A missing extra makes filePath null, and new File(null) throws a NullPointerException
      // before anything else runs.
      File file = new File(filePath);

      // Read the file contents
      StringBuilder fileContents = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
         String line;
         while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, which does not change the JSON, since line
            // breaks can only appear between its tokens.
            fileContents.append(line);
         }
         // Deserialize the JSON to ImageList
         Gson gson = new Gson();
         // Gson returns null for empty content, which leaves mImageListEntity null so that the
         // saved-state branch below can fill it.
         mImageListEntity = gson.fromJson(fileContents.toString(), ImageList.class);
      } catch (IOException e) {
         // A recreated screen finds the file already deleted and falls back to its saved state.
         if (savedInstanceState == null) {
            throw new RuntimeException(e);
         }
      }

      // Delete the temporary file
      if (!file.delete()) {
         // The delete runs even after a failed read that was tolerated; a failure to delete is
         // only logged.
         Log.e("Dawawas", "Failed to delete temporary file: " + file.getAbsolutePath());
      }

      // Saved state is consulted only when the file produced no list, for example when a
      // recreated screen finds it deleted or Gson returns null for empty content.
      if (savedInstanceState != null && mImageListEntity == null) {
         // From API 33 on, the typed getParcelable is used; older releases fall back to the
         // deprecated untyped call.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mImageListEntity = savedInstanceState.getParcelable("imagelist", ImageList.class);
         } else {
            //noinspection deprecation
            mImageListEntity = savedInstanceState.getParcelable("imagelist");
         }
      }

      // EventEntity
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         // The intent's event takes priority; the saved state only fills it when the intent
         // carries none.
         mEventEntity = getIntent().getParcelableExtra("event", EventEntity.class);
      } else {
         //noinspection deprecation
         mEventEntity = getIntent().getParcelableExtra("event");
      }
      if (savedInstanceState != null && mEventEntity == null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mEventEntity = savedInstanceState.getParcelable("event", EventEntity.class);
         } else {
            //noinspection deprecation
            mEventEntity = savedInstanceState.getParcelable("event");
         }
      }
      // Needs a list from the file or from the saved state; if neither produced one,
      // mImageListEntity is null and this call throws.
      mImageList = mImageListEntity.getList();

      mLikeButton = findViewById(R.id.likeButton);
      mDeleteButton = findViewById(R.id.deleteButton);

      mHeaderView = findViewById(R.id.header);
      mFooterView = findViewById(R.id.footer);
      mHeaderText = findViewById(R.id.headertext);
      mCommentButton = findViewById(R.id.commentButton);

      Button button = findViewById(R.id.backButton);
      button.setOnClickListener(v -> finish());

      // Without a "position" extra, the pager starts at index 2.
      int currentPos = getIntent().getIntExtra("position", 2);
      updateViewPager(currentPos);
   }

   /**
    * Builds a fresh adapter over mImageList, gives it the event and this activity, and attaches it
    * to the pager. An offscreen limit of 1 keeps one neighbouring page on each side of the current
    * one.
    */
   private void updateViewPager(int currentPos) {
      mPhotoViewPagerAdapterWithImageList = new PhotoViewPagerAdapter(mImageList);
      mPhotoViewPagerAdapterWithImageList.setEventEntity(mEventEntity);
      mPhotoViewPagerAdapterWithImageList.setActivity(this);
      mPhotoViewPagerAdapterWithImageList.currentPos = currentPos;
      mViewPager = findViewById(R.id.viewer);
      mViewPager.setOffscreenPageLimit(1);

      mViewPager.setAdapter(mPhotoViewPagerAdapterWithImageList);
      // Called after setAdapter, because the pager can only move to a page its adapter provides.
      mViewPager.setCurrentItem(currentPos);
      mViewPager.setFocusableInTouchMode(true);
      mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(final int state) {
         }

         @Override
         public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
         }

         // While the bars are shown, each newly selected page reloads its details so the counter
         // and buttons match the visible image; with hidden bars nothing is fetched.
         @Override
         public void onPageSelected(final int position) {
            if (mFooterView.getVisibility() == View.VISIBLE) {
               showImageDetails();
            }
         }

      });
   }

   /**
    * Starts an out-animation for each bar that is currently visible; a bar that is not visible
    * gets no animation.
    */
   @Override
   public void hideMenu() {
      if (mFooterView.getVisibility() == View.VISIBLE) {
         Animation animationFadeOutFromBottom = AnimationUtils.loadAnimation(this, R.anim.show_to_bottom_and_away);
         animationFadeOutFromBottom.setAnimationListener(new HideViewAnimationListener(mFooterView));
         mFooterView.startAnimation(animationFadeOutFromBottom);
      }

      if (mHeaderView.getVisibility() == View.VISIBLE) {
         Animation animationFadeOutFromTop = AnimationUtils.loadAnimation(this, R.anim.show_to_top_and_away);
         animationFadeOutFromTop.setAnimationListener(new HideViewAnimationListener(mHeaderView));
         mHeaderView.startAnimation(animationFadeOutFromTop);
      }
   }

   /**
    * Works as a toggle: a GONE footer counts as hidden bars, so showImageDetails shows them and
    * loads details; any other state hides them. The null checks cover calls made before the bars
    * were looked up.
    */
   @Override
   public void showMenu() {
      if (mFooterView != null && mHeaderView != null) {
         if (mFooterView.getVisibility() == View.GONE) {
            showImageDetails();
         } else {
            hideMenu();
         }
      }
   }

   /**
    * Example: if the footer is GONE on resume, showMenu calls showImageDetails, which makes the
    * footer VISIBLE, so the branch below calls showImageDetails a second time.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (mFooterView != null && mHeaderView != null) {
         showMenu();
         if (mFooterView.getVisibility() == View.VISIBLE) {
            showImageDetails();
         } else {
            // Reached only when the footer is still not visible after showMenu; the "showMenu"
            // extra then forces both bars on without animation.
            boolean shouldShowMenu = getIntent().getBooleanExtra("showMenu", false);
            if (shouldShowMenu) {
               mFooterView.setVisibility(View.VISIBLE);
               mHeaderView.setVisibility(View.VISIBLE);
               showImageDetails();
            }
         }
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Null values are skipped, so the restore path in onCreate treats them as absent.
      if (mImageListEntity != null) {
         outState.putParcelable("imagelist", mImageListEntity);
      }
      if (mEventEntity != null) {
         outState.putParcelable("event", mEventEntity);
      }
   }

   @Override
   protected boolean showActivityInFullscreenMode() {
      return true;
   }

   /**
    * Clears the buttons and their listeners first, so the previous image's counts and handlers
    * can't be used while the new image loads. The counter is 1-based: pager item 0 of 5 images
    * passes 1 and 5 to title_image_counter.
    */
   @Override
   public void showImageDetails() {
      mLikeButton.setText("");
      mLikeButton.setVisibility(View.INVISIBLE);
      mLikeButton.setOnClickListener(null);
      mDeleteButton.setVisibility(View.INVISIBLE);
      mCommentButton.setVisibility(View.INVISIBLE);
      mLikeButton.setOnClickListener(null);
      mCommentButton.setOnClickListener(null);

      mHeaderText.setText(String.format(getResources().getString(R.string.title_image_counter), mViewPager.getCurrentItem() + 1, mImageList.size()));
      // The header follows the footer's state: both are animated in only when the footer is
      // hidden.
      if (mFooterView.getVisibility() != View.VISIBLE) {
         mFooterView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_from_bottom));
         mFooterView.setVisibility(View.VISIBLE);

         mHeaderView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_from_top));
         mHeaderView.setVisibility(View.VISIBLE);
      }

      Map<String, String> params = new HashMap<>();
      params.put("action", "/image/load");
      // The image id comes from the pager's current item, so it must be a valid index into
      // mImageList.
      params.put("image_id", mImageList.get(mViewPager.getCurrentItem()).getId());

      // The callbacks run later. A success parses the "json" output and passes a synthetic
      // /image/load message to receiveApiMessage; a failure shows a Snackbar and leaves the
      // buttons hidden.
      executeWorker(params, new WorkerCallback() {
         @Override
         public void onSuccess(Data data) {
            mCurrentImageEntity = ImageEntity.fromJson(data.getString("json"));
            Bundle msg = new Bundle();
            msg.putString("action", "/image/load");
            receiveApiMessage(msg);
         }

         @Override
         public void onFailure(Exception ex) {
            Snackbar.make(mRootView, "Something went wrong. Please try again.", Snackbar.LENGTH_LONG).show();
         }
      });
   }

   /**
    * Ignores the message content and renders from mCurrentImageEntity, so it must only run after a
    * load has set that field.
    */
   @Override
   public void receiveApiMessage(final Bundle msg) {

      if (mCurrentImageEntity.getDescription().length() > 0) {
         mCurrentImageEntity.getDescription();
      }

      // Counts are formatted as plain digits with the German locale; "%d" has no grouping flag, so
      // 1234 shows as "1234".
      mLikeButton.setText(String.format(Locale.GERMANY, "%d", mCurrentImageEntity.getLikeCount()));
      mLikeButton.setVisibility(View.VISIBLE);
      mCommentButton.setText(String.format(Locale.GERMANY, "%d", mCurrentImageEntity.getCommentCount()));
      mCommentButton.setVisibility(View.VISIBLE);

      // A filled heart means the current user likes the image; otherwise the outline heart is
      // shown.
      mLikeButton.setCompoundDrawablesWithIntrinsicBounds(
          ResourcesCompat.getDrawable(getResources(), (mCurrentImageEntity.doILikeIt() ? R.drawable.heart_full : R.drawable.heart), null),  // left
          null,  // top
          null,  // right
          null // bottom
      );

      // The filled comment icon appears only when the comment count is above 0.
      mCommentButton.setCompoundDrawablesWithIntrinsicBounds(
          ResourcesCompat.getDrawable(getResources(), mCurrentImageEntity.getCommentCount() > 0 ? R.drawable.comment_full : R.drawable.comment, null),  // left
          null,  // top
          null,  // right
          null // bottom
      );

      // The delete button is offered only for deletable images. Otherwise its listener is removed,
      // so a handler set for an earlier image can't fire.
      if (mCurrentImageEntity.isDeleteable()) {
         mDeleteButton.setVisibility(View.VISIBLE);

         mDeleteButton.setOnClickListener(input -> {
            AlertDialog alertDialog = new AlertDialog.Builder(ShowImageActivity.this).create();
            alertDialog.setTitle(getText(R.string.delete_dialog_title));
            alertDialog.setMessage(getText(R.string.delete_dialog_message));
            // Confirming sends /image/delete with both the image and the event serialized as JSON.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.delete_dialog_button_positive), (dialog, which) -> {
               Map<String, String> params = new HashMap<>();
               params.put("action", "/image/delete");
               params.put("image", mCurrentImageEntity.toJson());
               params.put("event", mEventEntity.toJson());

               executeWorker(params, new WorkerCallback() {
                  @Override
                  public void onSuccess(Data data) {
                     // After deleting the last image, the list would be empty, so this screen
                     // closes and the event's image overview opens instead.
                     if (mImageList.size() == 1) {
                        finish();
                        startActivity(new Intent(ShowImageActivity.this, EventImagesActivity.class).putExtra("event", mEventEntity));
                     }

                     if (mImageList.size() > 1) {
                        // The screen reopens one page earlier. Example: deleting at index 3
                        // reopens at 2, and deleting at index 0 stays at 0.
                        int newPos = mPhotoViewPagerAdapterWithImageList.currentPos > 0 ? mPhotoViewPagerAdapterWithImageList.currentPos - 1 : 0;
                        finish();
                        // The entry is removed before mImageListEntity is serialized below.
                        mImageList.remove(mPhotoViewPagerAdapterWithImageList.currentPos);

                        final Context context;
                        try {
                           context = getApplicationContext();
                           // Serialize list to JSON and write to temporary file
                           String jsonList = mImageListEntity.toJson();
                           // The list goes through a new temporary file in the cache directory
                           // rather than an extra, and the new screen deletes that file after
                           // reading it.
                           File tempFile = File.createTempFile("imageList", ".tmp", getCacheDir());
                           try (FileWriter writer = new FileWriter(tempFile)) {
                              writer.write(jsonList);
                           }

                           // Pass the file path to the next activity
                           final Intent intent = new Intent(context, ShowImageActivity.class);
                           intent.putExtra("position", newPos);
                           intent.putExtra("event", mEventEntity);
                           intent.putExtra("listFilePath", tempFile.getAbsolutePath());
                           startActivity(intent);
                        } catch (Exception e) {
                           // Any failure while writing the file or starting the screen is rethrown
                           // unchecked.
                           throw new RuntimeException(e);
                        }
                     }

                     // The confirmation toast is shown after a successful delete in both the
                     // single-image and the multi-image case.
                     Toast toast = Toast.makeText(ShowImageActivity.this, getText(R.string.msg_image_deleted), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                  }

                  @Override
                  public void onFailure(Exception ex) {
                     Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                  }
               });
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.delete_dialog_button_negative), (dialog, which) -> alertDialog.cancel());
            alertDialog.show();
         });
      } else {
         mDeleteButton.setVisibility(View.INVISIBLE);
         mDeleteButton.setOnClickListener(null);
      }

      // The button toggles: a liked image is sent /image/dontlike, and any other image
      // /image/like. A success reloads the details so the count and the heart reflect the server.
      mLikeButton.setOnClickListener(v -> {
         if (mCurrentImageEntity.doILikeIt()) {
            Toast.makeText(this, getText(R.string.message_do_not_like_image), Toast.LENGTH_SHORT).show();
            Map<String, String> params = new HashMap<>();
            params.put("action", "/image/dontlike");
            params.put("image_id", mCurrentImageEntity.getId());
            executeWorker(params, new WorkerCallback() {
               @Override
               public void onSuccess(Data data) {
                  showImageDetails();
               }

               @Override
               public void onFailure(Exception ex) {
                  Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
               }
            });
         } else {
            Toast.makeText(this, getText(R.string.message_like_image), Toast.LENGTH_SHORT).show();
            Map<String, String> params = new HashMap<>();
            params.put("action", "/image/like");
            params.put("image_id", mCurrentImageEntity.getId());
            executeWorker(params, new WorkerCallback() {
               @Override
               public void onSuccess(Data data) {
                  showImageDetails();
               }

               @Override
               public void onFailure(Exception ex) {
                  Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
               }
            });
         }
      });

      // Opens the comment screen for the loaded image, passing along whether the list allows
      // commenting.
      mCommentButton.setOnClickListener(v -> {
         startActivity(
             new Intent(this, PhotoCommentActivity.class)
                 .putExtra("image", mCurrentImageEntity)
                 .putExtra("may_comment_key", mImageListEntity.mayComment())
         );
      });

      // Replaces this screen with the slideshow at the current page. Here the list and the event
      // travel as parcelable extras, not through a file.
      findViewById(R.id.playButton).setOnClickListener(v -> {
         finish();
         startActivity(
             new Intent(this, SlideshowActivity.class)
                 .putExtra("imageList", mImageListEntity)
                 .putExtra("event", mEventEntity)
                 .putExtra("position", mViewPager.getCurrentItem())
         );
      });
   }

   @Override
   public FrameLayout getHeaderView() {
      return mHeaderView;
   }

   @Override
   public FrameLayout getFooterView() {
      return mFooterView;
   }
}
