/*
 * Shows and edits the signed-in user's account profile: avatar, nickname, real name, gender,
 * phone, cached-data size, plus entries to the password, address, security, privacy and about
 * screens. initView binds the views and registers with EventBus, initListener attaches click
 * handlers, and initData fetches the user detail, which bindUserInfo writes into the labels and
 * into portraitUrls. Every click goes through the single onClick(View, int) switch. A new avatar
 * goes from the picker dialog through CropHelper to onActivityResult, which uploads the cropped
 * bitmap and posts the returned path. Logout and the EventBus subscriber link this screen to
 * others: tags 9 and 11 reload the profile, and logout clears the local login state.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.BitmapEncoder;
import com.symerio.platform.common.utils.CacheUtils;
import com.symerio.platform.common.utils.CircleImageView;
import com.symerio.platform.common.utils.GenderDialog;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.PhotoSelectDialog;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.StorageUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.crop.CropHelper;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.model.MineItem;
import com.symerio.platform.module.mine.entity.UserDetailDto;
import com.symerio.platform.ui.activity.AboutUsActivity;
import com.symerio.platform.ui.activity.AddressManageActivity;
import com.symerio.platform.ui.activity.PhotoViewActivity;
import com.symerio.platform.ui.activity.UpdatePhoneActivity;
import com.symerio.platform.ui.activity.UpdatePsdActivity;
import com.symerio.platform.ui.activity.WebViewWithUrlActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lifecycle hooks below are BaseActivity overrides. Every view field is null until initView
 * has assigned it.
 */
public class AccountManageActivity extends BaseActivity {
    private RelativeLayout avatarLayout;//头像
    private CircleImageView portraitView;//头像
    private LinearLayout aboutUsLayout;//关于我们
    /**
     * Bound to rlNick, whose click edits the real name, despite the trailing label.
     */
    private RelativeLayout nickLayout;//姓名
    /**
     * Bound to rlMyName, whose click edits the nickname, despite the trailing label.
     */
    private RelativeLayout nameLayout;//昵称
    private RelativeLayout sexLayout;//性别
    private RelativeLayout phoneLayout;//电话号码
    private RelativeLayout payPasswordLayout;//支付密码
    private RelativeLayout passwordLayout;//登录密码
    private RelativeLayout addressListLayout;//收货地址
    private TextView cacheView;//缓存大小
    private TipDialog clearCacheDialog;//清理缓存Dialog
    private PhotoSelectDialog photoPickDialog;//头像选择Dialog
    private CropHelper imageChooser;//图片选择助手类
    private TipDialog nameDialog;//昵称、姓名修改Dialog
    private TextView sexView;//性别Tv
    private TextView userNameView;//用户名Tv
    private TextView nickView;//姓名Tv
    private TextView commonAddrView;//常用地址Tv
    private TextView phoneView;//用户手机Tv

    private Context context;

