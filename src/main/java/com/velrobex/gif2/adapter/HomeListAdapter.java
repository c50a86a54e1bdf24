/*
 * Binds rows of a GIF list from parallel lists that share one position index: names, ids, low- and
 * high-resolution URLs, "W*H" sizes and tag lists, plus optional per-item byte sizes and ad
 * entries. For each row, getView clears or fills the ad slot and shows the "last seen here" bar
 * only at viewIndex. It then loads a preview and then the full image through Fresco, except when a
 * large uncached image waits behind a button. It also sizes the image from its size string and
 * wires the favourite, download, share and tag taps. Favourites are kept through
 * SharedPreferencesUtil under the key "id". Every list indexed in getView needs at least
 * getCount() entries.
 */
package com.velrobex.gif2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDNativeAd;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velrobex.gif2.R;
import com.velrobex.gif2.activity.SearchResultActivity;
import com.velrobex.gif2.fragment.FragmentContent;
import com.velrobex.gif2.utils.SharedPreferencesUtil;
import com.velrobex.gif2.view.FlowTagLayout;
import com.velrobex.gif2.view.MyProgressBarDrawable;
import com.velrobex.gif2.view.OnTagClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现listView的显示和点击监听
 */

public class HomeListAdapter extends BaseAdapter {

    /**
     * Index i in this list is the same item as index i in every other list, and its size alone
     * decides getCount().
     */
    private ArrayList lowResimgList = new ArrayList();//低分辨率图的地址
    private ArrayList highResimgList = new ArrayList();
    private ArrayList idList = new ArrayList();
    private ArrayList sizeList = new ArrayList();
    private ArrayList nameList = new ArrayList();
    private ArrayList spaceList = new ArrayList();
    private ArrayList tagList = new ArrayList();
    /**
     * Snapshot of saved favourite ids used to pick the star icon. A favourite tap replaces it with
     * a fresh read, so rows bound later see that change.
     */
    private ArrayList collectionIdList = new ArrayList();//已收藏的id,用来检查哪些是收藏过的
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced with a new adapter on each getView call, so it refers only to the tag adapter of
     * the last row bound.
     */
    private TagAdapter<String> mTagAdapter;
    /**
     * Stays null with the simple constructor, which keeps the refresh bar hidden on every row.
     */
    private FragmentContent parent;
    private SharedPreferencesUtil SPUtil;
    /**
     * May hold null when the full constructor is given null, so getView checks for null before
     * using it.
     */
    private ArrayList<BDNativeAd.AdInfo> adList = new ArrayList();
    /**
     * Position of the "last seen here" bar. The value 0 means no bar, so row 0 can never carry it.
     */
    private int viewIndex = 0;
    /**
     * Passed to every platform share started from this adapter. Only the simple constructor gives
     * it toasts.
     */
    private UMShareListener umShareListener;

