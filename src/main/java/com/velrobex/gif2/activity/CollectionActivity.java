/*
 * Shows the user's saved GIFs. onCreate reads the saved ids from SharedPreferencesUtil, initView
 * binds the views, and getCollectionData fetches all those items in one batch request. The
 * response fills five parallel lists plus a list of per-item tag lists, all indexed alike, and
 * these are handed together to a HomeListAdapter on the pull-to-refresh list. The "no data" panel
 * shows when there are no saved ids or when the server returns no items. initView must run before
 * getCollectionData, because the fetch uses ll_nodata and lv_home.
 */
package com.velrobex.gif2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velrobex.gif2.R;
import com.velrobex.gif2.adapter.HomeListAdapter;
import com.velrobex.gif2.utils.SharedPreferencesUtil;
import com.velrobex.gif2.utils.UrlUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends Activity{
	private TextView tv_back;
	private UrlUtil urlUtil;
	/**
	 * Holds the ids saved under key "id". onCreate replaces this list, so the initial empty list
	 * only matters before then.
	 */
	private ArrayList collectionIdList = new ArrayList();
	private SharedPreferencesUtil SPUtil;
	private LinearLayout ll_nodata;
	private HomeListAdapter homeListAdapter;
	
	//下拉刷新控件
	private PullToRefreshListView prlv_home; 
	private ListView lv_home;
	/**
	 * These five lists and tagList are parallel: entry i in each one describes the same item, in
	 * server order, and the adapter gets all of them together.
	 */
	private ArrayList lowResimgList = new ArrayList();
	private ArrayList highResimgList = new ArrayList();
	private ArrayList idList = new ArrayList();
	private ArrayList sizeList = new ArrayList();
	private ArrayList nameList = new ArrayList();
	private ArrayList<ArrayList> tagList = new ArrayList<ArrayList>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		SPUtil = new SharedPreferencesUtil(CollectionActivity.this);
		urlUtil = new UrlUtil();
		collectionIdList = SPUtil.getCollectionArray("id");
		Log.d("LFF", "收藏页：collectionIdList="+collectionIdList);
		initView();
		getCollectionData(collectionIdList);
	}
	
	/*
	 * 根据收藏的id获取数据
	 */
	private void getCollectionData(ArrayList collectionIdList) {
		// With no saved ids, no request is sent and the panel is shown directly in the else
		// branch.
		if (collectionIdList.size()>0){
			ll_nodata.setVisibility(View.GONE);//隐藏提示
			String url = urlUtil.HOST+"/gif/batch/";//HOST加批量获取数据接口
			// Joins the ids with commas into the path. For example, ids [3, 7, 9] give HOST +
			// "/gif/batch/3,7,9", with no trailing comma.
			for (int i = 0;i<collectionIdList.size();i++){
				//除最后一个id后加","，最后一个后面不加
				if (i==collectionIdList.size()-1){
					url = url+collectionIdList.get(i).toString();
				}else {
					url = url+collectionIdList.get(i).toString()+",";
				}
			}
			Log.d("LFF", "getCollectionData: url="+url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Expects a top-level "data" array. A missing key or wrong type throws
						// JSONException, which is only printed, so no adapter is set.
						JSONArray dataArray = response.getJSONArray("data");
						Log.d("LFF", "onSuccess: dataArray="+dataArray);
						if (dataArray.length() == 0){
							ll_nodata.setVisibility(View.VISIBLE);//显示"没有收藏"的提示
						}else {
							ll_nodata.setVisibility(View.INVISIBLE);//消失"没有收藏"的提示，但是控件继续占位
						}
						for (int i = 0;i < dataArray.length();i++){
							String lowImgUrl = dataArray.getJSONObject(i).get("gifUrl").toString();
							String highImgUrl = dataArray.getJSONObject(i).get("gifUrlDetail").toString();
							String id = dataArray.getJSONObject(i).get("id").toString();
							String dimensions = dataArray.getJSONObject(i).get("dimensions").toString();
							String name = dataArray.getJSONObject(i).get("name").toString();
							lowResimgList.add(lowImgUrl);
							highResimgList.add(highImgUrl);
							idList.add(id);
							sizeList.add(dimensions);
							nameList.add(name);
							
							// Each item's "tags" array becomes one sub-list of tag names with
							// whitespace removed. It is added at the same index as the item.
							JSONArray tagArray= (JSONArray) dataArray.getJSONObject(i).get("tags");
							ArrayList subTagList = new ArrayList();
							for (int m = 0;m < tagArray.length();m++){
								String tag = tagArray.getJSONObject(m).get("name").toString();
								subTagList.add(replaceBlank(tag));
							}
							tagList.add(subTagList);
						}
						// The adapter is built once, after every item is parsed, so the lists are
						// complete before they are shown.
						homeListAdapter = new HomeListAdapter(CollectionActivity.this,idList,nameList,lowResimgList,highResimgList,sizeList,tagList);
						lv_home.setAdapter(homeListAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(CollectionActivity.this, "加载失败，请检查网络后重试~", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failure body that is not JSON is routed to the JSON overload with null, so
					// both failure paths show the same toast.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}else {
			ll_nodata.setVisibility(View.VISIBLE);//显示"没有收藏"的提示
		}
		
	}
	//去掉空白字符的方法
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* matches runs of whitespace, and also empty spans, which are replaced with
            // nothing. So every whitespace character is stripped: "funny cat" becomes "funnycat".
            // A null input returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
	private void initView() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		prlv_home = (PullToRefreshListView) findViewById(R.id.prlv_home);
		// Pulling is disabled, so no refresh listener is registered.
		prlv_home.setMode(PullToRefreshBase.Mode.DISABLED);//收藏页没有刷新
		lv_home = prlv_home.getRefreshableView();
	}
}
