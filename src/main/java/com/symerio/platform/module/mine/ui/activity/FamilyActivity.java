/*
 * Lists the user's family members fetched from the auth API in a RecyclerView, wrapped by an
 * EmptyWrapper that shows an empty view when there are none. The add button opens a FamilyDialog
 * for a new entry, up to five entries. Tapping a row opens the same dialog for editing. Each row's
 * delete link asks for confirmation in a TipDialog before calling the delete API. Saving validates
 * the dialog fields, posts them, and reloads the list on success. familyList is shared by the
 * adapter and every network callback, and each change is followed by notifyDataSetChanged on the
 * wrapper.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.FamilyDialog;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.FamilyDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:我的家属
 */
public class FamilyActivity extends BaseActivity {
    private Context context;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    LinearLayoutManager layoutManager;
    private CommonAdapter<FamilyDto> adapter;
    /**
     * Backing list of the adapter; it is changed only on the main thread in response handlers,
     * followed by emptyWrapper.notifyDataSetChanged.
     */
    private List<FamilyDto> familyList = new ArrayList<>();
    private Button sendButton;
    /**
     * Created lazily by the first showEditDialog and reused afterwards. Its save listener reads
     * the field values back from this same instance.
     */
    private FamilyDialog editDialog = null;
    /**
     * True when the dialog was opened from a row tap and false from the add button. saveFamily
     * sends an id only when this is true.
     */
    private boolean isEditMode = false;
    TipDialog deleteDialog = null;
    /** Set while the list request is repeated after a 401, so a second 401 is not repeated again. */
    private boolean retried401 = false;

