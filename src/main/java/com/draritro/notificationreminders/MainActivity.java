/*
 * Hosts the main screen and sets up its fragments and drawer. When the isLeftDrawer preference is
 * set, it forwards the launch to MainDrawerActivity and finishes, carrying any note id found in a
 * "noteaction~<id>" intent action. Otherwise it puts either a notes list or a HomeFragment into
 * content_frame, wires a left drawer, and passes itself with the menu rows and the starting
 * fragment to a drawer controller. Drawer selections arrive in a(...), which matches rows by title
 * string. For every title except Close it advances the view mode, paints the current screen's
 * bitmap onto the overlay, starts an animation and swaps the fragment.
 */
package com.draritro.notificationreminders;

import a.a.a.b.b;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.draritro.notificationreminders.marketing.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity
        implements a.a.a.d.g {

	public int viewMode;
    private List itemList = new ArrayList();
	
	private HomeFragment notesFragment;
	public static LinearLayout contentOverlay;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	DrawerLayout drawerLayout;
	LinearLayout leftDrawer;
	a.a.a.d.a_2 drawerController;
	private NotesListFragment listFragment;
	
	/**
	 * Rotates through three modes: first goes to second, second to third, and any other value goes
	 * to first. The viewMode field starts at 0, so the first call gives the first mode unless 0
	 * equals the first or second mode constant.
	 */
	public static int cycleViewMode(int viewMode)
	{
		if (viewMode == myApplication.viewModeFirst)
			return myApplication.viewModeSecond;
		else if (viewMode == myApplication.viewModeSecond)
			return myApplication.viewModeThird;
		else
			return myApplication.viewModeFirst;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// setStatusBarColor and setNavigationBarColor exist only from API 21, which is why the
		// NewApi lint warning is suppressed and the calls sit behind this version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.navbar_statusbar));
			window.setNavigationBarColor(getResources().getColor(R.color.navbar_statusbar));
		}
		setContentView(R.layout.activity_main);
	
		// This static reference is assigned before the redirect check, so it is set even when this
		// activity finishes at once.
		myApplication.currentActivity = this;

		
		if(myApplication.preferences.getBoolean("isLeftDrawer", false))
		{
			//Átirányítás külön kezelése.
			if (getIntent() != null && getIntent().getAction() != null){
				String actionStr = getIntent().getAction();
				if (actionStr.contains("noteaction"))
				{
					// For an action such as "noteaction~42", split gives ["noteaction", "42"] and
					// noteid becomes 42. An action with no part after "~", or a non-integer part,
					// throws.
					String[] actionParts = actionStr.split("~");
					Bundle b = new Bundle(); 
					b.putInt("noteid",Integer.parseInt(actionParts[1])); 
					Intent myIntent = new Intent(MainActivity.this, MainDrawerActivity.class);
					myIntent.setAction(actionStr);
					myIntent.putExtras(b);
					startActivity(myIntent);
				}
				else				
				{
					startActivity(new Intent(MainActivity.this, MainDrawerActivity.class));
				}
			}
			else 
			{
				startActivity(new Intent(MainActivity.this, MainDrawerActivity.class));
			}
			
			// Finishing keeps this activity off the back stack once the drawer variant has been
			// started.
			finish();
		}
		else 
		{
			contentOverlay = (LinearLayout)findViewById(R.id.content_overlay);
			int viewMode = cycleViewMode(this.viewMode);
			if(myApplication.preferences.getBoolean("notelistashome", false))
			{
				listFragment = NotesListFragment.newInstance(0, viewMode);
				getFragmentManager().beginTransaction().replace(R.id.content_frame, listFragment).commit();
			}
			else
			{
				notesFragment = HomeFragment.newInstance(0, 0);
				getFragmentManager().beginTransaction().replace(R.id.content_frame, notesFragment).commit();
			}
			
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// A transparent scrim leaves the content undimmed while the drawer is open.
			drawerLayout.setScrimColor(Color.TRANSPARENT);
			leftDrawer = (LinearLayout)findViewById(R.id.left_drawer);
			
			// A tap on the drawer container itself closes the drawers.
			leftDrawer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					drawerLayout.closeDrawers();
				}
			});
			
			setupDrawer();
			populateMenuItems();
			
			// The same preference is read again so the controller gets whichever fragment was
			// created above. The other fragment field stays null.
			if(myApplication.preferences.getBoolean("notelistashome", false))
				drawerController = new a.a.a.d.a_2(this, itemList, listFragment, drawerLayout, this);
			else
				drawerController = new a.a.a.d.a_2(this, itemList, notesFragment, drawerLayout, this);

			
			if (getIntent() != null && getIntent().getAction() != null)
			{
				Intent intent = getIntent();
				String actionStr = intent.getAction();
				Bundle b = new Bundle();
				// A note action replaces the fragment chosen above with a HomeFragment that opens
				// the given note id, even when the notes list was set as home.
				if (actionStr.contains("noteaction"))
				{
					String[] actionParts = actionStr.split("~");
					b.putInt("noteid",Integer.parseInt(actionParts[1])); 
					notesFragment = HomeFragment.newInstance(0, Integer.parseInt(actionParts[1]));
					notesFragment.setArguments(b);
					getFragmentManager().beginTransaction().replace(R.id.content_frame, notesFragment).commit();
				}
			}
			
			LaunchHelper.onLaunch(this);
			StartupHelper.prepare(this);
			StartupHelper.restore(this);
			StartupHelper.refresh(this);
		}
	}

	private void setupDrawer() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar); 
    	getSupportActionBar().setHomeButtonEnabled(true);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        // The toggle's indicator is synced only after the activity has restored its state.
        drawerToggle.syncState();
    }	
	
	/**
	 * The titles must stay identical to the case labels in a() and replaceContentFragment, because
	 * selection is dispatched by string.
	 */
	private void populateMenuItems() 
	{
		a.a.a.c.a_2 item = new a.a.a.c.a_2("Close",R.drawable.icn_close); // Pass The Row Title and Its Icon Here
		itemList.add(item);		
			
		item = new a.a.a.c.a_2("New Note",R.drawable.icn_1); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
		item = new a.a.a.c.a_2("History",R.drawable.icn_2); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
		item = new a.a.a.c.a_2("Setings",R.drawable.icn_3); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
		item = new a.a.a.c.a_2("about",R.drawable.icn_4); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
		item = new a.a.a.c.a_2("Rate Us",R.drawable.icn_5); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
		item = new a.a.a.c.a_2("Exit",R.drawable.icn_6); // Pass The Row Title and Its Icon Here
		itemList.add(item);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result=true;
		// The drawer toggle gets first refusal, so a tap on the home/drawer icon is consumed here.
		if (drawerToggle.onOptionsItemSelected(item)) 
	    {
			return true;
	    }
		
		switch (item.getItemId()) 
		{
		  case R.id.action_report:
			  SettingsFragment.reportProblem(this);
			  
			 break;
		
		  case R.id.action_share:
		      MarketingHelper.shareApp(this);
		   
		          break;
		        
		 case R.id.action_moreApps:
	            SettingsFragment.openPlayStore(this);
		        break;

		  default:
		        result = super.onOptionsItemSelected(item);
			}

			return result;
	
	}
	
	@Override
	public void addViewToContainer(View v)
	{
		leftDrawer.addView(v);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
	public void l() {
		// Disables the action bar home button. Its counterpart m() enables it again and closes the
		// drawers.
		getSupportActionBar().setHomeButtonEnabled(false);
	}
	
	@Override
	public void m() {
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerLayout.closeDrawers();
		
	}
	
	/**
	 * contentOverlay is static and is only assigned in the non-drawer branch of onCreate, hence
	 * the null check. Any exception from the call is ignored.
	 */
	public static void clearOverlayBackground() {
		try {
			if (contentOverlay != null)
				contentOverlay.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
	}

	@Override
	public b a(a.a.a.b.a_2 item, b screen, int position) {

		b newFrag = screen;
		
		switch (item.b()) 
		{
		// "Close" returns the screen passed in unchanged and skips the animation and the fragment
		// swap.
		case "Close":
	        return newFrag;
		}
		newFrag = replaceContentFragment(screen, position, item);
		return newFrag;
	}
	

	private b replaceContentFragment(b screen, int position, a.a.a.b.a_2 item) {		
			
			b frag = screen;
			// Each switch advances the shared viewMode field one step in the cycle before it is
			// handed to the new fragment.
			viewMode = cycleViewMode(viewMode);
			View v = findViewById(R.id.content_frame);
			// The arguments are the content frame, 0, the touched position, 0 and the larger of
			// the frame's width and height.
			io.codetail.a.e animator = io.codetail.a.h.a(v,0,position, 0, Math.max(v.getWidth(), v.getHeight()));
			animator.a(new AccelerateInterpolator());
			animator.a(500);
			
			// The bitmap from the current screen is drawn on the overlay before the animation
			// starts and before the old fragment is replaced.
			findViewById(R.id.content_overlay).setBackgroundDrawable(new BitmapDrawable(getResources(), frag.b()));
			animator.a();
			
			// This HomeFragment stays the result when no case matches, including "Exit", so a
			// fragment is still committed after finish().
			Fragment newFrag = HomeFragment.newInstance(viewMode, 0);
			switch (item.b()) {
			case "New Note":
				newFrag = HomeFragment.newInstance(position, 0);
				break;
			case "History":
				newFrag = NotesListFragment.newInstance(position, viewMode);
				break;
			case "Setings":
				newFrag = SettingsFragment.newInstance(position, viewMode);
				break;
			case "about":
				// The arguments are passed in the opposite order to the other cases.
				newFrag = AboutFragment.newInstance(viewMode, position);
				break;
			case "Rate Us":
				newFrag = NotesListFragment.newInstance(position, viewMode);
				SettingsFragment.openPlayStore(this);
				break;
			case "Exit":
				finish();
				break;
			}
			
			getFragmentManager().beginTransaction().replace(R.id.content_frame, newFrag).commit();
			// Each fragment placed here must also be of type b, or this cast throws
			// ClassCastException.
			frag = (b) newFrag;
			return frag;
		}
}
