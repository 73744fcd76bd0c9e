package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeAfterTwoSeconds() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		TextView label = home.findViewById(R.id.btnConnect_txt);
		assertEquals("Connect", label.getText().toString());
	}
}