    @Override
    public void initView() {
        context = this;
        // The shared btn_send button from the layout serves as the add button here; its click
        // reaches onClick below.
        sendButton = (Button) findView(R.id.btn_send);
        sendButton.setText("添加家属");
        sendButton.setTextColor(getResources().getColor(R.color.black));
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        setTitleText("我的家属");
        // Binds each FamilyDto in family_item to its name, phone and a delete link. The delete
        // handler captures that row's dto and bound position.
        adapter = new CommonAdapter<FamilyDto>(this, R.layout.family_item, familyList) {

            @Override
            protected void convert(ViewHolder holder, FamilyDto dto, int position) {
                holder.setText(R.id.tv_name,dto.getName());
                holder.setText(R.id.tv_phone,dto.getPhone());
                holder.getView(R.id.tv_dele).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set to null on every delete tap, so a new dialog is built bound to that
                        // row's dto and position.
                        deleteDialog = null;
                        if (deleteDialog == null) {
                            deleteDialog = new TipDialog(context, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Only the confirm button deletes and dismisses the dialog;
                                    // every click in the dialog ends with deleteDialog cleared.
                                    if (v.getId() == R.id.dialog_btn_sure) {
                                        deleteFamily(dto, position);
                                        deleteDialog.dismiss();
                                    }
                                    deleteDialog = null;
                                }
                            });
                        }
                        deleteDialog.showMessage();
                        deleteDialog.setMessage("是否删除家属？");
                        deleteDialog.show();
                    }
                });
            }
        };
        // Notifications go to the wrapper rather than the adapter, so it can switch between
        // empty_view and the rows.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        // The load starts after the wrapper is attached, so its result has a view to refresh.
        loadFamilyList();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The mode is set before the dialog opens, so the save listener knows to include
                // the member's id.
                isEditMode = true;
                showEditDialog(familyList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_family;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view, int btnId) {
        switch (btnId) {
            case R.id.btn_send:
                // For example, with 4 members the dialog opens empty; with 5 members only the
                // limit toast appears.
                if (familyList.size() < 5) {
                    isEditMode = false;
                    showEditDialog(null);
                } else {
                    showToast("最多只能添加5个家属");
                }
                break;
        }
    }

    /**
     * A null family means a new entry. The dialog is built once with the first family given, then
     * setFamily loads the current one on every call. refreshCode runs after each show; the
     * dialog's code later goes to saveFamily as ValidImgCode.
     */
    private void showEditDialog(FamilyDto family) {
        if (editDialog == null) {
            editDialog = new FamilyDialog(FamilyActivity.this, family, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_save) {
                        String name = editDialog.getName();
                        String phone = editDialog.getPhone();
                        String relation = editDialog.getRelation();
                        boolean isReceiveSms = editDialog.isReceiveSms();
                        // The checks run in order: name empty, name emoji, phone empty, phone
                        // format, relation empty, relation emoji. The first failure shows a toast
                        // and returns, leaving the dialog open with its input.
                        if (ValidateUtils.isEmpty(name)) {
                            showToast("请填写家属姓名");
                            return;
                        }
                        if (ValidateUtils.containsEmoji(name)) {
                            showToast("家属姓名不支持表情符号");
                            return;
                        }
                        if (ValidateUtils.isEmpty(phone)) {
                            showToast("请填写家属电话号码");
                            return;
                        }
                        if (!ValidateUtils.isPhone(phone)) {
                            showToast("请填写正确的电话号码");
                            return;
                        }
                        if (ValidateUtils.isEmpty(relation)) {
                            showToast("请填写家属关系");
                            return;
                        }
                        if (ValidateUtils.containsEmoji(relation)) {
                            showToast("家属关系不支持表情符号");
                            return;
                        }
                        // The dialog is not dismissed here; saveFamily dismisses it only when the
                        // server reports success.
                        saveFamily(name, phone, relation, isReceiveSms, editDialog.getCode(), editDialog.getFamilyId());
                    }
                }
            });
        }
        editDialog.setFamily(family);
        editDialog.show();
        editDialog.refreshCode();
    }

    private void loadFamilyList() {
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // handleResult can change familyList and the views.
        RetrofitManager.getInstance(this).getAuthApi()
                .getFamilyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        Logger.d("家属信息：" + JsonUtils.toJson(resultDto));
                        // Status 1 replaces the list with the server result. A first 401 repeats
                        // the same request once, and any other status, or a second 401, shows the
                        // server message.
                        if (resultDto.getStatus() == 1) {
                            retried401 = false;
                            familyList.clear();
                            // A null or empty result list leaves familyList cleared, so the
                            // wrapper shows the empty view.
                            if (ValidateUtils.isNotEmptyCollection(resultDto.getResultList(FamilyDto.class))) {
                                familyList.addAll(resultDto.getResultList(FamilyDto.class));
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else if (resultDto.getStatus() != 401 || retried401) {
                            retried401 = false;
                            showToast(resultDto.getMsg());
                        } else {
                            retried401 = true;
                            loadFamilyList();
                        }
                    }
                });
    }

    private void deleteFamily(FamilyDto family, final int position) {
        RetrofitManager.getInstance(this).getAuthApi()
                .deleteFamily(family.getId().replace(".0", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The item is removed at the position captured when the row was bound.
                            // Any status other than 1 leaves the list unchanged and shows no
                            // message.
                            familyList.remove(position);
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * One map is shared by every save and cleared at the start of each call, so values from an
     * earlier save are not sent again.
     */
    HashMap<String, String> params = new HashMap<>();

    private void saveFamily(String name, String phone, String relation, boolean isReceiveSms, String code, String familyId) {
        params.clear();
        params.put("name", name);
        params.put("phone", phone);
        params.put("relation", relation);
        // The boolean is sent as the text "true" or "false".
        params.put("isReceiveSms", isReceiveSms + "");
        params.put("ValidImgCode", code);
        // The id is sent only when editing and the dialog holds a non-empty id. A new member is
        // posted without an id.
        if (ValidateUtils.isNotEmpty(familyId) && isEditMode) {
            params.put("id", familyId.replace(".0", ""));
        }
        RetrofitManager.getInstance(this).getAuthApi()
                .saveFamily(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // On success the dialog closes and the list is fetched again from the
                            // server. On failure the message is shown and the dialog stays open
                            // for correction.
                            editDialog.dismiss();
                            loadFamilyList();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }
}
