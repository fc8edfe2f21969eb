/*
 * Shows the user's events, either own or followed, with the choice held in mAction. mAction comes
 * from saved state or the launching intent, and defaults to "/events". Each onResume runs a worker
 * for mAction, parses the event list from the temp file it names and passes on to
 * receiveApiMessage. That method sets the title and switches between an error text, an empty-list
 * hint and the filled ListView. Drawer entries change mAction and reload, share a recommendation
 * text, fetch the invitation for WebviewActivity, or open the options. mList is shared by the
 * worker callbacks, the view switching and the scrollbar panel, which reads dates from it by
 * position.
 */
package de.dorsalix.dawawas.greenturtle.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.Data;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.dorsalix.dawawas.core.WorkerCallback;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.ui.ExtendedListView;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.adapter.EventAdapter;
import de.dorsalix.dawawas.greenturtle.ui.base.BaseListActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Hauptactivity fuer die App.
 * Laedt per Worker die Liste der eigenen bzw. gefolgten Events,
 * zeigt waehrenddessen eine Ladeanzeige und stellt die Events in einer ListView dar.
 * Ueber den Drawer erreicht man u.a. Einladung, Weiterempfehlung und Optionen.
 */
public class MainActivity extends BaseListActivity implements ExtendedListView.OnPositionChangedListener {
    /**
     * Request path sent to the worker; it also picks the title, the add-event menu item and the
     * empty-list behaviour. Only "/events" (ignoring case) counts as own events; any other value
     * is treated as followed events.
     */
    public String mAction;
    private ExtendedListView mListview;
    /**
     * Events of the last finished load, null before that; receiveApiMessage shows null as an error
     * and an empty list as a hint.
     */
    private ArrayList<EventEntity> mList;
    /**
     * Header view added to the list once; when it is non-null, header and footer are already
     * attached.
     */
    private ViewGroup mHeadview;
    /**
     * Set by the invitation worker callback and read in receiveApiMessage when the action is
     * "/inviation".
     */
    private MessageEntity mInvitationMessage;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * Bestimmt die aktuelle action: aus dem gespeicherten Zustand, sonst aus dem Intent,
     * sonst "/events". Danach wird der Navigation-Drawer eingerichtet.
     *
     * @param savedInstanceState Optional übergebener Zustand der App, etwa nach Rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListview = findViewById(R.id.listview);

