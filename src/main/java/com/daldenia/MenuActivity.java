/*
 * Shows the main menu screen: some image buttons open local screens (add device, user list) and
 * others open a server page in WebViewActivity for the selected device. Each button pairs a touch
 * listener, which swaps its pressed and normal drawables, with a click listener that performs the
 * action. The touch listener returns false, so the click still happens. The web buttons read the
 * default serial number and password from WmSetting, which UserActivity changes, so WmSetting.init
 * in onCreate must run before any click. The close button opens MainActivity and finishes this
 * screen.
 */
package com.daldenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.RenveNia.WmDialog;
import com.RenveNia.WmMessage;
import com.taltarex.WmSetting;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;

public class MenuActivity extends Activity {

	

	
	/*轮播*/
	private int mCurrPos;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	ArrayList<String> linkUrlArray = new ArrayList<String>();
	
	/*轮滚消息显示*/
	private LinearLayout notice_parent_ll;
	private LinearLayout notice_ll;
	
	private ProgressDialog dialog;
	
	private Typeface face;
	
	private String Get_Tire_Pressure;
	private int TireLimit = 0;
	
	private TextView LeftFront;
	private TextView RightFront;
	private TextView LeftAffer;
	private TextView RightAffer;
	private TextView LeftFront_Bar;
	private TextView RightFront_Bar;
	private TextView LeftAffer_Bar;
	private TextView RightAffer_Bar;
	private TextView LeftFront_temperature;
	private TextView RightFront_temperature;
	private TextView LeftAffer_temperature;
	private TextView RightAffer_temperature;
	private ProgressBar TireBar;
	private LinearLayout Tire_pressure_function;
	
	String[] tireStrings;
	
	private PrintWriter writer;
	
	protected Handler handler = null;
	

	private int Tire_Abnormal = 0;
	/**
	 * Handles the buttons that open local screens. The same instance is attached to the add-device
	 * and user image views in onCreate, and any other view id falls to the default branch and does
	 * nothing.
	 */
	private View.OnClickListener mClickNormal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch(viewId) {
			
			case R.id.id_add_device:{
				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, AddActivity.class);
				startActivity(intent);
				break;
			}
			
