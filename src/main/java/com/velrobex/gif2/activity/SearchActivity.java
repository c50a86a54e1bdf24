/*
 * Search screen. The back button finishes, the search button opens SearchResultActivity with the
 * typed text, and tapping a hot word opens it with that word. Hot words come from a GET to
 * /gif/hot on UrlUtil's host. The JSON array under data is kept in hotArray and handed to the
 * grid, so grid positions index straight into it.
 */
package com.velrobex.gif2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velrobex.gif2.R;
import com.velrobex.gif2.adapter.HotGridViewAdapter;
import com.velrobex.gif2.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyword box and the server's hot words; both open SearchResultActivity.
 */
public class SearchActivity extends Activity {
	private EditText et_search;
	private GridView gv_hot;
	/**
	 * Null until the hot-word request succeeds; the grid has no adapter and so no items before
	 * then, so a click can't read it early.
	 */
	private JSONArray hotArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		et_search = (EditText) findViewById(R.id.et_search);
		gv_hot = (GridView) findViewById(R.id.gv_hot);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only null or zero-length text shows the toast; text of spaces alone still opens
				// a search.
				if (TextUtils.isEmpty(et_search.getText())){
					Toast.makeText(SearchActivity.this, "请输入搜索内容~", Toast.LENGTH_LONG).show();
				}else {
					openResult(et_search.getText().toString());
				}
			}
		});
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openResult(hotArray.optString(position));
			}
		});
		getHotData();
	}

	private void getHotData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The handler's callbacks run on the thread that created it, here the main thread, so the
		// grid can be given its adapter directly.
		client.get(new UrlUtil().HOST + "/gif/hot", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// An answer without a data array is only printed; the grid stays empty and
				// hotArray unset.
				try {
					hotArray = response.getJSONArray("data");
					gv_hot.setAdapter(new HotGridViewAdapter(SearchActivity.this, hotArray));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void openResult(String keyWords) {
		Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
		intent.putExtra("keyWords", keyWords);
		startActivity(intent);
	}
}
