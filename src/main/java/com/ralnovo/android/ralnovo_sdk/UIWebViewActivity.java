/*
 * Shows a place's page in a WebView and reports the device event to the server as seen. Each
 * resume passes the intent to ModelPlaceDetailsHolder, loads the place URI and reads an optional
 * back-activity class name. Pressing back, or the on-screen left arrow, finishes as usual and then
 * starts that activity by name if it resolves.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class UIWebViewActivity extends Activity 
{
	private WebView     webView;
	/**
	 * Fully qualified class name of the activity to open after back, or null when the intent
	 * carried none.
	 */
	private String      backActivityString;
	private ImageView   leftArrowImageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ralnovo_android_ralnovo_sdk_ui_web_view);
				
		leftArrowImageView        = (ImageView) findViewById(R.id.ui_web_view_left_arrow);
		webView                   = (WebView) findViewById(R.id.ui_WebView);
		WebSettings webSettings   = webView.getSettings();
		
    	// JavaScript is enabled, and a plain WebViewClient keeps link navigation inside this
    	// WebView instead of handing it to a browser.
    	webSettings.setJavaScriptEnabled(true);
    	webView.setWebViewClient(new WebViewClient());	             
	}
	private OnClickListener  getLeftArrowImageClickListener()
	{	
		return new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();
			}
		};
	}
	@Override
	public void onResume() 
	{
        super.onResume();
        webView.onResume();
        Intent intent = getIntent();
        
		ModelPlaceDetailsHolder.setValuesByIntent(intent);
        
     	/* See if a back activity has been passed in */
        backActivityString = intent.getStringExtra(ConfigurationSDK.getKEY_NOTIFICATION_BACK_ACTIVITY());
        // The extra is a Class.toString() value such as "class com.example.Home"; keeping what
        // follows the first space leaves "com.example.Home", the form Class.forName needs.
        if (null != backActivityString)
        {
        	//Trim class name so we don't have 'class' anywhere in the string. 
        	if (backActivityString.contains(" "))
        	{
        		backActivityString = backActivityString.substring(backActivityString.indexOf(" ")+1); 
        	}
        }
        

        webView.loadUrl(ModelPlaceDetailsHolder.
				    	getPlace_URI());
        leftArrowImageView.setOnClickListener(getLeftArrowImageClickListener());
        
        // Runs on every resume, so coming back to this activity reports "seen" again.
        HangITAPIClient.deviceEventUpdate(this, 
        								  ModelPlaceDetailsHolder.
        								  getmDeviceEventId(), 
									      "seen", 
									      null);
		
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		webView.onPause();
	}
	/*
	 * Call back to the starting activity
	 */
	public void onBackPressed()
	{
		// super.onBackPressed finishes this activity first; the back activity is then started as a
		// new one.
		super.onBackPressed();
		startBackActivity();
	}
	
	public void startBackActivity()
	{
		Class<?>  notificationBackIntentClass = null;
		
		if (null != backActivityString)
		{
			try 
			{
				// An unknown name only logs, and nothing is started.
				notificationBackIntentClass = Class.forName(backActivityString);
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
				UtilLogger.d("Back Activity Undefined");
			}	
			if (null != notificationBackIntentClass)
			{
				Intent backIntent = new Intent(this, notificationBackIntentClass);	
				startActivity(backIntent);
			}
		}
	}
}
