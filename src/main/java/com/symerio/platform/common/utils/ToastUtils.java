package com.symerio.platform.common.utils;

import android.widget.Toast;

import com.symerio.platform.ui.base.BaseApplication;

public class ToastUtils {
  private Toast mToast;

  // 获取静态内部类实例对象，实现单例模式获取 ToastUtils 实例对象
  public static ToastUtils getInstance() {
    return ToastUtilsHolder.INSTANCE;
  }

  // 构造方法
  private ToastUtils() {
    // A single Toast is reused, so each new message replaces the text on screen instead of
    // queueing another toast.
    mToast = Toast.makeText(BaseApplication.getContext(), null, Toast.LENGTH_SHORT);
  }

  // 设置显示文本，并显示
  public void showToast(int resId) {
    toast().setText(resId);
    mToast.show();
  }

  public void showToast(String text) {
    toast().setText(text);
    mToast.show();
  }

  private Toast toast() {
    if (mToast == null) {
      mToast = Toast.makeText(BaseApplication.getContext(), null, Toast.LENGTH_SHORT);
    }
    return mToast;
  }

  /**
   * The singleton outlives this call and its constructor never runs again, so showToast builds
   * the Toast anew.
   */
  public void destory() {
    if (mToast != null) {
      mToast.cancel();
      mToast = null;
    }
  }

  /**
   * 静态内部类
   */
  private static final class ToastUtilsHolder {
    /**
     * 静态初始化器，由JVM来保证线程安全
     */
    private static final ToastUtils INSTANCE = new ToastUtils();
  }
}
