/*
 * Checks that the splash screen's intent targets Home, and that the Home it starts labels the
 * connect button "Connect".
 */
package com.im2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.im2.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashOpensHomeAfterTwoSeconds() {
		Intent next = openFromSplash();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		Home home = startHome(next);
		TextView label = home.findViewById(R.id.btnConnect_txt);
		assertEquals("Connect", label.getText().toString());
	}
}
