/*
 * Shows the user's system messages as a paged, pull-to-refresh list in which rows can be selected
 * and deleted in bulk. onResume and the refresh and load-more listeners set pageIndex and then
 * call onLoadMore, which fetches that page and fills msgList, the list the adapter built in
 * initData draws from. Row checkboxes, the select-all box and the count label stay in step through
 * updateCheckState. The delete button joins the selected ids, asks for confirmation and calls
 * deleteMessages, which removes the deleted rows locally once the server reports success.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.MsgDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.BroadCastListActivity;
import com.symerio.platform.ui.activity.MessageDetailActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 系统Fragment
 */
public class SystemMessageFragment extends BaseFragment {

	/**
	 * Wraps the adapter so empty_view shows while msgList is empty; list changes are announced
	 * through this wrapper.
	 */
	private EmptyWrapper emptyWrapper;
	private CommonAdapter<MsgDto> adapter;
	private RecyclerView recyclerView;
	private RefreshLayout refreshLayout;
	private LinearLayout deleteLayout;
	private TextView checkNumText;
	private CheckBox checkAllBox;
	LinearLayoutManager layoutManager;
	private LinearLayout selectAllLayout;
	/**
	 * Rebuilt on every delete request so its click listener holds that request's ids.
	 */
	private TipDialog confirmDialog;
	/**
	 * Total page count from the last successful page response; the load-more listener compares
	 * pageIndex against it.
	 */
	private int pageCount;
	@Override
	public int getLayoutRes() {
		return R.layout.fragment_systemmsg_list;
	}
	/**
	 * Page requested by the next onLoadMore call, starting at 1; refresh and resume set it back to
	 * 1.
	 */
	private int pageIndex=1;
	@Override
	public void initView() {
		refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
		selectAllLayout = (LinearLayout) findView(R.id.ll_select_all);
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
		refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(layoutManager);
		checkAllBox = (CheckBox) findView(R.id.checkbox_all);
		deleteLayout = (LinearLayout) findView(R.id.btn_del);
		checkNumText = (TextView) findView(R.id.tv_check_num);
		// The select-all box, the count label and the delete button all go to onClick(View, int)
		// below, which tells them apart by view id.
		checkAllBox.setOnClickListener(this);
		checkNumText.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		// Closes the header after a fixed 2000 ms, whatever the request does, then reloads page 1
		// and turns load-more back on, since reaching the last page turns it off.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				refreshlayout.finishRefresh(2000);
				pageIndex=1;
				refreshlayout.setEnableLoadMore(true);
				SystemMessageFragment.this.onLoadMore();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// With pageCount 3, pageIndex 2 moves to 3 and loads it, while pageIndex 3 stops
				// the spinner and disables further load-more.
				if(pageIndex<pageCount) {
					refreshlayout.finishLoadMore(2000);
					pageIndex++;
					SystemMessageFragment.this.onLoadMore();
				}else{

					refreshlayout.finishLoadMore();
					refreshlayout.setEnableLoadMore(false);
				}
			}
		});
	}



	@Override
	public void initData(){
		// Binds rows straight to msgList, so changes to that list appear once the wrapper is
		// notified.
		adapter = new CommonAdapter<MsgDto>(getActivity(), R.layout.message_item,msgList) {
			@Override
			protected void convert(ViewHolder holder, final MsgDto item, int position) {
				String recDate = DateUtils.formatDate(item.getRecDate());
				holder.setText(R.id.tv_title, ValidateUtils.stripHtml(item.getTitle()));
				holder.setText(R.id.tv_content, ValidateUtils.stripHtml(item.getText()));
				holder.setText(R.id.tv_time, recDate);
				// Plain messages use their status for the mail icon and text colour (status 1
				// gives mail_on and grey text, any other value mail_off and black); broadcast rows
				// show a fixed title and an unread badge in the time view.
				if (!item.getIsBroadCast()) {
					ImageView img = (ImageView) holder.getView(R.id.iv_status);
					img.setImageDrawable(getActivity().getResources().getDrawable(item.getStatus()==1? R.drawable.mail_on:R.drawable.mail_off));
					TextView title = (TextView) holder.getView(R.id.tv_title);
					title.setTextColor(item.getStatus()==1? Color.GRAY: Color.BLACK);
					TextView msg = (TextView) holder.getView(R.id.tv_content);
					msg.setTextColor(item.getStatus()==1? Color.GRAY: Color.BLACK);
					TextView time = (TextView) holder.getView(R.id.tv_time);
					time.setTextColor(item.getStatus()==1? Color.GRAY: Color.BLACK);
					// Rows are recycled between both kinds, so each branch sets both icons'
					// visibility and the time view's background, or a reused row would keep the
					// other kind's look.
					holder.getView(R.id.iv_img).setVisibility(View.GONE);
					holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
					holder.getView(R.id.tv_time).setBackgroundDrawable(null);
					holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.iv_img).setVisibility(View.VISIBLE);
					holder.getView(R.id.iv_status).setVisibility(View.GONE);
					ImageView img = (ImageView) holder.getView(R.id.iv_img);
					img.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.broadcast));
					holder.setText(R.id.tv_title, "系统广播");
					holder.setText(R.id.tv_content, item.getText());
					// A count of 0 or below hides the badge, 1 to 99 is shown as is, and 150 is
					// shown as "99+".
					if (item.getCount()<=0) {
						holder.getView(R.id.tv_time).setVisibility(View.GONE);
					} else {
						if (item.getCount()>99) {
							holder.setText(R.id.tv_time, "99+");
							holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
							holder.getView(R.id.tv_time).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shopping_cart_icon));
						} else {
							holder.setText(R.id.tv_time, item.getCount() + "");
							holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
							holder.getView(R.id.tv_time).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shopping_cart_icon));
						}
					}
					TextView time = (TextView) holder.getView(R.id.tv_time);
					time.setTextColor(Color.WHITE);
				}
					final CheckBox checkbox = (CheckBox) holder.itemView.findViewById(R.id.checkbox_item);
					// The checkbox state is set before the listener is attached, and the listener
					// reacts to clicks only, so binding a row does not change its selection.
					checkbox.setChecked(item.isSelected());

					checkbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							item.setSelected(checkbox.isChecked());
							// The select-all box ends up checked only when every row in msgList is
							// selected.
							boolean allCheck=true;
							for (MsgDto obj: msgList) {
								if (!obj.isSelected()) {
									allCheck = false;
									break;
								}
							}
							updateCheckState(allCheck);
							notifyDataSetChanged();
						}
					});
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it=new Intent();
							// Broadcast rows open the broadcast list, while other rows open the
							// detail screen with the message passed as the "MsgDto" extra.
							item.setSystem(true);
							if(item.getIsBroadCast()){
								it.setClass(getActivity(),BroadCastListActivity.class);
							}else{
								it.setClass(getActivity(),MessageDetailActivity.class);
								it.putExtra("MsgDto",item);
							}
							startActivityWithLogin(it,true);
						}
					});
				}

		};
		emptyWrapper=new EmptyWrapper(adapter);
		emptyWrapper.setEmptyView(R.layout.empty_view);
		recyclerView.setAdapter(emptyWrapper);

	}
    /**
     * Backing list for the adapter. It is cleared, filled and trimmed in place and never
     * reassigned, so the adapter built in initData always sees the current rows.
     */
    private List<MsgDto> msgList=new ArrayList<>();
	/**
	 * Confirms before deleting the given ids. Every call builds a fresh dialog bound to that
	 * call's ids.
	 */
	private void showDeleteConfirm(final String ids) {
		confirmDialog=null;
		if(confirmDialog==null) {

			// Only the sure button deletes, and only when ids is not blank; any click handled here
			// clears the dialog field.
			confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_btn_sure) {
						if (!ids.isEmpty()&&!ids.toString().trim().equals("")) {
							deleteMessages(ids);
						}
						confirmDialog.dismiss();
					}
					confirmDialog=null;
				}
			});
		}
		confirmDialog.showMessage();
		confirmDialog.setMessage("是否删除消息？");
		confirmDialog.show();
	}

	/**
	 * Checks the select-all box as told, then counts the selected rows and shows "已选N封邮件" when N
	 * is above 0; otherwise the label becomes INVISIBLE, so it keeps its place in the layout.
	 */
	private void updateCheckState(boolean isCheckAll) {
		checkAllBox.setChecked(isCheckAll);

		if (msgList !=null && msgList.size()>0) {
			int num = 0;
			for (MsgDto obj : msgList) {
				if (obj.isSelected()) {
					num++;
				}
			}

			if (num > 0) {
				if (num > msgList.size()) {
					num = msgList.size()-1;
				}
				checkNumText.setText("已选" + num + "封邮件");
				checkNumText.setVisibility(View.VISIBLE);
			} else {
				checkNumText.setVisibility(View.INVISIBLE);
			}
		} else {
			checkNumText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v, int viewId) {
		switch (viewId){
			// Both views copy the select-all box's current checked state onto every row, so
			// tapping the label applies the box's state again without flipping it.
			case R.id.checkbox_all:
			case R.id.tv_check_num:
				if (msgList != null && msgList.size() > 0) {
					for (int i = 0; i < msgList.size(); i++) {
						msgList.get(i).setSelected(checkAllBox.isChecked());
					}

					if (adapter != null) {
						emptyWrapper.notifyDataSetChanged();
						updateCheckState(checkAllBox.isChecked());
					}
				}
				break;
			case R.id.btn_del:
					// Joins the selected ids, each in quotes, with commas. With ids 5 and 9
					// selected, ids becomes "5","9".
					String ids="";
					for (int i=0;i<msgList.size();i++){
						if(msgList.get(i).isSelected())
							ids=ids+(ids.isEmpty()?"":",")+"\""+msgList.get(i).getMsgId()+"\"";
					}

				// With nothing selected a toast is shown and no dialog opens.
				if (ids.isEmpty()||ids.toString().trim().equals("")){
					showToast("请先选择消息");
					return;
				}
				showDeleteConfirm(ids);
				break;

		}
	}

	/**
	 * Sends the joined ids inside brackets, so ids "5" and "9" go out as ["5","9"]; on success the
	 * matching rows are removed from msgList.
	 */
	private void deleteMessages(final String ids) {
		RetrofitManager.getInstance(getActivity()).getAuthApi().deleteSystemMessages("["+ids+"]")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver() {
					@Override
					public void onNext(Object result) {
						ResultDto dto=(ResultDto)result;
						handleResult(dto);
					}

					@Override
					public void onError(Throwable e) { }

					@Override
					public void onFinished() { }

					public void handleResult(ResultDto dto) {
						if(dto.getStatus()==1){
							// Each piece from the split still carries its quotes, so it goes
							// through AppUtils.extractNumbers before it is compared with the
							// message id text.
							String[]idsArr=ids.split(",");
							// Loops over a copy, because removing from msgList while iterating
							// over it would make the for-each throw
							// ConcurrentModificationException.
							List<MsgDto> listCopy=new ArrayList<>(msgList);
							for (int i=0;i<idsArr.length;i++){
								for (MsgDto obj : listCopy) {
									if (obj.getMsgId().toString().equals(AppUtils.extractNumbers(idsArr[i]))) {
										msgList.remove(obj);
									}
								}
							}

							if (adapter!=null) {
								emptyWrapper.notifyDataSetChanged();
							}
							// Selected rows have just been removed, so the select-all box is
							// cleared and the count recomputed.
							updateCheckState(false);
							if(msgList.size()==0)
								selectAllLayout.setVisibility(View.GONE);
							showToast("删除成功");
						}else{
							showToast(dto.getMsg());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 every time the fragment resumes, for example after
		// returning from a detail screen.
		pageIndex=1;
		refreshLayout.setEnableLoadMore(true);
		// Shares the refresh path: page 1, load-more on again, then a fresh fetch.
		onLoadMore();
	}



	/**
	 * Requests page pageIndex; on status 1 it stores pageCount, clears the selection UI, replaces
	 * the list for page 1 or appends for later pages, and notifies the wrapper.
	 */
	private void onLoadMore() {
		RetrofitManager.getInstance(getActivity()).getAuthApi().getSystemMessages(pageIndex)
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
						// Undoes the increment from the load-more listener, so the next attempt
						// asks for the same page; a failed page 2 sets pageIndex back to 1.
						if(pageIndex>1) {
							pageIndex--;
						}
					}

					@Override
					public void onFinished() {
					}

					public void handleResult(ResultDto dto) {
						if (dto.getStatus() == 1) {
							PageSupportDto session = dto.getResult(PageSupportDto.class);
							pageCount=session.getPageCount();
							checkAllBox.setChecked(false);
							checkNumText.setVisibility(View.INVISIBLE);
							if(pageIndex==1)
								msgList.clear();
							List<MsgDto> list = session.getResultList(MsgDto.class);
							// Any empty page hides the select-all bar, even a later page with
							// earlier rows still on screen.
							if (ValidateUtils.isNotEmptyCollection(list)) {
								msgList.addAll(list);
								selectAllLayout.setVisibility(View.VISIBLE);
							} else {
								selectAllLayout.setVisibility(View.GONE);
							}

							emptyWrapper.notifyDataSetChanged();
						}
					}


				});
	}
}