			case R.id.id_user: {
				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, UserActivity.class);
				startActivity(intent);
				break;
			}
			
			default:
				break;
			
			}
		}
	};
	
	
	/**
	 * Handles the three buttons that open server pages. Two preconditions are checked first: a
	 * network must be available and a device must be selected. When either fails, a toast explains
	 * it and no screen is started.
	 */
	private View.OnClickListener mClickToWeb = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        // getActiveNetworkInfo returns null when there is no default network, and that is the
	        // only case treated as offline here.
	        if (activeNetworkInfo == null) {     	
	        	WmDialog.toast(getApplicationContext(), getString(R.string.Detection_network));
	        } else {
	        	// An empty default serial number means no device is selected. UserActivity sets it
	        	// when a terminal is checked and resets it to an empty string after the last
	        	// terminal is deleted.
	        	if (WmSetting.getDefaultSerialNo().isEmpty()) {
	        		WmDialog.toast(getApplicationContext(), getString(R.string.Account_checking));
	        	} else
	        		switch (v.getId()) {
		            // Each case builds the same kind of Intent: a title string and a url extra,
		            // both read back by WebViewActivity under these keys.
		            case R.id.id_loca:
						Intent intent = new Intent();
						intent.setClass(MenuActivity.this, WebViewActivity.class);
						
						intent.putExtra("title", getString(R.string.Lane_last_track_position));
						// The language picks the page variant. If the default locale's language
						// equals English (for example en_US), the Ex page is used; any other
						// language, such as ru or zh, gets the Ru page. The serial number and
						// password are appended as query parameters.
						if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
							intent.putExtra("url",  "http://203.0.113.10:30080/PhoneLocalEx.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						else
							intent.putExtra("url",  "http://203.0.113.10:30080/PhoneLocalRu.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						startActivity(intent);
						break;
		            case R.id.id_machine:
						Intent intent1 = new Intent();
						intent1.setClass(MenuActivity.this, WebViewActivity.class);
						intent1.putExtra("title", getString(R.string.Basic_service_information_function));
						// Same locale rule as the location case, applied to the device information
						// page.
						if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
							intent1.putExtra("url",  "http://203.0.113.10:30080/PhoneInfoEx.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						else
							intent1.putExtra("url",  "http://203.0.113.10:30080/PhoneInfoRu.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						startActivity(intent1);
						break;
		            case R.id.id_track:
						Intent intent2 = new Intent();
						intent2.setClass(MenuActivity.this, WebViewActivity.class);
						intent2.putExtra("title", getString(R.string.Trajectory_query_function));
						// Same locale rule again, applied to the track query page.
						if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
							intent2.putExtra("url",  "http://203.0.113.10:30080/PhoneTrackEx.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						else
							intent2.putExtra("url",  "http://203.0.113.10:30080/PhoneTrackRu.aspx?SerialNo=" + WmSetting.getDefaultSerialNo() + "&Psw=" + WmSetting.getDefaultPassword());
						startActivity(intent2);
						break;
		           
		            default:
		            	break;
			}
	        }
		}
	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings and the message helper are initialised before anything else, because the web
		// click handlers read the default serial number and password from WmSetting.
		WmSetting.init(this);
		WmMessage.init();
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_english_main);
		// Registers this activity with the shared WMCloseAllApplication instance, as the other
		// screens here also do right after setContentView.
		WMCloseAllApplication.getInstance().addActivity(this);
		
		
		
		
		
		face = Typeface.createFromAsset(getAssets(), "shumaguan.ttf");
		
		TireBar = (ProgressBar) findViewById(R.id.ID_TireProgressBar);
		
		LeftFront = (TextView) findViewById(R.id.Tire_Left_Front);
		RightFront = (TextView) findViewById(R.id.Tire_Right_Front);
		LeftAffer = (TextView) findViewById(R.id.Tire_Left_Affer);
		RightAffer = (TextView) findViewById(R.id.Tire_Right_Affer);
		
		LeftFront_Bar = (TextView) findViewById(R.id.Tire_Left_Front_Bar);
		RightFront_Bar = (TextView) findViewById(R.id.Tire_Right_Front_Bar);
		LeftAffer_Bar = (TextView) findViewById(R.id.Tire_Left_Affer_Bar);
		RightAffer_Bar = (TextView) findViewById(R.id.Tire_Right_Affer_Bar);
		LeftFront_temperature = (TextView) findViewById(R.id.Tire_Left_Temperature);
		RightFront_temperature = (TextView) findViewById(R.id.Tire_Right_Temperature);
		LeftAffer_temperature = (TextView) findViewById(R.id.Tire_Left_Affer_Temperature);
		RightAffer_temperature = (TextView) findViewById(R.id.Tire_Right_Affer_Temperature);

		
		
		ImageView image_loca = (ImageView) findViewById(R.id.id_loca);
		image_loca.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_local_active));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_local));
				}
				// Returning false leaves the event unconsumed, so the view still processes it and
				// the click listener set below fires on release. Returning true would keep the
				// image swap but lose the click.
				return false;
			}
		});
		// The location, machine and track buttons share mClickToWeb, which tells them apart by
		// view id.
		image_loca.setOnClickListener(mClickToWeb);
		
		
		ImageView image_machine = (ImageView) findViewById(R.id.id_machine);
		image_machine.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_machine_active));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_machine));
				}
				return false;
			}
		});
		image_machine.setOnClickListener(mClickToWeb);
		
		
		ImageView image_track = (ImageView) findViewById(R.id.id_track);
		image_track.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_track_active));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_track));
				}
				return false;
			}
		});
		image_track.setOnClickListener(mClickToWeb);
		
	
		// The close button's click listener is attached further down, after the add-device and
		// user buttons are wired.
		ImageView image_close = (ImageView) findViewById(R.id.set_close_zh);
		image_close.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.exit_current_active_22));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.exit_current_11));
				}
				return false;
			}
		});
		
		ImageView image_add_device = (ImageView) findViewById(R.id.id_add_device);
		image_add_device.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_add_device_active));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_add_device));
				}
				return false;
			}
		});
		// The add-device and user buttons share mClickNormal and need neither a network nor a
		// selected device.
		image_add_device.setOnClickListener(mClickNormal);
		
		ImageView image_user = (ImageView) findViewById(R.id.id_user);
		image_user.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_user_active));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.wm_weixin_user));
				}
				return false;
			}
		});
		image_user.setOnClickListener(mClickNormal);
		
		
		image_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, MainActivity.class);
				startActivity(intent);
				
				// finish removes this menu from the back stack after MainActivity is started, so
				// Back does not lead back to it.
				finish();
			}
		});
		
		// Without a logged-in user name the second row of functions is hidden
		if(WmProtol.mUserName.isEmpty())
		{
			// GONE rather than INVISIBLE collapses the space these rows took, so the rest of the
			// layout closes up.
			findViewById(R.id.second_line_picture).setVisibility(View.GONE);
			findViewById(R.id.second_line_text).setVisibility(View.GONE);
		}
    	
	}
	
	
}
