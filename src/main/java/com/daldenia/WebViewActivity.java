/*
 * Shows a page in an in-app WebView, using the url and title extras that MenuActivity puts in the
 * launching Intent. A WebChromeClient drives the progress bar from load progress, and a
 * WebViewClient keeps followed links inside the same view. The back image only swaps drawables on
 * touch; closing happens through Button_onClick_Back_1.
 */
package com.daldenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebViewActivity extends Activity {
	private String Imeino;
	private String LaginPass;
	private WebView mWebView;
	private TextView WmTitleContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		WMCloseAllApplication.getInstance().addActivity(this);
		
		// Expects the launching Intent to carry extras; both keys match the ones set in
		// MenuActivity.
		Bundle mb = this.getIntent().getExtras();
		String mUrl = mb.getString("url");
		String mTitle = mb.getString("title");

		WmTitleContent = (TextView) findViewById(R.id.Title_Content);
		
		final WmProgress bar = (WmProgress) findViewById(R.id.myProgressBar);

		mWebView = (WebView) findViewById(R.id.webView);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value makes a GONE bar visible again, so a
				// link followed after a finished load, reported at 10 for example, shows the bar
				// anew.
				if (newProgress == 100) {
					// 网页加载完成
					bar.setVisibility(View.INVISIBLE);
					bar.setVisibility(View.GONE); // 加载完网页进度条消失
				} else {
					// 加载中
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress); // 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});
		
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); // 是否使用能够支持缩放 
		// Scrollbars are drawn over the page at the view's edge without reserving padding.
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.requestFocus(); // 获取触焦点

		WmTitleContent.setText(mTitle);
	    mWebView.loadUrl(mUrl);

		mWebView.setWebViewClient(new MyWebViewClient());
		
		ImageView back_1 = (ImageView) findViewById(R.id.find_map_1);
		
		back_1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.back_2));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.back_1));
				}
				// Returns false so the touch is not consumed and the view's click handling still
				// runs.
				return false;
			}
		});
		
	}

	// Keeps navigation to links inside this WebView
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			view.loadUrl(url);
			// Returning true tells the WebView the app handled the URL itself, having already
			// loaded it into this view.
			return true;
		}
	}

	/**
	 * Public with a single View parameter, which is the signature Android requires for a handler
	 * named in a layout's onClick attribute.
	 */
	public void Button_onClick_Back_1(View view) {
		finish();
	}

	// Reads the password stored after "##" on the first line of zh_pass.txt
	private String WanmaGetPass() throws IOException {
		File file;
		FileInputStream fis;
		String path = null;
		file = new File(getFilesDir(), "zh_pass.txt");
		fis = new FileInputStream(file);

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
		String str = bufferedReader.readLine();
		String[] sStrArray = str.split("##");
		path = sStrArray[1];
		return path;
	}
}
