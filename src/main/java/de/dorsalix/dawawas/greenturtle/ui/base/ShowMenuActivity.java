/*
 * Contract for activities that show or hide a menu, show image details and expose header and
 * footer frames.
 */
package de.dorsalix.dawawas.greenturtle.ui.base;

import android.widget.FrameLayout;

public interface ShowMenuActivity {
  void showMenu();

  void hideMenu();

  void showImageDetails();
  FrameLayout getHeaderView();
  FrameLayout getFooterView();
}