        // The list saved in onSaveInstanceState is not read back here; onResume reloads it.
        if (savedInstanceState != null && savedInstanceState.getString("action") != null) {
            mAction = savedInstanceState.getString("action");
        }
        if (mAction == null && getIntent().getAction() != null) {
            mAction = getIntent().getAction();
        }
        // Default Event
        if (mAction == null) {
            mAction = "/events";
        }
        // Must run before onPostCreate, onConfigurationChanged and onOptionsItemSelected, which
        // all use mDrawerToggle.
        setupNavigationView();
    }

    /**
     * Sichert action und Liste, etwa wenn das Geraet gedreht wird.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("action", mAction);
        // This is null if no load has finished yet.
        savedInstanceState.putParcelableArrayList("list", mList);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu so the add-event item matches the current mAction.
        invalidateOptionsMenu();
        showLoading(mListview, R.string.list_loading_events);
        executeWorker(mAction,
                new WorkerCallback() {
                    @Override
                    public void onSuccess(Data output) {
                        // The worker returns the path of a temporary file rather than the JSON
                        // itself; the file is read, deleted and parsed into the event list.
                        mList = EventList.fromJson(readAndDeleteTempFile(output.getString("filepath")));
                        Bundle helper = new Bundle();
                        // receiveApiMessage only compares the action with "/inviation", so this
                        // fixed value just keeps the invitation branch from running; title and
                        // views follow mAction.
                        helper.putString("action", "/events");
                        receiveApiMessage(helper);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // receiveApiMessage is not called on failure, so mList and the views are
                        // left as they were.
                        Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Bei "/events" wird der Menuepunkt zum Anlegen eines neuen Events angezeigt.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id; onOptionsItemSelected recognises it by its title.
        if (mAction.equalsIgnoreCase("/events")) {
                MenuItemCompat.setShowAsAction(menu.add(getText(R.string.menu_item_newevent)).setTitle(getText(R.string.menu_item_newevent)).setIcon(R.drawable.ic_action_add_event),
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Behandelt zuerst den Drawer-Toggle, dann den Menuepunkt fuer ein neues Event.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle consumes presses on the home button, which open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Compares the title text, since the item has no id.
        if (item != null && getString(R.string.menu_item_newevent).equals(String.valueOf(item.getTitle()))) {
            startActivity(new Intent(this, CreateEventActivity.class));
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Synchronisiert den Zustand des Drawer-Toggles.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Zeigt im Scrollbar-Panel das Datum des sichtbaren Events;
     * die Position ist wegen der Header-View um eins verschoben.
     */
    @Override
    public void onPositionChanged(ExtendedListView listView, int firstVisibleItem, View scrollBarPanel) {
        if (mList == null) return;
        // The header view takes list position 0, so position 1 is mList index 0. For example,
        // firstVisibleItem 0 gives -1 and no date is set, and footer positions past the list fail
        // the upper bound.
        int real = firstVisibleItem - 1;
        if (real >= 0 && real < mList.size()) {
            ((TextView) scrollBarPanel).setText(mList.get(real).getScrollDate());
        }
    }

    /**
     * Aktualisiert Titel und Ansicht nach einer Antwort der API.
     * Bei "/inviation" wird die Einladung in einer WebView angezeigt.
     */
    @Override
    public void receiveApiMessage(Bundle activityState) {
        invalidateOptionsMenu();
        // The title follows mAction, so after a drawer switch it changes between own and followed
        // events.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getActionbarTitle());

        // The invitation page opens in its own activity, but the list views below are still
        // updated from the current mList.
        if (Objects.equals(activityState.getString("action"), "/inviation")) {
            startActivity(new Intent(this, WebviewActivity.class)
                    .putExtra("html", mInvitationMessage.getHtml()));
        }

        mTextView.clearAnimation();

        // There are three outcomes: no list loaded shows an error text, an empty list shows a
        // hint, and otherwise the list is filled.
        if (mList == null) {
            showNoEventListError();
        }
        else if (mList.size() == 0) {
            handleEmptyList();
        }
        else {
            updateDateView();
        }
    }

    @Override
    public String getActionbarTitle() {
        return mAction.equalsIgnoreCase("/events") ? getString(R.string.sidemenu_myevents) : getString(R.string.sidemenu_ifollow);
    }
    
    //error wenn keine Liste geladen werden konnte
    private void showNoEventListError() {
        findViewById(R.id.arrow).setVisibility(View.GONE);
        findViewById(R.id.tut_message).setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
        mTextView.setText(getString(R.string.error_no_event_list));
    }
    //handled leere liste
    private void handleEmptyList() {
        // For own events an empty list shows the arrow and the tutorial message; for followed
        // events it only shows a text.
        if (mAction.equalsIgnoreCase("/events")) {
            mTextView.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
            findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.tut_message).setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
            findViewById(R.id.arrow).setVisibility(View.GONE);
            findViewById(R.id.tut_message).setVisibility(View.GONE);
            mTextView.setText(getText(R.string.msg_no_follow_events));
        }
    }
    private void updateDateView() {
        // A new adapter is built on each load from the whole current list.
        EventAdapter adapter = new EventAdapter(this);
        adapter.setArrayList(mList);

        // Header and footer are attached only on the first fill; later reloads reuse them, so they
        // are not stacked.
        if (mHeadview == null) {
            mHeadview = (ViewGroup) getLayoutInflater().inflate(R.layout.header, mListview,
                    false);
            // Passing false makes header and footer not selectable; both are inflated from the
            // same header layout.
            mListview.addHeaderView(mHeadview, null, false);
            mListview.addFooterView(getLayoutInflater().inflate(R.layout.header, mListview, false), null, false);
        }
        mListview.setAdapter(adapter);
        // From here on, onPositionChanged gets scroll positions and writes into the panel from
        // R.layout.scrollbarpanel, which it casts to TextView.
        mListview.setOnPositionChangedListener(this);
        mListview.setScrollBarPanel(R.layout.scrollbarpanel);

        findViewById(R.id.arrow).setVisibility(View.GONE);
        findViewById(R.id.tut_message).setVisibility(View.GONE);

        mTextView.setVisibility(View.GONE);
        mListview.setVisibility(View.VISIBLE);
    }

    /**
     * Laedt je nach gewaehltem Drawer-Eintrag die eigenen oder die gefolgten Events
     * und schliesst danach den Drawer.
     * @param menuItemId id des gewaehlten Menuepunkts
     */
    private void handleMenuItem(int menuItemId) {
            // Only called for nav_events and nav_follow, so anything other than nav_events means
            // the followed list.
            String action = menuItemId == R.id.nav_events ? "/events" : "/events/follow/1";
            // mAction changes before the request completes, so a later onResume reloads with the
            // new value even if this load fails.
            mAction = action;
        executeWorker(action,
                    new WorkerCallback() {
                        @Override
                        public void onSuccess(Data output) {
                            mList = EventList.fromJson(readAndDeleteTempFile(output.getString("filepath")));
                            Bundle helper = new Bundle();
                            // Here the real action is passed; receiveApiMessage still only checks
                            // it against "/inviation".
                            helper.putString("action", mAction);
                            receiveApiMessage(helper);
                            //drawer wird nun geschlossen
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                        }
                    });
    }
    /**
     * Richtet Drawer, Drawer-Toggle und die Auswahl der Navigationseintraege ein.
     */
    private void setupNavigationView() {
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // 0 is passed for both drawer description strings; the overridden callbacks only call
        // through to the toggle.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        // The toggle listens to the drawer so it can follow its open and closed state.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        // Synced again in onPostCreate, after the activity's state has been restored.
        mDrawerToggle.syncState();

        final NavigationView navigationView = findViewById(R.id.navigationView);

        navigationView.setNavigationItemSelectedListener(
                (menuItem) -> {
                    int itemId = menuItem.getItemId();
                    if (itemId == R.id.nav_events || itemId == R.id.nav_follow) {
                        handleMenuItem(itemId);
                    } else if (itemId == R.id.nav_recommend) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        String shareBody = "Dawawas ist eine intuitive Foto-Sharing-App, die es Ihnen ermöglicht, Ihre besonderen Momente mit Freunden und Familie zu teilen. Erstellen Sie Events, teilen Sie Fotos und genießen Sie die Interaktion in einer lebendigen Gemeinschaft. Laden Sie Dawawas herunter und beginnen Sie noch heute, Ihre unvergesslichen Erinnerungen zu teilen.\nhttps://play.google.com/store/apps/details?id=de.dorsalix.dawawas.greenturtle";
                        String shareSub = "Dawawas - Teilen Sie Ihre besonderen Momente";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_TITLE, shareSub);
                        sharingIntent.setType("text/plain");
                        // The chooser opens with no title, and the drawer closes right away.
                        startActivity(Intent.createChooser(sharingIntent, null));
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (itemId == R.id.nav_qr_code) {
                        // Unlike the list loads, the invitation arrives as JSON directly under
                        // "json". Success goes through receiveApiMessage, which opens
                        // WebviewActivity. The drawer is not closed in this branch.
                        executeWorker(
                                "/inviation",
                                new WorkerCallback() {
                                    
                                    @Override
                                    public void onSuccess(final Data output) {
                                        mInvitationMessage = MessageEntity.fromJson(output.getString("json"));
                                        Bundle helper = new Bundle();
                                        helper.putString("action", "/inviation");
                                        receiveApiMessage(helper);
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        Snackbar.make(mRootView, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                                    }
                                });
                    } else if (itemId == R.id.nav_options) {
                        startActivity(new Intent(this, OptionsActivity.class));
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                    // Returning true marks the tapped entry as selected.
                    return true;
                });
        // Sets the first title from mAction, which onCreate has already resolved.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getActionbarTitle());
    }

    public View getListView() {
        return mListview;
    }

    @Override
    protected int getLayout() {
        // Layout id returned to the base class.
        return R.layout.activity_main;
    }
}
