/*
 * Shows the preference screen inflated from the settings XML.
 */
package net.jalrilia.wallpaper.magicCircle;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the wallpaper picker; it keeps its values in the preferences that
 * MagicCircleWP reads and listens to.
 */
public class MagicCircleSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before inflating, so the preferences bind to this named file rather than the
		// default one.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.pref_name));
		addPreferencesFromResource(R.xml.settings);
	}
}
