package com.draritro.notificationreminders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

//Üzenet(s) tulajdonság vizsgálathoz. Ha van intent.data, egy jelző kerül eltárolásra egy keyValue pairbe.
//A pálya adatot nem vizsgáljuk csak a tulajdonság létezését.
public class LauncherActivity extends Activity {

	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		
		saveRewardFlag();
		
		if(myApplication.preferences.getBoolean("isLeftDrawer", false))
			intent = new Intent(LauncherActivity.this, MainDrawerActivity.class);
    		else
    			intent = new Intent(LauncherActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void saveRewardFlag(){
		if (getIntent() != null && getIntent().getData() != null) {
			myApplication.preferences.edit().putBoolean("isPartnerRewarded", true).commit();
		}
	}
}
