/*
 * launch follows the real start path in order: operator server and proxy, then Splash, then Home
 * built from the intent Splash started. The printout walks the view tree and lists only visible
 * TextViews that have text. The native graphics mode set on the class is what lets the picture
 * hold real pixels.
 */
package com.im2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im2.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user opening it would: the launcher activity Splash, its two seconds, then
 * the Home screen it opens. Prints Home's texts and saves target/home.png. The operator server
 * and WISPr gateway stand-in runs beside it, with the proxy setting pointed at it. Not part of
 * the test run; `mvn -q test -Dtest=Launch` runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void launch() throws Exception {
		startOperator();
		Intent next = openFromSplash();
		System.out.println("Splash opened " + next.getComponent().getShortClassName());
		// Passing Splash's intent on keeps whatever Splash put in it.
		Home home = startHome(next);
		View screen = home.getWindow().getDecorView();
		System.out.println("Home screen:");
		print(screen);
		// The decor view is measured and laid out at 480 by 800 pixels by hand before drawing,
		// since no real window gives it a size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}

	private static void print(View view) {
		// A hidden view cuts off its whole subtree, so texts inside a GONE or INVISIBLE group are
		// not printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
