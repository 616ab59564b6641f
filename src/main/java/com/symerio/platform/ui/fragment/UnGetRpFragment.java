/*
 * Takes a code typed by the user and sends it to the server to claim a red packet. A click on the
 * confirm button checks that the trimmed text is not empty and has no emoji, stores it in password
 * and calls onLoadMore, which posts it and shows the server's message or a success toast.
 */
package com.symerio.platform.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnGetRpFragment extends BaseFragment {
	private TextView confirmButton;
	private EditText passwordEdit;
	/**
	 * Set on each confirm click before onLoadMore reads it.
	 */
	private String password;

	@Override
	public void initView() {

        confirmButton=(TextView) findView(R.id.tv_conform);
        passwordEdit=(EditText) findView(R.id.et_password);
	}

	@Override
	public void initListener() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view, int id) {
		switch (id){
			case R.id.tv_conform:
				// Each check shows its own toast and returns, so only valid input reaches the
				// request.
				password=passwordEdit.getText().toString().trim();
				if(ValidateUtils.isEmpty(password)){
					showToast("请输入卡密");return;
				}
				if(ValidateUtils.containsEmoji(password)){
					showToast("卡密不能含有表情符");return;
				}
				onLoadMore();
				break;
		}
	}


	/**
	 * Sends the stored password; status 1 shows "领取成功", any other status shows the server's
	 * message.
	 */
	private void onLoadMore() {
		RetrofitManager.getInstance(getActivity()).getAuthApi().receiveRedPacket(password)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver() {
					@Override
					public void onNext(Object result) {
						ResultDto dto = (ResultDto) result;
						handleResult(dto);
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onFinished() {
					}

					public void handleResult(ResultDto dto) {
						if (dto.getStatus() == 1) {
							showToast("领取成功");
						}else{
							showToast(dto.getMsg());
						}
					}


				});
	}

	@Override
	public int getLayoutRes() {
		return R.layout.get_redpacket_fragment;
	}

	@Override
	public void initData() {

	}
}