    /**
     * The fields hold references to the caller's lists, not copies. Items the caller adds show
     * after the list view redraws. Ads, the size gate and the refresh bar stay off because adList
     * stays empty, spaceList stays empty and parent stays null.
     */
    public HomeListAdapter(Context context, ArrayList idList, ArrayList nameList, ArrayList lowResimgList, ArrayList highResimgList, ArrayList sizeList, ArrayList tagList) {
        //这个是简单版本的构造函数
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.idList = idList;
        this.nameList = nameList;
        this.lowResimgList = lowResimgList;
        this.highResimgList = highResimgList;
        this.sizeList = sizeList;
        this.tagList = tagList;

        SPUtil = new SharedPreferencesUtil(context);
        // Favourites are read here for the icons; each toggle reads the saved list again before it
        // changes it and writes it back whole.
        this.collectionIdList = SPUtil.getCollectionArray("id");//把本地已经收藏过了的id写入到集合中来
        // Each result is reported in a short toast that starts with the platform name.
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * Unlike the simple form, this one turns on the large-image gate via spaceList, ad rows via
     * adList and the refresh bar via parent.
     */
    public HomeListAdapter(Context context, ArrayList idList, ArrayList nameList, ArrayList lowResimgList, ArrayList highResimgList, ArrayList sizeList, ArrayList tagList, ArrayList<BDNativeAd.AdInfo> adList, ArrayList spaceList, FragmentContent parent) {
        //这个是完整版本的构造函数
        this.parent = parent;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.idList = idList;
        this.nameList = nameList;
        this.lowResimgList = lowResimgList;
        this.highResimgList = highResimgList;
        this.sizeList = sizeList;
        this.tagList = tagList;
        this.spaceList = spaceList;
        // The log line confirms which byte sizes arrived for this page.
        Log.d("LFF", "HomeListAdapter: spaceList=" + spaceList);

        this.adList = adList;
        Log.d("LFF", "HomeListAdapter: adList=" + adList);

        SPUtil = new SharedPreferencesUtil(context);
        collectionIdList = SPUtil.getCollectionArray("id");
        // All three callbacks are empty, so shares started from this instance report nothing to
        // the user.
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };
    }

    /**
     * Replaces the ad list reference. Rows already on screen keep their content until getView runs
     * for them again.
     */
    public void initAd(ArrayList<BDNativeAd.AdInfo> adList) {
        this.adList = adList;
    }

    /**
     * Sets the row that shows the refresh bar. For example, 25 shows it at position 25 only, and 0
     * turns it off.
     */
    public void setViewInd(int index) {
        this.viewIndex = index;
    }

