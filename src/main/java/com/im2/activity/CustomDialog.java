/*
 * Alert dialog showing one message, with an image in the layout acting as its close control.
 */
package com.im2.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * The image click comes back to onClick here, which dismisses the dialog.
	 */
	public CustomDialog(Context context, String message) {
		super(context,R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.custom_alert_dialog);
	    
	    TextView text=(TextView)findViewById(R.id.custom_dialog_text);
	    text.setText(""+ message);
	    
	    ImageView img=(ImageView)findViewById(R.id.custom_dialog_img);
	    img.setOnClickListener(this);
	    
	}
	
	/**
	 * The image click goes to the caller instead, so closing the dialog is left to that listener.
	 */
	public CustomDialog(Context context, String message,View.OnClickListener onClickListener) {
		super(context,R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.custom_alert_dialog);
	    
	    TextView text=(TextView)findViewById(R.id.custom_dialog_text);
	    text.setText(""+ message);
	    
	    ImageView img=(ImageView)findViewById(R.id.custom_dialog_img);
	    img.setOnClickListener(onClickListener);
	    
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
        case R.id.custom_dialog_img:
        	// The isShowing check makes a repeated tap harmless once the dialog is already gone.
        	if(isShowing())
        		dismiss();
                break;
        default:
                break;
		}
		
	}

}
