package com.norvidor.galanzair.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.db.data.DatabaseHelper;

/**
 * The app's activities: each is listed in the application while it lives, and the back key goes
 * through back().
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GalanzApplaction) getApplication()).mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		((GalanzApplaction) getApplication()).mActivityList.remove(this);
		super.onDestroy();
	}

	public DatabaseHelper getHelper() {
		return GalanzApplaction.mHelper;
	}

	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
