/*
 * Shows paged search results for the keyword passed in the "keyWords" extra. onCreate builds two
 * URLs from it: one for page 1, and a prefix to which loadMore appends a page number. getData then
 * loads page 1. Pulling up from the list end calls loadMore, which appends the next page to the
 * same five parallel lists and the tag list, then updates the adapter. Both requests use
 * PageResponseHandler, so an HTTP failure ends the pull animation and shows a toast. Searching
 * again from this screen opens a new instance of the activity.
 */
package com.velrobex.gif2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velrobex.gif2.R;
import com.velrobex.gif2.adapter.HomeListAdapter;
import com.velrobex.gif2.utils.UrlUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity{
	private TextView tv_title,tv_back,tv_search;
	private EditText et_search;
	private String keyWords;
	private UrlUtil urlUtil;
	private HomeListAdapter homeListAdapter;

	//下拉刷新控件
	private PullToRefreshListView prlv_home;
	private ListView lv_home;
	private ArrayList lowResimgList = new ArrayList();
	private ArrayList highResimgList = new ArrayList();
	private ArrayList idList = new ArrayList();
	private ArrayList sizeList = new ArrayList();
	private ArrayList nameList = new ArrayList();
	private ArrayList<ArrayList> tagList = new ArrayList<ArrayList>();

	/**
	 * Next page for loadMore to request. Page 1 comes from getData, so this starts at 2.
	 */
	private int page = 2;//加载更多方法中默认加载的第二页内容
	/**
	 * Keyword URL prefix ending in "20-"; the page number is appended per request. For example,
	 * keyword "cat" and page 2 give HOST + "/gif/search/cat/20-2".
	 */
	private String loadMoreUrl;
	private String url;
	/**
	 * Overwritten from "data.totalPage" on each successful response.
	 */
	private int totalPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		keyWords= getIntent().getStringExtra("keyWords");
		urlUtil = new UrlUtil();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(keyWords);
		loadMoreUrl=urlUtil.HOST+"/gif/search/"+keyWords+"/20-";
		url=urlUtil.HOST+"/gif/search/"+keyWords+"/20-1";
		initView();
		getData(false);
	}
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast. Otherwise a new SearchResultActivity starts with
				// the typed text, and this one stays on the back stack beneath it.
				if (TextUtils.isEmpty(et_search.getText())){
					Toast.makeText(SearchResultActivity.this, "请输入搜索内容~", Toast.LENGTH_LONG).show();
				}else {
					Intent intent=new Intent(SearchResultActivity.this, SearchResultActivity.class);
					intent.putExtra("keyWords", et_search.getText().toString());
					startActivity(intent);
				}
			}
		});
		prlv_home = (PullToRefreshListView) findViewById(R.id.prlv_home);
		// Only pulling from the end is enabled, so the refresh listener below normally takes the
		// loadMore branch.
		prlv_home.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The labels go on the end loading layout only (start false, end true), which matches the
		// mode.
		prlv_home.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载更多");
		prlv_home.getLoadingLayoutProxy(false,true).setRefreshingLabel("加载中...");
		prlv_home.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载更多");
		prlv_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					//处理下拉刷新事件
					getData(true);
				} else {
					//处理加载更多事件
					loadMore();
				}
			}
		});
		lv_home = prlv_home.getRefreshableView();
	}

	private void getData(final boolean isRefresh) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new PageResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The response nests the items as data.data and the page count as
					// data.totalPage. A missing key throws JSONException, which the catch below
					// handles.
					JSONArray dataArray=response.getJSONObject("data").getJSONArray("data");
					totalPage = (Integer)response.getJSONObject("data").get("totalPage");
					Log.d("LFF", "onSuccess: totalPage="+totalPage);
					// Each item is appended at the same index across the five lists and tagList,
					// with its tag names stripped of whitespace.
					for (int i=0;i<dataArray.length();i++){
						String lowImgUrl=dataArray.getJSONObject(i).get("gifUrl").toString();
						String highImgUrl=dataArray.getJSONObject(i).get("gifUrlDetail").toString();
						String id=dataArray.getJSONObject(i).get("id").toString();
						String dimensions=dataArray.getJSONObject(i).get("dimensions").toString();
						String name = dataArray.getJSONObject(i).get("name").toString();
						lowResimgList.add(lowImgUrl);
						highResimgList.add(highImgUrl);
						idList.add(id);
						sizeList.add(dimensions);
						nameList.add(name);

						JSONArray tagArray=(JSONArray) dataArray.getJSONObject(i).get("tags");
						ArrayList subTagList = new ArrayList();
						for (int m = 0;m < tagArray.length();m++){
							String tag = tagArray.getJSONObject(m).get("name").toString();
							subTagList.add(replaceBlank(tag));
						}
						tagList.add(subTagList);

					}
					// loadMore notifies this adapter, or makes it if this page has not loaded.
					homeListAdapter = new HomeListAdapter(SearchResultActivity.this,idList,nameList,lowResimgList,highResimgList,sizeList,tagList);
					lv_home.setAdapter(homeListAdapter);
					// Ends the pull animation. This must run on both the success and error paths,
					// or the footer stays in its loading state.
					prlv_home.onRefreshComplete();
					if (isRefresh){
						Toast.makeText(SearchResultActivity.this, "刷新完成", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					prlv_home.onRefreshComplete();
					Toast.makeText(SearchResultActivity.this, "加载失败，请检查网络后重试~", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Requests loadMoreUrl followed by the current page number, e.g. "...20-" + 2 on the first
		// call.
		client.get(loadMoreUrl+page, new PageResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray dataArray=response.getJSONObject("data").getJSONArray("data");
					totalPage = (Integer)response.getJSONObject("data").get("totalPage");
					for (int i=0;i<dataArray.length();i++){
						String lowImgUrl=dataArray.getJSONObject(i).get("gifUrl").toString();
						String highImgUrl=dataArray.getJSONObject(i).get("gifUrlDetail").toString();
						String id=dataArray.getJSONObject(i).get("id").toString();
						String dimensions=dataArray.getJSONObject(i).get("dimensions").toString();
						String name = dataArray.getJSONObject(i).get("name").toString();
						lowResimgList.add(lowImgUrl);
						highResimgList.add(highImgUrl);
						idList.add(id);
						sizeList.add(dimensions);
						nameList.add(name);

						JSONArray tagArray=(JSONArray) dataArray.getJSONObject(i).get("tags");
						ArrayList subTagList = new ArrayList();
						for (int m = 0;m < tagArray.length();m++){
							String tag = tagArray.getJSONObject(m).get("name").toString();
							subTagList.add(replaceBlank(tag));
						}
						tagList.add(subTagList);
					}
					// If page 1 never loaded, the adapter is created here over the same lists.
					if (homeListAdapter==null){
						homeListAdapter = new HomeListAdapter(SearchResultActivity.this,idList,nameList,lowResimgList,highResimgList,sizeList,tagList);
						lv_home.setAdapter(homeListAdapter);
					}
					// Tells the list that the adapter's data changed after the appends above.
					homeListAdapter.notifyDataSetChanged();
					prlv_home.onRefreshComplete();
					// Incremented only after a page parses. A failed request or a malformed
					// response leaves page unchanged, so the next pull asks for the same page
					// again.
					page++;//第一次加载后page由2变成3
				} catch (JSONException e) {
					e.printStackTrace();
					prlv_home.onRefreshComplete();
					Log.e("LFF", "onSuccess: JSONException!");
					// A response that lacks the data.data structure is reported to the user as the
					// end of the results.
					Toast.makeText(SearchResultActivity.this, "没有更多姐夫了~", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * A failed page request ends the pull and says so; a failure whose body is not JSON comes
	 * through the String form.
	 */
	private abstract class PageResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Ends the pull first, so the footer does not keep spinning after a network error.
			prlv_home.onRefreshComplete();
			Toast.makeText(SearchResultActivity.this, "加载失败，请检查网络后重试~", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
	}

	//去掉空白字符的方法
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Same whitespace stripping as in the tag loops: "happy  dog\n" becomes "happydog".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
