/*
 * Opens the share board for a web page with a thumbnail on the platforms listed in shareMedia, and
 * shows a toast when sharing fails. The thumbnail URL is the image name appended to a prefix from
 * ImageLoader2. That prefix is the "prefix" of entry "2" in its JSON imagePrefix, or photoPrefix
 * when that JSON cannot be read.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    private Context context;



    public ShareHelper(Context context) {
        this.context=context;
    }
    /**
     * Platforms offered on the share board, in display order.
     */
    final   SHARE_MEDIA[] shareMedia = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA
    };

    /**
     * 分享图片+链接
     * @param photo 图片
     * @param text 标题和描述
     * @param url 链接
     */
    public void shareWebPage(String photo,String text,String url){
        String photoUrl = "";
        try {
            String imagePrefix = ImageLoader2.getInstance().imagePrefix;
            JSONObject jsonObject = new JSONObject(imagePrefix).getJSONObject("2");
            // An empty prefix gives "" rather than null, so only the fallback path can make
            // photoUrl null and stop the share below.
            photoUrl = jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("prefix")) ? jsonObject.getString("prefix") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            photoUrl = ImageLoader2.getInstance().photoPrefix;
        }
        if (photoUrl == null){
            return;
        }
        String preFix=photoUrl+photo;
        UMImage image=new UMImage(context,preFix);
        Logger.d("分享图片："+preFix);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        UMWeb web = new UMWeb(url);
        web.setTitle(text);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(text);//描述
        // context must be an Activity, because the share action is built on it. The same text
        // serves as both title and description.
        new ShareAction((Activity) context).withMedia( web ).setDisplayList(shareMedia)
                .setCallback(shareListener).open();
    }
    //分享回调
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
}
