/*
 * Shows one tab's GIF feed in a pull-to-refresh list, built from pages fetched over HTTP and kept
 * in a per-tab disk cache. On creation the tab shows its cached items if any exist, and otherwise
 * loads the first page. A header pull calls refresh, which puts the next page of the "tl-" feed
 * above the items already shown. A footer pull pages down the "tl-" feed and, once that feed ends,
 * pages up a second feed, adding each page below the shown items. Every load rebuilds seven
 * parallel item lists, merges them with the cache, writes them back and saves its page cursor in
 * shared preferences under keys prefixed with the tab id.
 */
package com.velrobex.gif2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.appx.BDNativeAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velrobex.gif2.R;
import com.velrobex.gif2.activity.SearchActivity;
import com.velrobex.gif2.adapter.HomeListAdapter;
import com.velrobex.gif2.utils.ACache;
import com.velrobex.gif2.utils.SharedPreferencesUtil;
import com.velrobex.gif2.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentContent extends Fragment {
    /**
     * App key handed to the BDNativeAd constructor in getAdData, together with SDK_NATIVE_AD_ID.
     */
    public static final String SDK_APP_KEY = "YOUR_BAIDU_APP_KEY";
    private LinearLayout ll_nodata;
    private ListView lv_home;
    /**
     * Parallel item lists: position i in each list describes the same item, so every load adds to
     * all seven in step and clearData empties all seven together.
     */
    private ArrayList lowResimgList = new ArrayList();
    private ArrayList highResimgList = new ArrayList();
    private ArrayList idList = new ArrayList();
    private ArrayList sizeList = new ArrayList();
    private ArrayList nameList = new ArrayList();
    private ArrayList spaceList = new ArrayList();
    /**
     * One inner list per item, holding that item's tag names with whitespace removed by
     * replaceBlank.
     */
    private ArrayList<ArrayList> tagList = new ArrayList<ArrayList>();
    private String url;
    private String loadMoreUrl;

    private UrlUtil urlUtil;
    private PullToRefreshListView mPullToRefreshListView;
    private HomeListAdapter homeListAdapter;
    private int totalPage;
    private int page = 2;
    private BDNativeAd nativeAd = null;
    private String SDK_NATIVE_AD_ID = "YOUR_BAIDU_NATIVE_AD_ID";
    /**
     * Replaced after each load by anyNativeAd, so it is null whenever the ad SDK reports no ads.
     */
    private ArrayList<BDNativeAd.AdInfo> adList = new ArrayList<BDNativeAd.AdInfo>();
    private ACache aCache;
    private String tabId;
    /**
     * Set from the "last" flag of each footer "tl-" response. Once true, getDataBottom sends every
     * footer pull to the second feed for the life of this fragment instance, since the flag is not
     * persisted.
     */
    private Boolean isLast = false;
    private View headerView;
    private ImageView iv_search;
    private SharedPreferencesUtil spUtil;
    private String tabType;
    /**
     * Total pages and current page of the "tl-" feed, copied from each response's "totalPage" and
     * "pageIndex". The footer pull also overwrites currentIndex from the value saved in
     * preferences before it calls getDataBottom.
     */
    private int maxIndex = 0,currentIndex = 0;
    private Boolean isLast2 = false;
    /**
     * The same values for the second feed filled by getDataBottom2, with isLast2 ending that feed
     * the same way isLast ends the first.
     */
    private int maxIndex2 = 0,currentIndex2 = 0;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the fragment with its arguments. initView reads the "type" and "id" strings from
     * this bundle, which it needs for every URL and cache key.
     */
    public static Fragment getInstance(Bundle bundle){
        FragmentContent fragmentContent = new FragmentContent();
        fragmentContent.setArguments(bundle);
        return fragmentContent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as onCreateView requires; the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragmnet_layout,container,false);
        return view;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlUtil = new UrlUtil();
        // These helpers must exist before initView, because initView may read the cache at once
        // and start the first request.
        aCache = ACache.get(getActivity());
        spUtil = new SharedPreferencesUtil(getActivity());
        initView(view);
        // The ads are requested after initView, but a page can only use them once its HTTP
        // callback runs, which is after this method has returned, so nativeAd is already set when
        // anyNativeAd reads it.
        getAdData();

    }

    private void getAdData() {
        //初始化百度广告原生广告
        nativeAd = new BDNativeAd(getActivity(), SDK_APP_KEY, SDK_NATIVE_AD_ID);
        // Nothing here waits for the ads; each page load reads the current ads through
        // anyNativeAd.
        nativeAd.loadAd();
    }

    @Override
    public void onDestroyView() {
        // nativeAd stays null only when the view was destroyed before onViewCreated ran, so the
        // check stops a NullPointerException there.
        if (nativeAd!=null) {
            nativeAd.destroy();
        }
        super.onDestroyView();
    }



    private void initView(View view) {
        getArguments().getString("title");
        String type = getArguments().getString("type");
        String id = getArguments().getString("id");
        tabId = getArguments().getString("id");
        tabType = getArguments().getString("type");
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        // Both URLs are built from the "type" and "id" arguments, the same pair the loaders join
        // with HOST.
        url = urlUtil.HOST+"/gif/"+type+"/"+id+"-20-1";
        loadMoreUrl = urlUtil.HOST+"/gif/"+type+"/"+id+"-20-";
        // Inflated with no parent because it is only added to the list as a header row.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_search_view,null);
        iv_search = (ImageView) headerView.findViewById(R.id.iv_search_button);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.prlv_home);
        lv_home = mPullToRefreshListView.getRefreshableView();
        // The header is added before any adapter is set, which older ListView versions require;
        // the search header is therefore always row 0.
        lv_home.addHeaderView(headerView);
        // BOTH enables the header pull (refresh) and the footer pull (next page below); the three
        // labels set next apply only to the footer layout, since the proxy is asked for the end
        // side alone.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载更多");
        mPullToRefreshListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载更多");

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A footer pull continues from the saved cursor minus one, so the "tl-" feed is
                // walked toward index 0 and 1. For example, a saved currentIndex of 5 asks for
                // page 4; with no saved cursor it loads page 0.
                if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    refresh();
                }else{
                    String tempCurrentIndex =spUtil.getData(tabId+"currentIndex");
                    if(tempCurrentIndex==null){
                        getDataBottom(0);
                    }else{
                        currentIndex = Integer.valueOf(tempCurrentIndex);
                        getDataBottom(currentIndex-1);
                    }
                }
            }
        });

        // With cached items the list is shown from disk and no request is made; the first network
        // load only happens on a pull.
        Map cacheDataMap = getDataFromCache();
        if (cacheDataMap==null){
            getDataBottom(0);
        }else{
            lowResimgList = (ArrayList) cacheDataMap.get("lowResimgList");
            highResimgList = (ArrayList) cacheDataMap.get("highResimgList");
            idList = (ArrayList) cacheDataMap.get("idList");
            sizeList = (ArrayList) cacheDataMap.get("sizeList");
            nameList = (ArrayList) cacheDataMap.get("nameList");
            tagList = (ArrayList<ArrayList>) cacheDataMap.get("tagList");
            spaceList = (ArrayList) cacheDataMap.get("spaceList");

            // A recreated view has a new list, so the adapter is made for it even when the
            // fragment kept an older one.
            homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
            lv_home.setAdapter(homeListAdapter);
        }

    }

    private void refresh() {
        // Each top load saves its pageIndex under this key, so repeated header pulls step upward
        // one page at a time: a saved value of 8 asks for page 9.
        String tempTopCurrentIndex =spUtil.getData(tabId+"TopCurrentIndex");
        if(tempTopCurrentIndex==null){
            //把中心的currentIndex取出来+1
            String tempCenterCurrentIndex = spUtil.getData(tabId+"CenterCurrentIndex");
            // On the first top refresh there is no TopCurrentIndex yet, so paging starts one above
            // the centre page that the first index-0 bottom load saved. For example, a centre page
            // of 7 requests page 8. Before any centre page has loaded, the pull loads it instead.
            if (tempCenterCurrentIndex==null){
                getDataBottom(0);
                return;
            }
            // The stored strings were written from integers by the loaders, so Integer.valueOf
            // parses them back.
            int topCurrentIndex = Integer.valueOf(tempCenterCurrentIndex);
            getDataTop(topCurrentIndex+1);
        }else {
            //把topcurrentIndex取出来+1
            int topCurrentIndex = Integer.valueOf(tempTopCurrentIndex);
            getDataTop(topCurrentIndex+1);
        }
    }

    public void topRefresh(){
        // Scrolls to row 0, the search header, then runs the same request as a header pull.
        lv_home.setSelection(0);
        refresh();
    }

    /**
     * Returns true only when a timestamp is stored under tabId+"TimeMillis" and no more than three
     * hours have passed since it. The limit is 3*60*60*1000 = 10,800,000 ms, so exactly three
     * hours still returns true and one millisecond more returns false. With no stored timestamp it
     * returns false. The Date round trips give back the same millisecond values.
     */
    private boolean isContinue() {
        Boolean isContinune;
        if (spUtil.getData(tabId+"TimeMillis")!=null){
            long currenMillis = System.currentTimeMillis();
            long cacheMillis = Long.parseLong(spUtil.getData(tabId+"TimeMillis"));
            long dcurrenMillis = new Date(currenMillis).getTime();
            long dcacheMillis = new Date(cacheMillis).getTime();
            if ((dcurrenMillis - dcacheMillis) > (3*60*60*1000)){//时间差大于3*60*60*1000毫秒，继续刷新数据
                isContinune = false;
            }else{ //小于3个小时不刷新
                isContinune = true;
            }
        }else{
            isContinune  = false;
        }
        return isContinune;
    }

    /**
     * Returns the ad list from the SDK, or null in place of an empty list, and the loaders pass
     * that value straight to the adapter.
     */
    private ArrayList<BDNativeAd.AdInfo> anyNativeAd() {
        ArrayList<BDNativeAd.AdInfo> allAds = nativeAd.getAdInfos();
        if (allAds.size()<=0) allAds = null;
        return allAds;
    }



    /**
     * Empties the existing list objects in place rather than making new ones, so each field keeps
     * its reference and all seven lists stay the same length.
     */
    private void clearData() {
        lowResimgList.clear();
        highResimgList.clear();
        idList.clear();
        sizeList.clear();
        nameList.clear();
        tagList.clear();
        spaceList.clear();
    }

    /**
     * Fetches page index of the "tl-" feed and adds it below the items already cached; when the
     * guard fails, the call goes to the second feed instead. Page 0 is the anchor page: its
     * pageIndex is saved as the centre page that refresh counts upward from.
     */
    private void getDataBottom( final int index) {
        Log.d("LFF", "getDataBottom: index="+index);
        // maxIndex is 0 until this fragment gets its first "tl-" answer, so a cursor saved before
        // it was recreated still pages this feed. Index 0 always passes unless the "tl-" feed
        // already reported its last page. Index 1 never queries this feed and goes to the second
        // feed below. For example, a saved currentIndex of 2 leads the footer pull to ask for 1,
        // which switches to getDataBottom2.
        if ((maxIndex == 0 || currentIndex <= maxIndex || index==0) && !isLast && index!=1){
            // The URL has the form HOST/gif/<type>/tl-<id>-<index>.
            String bottomrUrl = urlUtil.HOST+"/gif/"+tabType+"/tl-"+tabId+"-"+index;
            Log.d("LFF", "getDataBottom: bottomrUrl="+bottomrUrl);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10*1000);
            client.get(bottomrUrl,new FeedResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The response can arrive after the fragment has left its activity; returning
                    // here avoids touching views and making a Toast without a context.
                    if (getActivity()==null) return;
                    try {
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        maxIndex = (Integer) response.getJSONObject("data").get("totalPage");
                        currentIndex = (Integer) response.getJSONObject("data").get("pageIndex");
                        // Only an index-0 load saves the centre page, while every load saves its
                        // page as the footer cursor, so the next footer pull asks for the page
                        // below this one.
                        if (index==0)spUtil.saveData(tabId+"CenterCurrentIndex",""+currentIndex);
                        spUtil.saveData(tabId+"currentIndex",""+currentIndex);
                        isLast = (Boolean) response.getJSONObject("data").get("last");
                        // The lists are emptied first so that they hold only this page, then
                        // merged with the cached items below.
                        clearData();
                        // Each element must carry gifUrl, gifUrlDetail, id, dimensions, name, size
                        // and tags. A missing key throws JSONException, which ends the pull with a
                        // message. "dimensions" goes to sizeList and "size" goes to spaceList.
                        for(int i=0;i<dataArray.length();i++){
                            String lowImgUrl = dataArray.getJSONObject(i).get("gifUrl").toString();
                            String highImgUrl = dataArray.getJSONObject(i).get("gifUrlDetail").toString();
                            String id = dataArray.getJSONObject(i).get("id").toString();
                            String dimensions = dataArray.getJSONObject(i).get("dimensions").toString();
                            String name = dataArray.getJSONObject(i).get("name").toString();
                            String space = dataArray.getJSONObject(i).get("size").toString();
                            lowResimgList.add(lowImgUrl);
                            highResimgList.add(highImgUrl);
                            idList.add(id);
                            sizeList.add(dimensions);
                            nameList.add(name);
                            spaceList.add(space);

                            JSONArray tagArray = (JSONArray) dataArray.getJSONObject(i).get("tags");
                            ArrayList subTagList = new ArrayList();
                            for (int m = 0;m<tagArray.length();m++){
                                String tag = tagArray.getJSONObject(m).get("name").toString();
                                tag = replaceBlank(tag);
                                subTagList.add(tag);
                            }
                            tagList.add(subTagList);
                        }

                        // Checked before the cache merge, so the empty view reflects only this
                        // page.
                        if (idList.size() == 0){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.INVISIBLE);
                        }

                        adList = anyNativeAd();

                        Map dataMap = getDataFromCache();
                        // With no cache, this page alone becomes the list and the first cache for
                        // the tab.
                        if (dataMap==null){//没有缓存
                            if (homeListAdapter==null){
                                homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                                lv_home.setAdapter(homeListAdapter);
                            }
                            mPullToRefreshListView.onRefreshComplete();

                            //保存数据到缓存
                            saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                            saveDatatoCache(tabId+"highResimgList",highResimgList);
                            saveDatatoCache(tabId+"idList",idList);
                            saveDatatoCache(tabId+"sizeList",sizeList);
                            saveDatatoCache(tabId+"nameList",nameList);
                            saveDatatoCache(tabId+"tagList",tagList);
                            saveDatatoCache(tabId+"spaceList",spaceList);
                        }else{//有缓存
                            // Cached items are put before this page, so a footer load extends the
                            // list at the bottom. For example, 40 cached items and a page of 20
                            // give 60 items, with the new ones at positions 40 to 59; all 60 are
                            // written back to the cache.
                            lowResimgList.addAll(0, (ArrayList) dataMap.get("lowResimgList"));
                            highResimgList.addAll(0, (ArrayList) dataMap.get("highResimgList"));
                            idList.addAll(0, (ArrayList) dataMap.get("idList"));
                            sizeList.addAll(0, (ArrayList) dataMap.get("sizeList"));
                            nameList.addAll(0, (ArrayList) dataMap.get("nameList"));
                            tagList.addAll(0, (ArrayList<ArrayList>) dataMap.get("tagList"));
                            spaceList.addAll(0, (ArrayList) dataMap.get("spaceList"));

                            if (homeListAdapter==null){
                                homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                                lv_home.setAdapter(homeListAdapter);
                                mPullToRefreshListView.onRefreshComplete();
                            }

                            //保存数据到缓存
                            saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                            saveDatatoCache(tabId+"highResimgList",highResimgList);
                            saveDatatoCache(tabId+"idList",idList);
                            saveDatatoCache(tabId+"sizeList",sizeList);
                            saveDatatoCache(tabId+"nameList",nameList);
                            saveDatatoCache(tabId+"tagList",tagList);
                            saveDatatoCache(tabId+"spaceList",spaceList);

                            // Ads are read again after the merge and handed to the adapter before
                            // it redraws the merged list.
                            adList = anyNativeAd();
                            homeListAdapter.initAd(adList);
                            homeListAdapter.notifyDataSetChanged();
                            mPullToRefreshListView.onRefreshComplete();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPullToRefreshListView.onRefreshComplete();
                        Toast.makeText(getActivity(),"加载失败，请检查网络后重试~",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{//没有更多数据了，开始加载getDataBottom2
            // Reached when the "tl-" feed has ended, when index is 1, or when currentIndex is past
            // maxIndex for a non-zero index. The second feed pages upward from its own saved
            // cursor: with none saved it loads page 1, and a saved 3 loads page 4.
            Log.d("LFF", "getDataBottom: getDataBottom没有更多数据了,开始加载getDataBottom2");
            String tempCurrentIndex2 = spUtil.getData(tabId+"currentIndex2");
            if (tempCurrentIndex2==null){
                getDataBottom2(1);
            }else{
                currentIndex2 = Integer.valueOf(tempCurrentIndex2);
                getDataBottom2(currentIndex2+1);
            }

        }

    }



    /**
     * Fetches page index of the second feed and adds it below the cached items, with the same
     * parsing, cache merge and ad handling as getDataBottom. Its cursor lives under
     * tabId+"currentIndex2".
     */
    private void getDataBottom2( final int index) {
        Log.d("LFF", "getDataBottom2: index="+index);
            // Once the second feed has reported its last page, footer pulls end with a message and
            // make no request.
            if (!isLast2){
                // The URL has the form HOST/gif/<type>/<id>-20-<index>, without the "tl-" prefix.
                String bottomrUrl = urlUtil.HOST+"/gif/"+tabType+"/"+tabId+"-20-"+index;
                Log.d("LFF", "getDataBottom2: bottomrUrl2="+bottomrUrl);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(10*1000);
                client.get(bottomrUrl,new FeedResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (getActivity()==null) return;
                        try {
                            JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                            maxIndex2 = (Integer) response.getJSONObject("data").get("totalPage");
                            currentIndex2 = (Integer) response.getJSONObject("data").get("pageIndex");
                            if (index==0)spUtil.saveData(tabId+"CenterCurrentIndex2",""+currentIndex2);
                            // Saved on every load, so the next footer pull asks for the following
                            // page.
                            spUtil.saveData(tabId+"currentIndex2",""+currentIndex2);
                            isLast2 = (Boolean) response.getJSONObject("data").get("last");
                            clearData();
                            for(int i=0;i<dataArray.length();i++){
                                String lowImgUrl = dataArray.getJSONObject(i).get("gifUrl").toString();
                                String highImgUrl = dataArray.getJSONObject(i).get("gifUrlDetail").toString();
                                String id = dataArray.getJSONObject(i).get("id").toString();
                                String dimensions = dataArray.getJSONObject(i).get("dimensions").toString();
                                String name = dataArray.getJSONObject(i).get("name").toString();
                                String space = dataArray.getJSONObject(i).get("size").toString();
                                lowResimgList.add(lowImgUrl);
                                highResimgList.add(highImgUrl);
                                idList.add(id);
                                sizeList.add(dimensions);
                                nameList.add(name);
                                spaceList.add(space);

                                JSONArray tagArray = (JSONArray) dataArray.getJSONObject(i).get("tags");
                                ArrayList subTagList = new ArrayList();
                                for (int m = 0;m<tagArray.length();m++){
                                    String tag = tagArray.getJSONObject(m).get("name").toString();
                                    tag = replaceBlank(tag);
                                    subTagList.add(tag);
                                }
                                tagList.add(subTagList);
                            }

                            if (idList.size() == 0){
                                ll_nodata.setVisibility(View.VISIBLE);
                            }else{
                                ll_nodata.setVisibility(View.INVISIBLE);
                            }

                            adList = anyNativeAd();

                            Map dataMap = getDataFromCache();
                            if (dataMap==null){//没有缓存
                                if (homeListAdapter==null){
                                    homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                                    lv_home.setAdapter(homeListAdapter);
                                }
                                mPullToRefreshListView.onRefreshComplete();

                                //保存数据到缓存
                                saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                                saveDatatoCache(tabId+"highResimgList",highResimgList);
                                saveDatatoCache(tabId+"idList",idList);
                                saveDatatoCache(tabId+"sizeList",sizeList);
                                saveDatatoCache(tabId+"nameList",nameList);
                                saveDatatoCache(tabId+"tagList",tagList);
                                saveDatatoCache(tabId+"spaceList",spaceList);
                            }else{//有缓存
                                // As in getDataBottom, the cached items come first and this page
                                // follows them.
                                lowResimgList.addAll(0, (ArrayList) dataMap.get("lowResimgList"));
                                highResimgList.addAll(0, (ArrayList) dataMap.get("highResimgList"));
                                idList.addAll(0, (ArrayList) dataMap.get("idList"));
                                sizeList.addAll(0, (ArrayList) dataMap.get("sizeList"));
                                nameList.addAll(0, (ArrayList) dataMap.get("nameList"));
                                tagList.addAll(0, (ArrayList<ArrayList>) dataMap.get("tagList"));
                                spaceList.addAll(0, (ArrayList) dataMap.get("spaceList"));

                                if (homeListAdapter==null){
                                    homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                                    lv_home.setAdapter(homeListAdapter);
                                    mPullToRefreshListView.onRefreshComplete();
                                }

                                //保存数据到缓存
                                saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                                saveDatatoCache(tabId+"highResimgList",highResimgList);
                                saveDatatoCache(tabId+"idList",idList);
                                saveDatatoCache(tabId+"sizeList",sizeList);
                                saveDatatoCache(tabId+"nameList",nameList);
                                saveDatatoCache(tabId+"tagList",tagList);
                                saveDatatoCache(tabId+"spaceList",spaceList);

                                adList = anyNativeAd();
                                homeListAdapter.initAd(adList);
                                homeListAdapter.notifyDataSetChanged();
                                mPullToRefreshListView.onRefreshComplete();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mPullToRefreshListView.onRefreshComplete();
                            Toast.makeText(getActivity(),"加载失败，请检查网络后重试~",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }else{//没有更多数据了
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(getActivity(),"没有更多姐夫了,刷新试试吧~",Toast.LENGTH_LONG).show();
            }



    }

    /**
     * Fetches page index of the "tl-" feed for a header pull and puts it above the cached items.
     * It saves its page under TopCurrentIndex and leaves the footer cursor in preferences
     * unchanged.
     */
    private void getDataTop(final int index) {
        String topUrl = urlUtil.HOST+"/gif/"+tabType+"/tl-"+tabId+"-"+index;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10*1000);
        client.get(topUrl,new FeedResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (getActivity()==null) return;
                try {
                    JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                    // These fields are shared with getDataBottom, so its next guard compares
                    // against this top page's totalPage and pageIndex.
                    maxIndex  = (Integer) response.getJSONObject("data").get("totalPage");
                    currentIndex = (Integer) response.getJSONObject("data").get("pageIndex");
                    spUtil.saveData(tabId+"TopCurrentIndex",""+currentIndex);
                    // A local flag: it only chooses the value for setViewInd, and the field that
                    // ends the footer feed keeps its value.
                    Boolean isLast = (Boolean) response.getJSONObject("data").get("last");
                    clearData();
                    for(int i=0;i<dataArray.length();i++){
                        String lowImgUrl = dataArray.getJSONObject(i).get("gifUrl").toString();
                        String highImgUrl = dataArray.getJSONObject(i).get("gifUrlDetail").toString();
                        String id = dataArray.getJSONObject(i).get("id").toString();
                        String dimensions = dataArray.getJSONObject(i).get("dimensions").toString();
                        String name = dataArray.getJSONObject(i).get("name").toString();
                        String space = dataArray.getJSONObject(i).get("size").toString();
                        lowResimgList.add(lowImgUrl);
                        highResimgList.add(highImgUrl);
                        idList.add(id);
                        sizeList.add(dimensions);
                        nameList.add(name);
                        spaceList.add(space);

                        JSONArray tagArray = (JSONArray) dataArray.getJSONObject(i).get("tags");
                        ArrayList subTagList = new ArrayList();
                        for (int m = 0;m<tagArray.length();m++){
                            String tag = tagArray.getJSONObject(m).get("name").toString();
                            tag = replaceBlank(tag);
                            subTagList.add(tag);
                        }
                        tagList.add(subTagList);
                    }

                    if (idList.size() == 0){
                        ll_nodata.setVisibility(View.VISIBLE);
                    }else{
                        ll_nodata.setVisibility(View.INVISIBLE);
                        // With no adapter yet, the one made below for this page shows no bar.
                        if (homeListAdapter!=null){
                            if(isLast){
                                homeListAdapter.setViewInd(0);
                            }else {
                                // Passes the position of the last item of this page, before the
                                // cached items are appended: a page of 20 gives 19.
                                homeListAdapter.setViewInd(idList.size()-1);
                            }
                        }
                    }

                    adList = anyNativeAd();

                    Map dataMap = getDataFromCache();
                    if (dataMap==null){//没有缓存
                        if (homeListAdapter==null){
                            homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                            lv_home.setAdapter(homeListAdapter);
                        }
                        mPullToRefreshListView.onRefreshComplete();

                        //保存数据到缓存
                        saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                        saveDatatoCache(tabId+"highResimgList",highResimgList);
                        saveDatatoCache(tabId+"idList",idList);
                        saveDatatoCache(tabId+"sizeList",sizeList);
                        saveDatatoCache(tabId+"nameList",nameList);
                        saveDatatoCache(tabId+"tagList",tagList);
                        saveDatatoCache(tabId+"spaceList",spaceList);
                    }else{//有缓存
                        // Here the cached items are appended after the new page, so the new items
                        // sit at the top. For example, 20 new items and 60 cached items give 80,
                        // with the new ones at positions 0 to 19.
                        lowResimgList.addAll((ArrayList) dataMap.get("lowResimgList"));
                        highResimgList.addAll((ArrayList) dataMap.get("highResimgList"));
                        idList.addAll((ArrayList) dataMap.get("idList"));
                        sizeList.addAll((ArrayList) dataMap.get("sizeList"));
                        nameList.addAll((ArrayList) dataMap.get("nameList"));
                        tagList.addAll((ArrayList<ArrayList>) dataMap.get("tagList"));
                        spaceList.addAll((ArrayList) dataMap.get("spaceList"));

                        if (homeListAdapter==null){
                            homeListAdapter = new HomeListAdapter(getActivity(),idList,nameList,lowResimgList,highResimgList,sizeList,tagList,adList,spaceList,FragmentContent.this);
                            lv_home.setAdapter(homeListAdapter);
                            mPullToRefreshListView.onRefreshComplete();
                        }

                        //保存数据到缓存
                        saveDatatoCache(tabId+"lowResimgList",lowResimgList);
                        saveDatatoCache(tabId+"highResimgList",highResimgList);
                        saveDatatoCache(tabId+"idList",idList);
                        saveDatatoCache(tabId+"sizeList",sizeList);
                        saveDatatoCache(tabId+"nameList",nameList);
                        saveDatatoCache(tabId+"tagList",tagList);
                        saveDatatoCache(tabId+"spaceList",spaceList);

                        adList = anyNativeAd();
                        homeListAdapter.initAd(adList);
                        homeListAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();

                    }
                    // The count covers only this page, not the merged list.
                    String message = "为您找到"+ dataArray.length()+"个新姐夫";
                    Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPullToRefreshListView.onRefreshComplete();
                    // On a top load, a response that cannot be parsed is reported as having no
                    // more items rather than as a network error.
                    Toast.makeText(getActivity(),"没有更多姐夫,稍后再来吧~",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The three feed loaders' answers. A failed request ends the pull and says so, unless the
     * fragment has left its activity; a failure whose body is not JSON comes through the String form.
     */
    private abstract class FeedResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (getActivity()==null) return;
            mPullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(),"加载失败，请检查网络后重试~",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The String-form failure is forwarded to the JSONObject form, so both kinds of
            // failure end the pull the same way. The cast picks the JSONObject overload, because a
            // bare null would also match the JSONArray overload.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    }

    /**
     * Keys are prefixed with the tab id by the callers, so each tab keeps its own seven lists,
     * which getDataFromCache reads back under the same keys.
     */
    private void saveDatatoCache(String key, ArrayList dataList) {
        aCache.put(key,dataList);
    }

    /**
     * Returns a map of the seven cached lists for this tab, or null when no idList is cached.
     */
    private Map getDataFromCache(){
        Map dataMap = new HashMap();
        ArrayList idList= (ArrayList) aCache.getAsObject(tabId+"idList");
        ArrayList lowResimgList=null,highResimgList=null,sizeList=null,nameList = null,spaceList = null;
        ArrayList<ArrayList> tagList = null;
        // idList alone decides whether the cache exists; the other six are read without checks, so
        // any of them can be null in the returned map.
        if (idList!=null){
            lowResimgList= (ArrayList) aCache.getAsObject(tabId+"lowResimgList");
            highResimgList = (ArrayList) aCache.getAsObject(tabId+"highResimgList");
            sizeList = (ArrayList) aCache.getAsObject(tabId+"sizeList");
            nameList = (ArrayList) aCache.getAsObject(tabId+"nameList");
            spaceList = (ArrayList) aCache.getAsObject(tabId+"spaceList");
            tagList = (ArrayList<ArrayList>) aCache.getAsObject(tabId+"tagList");
            dataMap.put("lowResimgList",lowResimgList);
            dataMap.put("highResimgList",highResimgList);
            dataMap.put("idList",idList);
            dataMap.put("sizeList",sizeList);
            dataMap.put("nameList",nameList);
            dataMap.put("tagList",tagList);
            dataMap.put("spaceList",spaceList);
        }else{
            dataMap = null;
        }
        return dataMap;

    }

    /**
     * Removes every whitespace character from a tag name and returns "" for null. For example,
     * "cute cat\n" becomes "cutecat".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* already matches tabs, carriage returns and newlines. It also matches the empty
            // string between characters, and replacing those empty matches with "" leaves the text
            // unchanged.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