    @Override
    public int getCount() {
        // A null low-resolution list yields 0, so the list shows no rows instead of failing.
        return lowResimgList == null ? 0 : lowResimgList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed. Every tap is handled by listeners set inside getView, so item
        // lookups through the list view return null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // findViewById runs only when a row is first inflated. Recycled rows get the same holder
        // back from the view tag.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.home_list_item, null);

            viewHolder.ftl_tag = (FlowTagLayout) view.findViewById(R.id.ftl_tag);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.sdv_img = (SimpleDraweeView) view.findViewById(R.id.sdv_img);
            viewHolder.iv_collention = (ImageView) view.findViewById(R.id.iv_collention);
            viewHolder.iv_dowm = (ImageView) view.findViewById(R.id.iv_dowm);
            viewHolder.iv_share = (ImageView) view.findViewById(R.id.iv_share);
            viewHolder.ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
            viewHolder.sdv_ad_icon = (SimpleDraweeView) view.findViewById(R.id.sdv_ad_icon);
            viewHolder.tv_ad_title = (TextView) view.findViewById(R.id.tv_ad_title);
            viewHolder.sdv_ad_img = (SimpleDraweeView) view.findViewById(R.id.sdv_ad_img);
            viewHolder.tv_ad_desc = (TextView) view.findViewById(R.id.tv_ad_desc);
            viewHolder.bt_ad_download = (Button) view.findViewById(R.id.bt_ad_download);
            viewHolder.rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
            viewHolder.ll_download_big_img = (LinearLayout) view.findViewById(R.id.ll_download_big_img);
            viewHolder.bt_download_big_img = (Button) view.findViewById(R.id.bt_download_big_img);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Selects every tenth position: for i = 9, (9 + 1) % 10 = 0, and the next are 19, 29 and
        // so on. An empty or null ad list skips this. In both branches the ad panel is set to
        // GONE, so the filled views stay hidden.
        if (adList!=null&&(i + 1) % 10 == 0&&adList.size()!=0) {//每第10个位置填充一条随机广告,广告栏保持隐藏
            // Math.random() is in [0, 1), so with 3 ads the product is below 3 and the cast gives
            // 0, 1 or 2. A new pick is made on each bind, so a row seen again may show a different
            // ad.
            final int adIndex = (int) (Math.random() * adList.size());

            viewHolder.ll_ad.setVisibility(View.GONE);

            Uri iconUri = Uri.parse(adList.get(adIndex).getIconUrl());
            // Passing the old controller lets Fresco reuse it on recycled rows instead of starting
            // from scratch.
            DraweeController adIcondraweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(iconUri))
                    .setOldController(viewHolder.sdv_ad_icon.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.sdv_ad_icon.setController(adIcondraweeController);

            String title = adList.get(adIndex).getTitle();
            viewHolder.tv_ad_title.setText(title);

            Uri imgUri = Uri.parse(adList.get(adIndex).getImageUrl());
            DraweeController adImgdraweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(imgUri))
                    .setOldController(viewHolder.sdv_ad_img.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.sdv_ad_img.setController(adImgdraweeController);

            String desc = adList.get(adIndex).getDescription();
            viewHolder.tv_ad_desc.setText(desc);

            // adIndex is final, so the button reports a click on the ad picked for this bind.
            viewHolder.bt_ad_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adList.get(adIndex).didClick();
                }
            });

        } else {
            // Hides the panel because a recycled view may come from an ad row.
            viewHolder.ll_ad.setVisibility(View.GONE);
        }

        // All three conditions must hold for the bar to show. Every other row hides it, which also
        // clears a bar left on a recycled view.
        if (viewIndex == 0 || i != viewIndex || parent == null) {
            viewHolder.rl_view.setVisibility(View.GONE);
        } else {
            Log.d("LFF", "getView: 上次看到这显示!");
            viewHolder.rl_view.setVisibility(View.VISIBLE);

            // A tap asks the owning fragment to refresh from the top.
            viewHolder.rl_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parent != null) {
                        parent.topRefresh();
                    }
                }
            });
        }

        viewHolder.tv_title.setText(nameList.get(i).toString());

        // This first preview controller, with animation off, stays on screen only when the
        // large-image button is shown. Every other branch below replaces it with a full load.
        Uri lowResuri = Uri.parse(lowResimgList.get(i).toString());
        ImageRequest lowResrequest = ImageRequestBuilder
                .newBuilderWithSource(lowResuri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController draweeController2 = Fresco.newDraweeControllerBuilder()
                .setImageRequest(lowResrequest)
                .setOldController(viewHolder.sdv_img.getController())
                .setAutoPlayAnimations(false)
                .build();

        viewHolder.sdv_img.setController(draweeController2);//这句显示都低分辨率的图

        // Looks for an entry in Fresco's main disk cache keyed by the high-resolution URL string.
        // A hit lets a large image load without the button.
        boolean isCacheInDisk = Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(new SimpleCacheKey(highResimgList.get(i).toString()));
        // Final copies so the click listener below can reach this row's views.
        final SimpleDraweeView sdv_img = viewHolder.sdv_img;
        final Button bt_download_big_img = viewHolder.bt_download_big_img;
        final LinearLayout ll_download_big_img = viewHolder.ll_download_big_img;

        // Gating needs per-item sizes for the current page. With no sizes, the last branch loads
        // every image at once.
        if (spaceList != null && spaceList.size() > 0) {//当前分页的获取到的默认可以自动加载的图片空间也获取到了
            // The size must be a numeric string. Integer.valueOf throws NumberFormatException
            // otherwise.
            final int space = Integer.valueOf(spaceList.get(i).toString());
            // For example, 3000 with no cached copy shows the button, while 1500 or a cached 3000
            // loads at once.
            if (space > 2048 && !isCacheInDisk) {//如果大于2M并且是没在磁盘上没有缓存

                viewHolder.ll_download_big_img.setVisibility(View.VISIBLE);
                viewHolder.bt_download_big_img.setVisibility(View.VISIBLE);
                // A listener is set again on every bind, so the tap acts on the row now in this
                // view. The tap hides the button, then loads the preview first and the full image
                // after it, with animation on.
                viewHolder.bt_download_big_img.setOnClickListener(new View.OnClickListener() {//按钮监听
                    @Override
                    public void onClick(View view) {
                        bt_download_big_img.setVisibility(View.GONE);
                        ll_download_big_img.setVisibility(View.GONE);

                        Uri lowResuri = Uri.parse(lowResimgList.get(i).toString());
                        ImageRequest lowResrequest = ImageRequestBuilder
                                .newBuilderWithSource(lowResuri)
                                .setProgressiveRenderingEnabled(true)
                                .build();

                        Uri uri = Uri.parse(highResimgList.get(i).toString());
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setProgressiveRenderingEnabled(true)
                                .build();
                        DraweeController draweeController2 = Fresco.newDraweeControllerBuilder()
                                .setLowResImageRequest(lowResrequest)
                                .setImageRequest(request)
                                .setOldController(sdv_img.getController())
                                .setAutoPlayAnimations(true)
                                .build();

                        // A new hierarchy with MyProgressBarDrawable as its progress image, so the
                        // full load shows progress.
                        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                        GenericDraweeHierarchy hierarchy = builder
                                .setProgressBarImage(new MyProgressBarDrawable())
                                .build();
                        sdv_img.setHierarchy(hierarchy);

                        sdv_img.setController(draweeController2);
                    }
                });

            } else {
                // The image is small or already cached, so the button is hidden and the full image
                // loads at once.
                viewHolder.bt_download_big_img.setVisibility(View.GONE);
                viewHolder.ll_download_big_img.setVisibility(View.GONE);

                Uri lowResuri2 = Uri.parse(lowResimgList.get(i).toString());
                ImageRequest lowResrequest2 = ImageRequestBuilder
                        .newBuilderWithSource(lowResuri2)
                        .setProgressiveRenderingEnabled(true)
                        .build();

                Uri uri = Uri.parse(highResimgList.get(i).toString());
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .build();
                // Fresco shows the low-resolution request while the high-resolution one is
                // loading, and then swaps in the final image.
                DraweeController draweeController3 = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(lowResrequest2)
                        .setImageRequest(request)
                        .setOldController(viewHolder.sdv_img.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                GenericDraweeHierarchy hierarchy = builder
                        .setProgressBarImage(new MyProgressBarDrawable())
                        .build();
                viewHolder.sdv_img.setHierarchy(hierarchy);
                viewHolder.sdv_img.setController(draweeController3);//要在这里设置控制器才是真正的显示
            }

        } else {
            // With no size data, no gate applies and the full image loads straight away with the
            // same two-stage request.
            viewHolder.bt_download_big_img.setVisibility(View.GONE);
            Uri lowResuri2 = Uri.parse(lowResimgList.get(i).toString());
            ImageRequest lowResrequest2 = ImageRequestBuilder
                    .newBuilderWithSource(lowResuri2)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            Uri uri = Uri.parse(highResimgList.get(i).toString());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController draweeController3 = Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(lowResrequest2)
                    .setImageRequest(request)
                    .setOldController(viewHolder.sdv_img.getController())
                    .setAutoPlayAnimations(true)
                    .build();

            // Builds the same progress hierarchy as the other load paths, so every full load shows
            // progress.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setProgressBarImage(new MyProgressBarDrawable())
                    .build();

            viewHolder.sdv_img.setHierarchy(hierarchy);
            viewHolder.sdv_img.setController(draweeController3);

        }

        float aspectRatio;
        // Expects "W*H" or the literal text "null". For example, "400*300" splits into 400 and 300
        // and gives a ratio of 1.333.
        String size = sizeList.get(i).toString();
        if (!size.equals("null")) {//这一组有尺寸
            // The asterisk is escaped because split takes a regular expression.
            String sizeArray[] = size.split("\\*");
            int W = Integer.valueOf(sizeArray[0]);
            int H = Integer.valueOf(sizeArray[1]);
            aspectRatio = (float) W / (float) H;
        } else {
            // Used when the item has no size, so the view still gets a height.
            aspectRatio = 1.33F;//默认宽高比
        }
        // With a ratio set, the drawee's height follows from its width, so a row keeps its shape
        // before the image arrives.
        viewHolder.sdv_img.setAspectRatio(aspectRatio);

        // The icon is set in both branches because a recycled view may carry another item's state.
        if (collectionIdList.contains(idList.get(i))) {//显示收藏过的图标
            viewHolder.iv_collention.setImageResource(R.drawable.collection_pressed);
        } else {
            viewHolder.iv_collention.setImageResource(R.drawable.collection_default);
        }
        final ImageView tempImgView = viewHolder.iv_collention;

        // A tap flips the icon, changes the saved list and writes it back, then shows a toast.
        viewHolder.iv_collention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the field, so rows bound after this tap use the new list.
                collectionIdList = SPUtil.getCollectionArray("id");
                if (collectionIdList.contains(idList.get(i))) {//如果之前收藏过,就取消收藏
                    tempImgView.setImageResource(R.drawable.collection_default);
                    collectionIdList.remove(idList.get(i).toString());
                    // The whole list is stored under "id", the same key the tap reads it from.
                    SPUtil.setCollectionArray("id", collectionIdList);//顺便把本地收藏记录也更新了
                    Toast.makeText(context, "取消收藏成功！", Toast.LENGTH_LONG).show();
                } else {
                    tempImgView.setImageResource(R.drawable.collection_pressed);
                    // The raw id object is added, the same object that the contains check above
                    // uses.
                    collectionIdList.add(idList.get(i));
                    SPUtil.setCollectionArray("id", collectionIdList);//顺便把本地收藏记录也更新了
                    Toast.makeText(context, "收藏成功！", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The download uses the high-resolution URL.
        viewHolder.iv_dowm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downImg(highResimgList.get(i).toString());//高清图
            }
        });

        // Opens a share board with five platforms. The content is built only after a platform is
        // picked, from the key in mShowWord. A key matching no branch shares nothing.
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMEmoji image = new UMEmoji(context, highResimgList.get(i).toString());

                new ShareAction((Activity) context)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {//按平台分别组织分享内容
                                Log.d("LFF", "onclick: snsPlatform.mShowWord=" + snsPlatform.mShowWord);
                                // The text is the name with the item link appended directly. The
                                // link is a fixed base path plus the item id.
                                if (snsPlatform.mShowWord.equals("umeng_socialize_sina")) {//微博，文字加链接
                                    String contentUrl = "http://gif.sample-host.example/gif/" + idList.get(i);

                                    new ShareAction((Activity) context)
                                            .withText("姐夫来了:" + nameList.get(i).toString() + contentUrl)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                } else if (snsPlatform.mShowWord.equals("umeng_socialize_text_qq_key")) {//qq,图-title文
                                    UMImage imgshare = new UMImage(context, highResimgList.get(i).toString());
                                    String contentUrl = "http://gif.sample-host.example/gif/" + idList.get(i);

                                    new ShareAction((Activity) context)
                                            .withTitle("姐夫来了:" + nameList.get(i).toString())
                                            .withTargetUrl(contentUrl)
                                            .withMedia(imgshare)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                } else if (snsPlatform.mShowWord.equals("umeng_socialize_text_qq_zone_key")) {//qq空间，图文
                                    UMImage imgshare = new UMImage(context, highResimgList.get(i).toString());
                                    String contentUrl = "http://gif.sample-host.example/gif/" + idList.get(i);

                                    new ShareAction((Activity) context)
                                            .withText(nameList.get(i).toString())
                                            .withTitle("姐夫来了-GIF")
                                            .withTargetUrl(contentUrl)
                                            .withMedia(imgshare)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                } else if (snsPlatform.mShowWord.equals("umeng_socialize_text_weixin_key")) {//微信，title.url.emoj
                                    String contentUrl = "http://gif.sample-host.example/gif/" + idList.get(i);
                                    UMEmoji emoj = new UMEmoji(context, highResimgList.get(i).toString());

                                    new ShareAction((Activity) context)
                                            .withTitle("姐夫来了:" + nameList.get(i).toString())
                                            .withTargetUrl(contentUrl)
                                            .withMedia(emoj)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                } else if (snsPlatform.mShowWord.equals("umeng_socialize_text_weixin_circle_key")) {//微信朋友圈,title
                                    UMImage imgshare = new UMImage(context, highResimgList.get(i).toString());
                                    String contentUrl = "http://gif.sample-host.example/gif/" + idList.get(i);

                                    new ShareAction((Activity) context)
                                            .withTitle("姐夫来了:" + nameList.get(i).toString())
                                            .withText("姐夫来了:" + nameList.get(i).toString())
                                            .withTargetUrl(contentUrl)
                                            .withMedia(imgshare)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                }
                            }
                        })
                        .open();
            }
        });

        // Each tagList entry must be a list of tag strings, because the cast fails for anything
        // else.
        final List<String> tempTagList = (ArrayList) tagList.get(i);//获得他的标签

        // A new tag adapter on each bind keeps a recycled row from showing the tags of another
        // item.
        mTagAdapter = new TagAdapter<String>(context);//这个是item的adapter,相对应TagAdapter
        viewHolder.ftl_tag.setAdapter(mTagAdapter);

        // A tag tap opens SearchResultActivity with that tag's text in the "keyWords" extra.
        viewHolder.ftl_tag.setOnTagClickListener(new OnTagClickListener() {//标签的监听
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("keyWords", tempTagList.get(position).toString() );
                context.startActivity(intent);
            }
        });

        //传进来的标签有多少个,就有多少个控件
        mTagAdapter.onlyAddAll(tempTagList);

        return view;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_title;
        SimpleDraweeView sdv_img;
        ImageView iv_collention, iv_dowm, iv_share;
        FlowTagLayout ftl_tag;
        LinearLayout ll_ad;
        LinearLayout ll_download_big_img;
        SimpleDraweeView sdv_ad_icon;
        TextView tv_ad_title;
        SimpleDraweeView sdv_ad_img;
        TextView tv_ad_desc;
        Button bt_ad_download, bt_download_big_img;
        RelativeLayout rl_view;
    }

    /**
     * Loads three fixed tags into mTagAdapter. It needs getView to have run first, since
     * mTagAdapter is null until then.
     */
    private void initTagData() {//用于测试,标签的数据加载
        List<String> dataSource = new ArrayList<>();
        dataSource.add("搞笑");
        dataSource.add("萌宠");
        dataSource.add("喵星人");

        mTagAdapter.onlyAddAll(dataSource);
    }

    /**
     * Shows a start toast and downloads the URL with xUtils HttpUtils to a file in the gifcomming
     * folder on external storage.
     */
    private void downImg(final String url) {
        Toast.makeText(context, "图片开始下载...", Toast.LENGTH_LONG).show();
        // The file name is the current time in milliseconds plus .gif, so two downloads started in
        // the same millisecond get the same path.
        final String imgName = "" + System.currentTimeMillis();
        HttpUtils http = new HttpUtils();
        final String imgPath = Environment.getExternalStorageDirectory() + "/gifcomming/" + imgName + ".gif";
        http.download(url, imgPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // Broadcasts a media-scan request for the saved file so the system gallery lists it.
            // The existence check above only writes to the log.
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //下载成功之后,自动通知系统图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(imgPath));
                if (new File(imgPath).exists()){
                    Log.d("LFF", "onSuccess: 文件存在");
                }else {
                    Log.d("LFF", "onSuccess: 文件不存在!!!!!!!!!");
                }
                intent.setData(uri);
                context.sendBroadcast(intent);

                Toast.makeText(context, "图片下载完毕", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "图片下载失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
