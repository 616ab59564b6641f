/*
 * Builds one list row per shop on an order-submission screen: the shop name, an editable remark,
 * one inflated product line per cart item, a delivery-method row, and a price summary. The
 * shopCarts and remarks lists are read in parallel by row position. Remark edits are written back
 * into remarks through a TextWatcher that is swapped on each bind. Tapping the delivery row opens
 * a DeliveryPopupWindow with this adapter as its listener. OnConfirmClick then marks the chosen
 * freight option, refreshes the rows and posts EventCommonBean(1) on the default EventBus.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.Arith;
import com.symerio.platform.common.utils.DeliveryPopupWindow;
import com.symerio.platform.common.utils.ImageUtils;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.FreightDto;
import com.symerio.platform.entity.GroupCarItem;
import com.symerio.platform.entity.LeftRmark;
import com.symerio.platform.entity.ShopCart;
import com.symerio.platform.entity.ShopCartItem;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubmitOrderAdapter extends BaseAdapter implements DeliveryPopupWindow.ConfirmClickListener{

	//要使用的context，从外部传递进来
	private Context context;
	/**
	 * Created once from the constructor's context and used to inflate both the shop rows and the
	 * product lines inside them.
	 */
	private LayoutInflater inflater;
	//店铺列表
	private List<ShopCart> shopCarts;
	/**
	 * getView reads remarks.get(position), so this list must hold at least as many entries as
	 * shopCarts.
	 */
	private List<LeftRmark> remarks;
	/**
	 * Formats amounts with two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df=new DecimalFormat("0.00");;
	/**
	 * Replaced on every delivery-row click; show() acts on the most recently created window.
	 */
	DeliveryPopupWindow window;
	/**
	 * While true, getView copies the cart's current freight choice onto its transfeeDtos.
	 * OnConfirmClick sets it to false for good, so later binds no longer override the user's
	 * choice.
	 */
	boolean isFirst=true;

	public SubmitOrderAdapter(Context context, List<ShopCart> shopCarts, List<LeftRmark> remarks) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.shopCarts = shopCarts;
		this.remarks = remarks;
	}

	/**
	 * Replaces only the shop list; remarks stays as it is and must still match the new list by
	 * position.
	 */
	public void setData(List<ShopCart> shopCarts) {
		this.shopCarts = shopCarts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return AppUtils.isNotBlank(shopCarts) ? shopCarts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shopCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderShopViewHolder shopViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.submit_order_shop, null);
			shopViewHolder = new OrderShopViewHolder();
			shopViewHolder.setTvShopName((TextView) convertView.findViewById(R.id.tvShopName));
			shopViewHolder.setLlOrderProdList((LinearLayout) convertView.findViewById(R.id.llSubmitProdList));
			shopViewHolder.setTv_promotInfo((TextView) convertView.findViewById(R.id.tv_promotInfo));
			shopViewHolder.setPrice((TextView) convertView.findViewById(R.id.tv_price_all));
			shopViewHolder.setNum((TextView) convertView.findViewById(R.id.tv_pro_num));
			shopViewHolder.setLeft((EditText) convertView.findViewById(R.id.et_left));
			shopViewHolder.setRl_delivery_method((RelativeLayout) convertView.findViewById(R.id.rl_delivery_method));
			shopViewHolder.setTv_transportType((TextView) convertView.findViewById(R.id.tv_transportType));
			convertView.setTag(shopViewHolder);
		} else {
			shopViewHolder = (OrderShopViewHolder) convertView.getTag();
		}

		ShopCart shopCart = shopCarts.get(position);
		LeftRmark leftRemark=remarks.get(position);
		// A recycled EditText still carries the watcher bound to its previous position, kept in
		// its tag. Removing it first stops the setText below from writing this row's text into the
		// other row's remark.
		if (shopViewHolder.getLeft().getTag() instanceof TextWatcher) {
			shopViewHolder.getLeft().removeTextChangedListener((TextWatcher) shopViewHolder.getLeft().getTag());
		}
		// Restores the saved remark, or clears it so text from a recycled row is not shown.
		if (AppUtils.isNotBlank(leftRemark.getLeft())) {
			shopViewHolder.getLeft().setText(leftRemark.getLeft());
		} else {
			shopViewHolder.getLeft().setText("");
		}
		// selectD is only dereferenced inside the loop, which runs only while isFirst is true and
		// the cart has freight options.
		FreightDto selectD = shopCarts.get(position).getCurrentSelectTransfee();
		if (AppUtils.isNotBlank(shopCarts.get(position).getTransfeeDtos())&&isFirst) {
			for (FreightDto freightDto : shopCarts.get(position).getTransfeeDtos()) {
				// Matches options by description, so every option with the same description is
				// marked; nothing is unmarked here.
				if (freightDto.getDesc().equals(selectD.getDesc())) {
					freightDto.setSelected(true);
				}
			}
			
		}
		//设置店铺名称
		shopViewHolder.getTvShopName().setText(shopCart.getShopName());

		TextWatcher leftWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				// Blank or whitespace-only input is not stored, so erasing the field leaves the
				// earlier remark in the list.
				if (AppUtils.isNotBlank(editable.toString().trim())) {
					String left = editable.toString().trim();
					remarks.get(position).setLeft(left);
				}
			}
		};
		shopViewHolder.getLeft().addTextChangedListener(leftWatcher);
		// Kept as the tag so the next bind of this view can remove it.
		shopViewHolder.getLeft().setTag(leftWatcher);

		shopViewHolder.getRl_delivery_method().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is given the row position, and reports the choice back through
				// OnConfirmClick(position, id).
				window = new DeliveryPopupWindow(context,position, shopCarts.get(position));
				show();

			}
		});
		//给ShopCartItem做列表
		if (AppUtils.isNotBlank(shopCart.getGroupCartItems())) {
			//先移除，再添加
			shopViewHolder.getLlOrderProdList().removeAllViews();
			//店铺商品列表
			View prodView;
			// Becomes true when any item's kind is not 1, 2 or 8. It decides whether the delivery
			// row is shown.
			boolean isKid=false;
			for (GroupCarItem groupCarItem : shopCart.getGroupCartItems()) {
				if (AppUtils.isNotBlank(groupCarItem.getCartItems())) {
					for (int i = 0; i < groupCarItem.getCartItems().size(); i++) {
						ShopCartItem basket = groupCarItem.getCartItems().get(i);
						prodView = inflater.inflate(R.layout.submit_order_prod, null);
						ImageView ivProdPic = (ImageView) prodView.findViewById(R.id.ivProdPic);
						TextView tvProdName = (TextView) prodView.findViewById(R.id.tvProdName);
						TextView tv_sku = (TextView) prodView.findViewById(R.id.tv_sku);
						TextView tv_serType = (TextView) prodView.findViewById(R.id.tv_serType);
						TextView tv_siteAdd = (TextView) prodView.findViewById(R.id.tv_siteAdd);
						TextView tv_kind = (TextView) prodView.findViewById(R.id.tv_kind);
						TextView tvProdCount = (TextView) prodView.findViewById(R.id.tvProdCount);
						TextView tv_promotInfo = (TextView) prodView.findViewById(R.id.tv_promotInfo);
						// The group's promotion text is shown only above its first item. For a
						// group of 3 items it is visible at i=0 and hidden at i=1 and i=2.
						if (AppUtils.isNotBlank(groupCarItem.getPromotionInfo())) {
							if (i==0) {
								tv_promotInfo.setVisibility(View.VISIBLE);
								tv_promotInfo.setText(groupCarItem.getPromotionInfo());
							}else{
								tv_promotInfo.setVisibility(View.GONE);
							}
						}else{
							tv_promotInfo.setVisibility(View.GONE);
						}
						TextView tvProdcash = (TextView) prodView.findViewById(R.id.tvProdcash);
						ImageUtils.getInstance().disPlayUrl(context, basket.getPic(), ivProdPic);
						tvProdName.setText(basket.getProdName());
						// Kinds 1 and 8 show the kind badge, service type and site address. Kind 2
						// shows the badge and address but hides the service type. Any other kind
						// hides the badge. A serveType of 0 picks the first service label, any
						// other value the second.
						if(basket.getKind()==1){
							tv_kind.setText("服");
							tv_kind.setVisibility(View.VISIBLE);
							tv_serType.setText(basket.getServeType() == 0 ? "上门服务" : "到站体验");
							tv_siteAdd.setText(basket.getSiteAddr());
							tv_siteAdd.setVisibility(View.VISIBLE);
							tv_serType.setVisibility(View.VISIBLE);
						}else if(basket.getKind()==2){
							tv_kind.setText("套");
							tv_kind.setVisibility(View.VISIBLE);
							tv_siteAdd.setText(basket.getSiteAddr());
							tv_siteAdd.setVisibility(View.VISIBLE);
							tv_serType.setVisibility(View.GONE);
						}else if(basket.getKind()==8){
							tv_kind.setText("储");
							tv_kind.setVisibility(View.VISIBLE);
							tv_serType.setText(basket.getServeType() == 0 ? "上门服务" : "到站体验");
							tv_siteAdd.setText(basket.getSiteAddr());
							tv_siteAdd.setVisibility(View.VISIBLE);
							tv_serType.setVisibility(View.VISIBLE);
						}else{
							isKid=true;
							tv_kind.setVisibility(View.GONE);
						}
						// A kind-0 item with stock at or below zero gets a red HTML notice after
						// its count.
						if(basket.getKind() == 0  && basket.getStocks() <= 0){
							tvProdCount.setText(Html.fromHtml("X" + basket.getBasketCount() + "   <font color='red'>该地区限售</font>"));
						}else{
							tvProdCount.setText("X" + basket.getBasketCount());
						}
						//设置价格
						tvProdcash.setText("¥" + df.format(basket.getPrice()));
						// prodView is freshly inflated on every pass, so a blank SKU leaves the
						// layout's default text.
						if (AppUtils.isNotBlank(basket.getCnProperties())) {
							tv_sku.setText(basket.getCnProperties());
						}
						
						shopViewHolder.getLlOrderProdList().addView(prodView);
					}
				}
			}
			// The delivery row is hidden when every item is of kind 1, 2 or 8.
			if (isKid==false) {
				shopViewHolder.getRl_delivery_method().setVisibility(View.GONE);
			}else{
				shopViewHolder.getRl_delivery_method().setVisibility(View.VISIBLE);
			}
			if(shopCart.isFreePostage()){
				shopViewHolder.getTv_transportType().setText("卖家包邮");
				shopViewHolder.getRl_delivery_method().setClickable(false);
			}else{
				// Shows the description of the selected option, and the last one wins if several
				// are selected. If none is selected, the label keeps whatever text the view
				// already had.
				if(AppUtils.isNotBlank(shopCarts.get(position).getTransfeeDtos())) {
					for (FreightDto transfeeDto : shopCarts.get(position).getTransfeeDtos()) {
						if (transfeeDto.isSelected()) {
							shopViewHolder.getTv_transportType().setText(transfeeDto.getDesc());
						}
					}
				}else{
					shopViewHolder.getTv_transportType().setText("卖家包邮");
					shopViewHolder.getRl_delivery_method().setClickable(false);
				}
				
			}
			
			
			Double shopTotalCash = 0d;
			shopTotalCash = shopCart.getShopTotalCash();
			Double totalCash = Arith.sub(shopTotalCash, shopCart.getDiscountPrice());

			// The original price is concatenated with Double's default formatting (e.g. 100.0),
			// while the total goes through df (e.g. 85.00).
			shopViewHolder.getNum().setText("共" + shopCart.getTotalcount() + "件商品，原价" + shopTotalCash + "元，优惠" + shopCart.getDiscountPrice() + "元,合计" + df.format(totalCash) + "元");
		}
		return convertView;
	}
	/**
	 * The listener is set before the popup is shown, so a confirmation reaches this adapter.
	 */
	protected void show() {
		window.setConfirmClickListener(this);
		window.showPopupWindow();
		
	}

	@Override
	public void OnConfirmClick(int position, int id) {
		isFirst=false;
		// Selects only the option at index id and clears all the others. An id outside the list's
		// range leaves every option cleared.
		for (int i = 0; i < shopCarts.get(position).getTransfeeDtos().size(); i++) {
			if (i==id) {
				shopCarts.get(position).getTransfeeDtos().get(i).setSelected(true);
			}else{
				shopCarts.get(position).getTransfeeDtos().get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
		// Posted after the refresh so that listeners see the new selection already stored in
		// shopCarts.
		EventBus.getDefault().post(new EventCommonBean(1));
	}
}
