/*
 * Progress dialog showing an endlessly spinning loader image, with a message that can be changed
 * while the dialog is shown.
 */
package com.im2.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog{
	
	TextView text;

	public CustomProgressDialog(Context context, String message) {
		super(context,R.style.DialogTheme);
	    setContentView(R.layout.custom_progress_dialog);
	    
	    ImageView img=(ImageView)findViewById(R.id.custom_progress_dialog_loader);
	    
	    // rotate the loader around the center of its drawable
	    int X=context.getResources().getDrawable(R.drawable.loading).getIntrinsicWidth() / 2;
		int Y=context.getResources().getDrawable(R.drawable.loading).getIntrinsicHeight() / 2;
		
		// RotateAnimation takes its pivot in pixels, so half the drawable's intrinsic size is its
		// centre; a 48x48 drawable pivots at (24, 24). Each full turn takes 1000 ms at constant
		// speed and repeats without end.
		Animation rotate = new RotateAnimation(
					         0f, 
					         360f, 
					         X,
					         Y);
		
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		img.startAnimation(rotate);
		
	    text=(TextView)findViewById(R.id.custom_progress_dialog_text);
		text.setText(""+ message);
		
	}
	

	/**
	 * Works any time after construction, because the constructor has already stored the text view.
	 */
	public void setMessage(String msg){
		text.setText(""+ msg);
	}

}
