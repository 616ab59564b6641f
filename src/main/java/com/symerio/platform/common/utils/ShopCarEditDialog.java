/*
 * Bottom-anchored, full-width dialog where the user picks a product's property values and a
 * quantity, then adds to cart, buys now or asks for an arrival notice. Property rows come from the
 * product and are shown by prodProdAdapter, which calls onSizeChanged on a value tap; that method
 * builds the selected propId:valueId pairs, finds the first SKU holding them all, and updataInfo
 * copies its price, image, name, skuId and stock into the views and fields. onClick reads the
 * quantity from the text field, checks it against stock, and hands prodId, count and skuId to
 * OnAddShopCarListener. Views are found only when onCreate runs initView, so the view getters
 * return null before the dialog is first shown.
 */
package com.symerio.platform.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.prodProdAdapter;
import com.symerio.platform.entity.AppPropValueImgDto;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.entity.ProductPropertyDto;
import com.symerio.platform.entity.ProductPropertyValueDto;
import com.symerio.platform.entity.SkuDto;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.interfaces.OnAddShopCarListener;

import java.util.ArrayList;
import java.util.List;

public class ShopCarEditDialog extends Dialog implements View.OnClickListener,
        SizeChangeListener {
    private Context context;
    private OnAddShopCarListener listener = null;
    private RecyclerView recyclerView;
    private List<ProductPropertyDto> mList = new ArrayList<>();
    private prodProdAdapter adapter;
    /**
     * Used only for the first changeBtnStatus call in initView; later button states follow the
     * stock of the tapped SKU.
     */
    private int deftaultStock = 0;
    private TextView tvProdName, tvProdPrice, tv_confirm, tv_stock;
    private LastInputEditText tv_goodsNum;
    private Button btn_buy, addCartID, btnAppCommonAdd, btnAppCommonMinus;
    private ImageView iv_shopGoodsIamge;
    private ProductDetailDto product;
    private LinearLayout ll_content, ll_btn;
    /**
     * A value above 0 makes caculateProdSku show that SKU; 0 or less shows product-level values.
     */
    private long defaultId;//默认选中规格
    /**
     * Shared by onClick, which reloads it from tv_goodsNum on every click, and updataInfo, which
     * reports it to the listener after a SKU change.
     */
    int count = 1;
    /**
     * Stock of the SKU currently shown; it caps the add button and the buy, cart and confirm
     * checks for kind 0.
     */
    int stock;
    private long skuId;
    private String prodId;
    /**
     * Type 1 uses the buy and cart buttons in ll_btn; other types use tv_confirm, where type 2
     * adds to cart and type 3 buys now.
     */
    int type;
    /**
     * Kind 0 turns on the stock limits and the original-price line; onSizeChanged and the add
     * button read the product's own kind instead of this field.
     */
    int kind;
    /**
     * Rebuilt from scratch on every tap in onSizeChanged.
     */
    List<String> selectProp = new ArrayList<>();//属性
    private String prop = "";

    public ShopCarEditDialog(Context context, ProductDetailDto product, long defaultId,
                             int type, int kind, int deftaultStock) {
        super(context, R.style.MyBaseDialogStyleBottom);
        this.context = context;
        this.product = product;
        this.defaultId = defaultId;
        this.deftaultStock = deftaultStock;
        this.type = type;
        this.kind = kind;
    }

    public void setOnAddShopCarListener(OnAddShopCarListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.product_choose_view);
        // initView must follow setContentView, since each findViewById there reads the inflated
        // layout.
        initView();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // Stretching the window to the display width and pinning it to the bottom turns the dialog
        // into a full-width bottom sheet.
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        findViewById(R.id.addCartID).setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // Types other than 1 start with only tv_confirm; changeBtnStatus at the end of initView
        // may change this again for kind 0.
        if (type != 1) {
            ll_btn.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
        }
        tv_goodsNum = (LastInputEditText) findViewById(R.id.tvAppCommonCount);
        tvProdName = (TextView) findViewById(R.id.tvProdName);
        tvProdPrice = (TextView) findViewById(R.id.tvProdPrice);
        iv_shopGoodsIamge = (ImageView) findViewById(R.id.ivProdImage);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        addCartID = (Button) findViewById(R.id.addCartID);
        btnAppCommonMinus = (Button) findViewById(R.id.btnAppCommonMinus);
        btnAppCommonAdd = (Button) findViewById(R.id.btnAppCommonAdd);
        recyclerView = (RecyclerView) findViewById(R.id.rv_prop);

        //规格
        if (AppUtils.isNotBlank(product.getProdPropList())) {
            mList = product.getProdPropList();
        }
        // Without a property list the adapter gets the empty list, so no property rows are shown.
        adapter = new prodProdAdapter(context, mList);
        adapter.setOnAdapterListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        tvProdName.setText(product.getName());
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        // Strike-through paint so the original price written into tv_stock reads as crossed out.
        tv_stock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
        // tv_stock must be found first, because this call may write the original price into it.
        caculateProdSku(defaultId);//默认选中
        btn_buy.setOnClickListener(this);
        addCartID.setOnClickListener(this);
        btnAppCommonMinus.setOnClickListener(this);
        btnAppCommonAdd.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        tv_goodsNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed quantities reach the listener here; blank text is ignored, so clearing the
                // field reports nothing.
                String str = tv_goodsNum.getText().toString().trim();
                if (AppUtils.isNotBlank(str)) {
                    int num = Integer.parseInt(str);
                    listener.onSelect(num);
                }

            }
        });
        // Runs after caculateProdSku so the starting buttons follow the stock passed to the
        // constructor, not the default SKU's stock.
        changeBtnStatus(deftaultStock);
    }

    @Override
    public void onSizeChanged(int position, int group) {
        selectProp.clear();
        List<ProductPropertyValueDto> prodPropValList =
                mList.get(position).getProdPropValList();
        ProductPropertyValueDto productPropertyValueDto = prodPropValList.get(group);
        //第一个点击的属性
        String pchild0 = productPropertyValueDto.getPropId()
                .replace(".0", "") + ":" + productPropertyValueDto.getValueId()
                .replace(".0", "");
        selectProp.add(pchild0);

        //已选择的属性
        for (int itemPosition = 0; itemPosition<mList.size();itemPosition++){
            ProductPropertyDto userProperty = mList.get(itemPosition);
            for (ProductPropertyValueDto itemP:
                    userProperty.getProdPropValList()) {
                if (itemP.IsSelected()&&itemPosition!=position){
                    String pchilde = itemP.getPropId()
                            .replace(".0", "") + ":" + itemP.getValueId()
                            .replace(".0", "");
                    selectProp.add(pchilde);
                }
            }
        }

        // Ends true only when every pair is found. Pairs must match whole ids, so "1:2" does not
        // match inside "11:23".
        boolean contans = false;
        //属性组合状态
        for (SkuDto skuDto : product.getSkuList()) {
            //匹配商品
            for (int index = 0; index < selectProp.size(); index++) {
                // Since selectProp holds at least one pair, contans is reassigned for each SKU
                // before it is read. Example: with "3:12" and "5:20" selected, only a SKU whose
                // properties hold both matches, and the first such SKU ends the search.
                if (!ProductChooseDialog.containsPair(skuDto.getProperties(), selectProp.get(index))) {
                    contans = false;
                    break;
                } else {
                    contans = true;
                }
            }
            if (contans) {
                // For product kind 0 only an on-shelf SKU (status 1) may become the selection.
                if (product.getKind() == 0) {
                    if (skuDto.getStatus() == 1) {//上架
                        // Only the tapped row is reset, so choices in other rows stay as they
                        // were.
                        for (int a = 0; a < prodPropValList.size(); a++) {
                            prodPropValList.get(a).setIsSelected(false);
                        }
                        prodPropValList.get(group).setIsSelected(true);
                        adapter.notifyDataSetChanged();
                        updataInfo(skuDto);

                        // The buttons follow the new SKU's stock; stock 0 switches tv_confirm to
                        // the arrival-notice text.
                        changeBtnStatus(skuDto.getStocks());
                    } else {
                        // A matched but off-shelf SKU leaves the selection and the shown SKU
                        // unchanged and only shows a toast.
                        String stautStr = skuDto.getStatus() == 1 ? "库存不足" : "商品已下架";
                        Utils.showToast(context, stautStr);
                    }
                } else {
                    // Other kinds select without a status check and leave the buttons as they are.
                    for (int a = 0; a < prodPropValList.size(); a++) {
                        prodPropValList.get(a).setIsSelected(false);
                    }
                    prodPropValList.get(group).setIsSelected(true);
                    adapter.notifyDataSetChanged();
                    updataInfo(skuDto);
                }
                // When no SKU holds every pair, the loop ends without a match and the tap changes
                // nothing.
                break;
            }
        }

    }

    /**
     * A defaultId that matches no SKU leaves price, image, skuId and stock unset. Without a
     * defaultId, product-level values are shown and skuId and stock come from the first SKU.
     */
    private void caculateProdSku(long defaultId) {
        // Set in both branches, so buy and cart calls carry the product id whatever the default.
        prodId = product.getProdId();
        if (defaultId > 0) {//有默认id
            for (SkuDto skuDto : product.getSkuList()) {
                if (skuDto.getSkuId().longValue() == defaultId) {
                    updataInfo(skuDto);
                    break;
                }
            }
        } else {
            ImageUtils.getInstance().disPlayUrl(context, product.getPic(), iv_shopGoodsIamge);

            tvProdPrice.setText("¥ "+
                    Utils.getDoubleNum(product.getCash().doubleValue()));
            tvProdName.setText(product.getName());
            // Needs at least one SKU; the first SKU supplies the skuId and stock that onClick uses
            // until a value is tapped.
            stock = product.getSkuList().get(0).getStocks();
            skuId = product.getSkuList().get(0).getSkuId().longValue();
            if (kind == 0 && product.getPrice().doubleValue() != 0){
                tv_stock.setText("原价："+ Utils.getDoubleNum(product.getPrice().doubleValue()));
            }
        }
    }

    /**
     * 更新图片、价格
     */
    private void updataInfo(SkuDto skuDto) {
        //更新
        if (AppUtils.isNotBlank(product.getPropValueImgList())) {
            // Shows the first image of the first entry whose valueId, with ".0" stripped, occurs
            // as a value id in the SKU's properties string. Otherwise it shows the product picture.
            boolean ispro = false;//是否有属性相同的图片
            for (AppPropValueImgDto pro : product.getPropValueImgList()) {
                if (AppUtils.isNotBlank(skuDto.getProperties())
                        && ProductChooseDialog.containsPair(skuDto.getProperties(),
                        ":" + (pro.getValueId() + "").replace(".0", ""))) {
                    ImageUtils.getInstance().disPlayUrl(context,
                            pro.getImgList().get(0), iv_shopGoodsIamge);
                    ispro = true;
                    break;
                }
            }
            if (!ispro) {
                ImageUtils.getInstance().disPlayUrl(context, product.getPic(), iv_shopGoodsIamge);
            }
        } else {
            ImageUtils.getInstance().disPlayUrl(context, product.getPic(), iv_shopGoodsIamge);
        }

        tvProdPrice.setText("¥ "+Utils.getDoubleNum(skuDto.getCash().doubleValue()));
        // Besides the display, this is where skuId and stock change, so later onClick checks apply
        // to this SKU.
        skuId = skuDto.getSkuId();
        stock = skuDto.getStocks();
        tvProdName.setText(skuDto.getName());
        // Lets the caller mirror the SKU name outside the dialog.
        if (onSetNameListener != null) {
            onSetNameListener.setProdName(skuDto.getName());
        }

        // Only kind 0 with a nonzero product price writes the crossed-out original price;
        // otherwise tv_stock keeps its earlier text.
        if (kind == 0 && product.getPrice().doubleValue() != 0){
            tv_stock.setText("原价："+ Utils.getDoubleNum(product.getPrice().doubleValue()));
        }
        // Reporting the current count lets the listener recompute with the newly chosen SKU.
        if (listener != null) {
            listener.onSelect(count);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first reloads count from the text field, so typed values are used; blank text
        // gives 0, which fails the buy, cart and confirm checks.
        String countStr = tv_goodsNum.getText().toString().trim();
        if (AppUtils.isNotBlank(countStr)) {
            count = Integer.parseInt(countStr);
        } else {
            count = 0;
        }
        switch (v.getId()) {
            case R.id.btnAppCommonMinus:
                // The minus button stops at 0, not 1.
                if (count > 0) {
                    count--;
                    tv_goodsNum.setText(count + "");
                    listener.onSelect(count);
                } else {
                    Utils.showToast(context, "购买数量不能小于0");
                }
                break;
            case R.id.btnAppCommonAdd:
                // For product kind 0 the count stops at stock: with stock 5, count 5 shows a toast
                // and count 4 becomes 5; other kinds have no cap.
                if ((product.getKind() == 0 && count < stock) || product.getKind() > 0) {
                    count++;
                    tv_goodsNum.setText(count + "");
                    listener.onSelect(count);
                } else {
                    Utils.showToast(context, "库存不足！");
                }
                break;
            case R.id.btn_buy:
                if (count <= 0) {
                    Utils.showToast(context, "请输入正确的购买数量");
                    return;
                }
                // The kind field decides here whether stock caps the order.
                if (kind == 0 && count > stock) {
                    Utils.showToast(context, "库存不足");
                    return;
                }
                if (listener != null) {
                    listener.buyNow(prodId, count, skuId);
                }
                break;
            case R.id.addCartID:
                if (count <= 0) {
                    Utils.showToast(context, "请输入正确的购买数量");
                    return;
                }
                if (kind == 0 && count > stock) {
                    Utils.showToast(context, "库存不足");
                    return;
                }
                if (listener != null) {
                    listener.addShopCar(prodId, count, skuId);
                }
                break;
            case R.id.tv_confirm:
                // This text is the one changeBtnStatus sets when stock is 0, so tv_confirm doubles
                // as the arrival-notice button.
                if (tv_confirm.getText().equals("到货通知")) {
                    if (listener != null) {
                        listener.checkIsNotice();
                    }
                } else {
                    if (count <= 0){
                        Utils.showToast(context, "请输入正确的购买数量");
                        return;
                    }
                    if (kind == 0 && count > stock) {
                        Utils.showToast(context, "库存不足");
                        count = stock;
                        return;
                    }
                    // Only types 2 and 3 send an order from tv_confirm; any other type does
                    // nothing here.
                    if (type == 2 && listener != null) {
                        listener.addShopCar(prodId, count, skuId);
                    }
                    if (type == 3 && listener != null) {
                        listener.buyNow(prodId, count, skuId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until the dialog is first shown, since views are found in onCreate.
     */
    public TextView getConfirmBtn() {
        return tv_confirm;
    }

    public LinearLayout getBtnLayout() {
        return ll_btn;
    }

    /**
     * 修改按钮 确定/到货通知
     */

    private void changeBtnStatus(int stock) {
        // Only kind 0 changes anything. Stock 0 shows the notice view even for type 1. With stock,
        // type 1 gets ll_btn back.
        if (kind == 0) {
            // The stock parameter shadows the field, so only the value passed in is checked.
            if (stock == 0) {
                tv_confirm.setText("到货通知");
                ll_btn.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);

            } else {
                if (type != 1) {
                    ll_btn.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_confirm.setVisibility(View.GONE);
                }
                tv_confirm.setText("确定");
            }
        }
    }

    /**
     * initView reads type when the dialog is first created, so call this before the first show for
     * the layout to follow; onClick and changeBtnStatus read both values on each use.
     */
    public void setParamsByClickType(int kind, int type) {
        this.kind = kind;
        this.type = type;
    }

    /**
     * Receives the SKU name each time updataInfo shows a SKU.
     */
    public static interface OnSetNameListener {
        public void setProdName(String name);
    }

    private OnSetNameListener onSetNameListener;

    public OnSetNameListener getOnSetNameListener() {
        return onSetNameListener;
    }

    public void setOnSetNameListener(OnSetNameListener onSetNameListener) {
        this.onSetNameListener = onSetNameListener;
    }
}
