/*
 * Hosts the app's navigation drawer and swaps fragments into the content frame as drawer items are
 * chosen, while other items open activities, share the app or exit. onCreate sets up the toolbar,
 * drawer toggle and item listener before any navigation, then picks the first screen: a note
 * action in the launching intent opens home with that note id, otherwise a preference picks the
 * notes list or home. While the app is not unlocked, a house-ad banner is filled and ads are shown
 * on settings and on the first back press.
 */
package com.draritro.notificationreminders;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imageloader.core.ImageLoader;
import com.draritro.notificationreminders.marketing.AdAppInfo;
import com.draritro.notificationreminders.marketing.AdProvider;
import com.draritro.notificationreminders.marketing.MarketingHelper;
import com.draritro.notificationreminders.marketing.aboutAppActivity;

public class MainDrawerActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    /**
     * Sort mode handed to the notes list and settings fragments when they are created.
     */
    public int sortMode;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Set after the first back press shows an ad, so that ad appears only once per activity
     * creation; onCreate resets it.
     */
    private boolean exitWarningShown=false;

    private void setupNavigationView(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Every chosen item is checked and passed to navigateTo with no arguments.
                        menuItem.setChecked(true);
                        navigateTo(menuItem.getItemId(),null);

                        return true;
                    }
                });

    }

    private void updateAdBanner() {

        // The banner is filled only for a locked app with an ad app that has a link; every other
        // case falls through and hides the banner view.
        if (!myApplication.isAppUnlocked()) {

            final AdAppInfo adApp = AdProvider.getAdApp();

            if (adApp != null && adApp.getAppLink() != null) {

                TextView txtAppTitle=((TextView) findViewById(R.id.txtAdsAppName));
                txtAppTitle.setText(adApp.getAppName());
                TextView txtAppDesc=((TextView) findViewById(R.id.txtAdsAppDescription));
                txtAppDesc.setText(adApp.getAppDescription());

                ImageView imgAdApp=((ImageView) findViewById(R.id.imgAdsAppIcon));
                ImageLoader.with(this).load(adApp.getIconUrl()).into(imgAdApp);

                Button btnInstallApp=(Button) findViewById(R.id.btnAdsInstall);

                btnInstallApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarketingHelper.openAppLink(adApp.getAppLink(),MainDrawerActivity.this);
                    }
                });

                // Returning here keeps the filled banner visible; the GONE line below is reached
                // only when no ad can be shown.
                return;
            }
        }
        findViewById(R.id.viewAppBrainAdBanner1).setVisibility(View.GONE);
    }

    public void navigateTo(int menuItemId, Bundle param) {

        // Stays null for ids without a case; only the fragment cases reach the transaction at the
        // end.
        Fragment fragment = null;

        switch (menuItemId) {
            case R.id.nav_home:
                fragment = HomeFragment.newInstance(0, 0);
                // Each case that shows a fragment re-evaluates the ad banner.
                updateAdBanner();
                break;
            case R.id.nav_list:
                fragment = NotesListFragment.newInstance(0, this.sortMode);
                updateAdBanner();
                break;

            case R.id.nav_removeAds:

                // When unlocked, onCreate has retitled this item Share, so it shares the app;
                // otherwise it opens the unlock screen and closes the drawer.
                if (myApplication.isAppUnlocked()) {

                    MarketingHelper.shareApp(this);
                } else {
                    Intent intent = new Intent(this, unlockActivity.class);
                    startActivity(intent);
                    drawerLayout.closeDrawers();
                }

                // Items that launch something else return before the fragment transaction, so the
                // current fragment stays in place.
                return;

            case R.id.nav_settings:

                if (!myApplication.isAppUnlocked()) {
                    // A locked app shows an ad before the settings screen.
                    myApplication.marketingManager.showAd(this);
                }
                fragment = SettingsFragment.newInstance(0, this.sortMode);
                updateAdBanner();
                break;

            case R.id.nav_moreapps:

                MarketingHelper.showMoreApps(this);

                return;

            case R.id.nav_about:
                Intent intent = new Intent(this, aboutAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;

            case R.id.nav_exit:
                finish();
                return;
        }

        // Arguments, such as the note id built in onCreate, are attached only when given and
        // before the fragment is committed.
        if (param != null) {
            fragment.setArguments(param);
        }

        FragmentManager fm = getFragmentManager();
        // replace swaps out whatever fragment is in content_frame; closing the left drawer then
        // reveals the new one.
        fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Must run after setContentView because it looks up the toolbar and drawer layout; it sets
     * drawerLayout, which navigateTo and onBackPressed rely on.
     */
    public void setupDrawer() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        // The two string resources are passed as the toggle's open and close descriptions.
        drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.txt_ok, R.string.txt_Cancel) {
                    private void onDrawerOpened() {
                        MainDrawerActivity.this.invalidateOptionsMenu();
                    }

                    private void onDrawerClosed() {
                        MainDrawerActivity.this.invalidateOptionsMenu();
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        super.onDrawerStateChanged(newState);
                        boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
                        boolean drawerVisible = drawerLayout.isDrawerVisible(Gravity.LEFT);

                        // Acts only while the drawer is fully hidden: an idle state invalidates
                        // the options menu, and any other state, such as a drag starting, hides
                        // the soft keyboard and also invalidates the menu.
                        if (!drawerOpen && !drawerVisible) {
                            if (newState == DrawerLayout.STATE_IDLE) {
                                onDrawerOpened();
                            } else {
                                // Hide the keyboard while the drawer is being moved.
                                ((InputMethodManager) MainDrawerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).
                                        hideSoftInputFromWindow(drawerLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                onDrawerClosed();
                            }
                        }
                    }
                };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        // Back presses are handled in order: close an open drawer, then show one ad for a locked
        // app, then fall back to the default behaviour.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (!myApplication.isAppUnlocked() && !this.exitWarningShown) {
            myApplication.marketingManager.showAd(this);
            this.exitWarningShown = true;
            return;
        }

        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status and navigation bar colours are set only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.navbar_statusbar));

            window.setNavigationBarColor(this.getResources().getColor(R.color.navbar_statusbar));
        }

        setContentView(R.layout.leftdrawer_activity);

        this.exitWarningShown=false;

        // Stores this activity in myApplication.supportManager before navigation starts.
        myApplication.supportManager=this;
        setupDrawer();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        if (navigationView != null) {
            setupNavigationView(navigationView);
        }

        // An unlocked app repurposes the remove-ads item as a share item, matching the
        // nav_removeAds case in navigateTo.
        if(myApplication.isAppUnlocked()) {
            MenuItem removeAdsItem = navigationView.getMenu().findItem(R.id.nav_removeAds);
            removeAdsItem.setTitle(getString(R.string.txt_Share));
            removeAdsItem.setIcon(R.drawable.ic_social_share);
        }

        updateAdBanner();

        Intent intent = getIntent();
        String noteAction = intent != null ? intent.getAction() : null;

        int doneWith=0;

        if (noteAction != null) {

            // Any action containing "noteaction" is split on "~" and the second part is parsed as
            // the note id, so "noteaction~42" opens home with noteid 42; a non-numeric part makes
            // Integer.parseInt throw NumberFormatException.
            if (noteAction.contains("noteaction")) {

                // The action has the form "<action>~<note id>".
                String[] actionParts = noteAction.split("~");

                Bundle param=new Bundle();
                param.putInt("noteid", Integer.parseInt(actionParts[1]));

              navigateTo(R.id.nav_home, param);

                // Records that the intent chose the screen, so the default navigation below is
                // skipped.
                doneWith=1;

            }

        }

        if (doneWith == 0) {
            // The notelistashome preference, false by default, decides whether the notes list or
            // home opens first.
            if (myApplication.preferences.getBoolean("notelistashome", false)) {
                navigateTo(R.id.nav_list, null);
            } else {
                navigateTo(R.id.nav_home, null);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's home item is handled here, by routing it through onBackPressed.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
