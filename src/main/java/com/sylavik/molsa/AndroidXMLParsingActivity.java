/*
 * Shows the notices fetched from the server. A background task downloads XML from the notification
 * URL, adding the user key and the stored registration id, and turns each comunicat element into a
 * map. On the UI thread it hands that list to a SimpleAdapter. Tapping a row opens
 * SingleMenuItemActivity, passing the texts shown in that row as extras under the same keys. The
 * registration id comes from the preferences file named after MainActivity, which MainActivity's
 * registration task fills.
 */
package com.sylavik.molsa;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AndroidXMLParsingActivity extends ListActivity {

	// All static variables
	static final String URL = CommonUtilities.XML_URL + "?usu_pk=" + CommonUtilities.USU_PK;
	// XML node keys
	static final String KEY_ITEM = "comunicat"; // parent node
	/**
	 * Each of these keys is a child tag name read from a comunicat element, a key of the row maps,
	 * and an intent extra name. KEY_URLTXT is only a map key; it holds a local string and is not
	 * read from the XML.
	 */
	static final String KEY_DATA = "data";
	static final String KEY_DESC = "desc";
	static final String KEY_URLIMG = "img";
	static final String KEY_URLTXT = "txt_imatgeadjunta";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The task's result arrives on the UI thread after onCreate returns, so the listeners
		// below are in place before the adapter is set.
		new loadmore().execute();

		// selecting single ListView item
		ListView lv = getListView();

		// listening to single listitem click
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Values are read back from the row's views, not from the list data, so only what
				// the adapter bound into these three TextViews reaches the detail screen.
				String desc = ((TextView) view.findViewById(R.id.descripcio)).getText().toString();
				String data = ((TextView) view.findViewById(R.id.data)).getText().toString();
				String img = ((TextView) view.findViewById(R.id.url_img)).getText().toString();

				// Starting new intent
				Intent in = new Intent(getApplicationContext(), SingleMenuItemActivity.class);
				in.putExtra(KEY_DATA, data);
				in.putExtra(KEY_DESC, desc);
				in.putExtra(KEY_URLIMG, img);
				startActivity(in);

			}
		});

		final Button back = this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class loadmore extends AsyncTask<Void, Integer, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();
			// If no registration id has been stored yet, reg_id is sent empty.
			String xml = parser.getXmlFromUrl(URL +"&reg_id=" + getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE).getString("registration_id", ""));
			try {
				// Re-encodes the text as ISO-8859-1 bytes and decodes them with the platform
				// default charset. If the response was read one char per byte and the default is
				// UTF-8, the two chars from bytes C3 A9 become a single é.
				xml = new String( xml.getBytes("ISO-8859-1") );
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Document doc = parser.getDomElement(xml); // getting DOM element

			// With no comunicat elements the list is empty and the ListView shows no rows.
			NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			// looping through all <comunicat> nodes
			for (int i = 0; i < nl.getLength(); i++) {
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				// adding each child node to HashMap key => value
				map.put(KEY_DATA, parser.getValue(e, KEY_DATA));
				map.put(KEY_DESC, parser.getValue(e, KEY_DESC));
				// The image URL and its label are stored only when img is non-empty, so rows
				// without an image have neither key.
				if (parser.getValue(e, KEY_URLIMG).length() > 0) {
					map.put(KEY_URLTXT, getString(R.string.imatge_adjunta));
					map.put(KEY_URLIMG, parser.getValue(e, KEY_URLIMG));
				}

				Log.i("DADES", parser.getValue(e, KEY_DATA) + " " + parser.getValue(e, KEY_DESC) + " " + parser.getValue(e, KEY_URLIMG));

				// adding HashList to ArrayList
				items.add(map);
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			super.onPostExecute(list);
			// Each key in the from array binds to the view at the same index: desc to descripcio,
			// data to data, img to url_img, and txt_imatgeadjunta to its TextView.
			try {

				// updating listview
				ListAdapter adapter = new SimpleAdapter(
						AndroidXMLParsingActivity.this, list,
						R.layout.list_item, new String[] { KEY_DESC, KEY_DATA, KEY_URLIMG, KEY_URLTXT }, new int[] { R.id.descripcio,
								R.id.data, R.id.url_img, R.id.txt_imatgeadjunta });
				setListAdapter(adapter);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}
}
