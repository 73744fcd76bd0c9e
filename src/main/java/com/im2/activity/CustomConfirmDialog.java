/*
 * Confirmation dialog showing a message with OK and Cancel text buttons, using the shared dialog
 * theme and no title bar.
 */
package com.im2.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomConfirmDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * OK runs the caller's listener, and Cancel goes to this dialog's onClick, which dismisses it.
	 * The dialog does not close itself on OK, so the listener must dismiss it if needed.
	 */
	public CustomConfirmDialog(Context context,String message,View.OnClickListener onClickListener) {
		super(context,R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.custom_confirm_dialog);
	    
	    TextView text=(TextView)findViewById(R.id.custom_confirm_dialog_text);
	    text.setText(""+ message);
	    
	    TextView btnOk=(TextView)findViewById(R.id.custom_confirm_dialog_ok);
	    TextView btnCancel=(TextView)findViewById(R.id.custom_confirm_dialog_cancel);
	    
	    btnOk.setOnClickListener(onClickListener);
	    btnCancel.setOnClickListener(this);
	    
	}

	/**
	 * Both buttons go to the caller, so neither one closes the dialog unless the caller's listener
	 * does.
	 */
	public CustomConfirmDialog(Context context,String message,View.OnClickListener positiveListener,View.OnClickListener negativeListener) {
		super(context,R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.custom_confirm_dialog);
	    
	    TextView text=(TextView)findViewById(R.id.custom_confirm_dialog_text);
	    text.setText(""+ message);
	    
	    TextView btnOk=(TextView)findViewById(R.id.custom_confirm_dialog_ok);
	    TextView btnCancel=(TextView)findViewById(R.id.custom_confirm_dialog_cancel);
	    
	    btnOk.setOnClickListener(positiveListener);
	    btnCancel.setOnClickListener(negativeListener);
	    
	}

	@Override
	public void onClick(View v) {
		
		// Only the Cancel id dismisses. Clicks from any other view are ignored.
		switch (v.getId()) {
        case R.id.custom_confirm_dialog_cancel:
                dismiss();
                break;
        default:
                break;
		}
	}

}
