package com.draritro.notificationreminders;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * MainActivity's drawer toggle: as the drawer opens the side menu's items are shown, as it closes
 * they are cleared, with the listener's l() and m() called on the way.
 */
public class MainDrawerToggle extends ActionBarDrawerToggle {

    private final MainActivity mainActivity;

    public MainDrawerToggle(Activity activity, MainActivity mainActivity, DrawerLayout drawerLayout,
                            Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.l();
        mainActivity.drawerController.a();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        mainActivity.leftDrawer.removeAllViews();
        mainActivity.m();
    }
}
