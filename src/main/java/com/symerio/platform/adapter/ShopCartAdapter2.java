/*
 * Renders an order-confirmation list with one row per shop cart, and keeps a parallel list of
 * per-shop remarks and each shop's freight choice in step with what the user edits and picks. Each
 * getView binds one position: it rebinds the remark field, rebuilds that shop's product views from
 * its groups, decides whether the delivery row is shown and clickable, and writes the totals line.
 * Tapping the delivery row opens a FreightSelectPopup whose confirmation comes back through
 * onConfirm. onConfirm stores the chosen option, turns off automatic preselection for every shop,
 * redraws the list and posts an event. shopCarts and leftRmarks are indexed by the same position,
 * so leftRmarks must have at least as many entries as shopCarts.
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
import com.symerio.platform.common.utils.FreightSelectPopup;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.PriceUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.FreightDto;
import com.symerio.platform.entity.GroupCarItem;
import com.symerio.platform.entity.LeftRmark;
import com.symerio.platform.entity.ShopCart;
import com.symerio.platform.entity.ShopCartItem;

import java.text.DecimalFormat;
import java.util.List;

public class ShopCartAdapter2 extends BaseAdapter implements FreightSelectPopup.OnConfirmListener {
    private Context context;
    private LayoutInflater inflater;
    private List<ShopCart> shopCarts;
    /**
     * Two fixed decimals for prices; for example 8 is shown as "8.00" and 12.5 as "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    FreightSelectPopup freightDialog;
    /**
     * Shared by every row: it stays true until the first onConfirm, and from then on no row
     * re-marks its current freight option on bind.
     */
    boolean freightAutoSelect = true;//默认自动选运费
    private List<LeftRmark> leftRmarks;
    public ShopCartAdapter2(Context context, List<ShopCart> shopCarts,List<LeftRmark> leftRmarks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shopCarts = shopCarts;
        this.leftRmarks = leftRmarks;
    }

    /**
     * Only the cart list is replaced; leftRmarks is kept, so it must still cover every new
     * position.
     */
    public void setShopCarts(List<ShopCart> shopCarts){
        this.shopCarts = shopCarts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the collection check fails, so a list that the check treats as empty
        // shows no rows.
        if(ValidateUtils.isNotEmptyCollection(shopCarts))
            return shopCarts.size();
        else
            return 0 ;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no empty guard; position must be a valid index.
        return shopCarts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        View view = convertView;
        if(view==null){
            // Inflation happens only for a new row, and the holder is cached as the tag; recycled
            // rows reuse the cached child views.
            view = inflater.inflate(R.layout.submit_order_shop,null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.setTitleText((TextView) view.findViewById(R.id.tvShopName));
            itemViewHolder.setContentLayout((LinearLayout) view.findViewById(R.id.llSubmitProdList));
            itemViewHolder.setPriceText((TextView) view.findViewById(R.id.tv_promotInfo));
            itemViewHolder.setInfoText((TextView) view.findViewById(R.id.tv_price_all));
            itemViewHolder.setDateText((TextView) view.findViewById(R.id.tv_pro_num));
            itemViewHolder.setInputText((EditText) view.findViewById(R.id.et_left));
            itemViewHolder.setRootLayout((RelativeLayout) view.findViewById(R.id.rl_delivery_method));
            itemViewHolder.setSubtitleText((TextView) view.findViewById(R.id.tv_transportType));
            view.setTag(itemViewHolder);
        }else{
            itemViewHolder = (ItemViewHolder) view.getTag();
        }

        final ShopCart shopCart = shopCarts.get(position);
        final LeftRmark leftRmark = leftRmarks.get(position);
        // A recycled row still carries the watcher of the position it last showed. It is removed
        // before setText, or the text for this position would be written into the old position's
        // remark.
        Object oldWatcher = itemViewHolder.getInputText().getTag(R.id.et_left);
        if(oldWatcher instanceof TextWatcher){
            itemViewHolder.getInputText().removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // An empty stored remark clears the field.
        if(ValidateUtils.isNotEmpty(leftRmark.getLeft())){
            itemViewHolder.getInputText().setText(leftRmark.getLeft());
        }else{
            itemViewHolder.getInputText().setText("");
        }

        // While auto-select is on, every option whose description equals the current selection's
        // description is marked selected. The match is by string equality, so two options with the
        // same text would both be marked, and other options are not cleared.
        FreightDto selectTransfeeDto = shopCarts.get(position).getCurrentSelectTransfee();
        if(ValidateUtils.isNotEmptyCollection(shopCarts.get(position).getTransfeeDtos())){
            if(freightAutoSelect){
                for(FreightDto freightDto: shopCarts.get(position).getTransfeeDtos()){
                    if(freightDto.getDesc().equals(selectTransfeeDto.getDesc())){
                        freightDto.setSelected(true);
                    }
                }
            }
        }

        itemViewHolder.getTitleText().setText(shopCart.getShopName());
        TextWatcher leftWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty trimmed text is stored; clearing the field leaves the previously
                // stored remark in leftRmarks.
                if(ValidateUtils.isNotEmpty(s.toString().trim())){
                    String left = s.toString().trim();
                    leftRmarks.get(position).setLeft(left);
                }
            }
        };
        // The watcher is attached after setText so that the programmatic text does not trigger it,
        // and it is stashed under the et_left tag for removal on the next bind.
        itemViewHolder.getInputText().addTextChangedListener(leftWatcher);
        itemViewHolder.getInputText().setTag(R.id.et_left, leftWatcher);

        // setOnClickListener makes the row clickable again, so it must run before the
        // setClickable(false) calls further down for those to take effect. A new popup is built on
        // each tap for this position's cart.
        itemViewHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freightDialog = new FreightSelectPopup(context,position,shopCarts.get(position));
                showFreightDialog();
            }
        });

        if(ValidateUtils.isNotEmptyCollection(shopCart.getGroupCartItems())){
            // A recycled row still holds the product views of the shop it showed before, so they
            // are cleared before this shop's products are added.
            itemViewHolder.getContentLayout().removeAllViews();
            // Becomes true once any item has a kind other than 1, 2 or 8, and it decides whether
            // the delivery-method row is shown.
            boolean flag0 = false;
            for(GroupCarItem groupCarItem : shopCart.getGroupCartItems()){
                if(ValidateUtils.isNotEmptyCollection(groupCarItem.getCartItems())){
                    for(int i=0;i<groupCarItem.getCartItems().size();i++){
                        ShopCartItem shopCartItem = groupCarItem.getCartItems().get(i);
                        View productView = inflater.inflate(R.layout.submit_order_prod,null);
                        ImageView ivProdPic = (ImageView)productView.findViewById(R.id.ivProdPic);
                        TextView tvProdName = (TextView)productView.findViewById(R.id.tvProdName);
                        TextView tvProdskk = (TextView)productView.findViewById(R.id.tv_sku);
                        TextView tv_serType = (TextView)productView.findViewById(R.id.tv_serType);
                        TextView tvprodmeters = (TextView)productView.findViewById(R.id.tv_siteAdd);
                        TextView tv_kind = (TextView)productView.findViewById(R.id.tv_kind);
                        TextView tvProdCount = (TextView)productView.findViewById(R.id.tvProdCount);
                        TextView tvprodpromot = (TextView)productView.findViewById(R.id.tv_promotInfo);
                        //抽离促销到组
                        if(ValidateUtils.isNotEmpty(groupCarItem.getPromotionInfo())){
                            if(i==0){//表示组的第一个item 促销显示
                                tvprodpromot.setVisibility(View.VISIBLE);
                                tvprodpromot.setText(groupCarItem.getPromotionInfo());
                            }else{
                                tvprodpromot.setVisibility(View.GONE);
                            }
                        }else{
                            tvprodpromot.setVisibility(View.GONE);
                        }
                        TextView tvProdCash = (TextView)productView.findViewById(R.id.tvProdcash);
                        ImageLoader2.getInstance().loadUrl(context,shopCartItem.getPic(),ivProdPic);
                        tvProdName.setText(shopCartItem.getProdName());

                        // Kinds 1 and 8 show a label, the service type (0 picks the first text,
                        // any other value picks the second) and the site address. Kind 2 shows a
                        // label and the address but hides the service type. Any other kind hides
                        // the label and counts as an ordinary item.
                        if (shopCartItem.getKind() == 1) {
                            tv_kind.setText("服");
                            tv_kind.setVisibility(View.VISIBLE);
                            tv_serType.setText(shopCartItem.getServeType() == 0 ? "上门服务" : "到站体验");
                            tvprodmeters.setText(shopCartItem.getSiteAddr());
                            tvprodmeters.setVisibility(View.VISIBLE);
                            tv_serType.setVisibility(View.VISIBLE);
                        } else if (shopCartItem.getKind() == 2) {
                            tv_kind.setText("套");
                            tv_kind.setVisibility(View.VISIBLE);
                            tvprodmeters.setText(shopCartItem.getSiteAddr());
                            tvprodmeters.setVisibility(View.VISIBLE);
                            tv_serType.setVisibility(View.GONE);
                        }else if(shopCartItem.getKind()==8){//存放点服务
                            tv_kind.setText("储");
                            tv_kind.setVisibility(View.VISIBLE);
                            tv_serType.setText(shopCartItem.getServeType() == 0 ? "上门服务" : "到站体验");
                            tvprodmeters.setText(shopCartItem.getSiteAddr());
                            tvprodmeters.setVisibility(View.VISIBLE);
                            tv_serType.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_kind.setVisibility(View.GONE);
                            flag0 = true;
                        }

                        // An ordinary item with no stock gets a red note after its count; for
                        // example a basket count of 3 shows "X3" followed by the note.
                        if (shopCartItem.getKind() == 0 && shopCartItem.getStocks() <= 0) {
                            tvProdCount.setText(Html.fromHtml("X" + shopCartItem.getBasketCount() + "   <font color='red'>该地区限售</font>"));
                        } else {
                            tvProdCount.setText("X" + shopCartItem.getBasketCount());
                        }

                        tvProdCash.setText("¥"+priceFormat.format(shopCartItem.getPrice()));
                        // The SKU line is set only when there is text; each product view is
                        // freshly inflated, so no stale value can remain.
                        if(ValidateUtils.isNotEmpty(shopCartItem.getCnProperties())){
                            tvProdskk.setText(shopCartItem.getCnProperties());
                        }
                        itemViewHolder.getContentLayout().addView(productView);
                    }
                }
            }
            if (!flag0) {//没有普通商品时隐藏配送方式
                itemViewHolder.getRootLayout().setVisibility(View.GONE);
            } else {
                itemViewHolder.getRootLayout().setVisibility(View.VISIBLE);
            }

            // A free-postage shop, or one with no freight options, shows the seller-pays text and
            // cannot be tapped. Otherwise the subtitle takes the description of the selected
            // option, and if several are selected the last one in the list wins.
            if(shopCart.isFreePostage()){
                itemViewHolder.getSubtitleText().setText("卖家包邮");
                itemViewHolder.getRootLayout().setClickable(false);
            }else if(ValidateUtils.isNotEmptyCollection(shopCarts.get(position).getTransfeeDtos())){
                for(FreightDto freightDto: shopCarts.get(position).getTransfeeDtos()){
                    if(freightDto.isSelected()){
                        itemViewHolder.getSubtitleText().setText(freightDto.getDesc());
                    }
                }
            }else{
                itemViewHolder.getSubtitleText().setText("卖家包邮");//默认卖家包邮
                itemViewHolder.getRootLayout().setClickable(false);
            }


            Double blprodtotal = 0.0;
            Double bcashprodtotal = shopCart.getShopTotalCash();
            // The total is the shop cash minus the discount, formatted to two decimals. The
            // original price and the discount are concatenated as raw Double text, so 100.0 and
            // 15.5 appear as "100.0" and "15.5", with a total of "84.50".
            blprodtotal = PriceUtils.subtract(bcashprodtotal, shopCart.getDiscountPrice());
            itemViewHolder.getDateText().setText("共" + shopCart.getTotalcount() + "件商品，原价" + bcashprodtotal + "元，优惠"+shopCart.getDiscountPrice() + "元" + ",合计" + priceFormat.format(blprodtotal) + "元");
        }
        return view;
    }

    /**
     * Must be called only after freightDialog has been assigned; the row click does that just
     * before calling it.
     */
    protected void showFreightDialog(){
        freightDialog.setListener(this);
        freightDialog.show();
    }

    @Override
    public void onConfirm(int position, int select) {
        freightAutoSelect = false;//用户手动选择运费 不自动选择
        for(int i=0; i< shopCarts.get(position).getTransfeeDtos().size(); i++){
            if(i == select ){
                shopCarts.get(position).getTransfeeDtos().get(i).setSelected(true);
            }else{
                shopCarts.get(position).getTransfeeDtos().get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(1));
    }
}
