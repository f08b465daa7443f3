/*
 * Lists the account's terminals from WmProtol.mListTerminal with one checkbox each, plus a first
 * row that opens a change-password dialog. Checking a terminal makes it the default in WmSetting,
 * which the menu's web pages use. The delete icon and the password dialog each start a background
 * thread that calls WmProtol and hides the progress dialog when done. After a successful delete,
 * the list is edited and the adapter's views rebuilt through WmMessage.post. getCount stays in
 * step with those views only because initView is rerun each time.
 */
package com.daldenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RenveNia.WmDialog;
import com.RenveNia.WmEncrypter;
import com.RenveNia.WmMessage;
import com.taltarex.WmSetting;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends Activity {
	private ListView mListView;
	private ListViewAdapter mListViewAdapter = null;
	private ProgressDialog mDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// WmSetting must be initialised before the adapter is built, because initView reads the
    	// default serial number to decide which checkbox starts checked.
    	WmSetting.init(this);
    	// requestWindowFeature only takes effect before setContentView, so it comes first.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    
	   
	    setContentView(R.layout.activity_user);
	    WMCloseAllApplication.getInstance().addActivity(this);
	    
	    mListView = (ListView)findViewById(R.id.ListView);
	    mListViewAdapter = new ListViewAdapter(this);
	    mListView.setAdapter(mListViewAdapter);
	    
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 0 reacts to a row tap; terminal rows are driven by their own
				// checkbox and delete icon.
				mListViewAdapter.toggle(position);
			}
		});
	}
	
	/**
	 * Holds one prebuilt view per row instead of recycling views. mListViews index 0 is the
	 * password row and index i+1 belongs to terminal i, so getView returns
	 * mListViews.get(position) and ignores convertView.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext=null;
		private List<View> mListViews = new ArrayList<View>();
		private EditText mEditTextFirst;
		private EditText mEditTextSecond;
		
		public ListViewAdapter(Context context) {
			mContext = context;
			initView();
		}
		
		// Row 0 is the "change password" entry, rows 1..n are the terminals
		public void initView() {
			mListViews.clear();
			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.listview_empty, null);
			mListViews.add(view);
			
			for (int i = 0 ; i < WmProtol.mListTerminal.size() ; i++) {
				View itemView = inflater.inflate(R.layout.listview_check, null);
				
				ImageView mImageView = (ImageView)itemView.findViewById(R.id.ImageViewListViewDelete);
				mImageView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.icon_del_pressed));
						}
						else if (event.getAction() == MotionEvent.ACTION_UP) {
							((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.icon_del_normal));
						}
						return false;
					}
				});
				// Listeners get the row position (terminal index plus one) and subtract one when
				// reading mListTerminal.
				mImageView.setOnClickListener(new ImageViewClick(i+1));
				
				CheckBox mCheckBox = (CheckBox)itemView.findViewById(R.id.CheckBoxListViewCheck);
				
				// The initial check is set before the listener is attached on the next line, so
				// building the list does not write the default back to WmSetting.
				if (WmSetting.getDefaultSerialNo().equals(WmProtol.mListTerminal.get(i).mSerialNo))
					mCheckBox.setChecked(true);
				mCheckBox.setOnCheckedChangeListener(new CheckBoxChangedListener(i+1));
				mListViews.add(itemView);
			}
		}
		
		@Override
		public int getCount() {
			// One more than the terminal count, for the password row: with 3 terminals the count
			// is 4, and position 2 shows terminal 1. This matches mListViews only while initView
			// has run since the list last changed.
			return WmProtol.mListTerminal.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public void toggle(int position) {
		    if (position == 0) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
				builder.setTitle(getString(R.string.Tip_information));
				LayoutInflater factory = LayoutInflater.from(mContext);
				View changeUserPassword = factory.inflate(R.layout.change_password_dialog, null);
				// The edit fields are kept on the adapter so the OK handler can read them; each
				// opening of the dialog replaces them.
				mEditTextFirst = (EditText) changeUserPassword.findViewById(R.id.change_et_password);
				mEditTextSecond = (EditText) changeUserPassword.findViewById(R.id.change_et_repeat_password);
				builder.setView(changeUserPassword);
				builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						String string1 = mEditTextFirst.getText().toString();
						String string2 = mEditTextSecond.getText().toString();
						// Both entries must be non-empty and identical; otherwise only a toast is
						// shown and no request is sent.
						if (!(string1.isEmpty()) && (string1.equals(string2))) {
							WmDialog.showProcessDialog(UserActivity.this,false,
									R.layout.process_dialog,
									R.id.process_dialog_text,
									R.string.Tip_information,
									R.string.Being_connected);
							new ChangePasswordThread(string1).start();
						} else {
							WmDialog.toast(mContext, getString(R.string.new_password_errors));
						}
					}

				});
				builder.setNegativeButton(getString(R.string.CANCEL), null);
				builder.show();
		    }
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mListViews.get(position);
			if (position == 0) {
				TextView mTextView = (TextView)view.findViewById(R.id.TextViewEmpty);
				mTextView.setText("Change password");
			} else {
				TextView mTextViewTitile = (TextView)view.findViewById(R.id.TextViewListViewCheckTitle);
				TextView mTextViewContext = (TextView)view.findViewById(R.id.TextViewListViewCheckContext);
				if (WmProtol.mListTerminal.get(position-1).mRemarks.isEmpty())
					mTextViewTitile.setText("Unkown");
				else
					mTextViewTitile.setText(WmProtol.mListTerminal.get(position-1).mRemarks);
				mTextViewContext.setText(WmProtol.mListTerminal.get(position-1).mSerialNo);
			}
			return view;
		}

		class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
			private int mPosition=0;
			
			CheckBoxChangedListener(int position) {
				mPosition = position;
			}
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecks are ignored, which also stops the setChecked(false) calls in the loop
				// below from re-entering this logic.
				if (isChecked == false )
					return;
				WmSetting.setDefaultSerialNo(WmProtol.mListTerminal.get(mPosition-1).mSerialNo);
				WmSetting.setDefaultPassword(WmProtol.mListTerminal.get(mPosition-1).mPassword);
				// Starting at 1 skips the password row, which has no checkbox. The newly checked
				// box is made unclickable so a tap cannot clear the only selection, and any other
				// checked box is cleared and made clickable again. For example, with row 1
				// checked, checking row 3 stores terminal 2 as the default, locks row 3 and frees
				// row 1.
				for (int i = 1 ; i < mListViews.size() ; i++) {
					CheckBox mCheckBox = (CheckBox)mListViews.get(i).findViewById(R.id.CheckBoxListViewCheck);
					if (i == mPosition) {
						mCheckBox.setClickable(false);
					} else {
						if (mCheckBox.isChecked()) {
							mCheckBox.setChecked(false);
							mCheckBox.setClickable(true);
						}
					}
				}
			}
		}
		
		private class ChangePasswordThread extends Thread {
			private String Password;

			public ChangePasswordThread(String password) {
				Password = password;
			}
			
			public void run() {
				// The new password goes through WmEncrypter.encryptByMD5 before
				// WmProtol.changePassword. This runs off the UI thread, and the progress dialog
				// opened by the OK handler is hidden when the call returns.
				String result = WmProtol.changePassword(WmEncrypter.encryptByMD5(Password));
				WmDialog.hideDialog();
				if (result != "ok") {
					WmDialog.toast(UserActivity.this, result);
				} else {
					WmDialog.toast(UserActivity.this, getString(R.string.change_password_suc));
				}
			}
		}
		
		class ImageViewClick implements View.OnClickListener {
			private int mPosition=0;
			
			ImageViewClick(int position) {
				mPosition = position;
			}
			
			@Override
			public void onClick(View v) {
				WmDialog.showProcessDialog(UserActivity.this,false,
						R.layout.process_dialog,
						R.id.process_dialog_text,
						R.string.Tip_information,
						R.string.Being_connected);
				
				// The serial number is read when the icon is clicked, from the terminal at row
				// position minus one.
				new DeleteThread(WmProtol.mListTerminal.get(mPosition-1).mSerialNo).start();
			}
			
		}
		
		private class DeleteThread extends Thread {
			private String Imei;
			
			public DeleteThread(String imei) {
				Imei = imei;
			}
			
			@Override
			public void run() {
				String result = WmProtol.delete(Imei);
				WmDialog.hideDialog();
				if (result != "ok") {
					WmDialog.toast(UserActivity.this, result);
				} else {
						// Update the list and rebuild it on the UI thread, where the adapter reads it
						WmMessage.post(null, new WmMessage.Callback() {
							@Override
							public void onCall(Object obj) {
								// Removes only the first terminal whose serial number matches.
								for (int i = 0 ; i < WmProtol.mListTerminal.size() ; i++) {
									if (WmProtol.mListTerminal.get(i).mSerialNo.equals(Imei)) {
										WmProtol.mListTerminal.remove(i);
										break;
									}
								}
						
								// If the deleted terminal was the default, the first remaining one
								// takes its place, or both settings become empty when none is
								// left. For example, deleting B from A, B, C with B as the default
								// leaves A, C with A as the default.
								if (WmSetting.getDefaultSerialNo().equals(Imei)) {
									if (WmProtol.mListTerminal.size() > 0) {
										WmSetting.setDefaultSerialNo(WmProtol.mListTerminal.get(0).mSerialNo);
										WmSetting.setDefaultPassword(WmProtol.mListTerminal.get(0).mPassword);
									} else {
										WmSetting.setDefaultSerialNo("");
										WmSetting.setDefaultPassword("");
									}
								}
								
								// initView rebuilds every row view from the shortened list before
								// notifyDataSetChanged, so getCount and mListViews agree again.
								mListViewAdapter.initView();
								mListViewAdapter.notifyDataSetChanged();
							}
						});
					}
							
			}
		}
	}
	
	
}
