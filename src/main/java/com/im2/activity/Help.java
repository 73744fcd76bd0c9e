/*
 * Shows the help layout under a custom title bar, with the help icon and a "Help" title, replacing
 * the system title.
 */
package com.im2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class Help extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		icon.setImageResource(R.drawable.iconpage_help);
		TextView title = (TextView) findViewById(R.id.title_txt);
		title.setText("Help");

	}
}
