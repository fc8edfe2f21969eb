/*
 * Adds a message TextView to list screens and a loading state that hides the list and shows that
 * message blinking in its place.
 */
package de.dorsalix.dawawas.greenturtle.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import de.dorsalix.dawawas.greenturtle.R;

public abstract class BaseListActivity extends BaseActivity {
  protected TextView mTextView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come after super.onCreate, which sets the layout that holds the message view.
    mTextView = findViewById(R.id.message);
  }

  /**
   * Fades the text from full opacity to 0.3 over 700 ms, reverses and repeats without end; nothing
   * here stops it.
   */
  protected void showLoading(View listView, int text) {
    mTextView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    mTextView.setText(getResources().getText(text));
    Animation anim = new AlphaAnimation(1.0f, 0.3f);
    anim.setDuration(700); //You can manage the blinking time with this parameter
    anim.setRepeatMode(Animation.REVERSE);
    anim.setRepeatCount(Animation.INFINITE);
    mTextView.startAnimation(anim);
  }
}
