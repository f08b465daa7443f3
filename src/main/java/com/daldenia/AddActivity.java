/*
 * Collects a device identifier, remarks and a password, and registers the device through
 * WmProtol.add on a background thread. The click listener requires the identifier and password
 * fields to be non-empty, shows a progress dialog, and starts AddThread with the three texts read
 * at click time. On an "ok" reply the thread appends a Terminal to the shared
 * WmProtol.mListTerminal, sets the WmSetting default when none exists yet, and closes the screen
 * through a WmMessage callback; any other reply is shown as a toast.
 */
package com.daldenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.RenveNia.WmDialog;
import com.RenveNia.WmEncrypter;
import com.RenveNia.WmMessage;
import com.taltarex.WmSetting;

public class AddActivity extends Activity {
	private Button mBtnAddDevice;
	private EditText mEditTextImei;
	private EditText mEditTextRemarks;
	private EditText mEditTextPassword;

	private static final int ADD_OK = 17;
	private static final int ADD_ERROR = 16;
	private static final int SCANNING_REQUEST_CODE = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		WmSetting.init(this);	
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_add);
        
        WMCloseAllApplication.getInstance().addActivity(this);
        
        mBtnAddDevice = (Button)findViewById(R.id.btn_add_device);
        mEditTextImei = (EditText)findViewById(R.id.et_imei);
        mEditTextRemarks = (EditText)findViewById(R.id.et_remarks);
        mEditTextPassword =(EditText)findViewById(R.id.et_password); 
                
        mBtnAddDevice.setOnClickListener(new View.OnClickListener() 
        {		
			@Override
			public void onClick(View v) 
			{
				// Remarks are never checked, so an empty remarks field is sent as an empty string.
				if(mEditTextImei.getText().toString().isEmpty()) //机器码不能为空
				{
					WmDialog.toast(AddActivity.this,getString(R.string.Machine_number_or_IMEI_number));
					return;
				}
				
				if(mEditTextPassword.getText().toString().isEmpty())
				{
					WmDialog.toast(AddActivity.this,getString(R.string.Default_password_6_zero));
					return;
				}
				WmDialog.showProcessDialog(AddActivity.this, false,R.layout.process_dialog, R.id.process_dialog_text, R.string.Tip_information,R.string.Being_connected);
				// The three texts are read here on the UI thread, so the thread itself never
				// touches the views.
				new AddThread(mEditTextImei.getText().toString(),mEditTextRemarks.getText().toString(),mEditTextPassword.getText().toString()).start();
			} 
        });                
    }
    
    private class AddThread extends Thread
    {
    	private String Imei;
    	private String Remarks;
    	private String Password;
    	public AddThread(String imei,String remarks,String pw)
    	{
    		super();
    		Imei = imei;
    		Remarks = remarks;
    		Password = pw;
    	}
    	@Override
    	public void run()
    	{
    		// The password is passed through WmEncrypter.encryptByMD5 before sending, and the same
    		// call is repeated when the Terminal is stored.
    		String msg = WmProtol.add(Imei,WmEncrypter.encryptByMD5(Password),Remarks);
    		// The dialog is hidden before the reply is tested, so it closes on both success and
    		// failure.
    		WmDialog.hideDialog();
    		if(!msg.equals("ok"))
    			WmDialog.toast(AddActivity.this,msg);
    		else
    		{
    			WmProtol.mListTerminal.add(new WmProtol.Terminal(Imei,WmEncrypter.encryptByMD5(Password),Remarks));
    			// Item 0 becomes the default only when no default serial exists: with an empty
    			// list, item 0 is the device just added; with earlier terminals, it is the oldest
    			// one, not the new one.
    			if(WmSetting.getDefaultSerialNo().isEmpty())
	    		{
	    			WmSetting.setDefaultSerialNo(WmProtol.mListTerminal.get(0).mSerialNo);
	    			WmSetting.setDefaultPassword(WmProtol.mListTerminal.get(0).mPassword);
	    		}
    			

				// The null payload is ignored; the callback only finishes this activity.
				WmMessage.post(null,new WmMessage.Callback() {
					@Override
					public void onCall(Object o) {
						finish();
					}
				});
    		}
    	}
    }
}