    /**
     * Avatar URLs passed to the photo viewer. bindUserInfo clears it and adds at most one entry. A
     * successful upload prepends the new path, so until the next reload the list can hold two
     * entries, for example ["new", "old"].
     */
    private List<String> portraitUrls = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_account;
    }

    @Override
    public void initView() {
        cacheView = (TextView) findView(R.id.mTvCache);

        // If computing the cache size throws, the exception is only printed and the label keeps
        // its layout text, so the screen still opens.
        try {
            cacheView.setText(CacheUtils.getTotalCacheSize(this) + "  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GenderDialog and the password intents use this field, so they depend on initView having
        // run.
        context=this;
        portraitView = (CircleImageView) findView(R.id.ivPortraitPic);
        userNameView = (TextView) findView(R.id.tvUserName);
        nickView = (TextView) findView(R.id.tvUserNick);
        commonAddrView = (TextView) findView(R.id.tv_commAddr);
        sexView = (TextView) findView(R.id.tvSex);
        phoneView =(TextView) findView(R.id.tv_phone);
        payPasswordLayout = (RelativeLayout) findView(R.id.rl_pay_password);//支付密码
        addressListLayout = (RelativeLayout) findView(R.id.rlAddressList);//收货地址
        nameLayout = (RelativeLayout) findView(R.id.rlMyName);
        nickLayout = (RelativeLayout) findView(R.id.rlNick);
        avatarLayout = (RelativeLayout) findView(R.id.rl_avatar);
        sexLayout = (RelativeLayout) findView(R.id.rl_sex);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone);
        passwordLayout = (RelativeLayout) findView(R.id.rl_password);
        aboutUsLayout = (LinearLayout) findView(R.id.mtv_aboutus);
        // The helper writes its image to head.png in the app directory. It starts the camera and
        // gallery requests whose results come back in onActivityResult.
        imageChooser = new CropHelper(this, StorageUtils.getAppDir(this) + "/head.png");
        // Paired with the unregister call in onDestroy so that resetData receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        // The layout fields used below are assigned in initView, so this must run after initView or
        // setOnClickListener is called on null.
        findViewById(R.id.privateUrl).setOnClickListener(this);
        // Each layout row routes to onClick(View, int), where the case is picked by view id.
        addressListLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);//支付密码设置
        portraitView.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        findViewById(R.id.accountSecurity).setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("账号管理");
        // The title is set before the profile request starts, so the header is filled even while
        // the request is pending or if it fails.
        loadUserInfo();
    }

    /**
     * The pattern allows an optional sign followed by zero or more digits. "123" and "+12" match,
     * and so does "-" alone, while "ab12" does not.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.accountSecurity:
                // Security, addresses, phone and both password screens pass true as the second
                // argument, while about, privacy and the photo viewer pass false.
                startActivityWithLogin(new Intent(this, AccountSecurityActivity.class), true);
                break;
            case R.id.back:
                finishWithAnim();
                break;
            case R.id.btnLogout:
                logout();
                break;
            case R.id.ivPortraitPic://点击查看大图
                // With no portrait from the server the list is empty, so tapping the default image
                // does nothing.
                if (portraitUrls == null || portraitUrls.size() == 0)
                    break;
                openPhotoView(portraitUrls);
                break;
            case R.id.rlAddressList://收货地址
                startActivityWithLogin(new Intent(this, AddressManageActivity.class), true);
                break;
            case R.id.mll_clear:
                showClearCacheDialog();
                break;
            case R.id.rl_avatar://头像
                // From API 23 on, camera and storage access must be granted at runtime before the
                // picker opens. Below that the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            showAvatarPicker();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // One toast is shown per denied permission. Denying camera and both
                            // storage permissions gives three toasts: one camera message and the
                            // storage message twice.
                            for (String deniedPermission : deniedPermissions) {
                                if (deniedPermission.equals(Manifest.permission.CAMERA)) {
                                    showToast("相机权限被拒绝，无法拍照");
                                } else {
                                    showToast("读写存储权限被拒绝，无法拍照");
                                }
                            }
                        }
                    });
                } else
                    showAvatarPicker();
                break;
            case R.id.rlMyName://昵称修改
                    // The checks run in order: empty, emoji, shorter than 2, longer than 12, then
                    // all digits. "a" fails on length, "1234" fails as numeric, and "ab_1" reaches
                    // updateNickName.
                    nameDialog = new TipDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                String name = nameDialog.getInputText();
                                if (ValidateUtils.isEmpty(name)) {
                                    showToast("昵称不能为空");
                                    return;
                                } else if (ValidateUtils.containsEmoji(name)) {
                                    showToast("昵称不支持表情符");
                                    return;
                                } else if (name.length() < 2) {
                                    showToast("昵称不能少于2个字符");
                                    return;
                                } else if (name.length() > 12) {
                                    showToast("昵称不能多于12个字符");
                                    return;
                                } else if (isNumeric(name)) {
                                    showToast("昵称不能是纯数字");
                                    return;
                                }
                                updateNickName(name);
                                nameDialog.dismiss();
                            }
                            // Both name branches share this one dialog field, so each open builds a
                            // fresh dialog with the right validation listener. A failed check returns
                            // before this line, so the same dialog stays open for another try.
                            nameDialog = null;
                        }
                    });
                nameDialog.setInputHint("2-12个字符,不能是纯数字");
                // The pattern matches any character outside ASCII letters, digits, the CJK range
                // U+4E00–U+9FA5, underscore and hyphen.
                nameDialog.setInputRules(12, null, "[^a-zA-Z0-9\u4E00-\u9FA5\\_\\-]");
                nameDialog.setTitleText("修改昵称");
                nameDialog.show();
                //修改昵称
                break;

            case R.id.rlNick://真实姓名修改
                    // Only emptiness, emoji and the 2-character minimum are checked here. The
                    // 20-character maximum is checked in updateRealName, which shows a toast and
                    // sends nothing. The dialog is dismissed either way, because dismiss follows
                    // the call.
                    nameDialog = new TipDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                String name = nameDialog.getInputText();
                                if (ValidateUtils.isEmpty(name)) {
                                    showToast("姓名不能为空");
                                    return;
                                } else if (ValidateUtils.containsEmoji(name)) {
                                    showToast("姓名不支持表情符");
                                    return;
                                } else if (name.length() < 2) {
                                    showToast("姓名不能少于2个字符");
                                    return;
                                }
                                updateRealName(name);
                                nameDialog.dismiss();
                            }
                            nameDialog = null;
                        }
                    });
                nameDialog.setInputHint("用户姓名,2-20个字符");
                nameDialog.setTitleText("修改姓名");
                nameDialog.show();
                break;
            case R.id.rl_sex://性别修改
                // The dialog receives sexView, so it can change the shown gender without this
                // activity reloading.
                GenderDialog.showGenderDialog(context,sexView);
                break;
            case R.id.rl_phone://电话修改
                startActivityWithLogin(new Intent(this, UpdatePhoneActivity.class), true);//修改手机号码
                break;
            case R.id.rl_password: {//支付密码设置之设置登陆密码
                // The same activity serves both password rows; only the flag extra differs, 1 here
                // and 2 for the pay-password row.
                Intent intent = new Intent(context, UpdatePsdActivity.class);
                intent.putExtra("flag", 1);
                startActivityWithLogin(intent, true);
            }
            break;
            case R.id.rl_pay_password: {//支付密码设置
                Intent intent = new Intent(context, UpdatePsdActivity.class);
                intent.putExtra("flag", 2);
                startActivityWithLogin(intent, true);
            }
            break;
            case R.id.mtv_aboutus://关于我们
                startActivityWithLogin(new Intent(this, AboutUsActivity.class),false);
                break;
            case R.id.privateUrl://隐私协议
                // The privacy page opens in the in-app web view through openWebView.
                openWebView("https://www.mall-platform.example/other/mall.html", "隐私协议");
                break;
        }
    }

    /**
     * The web view reads the url, title and tag extras; tag is always 1 from this screen.
     */
    private void openWebView(String url, String title) {
        Intent intent = new Intent(this, WebViewWithUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("tag", 1);
        startActivityWithLogin(intent,false);

    }

    private void showClearCacheDialog() {
        // The dialog is created once and reused. Message and message visibility are set again on
        // every show.
        if (clearCacheDialog == null)
            clearCacheDialog = new TipDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_btn_sure) {
                        // Search history is cleared along with the cache, so both are gone after
                        // one confirmation.
                        SearchHistoryStore.getInstance(AccountManageActivity.this).clearHistory(AccountManageActivity.this);
                        CacheUtils.clearCache(AccountManageActivity.this);
                        // The label is set to "0k" without measuring again. The two trailing
                        // spaces match the format used in initView.
                        cacheView.setText("0k" + "  ");
                        clearCacheDialog.dismiss();
                    }
                }
            });
        clearCacheDialog.setMessage("确定要清除缓存？");
        clearCacheDialog.showMessage();
        clearCacheDialog.show();
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Runs from initData and again from resetData. Only onSuccess is overridden, so failures
        // fall to BaseObserver's default handling and leave the views unchanged.
        RetrofitClient.getInstance(this).createService(OrderApi.class)
                .getUserDetail()
                .compose(RxSchedulers.<UserDetailDto>composeSchedulers())
                .subscribe(new BaseObserver<UserDetailDto>(this, true) {

                    @Override
                    public void onSuccess(UserDetailDto value) {
                        bindUserInfo(value);
                    }

                });
    }

    /**
     * 绑定用户信息
     *
     * @param userDetail
     */
    private void bindUserInfo(UserDetailDto userDetail) {
        // Clearing first stops repeated reloads from piling up duplicate URLs.
        portraitUrls.clear();
        if (ValidateUtils.isNotEmpty(userDetail.getPortraitPic())) {
            // The trimmed string is both loaded and stored, so the viewer opens the same URL that
            // is shown.
            String avatar = userDetail.getPortraitPic().trim();

            ImageLoader2.getInstance().loadUrl(context, avatar, portraitView);
            portraitUrls.add(avatar);
        } else {
            // No portrait: the default drawable is shown and the list stays empty.
            portraitView.setImageDrawable(getResources().getDrawable(R.drawable.head_portrait_account));
        }
        if (ValidateUtils.isNotEmpty(userDetail.getNickName())) {
            // Falls back to the username when the nickname is empty.
            userNameView.setText(userDetail.getNickName());
        } else {
            userNameView.setText(userDetail.getUserName());
        }
        if (ValidateUtils.isNotEmpty(userDetail.getRealName())) {
            nickView.setText(userDetail.getRealName());
        } else {
            nickView.setText(userDetail.getRealName());
        }
        if (ValidateUtils.isNotEmpty(userDetail.getSex())) {
            // The match is exact and case-sensitive. "M" shows 男, while "F", "m" or any other
            // non-empty value shows 女. An empty value leaves the label as it was.
            if ("M".equals(userDetail.getSex()))
                sexView.setText("男");
            else {
                sexView.setText("女");
            }
        }
        if (ValidateUtils.isNotEmpty(userDetail.getMobile())) {
            phoneView.setText(userDetail.getMobile());
        } else {
            // The phone label is cleared when the mobile is empty. The address label below, by
            // contrast, keeps its previous text.
            phoneView.setText("");
        }
        if (ValidateUtils.isNotEmpty(userDetail.getCommonAddr())) {
            commonAddrView.setText(userDetail.getCommonAddr());
        }
    }

    /**
     * 登出
     */
    private void logout() {
        // On success the login state is cleared and event 8 is posted. A failure runs the base
        // handling first, and only code 401 also clears the state, without posting 8. Any other
        // failure keeps the user logged in.
        RetrofitClient.getInstance(this).createService(OrderApi.class)
                .logout()
                .compose(RxSchedulers.<Object>composeSchedulers())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object value) {
                        clearLoginState();
                        EventBus.getDefault().post(new EventCommonBean(8));
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        super.handleFailure(code, msg);
                        if (code == 401)
                            clearLoginState();
                    }
                });
    }

    /**
     * 清除登录状态
     */
    private void clearLoginState() {
        // Removes the push alias with sequence number 1, then clears account state and every
        // stored token. It finishes the screen, posts events 0, 3 and 4, and last clears search
        // history. The activity stays registered until onDestroy, so posting after finishWithAnim
        // still goes through this screen's subscriber.
        JPushInterface.deleteAlias(this, 1);
        AccountUtils.logout();
        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
        finishWithAnim();
        EventBus.getDefault().post(new EventCommonBean(0));
        EventBus.getDefault().post(new EventCommonBean(3));
        EventBus.getDefault().post(new EventCommonBean(4));
        SearchHistoryStore.getInstance(context).clearHistory(context);
    }

    //弹出头像选择对话框
    public void showAvatarPicker() {
        // Created once. The camera and photo buttons go to the CropHelper entry points, and the
        // dialog is reused on later taps.
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoSelectDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_camera:
                            takeCamera();
                            break;
                        case R.id.tv_photo:
                            pickFromGallery();
                            break;
                    }
                }
            });
        }
        photoPickDialog.show();
    }

    //点击拍照
    public void takeCamera() {
        // The photo returns through onActivityResult with request code 2107.
        imageChooser.openCamera();
    }

    //点击从相册中选取
    public void pickFromGallery() {
        // The chosen image returns through onActivityResult with request code 2106.
        imageChooser.openGallery();
    }

    //点击修改头像之后，跳到相机或者相册获取图片之后处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // Request code 0 returns at once. Any other code not listed below falls through the switch
        // without effect.
        if (requestCode == 0)
            return;
        switch (requestCode) {
            case 2107://接收到拍照图片，去进行裁剪
                // The camera and gallery handlers pass the image on to cropping, whose result
                // comes back as 2108.
                imageChooser.handleCameraResult(data);
                Log.e("onActivityResult", "接收到拍照图片");
                break;
            case 2106://接收图库的图片，去进行裁剪
                imageChooser.handleGalleryResult(data);
                Log.e("onActivityResult", "接收到图库图片");
                break;
            case 2108://拍照或者相册获取图片裁剪成正方形之后接收图片
                // The cropped image arrives as a Bitmap in the "data" extra. It is shown at once
                // and then uploaded.
                if (data != null && data.getParcelableExtra("data") != null) {
                    final Bitmap bitmap = data.getParcelableExtra("data");
                    portraitView.setImageBitmap(bitmap);
                    uploadAvatar(bitmap);//进行图片上传到服务器操作
                }
                break;
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param bitmap
     */
    private void uploadAvatar(final Bitmap bitmap) {
        // The bitmap is sent as an encoded string with the fixed file name myHead.png.
        String bitmapString = BitmapEncoder.encode(bitmap);
        RetrofitClient.getInstance(this).createService(OrderApi.class)
                .uploadHeadImage(bitmapString, "myHead.png")
                .compose(RxSchedulers.<Object>composeSchedulers()
                )
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object value) {
                        // The cast throws ClassCastException if the response value is not a
                        // String.
                        String imgPath = (String) value;
                        // MineItem with 17 carries the new path in name, so subscribers elsewhere
                        // can update their avatar.
                        MineItem itemTemp = new MineItem(17);//头像图片路径
                        itemTemp.name = imgPath;
                        EventBus.getDefault().post(itemTemp);
                        // Prepending puts the newest image first in the viewer.
                        portraitUrls.add(0, imgPath);//把新的图片路径添加到图片地址集合中
                        portraitView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 更新昵称
     *
     * @param nickName
     */
    private void updateNickName(final String nickName) {
        // Requests longer than 20 characters are rejected here with a toast, before any network
        // call.
        if (nickName.length() > 20) {
            showToast("昵称过长，最多20个字");
            return;
        }
        RetrofitClient.getInstance(this).createService(OrderApi.class)
                .updateNickName(nickName)
                .compose(RxSchedulers.<Object>composeSchedulers())
                .subscribe(new BaseObserver<Object>(this, true) {


                    @Override
                    public void onSuccess(Object value) {
                        // The label changes only after the server accepts the nickname.
                        userNameView.setText(nickName);
                        showToast("更新成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the exception message is shown
                        // as a toast.
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * 更新真实姓名
     *
     * @param realName
     */
    private void updateRealName(final String realName) {
        if (realName.length() > 20) {
            showToast("姓名过长，最多20个字");
            return;
        }
        RetrofitClient.getInstance(this).createService(OrderApi.class)
                .updateRealName(realName)
                .compose(RxSchedulers.<Object>composeSchedulers()
                )
                .subscribe(new BaseObserver<Object>(this, true) {


                    @Override
                    public void onSuccess(Object value) {
                        // The real-name label changes only after a successful response.
                        nickView.setText(realName);
                        showToast("更新成功");
                    }
                });
    }


    /**
     * 查看大图
     */
    private void openPhotoView(List<String> itemPictureUrl) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        // The whole URL list is sent as one JSON string under the "url" key.
        intent.putExtra("url", JsonUtils.listToJson(itemPictureUrl));
        startActivityWithLogin(intent,false);
    }


    /**
     * Delivered on the main thread, so loadUserInfo and the view updates it leads to start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean eventBean) {
        // Tags 9 and 11 both reload the profile. Every other tag, including the ones this screen
        // posts itself, is ignored.
        if (eventBean.tag == 9) {
            loadUserInfo();//刷新用户信息
        } else if (eventBean.tag == 11) {
            loadUserInfo();

        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering here ends event delivery to a destroyed activity and matches the register
        // call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
