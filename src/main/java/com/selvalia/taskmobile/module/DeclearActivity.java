/*
 * Shows a statement screen: the declear string resource is rendered as HTML in a TextView, and a
 * WebView with JavaScript enabled loads index.html from the app's assets.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

public class DeclearActivity extends Activity{

	private TextView desc;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declear);
		
		desc = (TextView) findViewById(R.id.desc);
		desc.setText(Html.fromHtml(getResources().getString(R.string.declear)));
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
        String url = "file:///android_asset/index.html";
        webView.loadUrl(url);
		
		CrashApplication.getInstance().addActivity(this);
	}
	
	/**
	 * The public (View) signature lets a layout onClick attribute call this method. It only
	 * finishes the screen.
	 */
	public void back(View view){
		finish();
	}
}
