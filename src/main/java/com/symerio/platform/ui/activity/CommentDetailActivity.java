/*
 * Shows one product review in full: the product header comes from the UserCommentsDto passed in
 * the launching intent, and the body comes from a detail request made with the "id" extra.
 * initView reads both extras and fills the header, then initData starts loadComment, whose
 * status-1 result reaches showComment on the main thread. showComment fills the reviewer, score,
 * text, the shop replies and any follow-up, and builds one tappable ImageView per photo URL. A tap
 * goes through showPhotoViewer, which refills the shared photoUrls list before opening the viewer.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.StarBar;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ProductEvaluateDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentDetailActivity extends BaseActivity {
    private ImageView prodImageView;
    private TextView prodNameView;
    private TextView optionView;
    private TextView contentView;
    String commentId;
    private TextView memberNameView;
    private TextView addTimeView;
    /**
     * Header data passed by the list screen under the "title" extra; it may be null, in which case
     * the header views are left untouched.
     */
    private UserCommentsDto comment;
    private TextView propView;
    private TextView buyTimeView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initView() {
        memberNameView=(TextView) findView(R.id.tvMemberName);
        addTimeView=(TextView) findView(R.id.tvAddTime);
        contentView=(TextView) findView(R.id.tvContent);
        propView=(TextView)findView(R.id.tv_prop);
        buyTimeView=(TextView)findView(R.id.tv_buyTime);
        prodImageView=(ImageView)findView(R.id.ivProdImage);
        prodNameView=(TextView)findView(R.id.tvProdName);
        optionView=(TextView)findView(R.id.tvOption);
        // Both extras are read here, so commentId is set before initData triggers the request.
        commentId =getIntent().getStringExtra("id");
        comment=(UserCommentsDto)getIntent().getSerializableExtra("title");
        if(comment!=null) {
            ImageLoader2.getInstance().loadUrl(this,comment.getPic(),prodImageView);
            prodNameView.setText(comment.getProdName());
            optionView.setText(comment.getAttribute());
        }
    }

    @Override
    public void initData() {
        setTitleText("评论详情");
        loadComment();
    }

    private void loadComment() {
        // The request runs on the IO scheduler and its callbacks are switched to the main thread,
        // so handleResult and showComment may touch views directly.
        RetrofitManager.getInstance(this).getAuthApi().getCommentDetail(commentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object paramObject)
                    {
                        handleResult((ResultDto) paramObject);
                        return;
                    }

                    // onFinished is empty and onError only shows a short message, so a failed
                    // request leaves only the header taken from the intent.
                    @Override
                    public void onFinished()
                    {
                    }

                    @Override
                    public void onError(Throwable paramThrowable)
                    {
                        showToast("加载失败");
                    }

                    // Only status 1 is treated as success; any other status is ignored without a
                    // message, unlike a transport error, which shows a toast.
                    public void handleResult(ResultDto paramResultDto)
                    {
                        if (paramResultDto.getStatus() ==1) {
                            // This local shadows the comment field, so the intent-supplied header
                            // object is not replaced by the detail result.
                            ProductEvaluateDto comment = paramResultDto.getResult(ProductEvaluateDto.class);
                            showComment(comment);
                        }
                    }
                });
    }
    /**
     * Scratch list reused by showPhotoViewer for whichever photo group was tapped; it is cleared
     * before each use.
     */
    ArrayList<String> photoUrls=new ArrayList<>();

    /**
     * Called once per successful detail response; each photo container is emptied first, so a
     * repeated call does not duplicate images.
     */
    private void showComment(ProductEvaluateDto comment2) {
        memberNameView.setText(comment2.getNickName());
        addTimeView.setText(DateUtils.formatDate(comment2.getAddtime()));
        propView.setText(comment2.getAttribute());
        buyTimeView.setText("购买日期："+ DateUtils.formatDate(comment2.getAddtime()));
        // A missing score falls back to 0, so the star bar always receives a number.
        int rateScore = 0;
        if (ValidateUtils.isNotEmpty(comment2.getScore()))
            rateScore = comment2.getScore();
        StarBar rbStar=(StarBar) findView(R.id.rbStar);
        rbStar.setStarMark(rateScore);

        contentView.setText(comment2.getContent());
        final LinearLayout ll_imgDetail = (LinearLayout) findView(R.id.ll_imgDetail);
        // Clearing before the emptiness check also leaves the container empty when the review has
        // no photos.
        ll_imgDetail.removeAllViews();
        if (ValidateUtils.isNotEmpty(comment2.getPhotos())) {
            // The photo field is a comma-separated URL list; "a.jpg,b.jpg" gives two image views,
            // and String.split drops trailing empty pieces, so "a.jpg,b.jpg," still gives two.
            String[] merImgUrls = comment2.getPhotos().split("[,]");
            ll_imgDetail.setVisibility(View.VISIBLE);
            for (int i = 0; i < merImgUrls.length; i++) {
                ImageView iv = new ImageView(CommentDetailActivity.this);
               LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT );
                lp.gravity= Gravity.LEFT;
                lp.setMargins(0,10,0,0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader2.getInstance().loadUrl(this,merImgUrls[i],iv);
                ll_imgDetail.addView(iv);
                // The loop index is copied into a final local so each click listener keeps its own
                // position, e.g. tapping the second image passes 1 together with the whole URL
                // array.
                final int position=i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoViewer(position,merImgUrls);
                    }
                });
            }
        }

        if (ValidateUtils.isNotEmpty(comment2.getShopReplyContent())) {
            LinearLayout ll_reply = (LinearLayout) findView(R.id.ll_reply);
            ll_reply.setVisibility(View.VISIBLE);
            // This local shadows the contentView field, so the main review text set above is not
            // overwritten by the reply.
            TextView contentView = (TextView) findView(R.id.tv_reply);
            // The prefix is wrapped in a red font tag and the reply text follows it, all rendered
            // as HTML.
            contentView.setText(Html.fromHtml("<font color='red'>" + "掌柜的回复：" + "   " + "</font>" + comment2.getShopReplyContent()));
        }
        if (ValidateUtils.isNotEmpty(comment2.getAddContent())) {
            LinearLayout ll_add = (LinearLayout) findView(R.id.ll_add);
            ll_add.setVisibility(View.VISIBLE);
            TextView contentView = (TextView) findView(R.id.tvAddContent);
            contentView.setText(Html.fromHtml("<font color='red'>" + "用户追加评论：" + "   " + "</font>" + comment2.getAddContent()));
        }

        final LinearLayout ll_imgAddDetail = (LinearLayout) findView(R.id.ll_imgAddDetail);
        ll_imgAddDetail.removeAllViews();
        // Follow-up photos are handled like the first group but in their own container, with an
        // extra 10-pixel right margin.
        if (ValidateUtils.isNotEmpty(comment2.getAddPhotos())) {
            ll_imgAddDetail.setVisibility(View.VISIBLE);
            String[] merImgAddUrls = comment2.getAddPhotos().split("[,]");
            for (int i = 0; i < merImgAddUrls.length; i++) {
                ImageView iv = new ImageView(CommentDetailActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity= Gravity.LEFT;

                lp.setMargins(0, 10, 10, 0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader2.getInstance().loadUrl(this,merImgAddUrls[i],iv);
                ll_imgAddDetail.addView(iv);
                // Same per-listener index capture as the first photo group, but against the
                // follow-up URL array.
                final int i1 = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoViewer(i1,merImgAddUrls);
                    }
                });
            }
        }
        // The shop reply to the follow-up is shown only when present, with the same red prefix
        // format as the first reply.
        if (ValidateUtils.isNotEmpty(comment2.getAddShopReplyContent())) {
            LinearLayout ll_addReply = (LinearLayout) findView(R.id.ll_addReply);
            ll_addReply.setVisibility(View.VISIBLE);
            TextView tv_Addreply= (TextView) findView(R.id.tv_Addreply);
            tv_Addreply.setText(Html.fromHtml("<font color='red'>" + "掌柜的回复：" + "   " + "</font>" + comment2.getAddShopReplyContent()));
        }
        ImageView ivMemberAvatar=(ImageView)findView(R.id.ivMemberAvatar);
        ImageLoader2.getInstance().loadUrl(this,comment2.getPortraitPic(),ivMemberAvatar);
    }

    /**
     * Copies the tapped group's URLs into photoUrls, sends them as one JSON string under "url" and
     * the tapped index under "currentPosition".
     */
    private void showPhotoViewer(int paramInt, String[] urlArr) {
        photoUrls.clear();
        for (int i = 0; i < urlArr.length; i++) {
            photoUrls.add(urlArr[i]);
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("url", JsonUtils.listToJson(photoUrls));
        intent.putExtra("currentPosition", paramInt);
        startActivityWithLogin(intent, false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v, int resId) {
        // Only the back control is handled; it closes the screen through the base class's animated
        // finish.
        if (resId == R.id.back) {
            finishWithAnim();
        }
    }
}
