/*
 * Shows one notice passed in intent extras: its date and description as text and, only when an
 * image URL is present, a WebView that is made visible and loads that URL.
 */
package com.sylavik.molsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class SingleMenuItemActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_list_item);

		Intent in = getIntent();
		((TextView) findViewById(R.id.data)).setText(in.getStringExtra(AndroidXMLParsingActivity.KEY_DATA));
		((TextView) findViewById(R.id.descripcio)).setText(in.getStringExtra(AndroidXMLParsingActivity.KEY_DESC));

		String img = in.getStringExtra(AndroidXMLParsingActivity.KEY_URLIMG);
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string; in either case
		// the WebView keeps the visibility the layout gives it.
		if (!TextUtils.isEmpty(img)) {
			WebView imatge = findViewById(R.id.imatge);
			imatge.setVisibility(View.VISIBLE);
			imatge.loadUrl(img);
		}
	}
}
