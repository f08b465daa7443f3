/*
 * Login screen: restores remembered credentials from WmSetting, lets the account field be filled
 * from a scanned code, and logs in through WmProtol.login on a background thread. The login button
 * first checks for an active network, then shows a progress dialog and starts LoginThread. On
 * success the thread chooses the default terminal serial and password in WmSetting from WmProtol's
 * state. A WmMessage callback then saves or clears the remembered credentials, hides the dialog
 * and opens MenuActivity. On failure, codes -3 and -4 are mapped to localized text and shown in an
 * alert. WmSetting.init and WmMessage.init run at the start of onCreate, ahead of every other
 * WmSetting and WmMessage use here.
 */
package com.daldenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.RenveNia.WmDialog;
import com.RenveNia.WmEncrypter;
import com.RenveNia.WmMessage;
import com.taltarex.WmSetting;

public class MainActivity extends Activity {
	private Button mBtnLogin;
	private EditText mEditTextUser;
	private EditText mEditTextPassword;
	private CheckBox mCheckBox;
	private ImageView mBtnSubmit; 
	private ImageButton mBtnQuit;
	private static final int SCANNING_REQUEST_CODE = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
		WmSetting.init(this);
		WmMessage.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_login);   
        
        WMCloseAllApplication.getInstance().addActivity(this);
        
        mBtnLogin = (Button)findViewById(R.id.btn_login);
        mEditTextUser = (EditText)findViewById(R.id.et_zh);
        mEditTextPassword = (EditText) findViewById(R.id.et_mima);
        // Credentials are restored only when the save flag is set and a user name is stored;
        // otherwise the account field gets a fixed default text and the password stays empty.
        if(WmSetting.getDefaultSave() && !WmSetting.getUserName().isEmpty())
        {
        	mEditTextUser.setText(WmSetting.getUserName());
        	mEditTextPassword.setText(WmSetting.getUserPassword());
        }
        else
        {
        	//默认值先用
        	mEditTextUser.setText("0860000000000000");
        }
        
        mCheckBox = (CheckBox)findViewById(R.id.cb_mima);
        if(WmSetting.getDefaultSave())
        	mCheckBox.setChecked(true);
        else
        	mCheckBox.setChecked(false);
        mCheckBox.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The flag is stored on every click. Unchecking also clears both fields at once,
				// while checking leaves them as they are.
				WmSetting.setDefaultSave(mCheckBox.isChecked());
				if(!mCheckBox.isChecked())
				{
					mEditTextUser.setText("");
    				mEditTextPassword.setText("");
				}
			}
		});
        
        //点击事件
        mBtnSubmit = (ImageView)findViewById(R.id.btn_submit);
        mBtnSubmit.setOnTouchListener(new View.OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Swaps the drawable between pressed and released states.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
	        	{
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.exit_current_active_22));	
	        	}
	        	else if(event.getAction()==MotionEvent.ACTION_UP)
	        	{
	        		((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.exit_current_11));
	        	}
	            // Returning false leaves the event unconsumed, so the click listener below still
	            // fires.
	            return false;
			}
		});
        mBtnSubmit.setVisibility(View.GONE);
        findViewById(R.id.btn_submit_text).setVisibility(View.GONE);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() 
        {
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, MipcaActivityCapture.class);    
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
					// MipcaActivityCapture in the task instead of stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The scan result comes back through onActivityResult under
					// SCANNING_REQUEST_CODE.
					startActivityForResult(intent, SCANNING_REQUEST_CODE);	
				} 
        }); 
        
        //登录按钮
        mBtnLogin.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
			// 获得连接管理器的实例
				ConnectivityManager conMan = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);				
				NetworkInfo networkInfo = conMan.getActiveNetworkInfo();				
				// getActiveNetworkInfo returns null when there is no active network; then only a
				// centered long toast is shown and no login is attempted.
				if(networkInfo == null){
					Toast toast = Toast.makeText(getApplicationContext(), MainActivity.this.getString(R.string.Detection_network), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				} 				
				else
				{
					WmDialog.showProcessDialog(MainActivity.this, false,R.layout.process_dialog, R.id.process_dialog_text, R.string.Tip_information,R.string.Being_connected);
					// The field texts are copied here on the UI thread, before the thread starts.
					new LoginThread(mEditTextUser.getText().toString(),mEditTextPassword.getText().toString()).start();
				}					
			} 
        });                
    }
    
    //二维码识别返回结果的处理 
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);

   		// Only a scan that returns RESULT_OK is used, and its text is read from the "result"
   		// extra.
   		if (requestCode == SCANNING_REQUEST_CODE) {
   			if(resultCode == RESULT_OK){
   				Bundle bundle = data.getExtras();
   				String result = bundle.getString("result");

   				//第一个字符为8表述的是IMEI补上一个0
				if(result.charAt(0) == '8'){
					result = "0" + result;					
				}		
				mEditTextUser.setText(result);
   			}
   		}
   	}
    
    private class LoginThread extends Thread
    {
    	private String UserName;
    	private String Password;
    	public LoginThread(String userName,String pw)
    	{
    		super();
    		UserName = userName;
    		Password = pw;
    	}
    	@Override
    	public void run()
    	{
    		String msg = WmProtol.login(UserName,WmEncrypter.encryptByMD5(Password));
    		    		
    		if(!msg.equals("ok"))
    		{				
    			// Only -3 and -4 are replaced with localized text; any other reply other than "ok"
    			// is shown exactly as received.
    			if(msg.equals("-3"))//账号是否存在
    				msg = getString(R.string.NoUser);
    			else if (msg.equals("-4"))//密码错误
    				msg = getString(R.string.Test_password);  			
    			
    			// msg travels as the payload and is cast back to String inside onCall.
    			WmMessage.post(msg,new WmMessage.Callback() 
	    		{
					@Override
					public void onCall(Object o) 
					{
						WmDialog.showAlertDialog(MainActivity.this, true, 
			            		getString(R.string.Tip_information), // 标题
			            		(String)o,// 文本信息   
			                    getString(R.string.OK)); // 按钮
					}
				});
    		}				
    		else
    		{
    			// There are three cases. If WmProtol.mUserName is empty, the login name and its
    			// encrypted password become the defaults. If terminals exist, the current default
    			// is kept when it is still in the list, otherwise the first terminal is used. If
    			// neither holds, both defaults are cleared.
    			if(WmProtol.mUserName.isEmpty())
    			{
    				WmSetting.setDefaultSerialNo(UserName);
    				WmSetting.setDefaultPassword(WmEncrypter.encryptByMD5(Password));
    			}
    			else if(WmProtol.mListTerminal.size()>0)
	    		{
	    			if(!WmSetting.getDefaultSerialNo().isEmpty())
	    			{
	    				// Linear search by serial. Example: default "B" with list [A, B] is found
	    				// and kept; default "C" is replaced by A.
	    				boolean bFind = false;
		    			for(int i=0;i<WmProtol.mListTerminal.size();i++)
		    			{
		    				if(WmProtol.mListTerminal.get(i).mSerialNo.equals(WmSetting.getDefaultSerialNo()))
		    				{
		    					bFind = true;
		    					break;
		    				}			    			
		    			}
		    			if(!bFind)
		    			{
		    				WmSetting.setDefaultSerialNo(WmProtol.mListTerminal.get(0).mSerialNo);
			    			WmSetting.setDefaultPassword(WmProtol.mListTerminal.get(0).mPassword);
		    			}
	    			}
	    			else
	    			{
	    				WmSetting.setDefaultSerialNo(WmProtol.mListTerminal.get(0).mSerialNo);
		    			WmSetting.setDefaultPassword(WmProtol.mListTerminal.get(0).mPassword);
	    			}
	    		}
	    		else
	    		{
	    			WmSetting.setDefaultSerialNo("");
	    			WmSetting.setDefaultPassword("");
	    		}
    			
    			WmMessage.post(null,new WmMessage.Callback() 
	    		{
					@Override
					public void onCall(Object o) 
					{
						// The checkbox state at this moment decides whether the two field texts
						// are remembered or both settings are cleared.
						if(mCheckBox.isChecked())
						{
							WmSetting.setUserName(mEditTextUser.getText().toString());
							WmSetting.setUserPassword(mEditTextPassword.getText().toString());
						}
						else
						{
							WmSetting.setUserName("");
							WmSetting.setUserPassword("");
						}
						// The dialog is hidden only here, after the defaults are chosen. finish()
						// removes the login screen so Back from MenuActivity does not return to
						// it.
						WmDialog.hideDialog();
		    			Intent intent = new Intent();
						intent.setClass(MainActivity.this, MenuActivity.class);
						startActivity(intent);
						finish();
					}
				});
    		}
    	}
    }
}
