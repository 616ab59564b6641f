/*
 * Feeds a two-level cart list in which each group is a ShopCartsDto shop and its children are the
 * ShopCartItemDto list found in childMap under that shop's id turned into a string. Group rows
 * work out their checkbox from the children's service range and checkSts. Child rows render price,
 * kind and quantity in either a plain or an edit layout. Taps are not applied here: checkbox
 * changes go to ItemCheckListener, and quantity and delete taps go to ItemActionListener. Callers
 * swap the data through updateData, and toggling a shop's edit flag redraws the list.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ToastUtil;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ShopCartItemDto;
import com.symerio.platform.entity.ShopCartsDto;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.fragment.ShopCarFrament;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 购物车ExpandableListView适配器
 */
public class ShopCartAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order. A group position indexes this list and also picks the childMap key.
     */
    private List<ShopCartsDto> shopGroups;
    /**
     * Keyed by getShopId() + "" of each group, and every lookup here builds that same string. Each
     * group therefore needs an entry under exactly that form before it is counted or drawn.
     */
    private Map<String, List<ShopCartItemDto>> childMap;
    /**
     * Holds the dialog opened by the latest delete tap and is reset to null once either dialog
     * button is handled.
     */
    private TipDialog deleteDialog;//删除提示
    public int checkedCount = 0;
    /**
     * Prices always show two decimals, e.g. 5 becomes "5.00" and 12.5 becomes "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    public ShopCartAdapter(List<ShopCartsDto> list, Map<String, List<ShopCartItemDto>> map, Context context) {
        shopGroups = list;
        childMap = map;
        this.context = context;
    }

    private Context context;
    private ShopCallback callback;

    //设置回调接口
    public void setCallback(ShopCallback callback) {
        this.callback = callback;
    }

    /*
     * 更新ExpandableListView的数据
     */
    public void updateData(List<ShopCartsDto> list, Map<String, List<ShopCartItemDto>> map) {
        // Both references are swapped together so the group list and the map stay keyed to each
        // other before the list redraws.
        shopGroups = list;
        childMap = map;
        notifyDataSetChanged();
    }


    /**
     * 自定义回调接口ShopCallback
     */
    public interface ShopCallback {
    }

    //条目复选框改变监听
    public interface ItemCheckListener {

        /**
         * Receives the group position and the box's new state. It is called only for shops whose
         * every item is within the service range.
         */
        void onGroupChecked(int i, boolean checked);

        /**
         * Receives group and child positions and the box's new state. It is reached only for items
         * within the service range.
         */
        void onChildChecked(int i, int j, boolean checked);
    }

    //条目点击动作监听
    public interface ItemActionListener {


        /**
         * render is the row's quantity text view, so the listener can write the new count straight
         * into it. checked is the row checkbox state at tap time.
         */
        void onIncrease(int i, int j, View render, boolean checked);

        void onDecrease(int i, int j, View render, boolean checked);

        void onNumClick(int i, int j, View render);

        /**
         * Called only after the user confirms in the delete dialog.
         */
        void onDelete(int i, int j);


    }

    /**
     * 监听器成员
     */
    private ItemCheckListener checkListener;
    /**
     * Must be set before any row can be tapped, because the click handlers below call both
     * listeners directly.
     */
    private ItemActionListener operateListener;

    /**
     * 监听器设置
     */
    public void setCheckListener(ItemCheckListener mListener) {
        this.checkListener = mListener;
    }

    public void setOperateListener(ItemActionListener mListener) {
        this.operateListener = mListener;
    }


    /**
     * 获得父项的数量
     */
    @Override
    public int getGroupCount() {
        return shopGroups.size();
    }


    /**
     * 获得某个父项的子项数目
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // A position at or beyond the list size counts as a shop with no children instead of
        // failing.
        if (ValidateUtils.isNotEmptyCollection(shopGroups) && shopGroups.size() > groupPosition) {
            String s = shopGroups.get(groupPosition).getShopId() + "";
            return childMap.get(s).size();
        } else {
            return 0;
        }
    }


    /**
     * 获得某个父项
     */
    @Override
    public Object getGroup(int groupPosition) {

        if (ValidateUtils.isNotEmptyCollection(shopGroups) && shopGroups.size() > groupPosition) {
            return shopGroups.get(groupPosition);
        }
        return null;
    }

    /**
     * 获得某个父项的某个子项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the shop's item list through the same string key as getChildrenCount, then
        // indexes it by childPosition.
        return childMap.get(shopGroups.get(groupPosition).getShopId() + "").get(childPosition);
    }


    /**
     * 获得父项的ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: after a data change
        // the same id can name another row.
        return groupPosition;
    }


    /**
     * 获得子项的ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * 是否具有稳定的id，返回false
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows are selectable, so the list's child click listener receives their clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
    * 设置分组即父视图
    */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);//新建或获得shopcar的根view
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.determine_chekbox);
            holder.picImage = (ImageView) convertView.findViewById(R.id.img_shopcar_item);
            holder.sourceNameText = (TextView) convertView.findViewById(R.id.tv_source_name);
            holder.editButton = (Button) convertView.findViewById(R.id.tv_store_edtor);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        //获取根据索引为groupPosition的group
        final ShopCartsDto group = (ShopCartsDto) getGroup(groupPosition);

        // A single item outside the service range makes the whole shop unselectable.
        boolean isOKSHop = true;
        for (ShopCartItemDto itemDto : childMap.get(shopGroups.get(groupPosition).getShopId() + "")) {
            if (!itemDto.isWithinservice()) {
                isOKSHop = false;
                break;
            }
        }
        // The shop shows checked only if every item has checkSts 1: items {1,1,0} leave it
        // unchecked. A shop with no items keeps both flags true and shows checked.
        boolean isAllChecked = true;
        for (ShopCartItemDto itemDto : childMap.get(shopGroups.get(groupPosition).getShopId() + "")) {
            if (itemDto.getCheckSts() != 1) {
                isAllChecked = false;
                break;
            }
        }
        // The choosed flag is recomputed from the children on every draw, so a value set elsewhere
        // is overwritten here.
        if (!isOKSHop) {
            //如果是不在服务范围内的商品,则强制设置为未选中
            group.setChoosed(false);
        } else {
            group.setChoosed(isAllChecked);
        }

        holder.selectBox.setChecked(group.isChoosed());//设置index下标为groupPosition的checkbox选中

        //商铺名称
        if (!ValidateUtils.isNotEmpty(group.getShopName()) || (group.getShopName().length() < 8)) {
            holder.sourceNameText.setText(group.getShopName());
        } else {
            holder.sourceNameText.setText(group.getShopName().substring(0, 8) + "...");
        }
        final GroupViewHolder groupHolder = holder;
        // Anonymous listeners can only capture effectively final locals, so the holder and the
        // service flag are copied here.
        final boolean withinService = isOKSHop;//是否可以点击购买
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An out-of-range shop reverts the tap at once. The message depends on the
                // fragment's static hasServiceAddress flag.
                if (!withinService) {
                    //取反，不允许触发
                    groupHolder.selectBox.setChecked(false);
                    //弹出吐司，提示不在服务范围
                    if (ShopCarFrament.hasServiceAddress) {
                        ToastUtil.getInstance().showToast("商品不在服务范围内");
                    } else {
                        ToastUtil.getInstance().showToast("没有服务地址或商品不在服务范围内");
                    }
                } else {
                    // Passes the box's state after the tap, since a CheckBox toggles itself before
                    // its click listener runs.
                    checkListener.onGroupChecked(groupPosition, ((CheckBox) v).isChecked());
                }

            }
        });
        //点击图片查看商铺详情
        holder.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去商铺首页
                Intent intent = new Intent(context, ShopIndexActivity.class);
                String shopId = group.getShopId() + "";
                // If the id renders as "12.0" the extra becomes "12". replace removes every ".0"
                // in the string, not just a trailing one.
                intent.putExtra("shopId", shopId.replace(".0", ""));
                context.startActivity(intent);
            }
        });
        //点击商铺名称查看商铺详情
        holder.sourceNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去商铺首页
                Intent intent = new Intent(context, ShopIndexActivity.class);
                String shopId = group.getShopId() + "";
                intent.putExtra("shopId", shopId.replace(".0", ""));
                context.startActivity(intent);
            }
        });
        //显示编辑状态
        if (group.isEdtor()) {
            holder.editButton.setText("完成");
        } else {
            holder.editButton.setText("编辑");
        }
        //设置编辑按钮的点击事件
        holder.editButton.setOnClickListener(new EditToggleListener(groupPosition, holder.editButton, group));
        notifyDataSetChanged();

        // Position tags on the row view. For group rows the tv_add key holds -1, while child rows
        // store their child position there, so a row's kind and place can be read from the view
        // alone.
        convertView.setTag(R.id.tv_price, groupPosition);
        convertView.setTag(R.id.tv_add, -1);
        return convertView;
    }


    /**
     * Flips the group's edit flag and redraws. getGroupView then shows 完成 or 编辑, and getChildView
     * swaps every child of that shop between editLayout and noEditLayout.
     */
    class EditToggleListener implements View.OnClickListener {
        private int position;
        private ShopCartsDto group;
        private Button editButton;

        public EditToggleListener(int position, Button button, ShopCartsDto group) {
            this.position = position;
            this.editButton = button;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == editButton.getId()) {
                if (group.isEdtor()) {
                    group.setEdtor(false);
                } else {
                    group.setEdtor(true);
                }

                notifyDataSetChanged();
            }
        }
    }


    /**
     * 获得子项的视图
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Edit mode is per shop: every child of a group follows that group's isEdtor flag.
        if (ValidateUtils.isNotEmptyCollection(shopGroups) && shopGroups.get(groupPosition).isEdtor()) {
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.noEditLayout.setVisibility(View.GONE);
        } else {
            holder.editLayout.setVisibility(View.GONE);
            holder.noEditLayout.setVisibility(View.VISIBLE);
        }
        //设置数据
        final ShopCartItemDto item = (ShopCartItemDto) getChild(groupPosition, childPosition);
        // A null entry leaves the row with only the layout toggle above applied.
        if (item == null) {
            return convertView;
        }
        holder.introText.setText(item.getProdName());  //商品简介

        // Failed items lose the stepper and checkbox and are forced unchecked. INVISIBLE keeps
        // their space, so the row does not shift.
        if (item.getIsFailure()) {
            holder.statusText.setVisibility(View.VISIBLE);//状态显示
            holder.changeNumLayout.setVisibility(View.INVISIBLE);//加减号隐藏
            holder.checkBox.setVisibility(View.INVISIBLE);//复选框隐藏
            holder.checkBox.setChecked(false);
            holder.serviceText.setVisibility(View.INVISIBLE);//服务隐藏
            holder.statusText.setText("已失效");
        } else {
            holder.statusText.setVisibility(View.GONE);//状态隐藏
            holder.changeNumLayout.setVisibility(View.VISIBLE);//加减号显示
            holder.checkBox.setVisibility(View.VISIBLE);//复选框显示
            holder.serviceText.setVisibility(View.VISIBLE);//服务显示
            // The plain and edit layouts show the same property text. Empty properties clear both
            // so a recycled row does not keep old text.
            if (ValidateUtils.isNotEmpty(item.getCnProperties())) {
                holder.colorSizeText.setText(item.getCnProperties());
                holder.colorSizeLabel.setText(item.getCnProperties());
            } else {
                holder.colorSizeText.setText("");
                holder.colorSizeLabel.setText("");
            }
        }


        // The promotion price is the main price, and the regular price shows struck through only
        // when the two differ. For example, 9.9 against 12 shows ￥9.90 with ￥12.00 crossed out.
        holder.priceText.setText("￥" + priceFormat.format(item.getPromotionPrice()));
        holder.discountPriceText.setText("￥" + priceFormat.format(item.getPrice()));
        holder.discountPriceText.setVisibility(item.getPromotionPrice() == item.getPrice() ? View.INVISIBLE : View.VISIBLE);
        //商品种类：1-服务，2-套餐，8-储值
        if (item.getKind() == 1) {
            holder.kindText.setText("服");
            holder.kindText.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(item.getServeType() == 0 ? "上门服务" : "到站体验");
            holder.serviceText.setText(item.getServeType() == 0 ? "上门服务" : "到站体验");
        } else if (item.getKind() == 2) {
            holder.kindText.setText("套");
            holder.kindText.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.GONE);
            holder.serviceText.setText("");
        } else if (item.getKind() == 8) {
            holder.kindText.setText("储");
            holder.kindText.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(item.getServeType() == 0 ? "上门服务" : "到站体验");
            holder.serviceText.setText(item.getServeType() == 0 ? "上门服务" : "到站体验");
        } else {
            holder.kindText.setVisibility(View.GONE);
            holder.typeText.setText("");
            holder.serviceText.setText("");
        }
        // Applied on every bind so recycled views always keep the strike-through.
        holder.discountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.numText.setText(item.getBasketCount() + "");
        ImageLoader2.getInstance().loadUrl(context, item.getPic(), holder.picImage);

        com.orhanobut.logger.Logger.d("购物车列表图片设置数据：" + "groupPosition = " + groupPosition + " childPosition = " + childPosition
                + " picUrl = " + "http://203.0.113.10/photoserver/photo/" + item.getPic());
        if (ValidateUtils.isNotEmpty(item.getPromotionInfo())) {
            holder.promotionText.setVisibility(View.VISIBLE);
            holder.promotionText.setText(item.getPromotionInfo());
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }

        // Shows the count with an x prefix, e.g. 3 becomes "x3", beside numText's plain "3".
        holder.buyNumText.setText("x" + item.getBasketCount());

        // checkSts 1 only raises choosed. Nothing in this method lowers it, so an item once chosen
        // stays chosen here.
        if (item.getCheckSts() == 1) {
            item.setChoosed(true);
        }

        // Out-of-range items show unchecked. Kinds 1, 2 and 8 read as outside the service range,
        // and any other kind as having no delivery address.
        if (item.isWithinservice()) {
            holder.checkBox.setChecked(item.isChoosed());//设置index下标为childPosition的checkbox选中
        } else {
            holder.checkBox.setChecked(false);
            if (item.getKind() == 1 || item.getKind() == 2 || item.getKind() == 8) {
                holder.serviceText.setText("不在服务范围内");
            } else {
                holder.serviceText.setText("无收货地址");
            }
        }

        final ChildViewHolder childHolder = holder;
        // Checked case by case, the listener is reached only for items within service: kinds 1, 2
        // and 8 outside service take the first three branches, and other kinds outside service
        // fall to the last one. Each refusal unchecks the box the tap just toggled.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取反，不允许触发
                if (item.getKind() == 1 && !item.isWithinservice()) {
                    childHolder.checkBox.setChecked(false);
                    //弹出吐司，提示不在服务范围
                    if (ShopCarFrament.hasServiceAddress) {
                        ToastUtil.getInstance().showToast("商品不在服务范围内");
                    } else {
                        ToastUtil.getInstance().showToast("没有服务地址或商品不在服务范围内");
                    }
                } else if (item.getKind() == 2 && !item.isWithinservice()) {
                    childHolder.checkBox.setChecked(false);
                    ToastUtil.getInstance().showToast("商品不在服务范围内");

                } else if (item.getKind() == 8 && !item.isWithinservice()) {
                    childHolder.checkBox.setChecked(false);
                    ToastUtil.getInstance().showToast("商品不在服务范围内");

                } else if (item.getKind() == 1 ||
                        item.getKind() == 2 ||
                        item.getKind() == 8 ||
                        item.isWithinservice()) {
                    checkListener.onChildChecked(groupPosition, childPosition, ((CheckBox) v).isChecked());
                } else {
                    childHolder.checkBox.setChecked(false);
                    //弹出吐司，提示不在服务范围
                    if (ShopCarFrament.hasServiceAddress) {
                        ToastUtil.getInstance().showToast("商品不在服务范围内");
                    } else {
                        ToastUtil.getInstance().showToast("没有服务地址或商品不在服务范围内");
                    }
                }

            }
        });

        // The quantity controls only report the tap. The listener decides the new count and writes
        // it into numText.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onIncrease(groupPosition, childPosition, childHolder.numText, childHolder.checkBox.isChecked());
            }
        });
        holder.numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onNumClick(groupPosition, childPosition, childHolder.numText);
            }
        });
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDecrease(groupPosition, childPosition, childHolder.numText, childHolder.checkBox.isChecked());
            }
        });

        // Each tap builds a new dialog, which captures the positions of the tapped row.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog = null;
                if (deleteDialog == null) {
                    deleteDialog = new TipDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View src) {
                            // Only the confirm button deletes and dismisses. Any button clears the
                            // field afterwards, so the next tap starts from a new dialog.
                            switch (src.getId()) {
                                case R.id.dialog_btn_sure:
                                    operateListener.onDelete(groupPosition, childPosition);
                                    deleteDialog.dismiss();
                            }
                            deleteDialog = null;
                        }
                    });
                }
                deleteDialog.showMessage();
                deleteDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
                deleteDialog.show();
            }
        });


        // Same tag keys as group rows, with the child position in place of -1.
        convertView.setTag(R.id.tv_price, groupPosition);
        convertView.setTag(R.id.tv_add, childPosition);

        return convertView;
    }

    //分组条目视图
    private class GroupViewHolder {
        CheckBox selectBox;
        ImageView picImage;
        TextView sourceNameText;
        Button editButton;
    }

    //子条目视图
    private class ChildViewHolder {
        LinearLayout rootLayout;
        TextView kindText;//商品类别
        TextView typeText;//服务方式
        TextView serviceText;
        CheckBox checkBox;
        TextView statusText;//失效标记
        LinearLayout changeNumLayout;
        TextView introText;//商品简介
        TextView priceText;
        TextView addButton;
        TextView reduceButton;
        TextView numText;
        RelativeLayout noEditLayout;//非编辑状态布局
        TextView colorSizeText;
        TextView buyNumText;
        LinearLayout editLayout;//编辑状态布局
        TextView colorSizeLabel;
        TextView promotionText;//商品促销信息
        TextView discountPriceText;
        TextView deleteText;//删除
        ImageView picImage;

        /**
         * Looks up every child widget once per inflated row, so later binds reuse them from the
         * view's tag.
         */
        public ChildViewHolder(View headerView) {
            rootLayout = headerView.findViewById(R.id.root_item);
            kindText = headerView.findViewById(R.id.tv_kind);
            typeText = headerView.findViewById(R.id.tv_type);
            serviceText = headerView.findViewById(R.id.tv_serType);
            checkBox = (CheckBox) headerView.findViewById(R.id.check_box);
            statusText = (TextView) headerView.findViewById(R.id.tv_status);
            changeNumLayout = headerView.findViewById(R.id.ll_change_num);
            introText = (TextView) headerView.findViewById(R.id.tv_intro);
            priceText = (TextView) headerView.findViewById(R.id.tv_price);
            addButton = headerView.findViewById(R.id.tv_add);
            reduceButton = headerView.findViewById(R.id.tv_reduce);
            numText = headerView.findViewById(R.id.tv_num);
            noEditLayout = headerView.findViewById(R.id.rl_no_edtor);
            colorSizeText = (TextView) headerView.findViewById(R.id.tv_color_size);
            discountPriceText = (TextView) headerView.findViewById(R.id.tv_discount_price);
            buyNumText = (TextView) headerView.findViewById(R.id.tv_buy_num);
            editLayout = headerView.findViewById(R.id.ll_edtor);
            colorSizeLabel = (TextView) headerView.findViewById(R.id.tv_colorsize);
            promotionText = (TextView) headerView.findViewById(R.id.tv_promotInfo);
            deleteText = (TextView) headerView.findViewById(R.id.tv_goods_delete);
            picImage = headerView.findViewById(R.id.iv_adapter_list_pic);
        }
    }
}
