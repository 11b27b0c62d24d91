package com.welnetra.apps.flirtyemojis;

import android.os.Bundle;

/**
 * Settings screen: shows the app's name.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything this screen shows comes from the layout alone.
		setContentView(R.layout.activity_about);
	}
}
