/*
 * Bottom dialog where the user picks one SKU of a product by choosing property values, sets a
 * quantity, and then adds to cart, buys, confirms or asks for an arrival notice. Taps on property
 * values arrive through onSizeChanged from the adapter. It matches the chosen "propId:valueId"
 * pairs against each SKU's properties text with containsPair and shows the first match through
 * showSku. showSku and showSkuById keep skuId and stock current, and onClick reads them with the
 * count typed in countEdit before calling the TaskListener. displayMode 0 turns on stock limits,
 * the original price line and the out-of-stock confirm state, while buyType picks which buttons
 * show and which callback confirm uses.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.prodProdAdapter;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.callback.TaskListener;
import com.symerio.platform.entity.AppPropValueImgDto;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.entity.ProductPropertyDto;
import com.symerio.platform.entity.ProductPropertyValueDto;
import com.symerio.platform.entity.SkuDto;

import java.util.ArrayList;
import java.util.List;

public class ProductChooseDialog extends Dialog implements View.OnClickListener,SizeChangeListener{

    /**
     * Quantity as last read from countEdit. It starts at 1 and is passed to onStep each time
     * showSku runs.
     */
    int buyCount=1;
    /**
     * 1 shows the buy and add-to-cart buttons. Any other value shows confirmText instead, and
     * confirm then calls onTaskUpdate for 2 and onTaskError for 3.
     */
    int buyType;
    /**
     * 0 enables the stock checks on submit, the struck-through original price and the
     * arrival-notice state in updateConfirmState.
     */
    int displayMode;
    /**
     * Stock of the SKU on display, set by showSku or taken from the first SKU in showSkuById. It
     * caps the add button when the product kind is 0 and caps submits when displayMode is 0.
     */
    int stock;
    private Context context;
    private ProductDetailDto product;
    private ImageView productImage;
    private TextView stockText,priceText,confirmText,nameText;
    private Button addButton,minusButton,buyButton,addCartButton;
    private LinearLayout contentLayout,btnLayout;
    private prodProdAdapter propAdapter;
    private RecyclerView propRecycler;
    private LastInputEditText countEdit;
    /**
     * SKU id sent with every callback; it follows the last SKU shown and stays 0 if none was
     * found.
     */
    private long skuId;
    private String prodId;
    private long initialSkuId;
    private  TaskListener shopCartListener=null ;
    private  List<ProductPropertyDto> propList=new ArrayList<>();
    /**
     * Starting value for updateConfirmState, where 0 is treated as out of stock.
     */
    private int status=0;//状态
    /**
     * "propId:valueId" pairs of the current selection, rebuilt on each onSizeChanged with the
     * tapped value first.
     */
    List<String> selectedProps=new ArrayList<>();
    private  NameListener nameListener;
    private String pendingNote="";
    public ProductChooseDialog(Context context, ProductDetailDto product, long skuId, int buyType, int displayMode, int status) {
        super(context, R.style.MyBaseDialogStyleBottom);
        this.context = context;
        this.product = product;
        this.initialSkuId = skuId;
        this.status=status;
        this.buyType=buyType;
        this.displayMode=displayMode;
    }

    public void setOnAddShopCarListener(TaskListener shopCartListener) {
        this.shopCartListener = shopCartListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.product_choose_view);
        // 设置宽满屏
        initViews();

        // Runs after setContentView and initViews, so the window and views exist. The dialog is
        // widened to the full display width and pinned to the bottom edge.
        WindowManager m = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth();
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * 初始化布局
     */
    private void initViews() {
        findViewById(R.id.addCartID).setOnClickListener(this);
        contentLayout=findViewById(R.id.ll_content);
        btnLayout=findViewById(R.id.ll_btn);
        confirmText=findViewById(R.id.tv_confirm);
        if (buyType!=1){
            btnLayout.setVisibility(View.GONE);
            confirmText.setVisibility(View.VISIBLE);
        }
        countEdit = (LastInputEditText) findViewById(R.id.tvAppCommonCount);
        nameText = (TextView) findViewById(R.id.tvProdName);
        priceText = (TextView) findViewById(R.id.tvProdPrice);
        productImage = (ImageView) findViewById(R.id.ivProdImage);
        buyButton = (Button) findViewById(R.id.btn_buy);
        addCartButton = (Button) findViewById(R.id.addCartID);
        minusButton = (Button) findViewById(R.id.btnAppCommonMinus);
        addButton = (Button)findViewById(R.id.btnAppCommonAdd);
        propRecycler=findViewById(R.id.rv_prop);
        // Without a non-empty property list the adapter keeps the empty list, so no property rows
        // show.
        if (ValidateUtils.isNotEmptyCollection(product.getProdPropList())){
            propList=product.getProdPropList();
        }
        propAdapter=new prodProdAdapter(context, propList);
        propAdapter.setOnAdapterListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        propRecycler.setLayoutManager(manager);
        propRecycler.setAdapter(propAdapter);
        nameText.setText(product.getName());
        stockText=(TextView)findViewById(R.id.tv_stock);
        // stockText holds the original price, drawn struck through.
        stockText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Fills image, price, stock and skuId before the click listeners are attached, either from
        // initialSkuId or from the product defaults.
        showSkuById(initialSkuId);
        buyButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Also fires when the minus and add buttons call setText. Empty text reports
                // nothing, so clearing the field leaves the listener with the last count.
                String countString = countEdit.getText().toString().trim();
                int chooseCount = 0;
                if (!ValidateUtils.isNotEmpty(countString)) {
                } else {
                    chooseCount = Integer.parseInt(countString);
                    shopCartListener.onStep(chooseCount);
                }
            }
        });
        // Runs after showSkuById, which only sets stock, so the constructor status alone decides
        // the first button state.
        updateConfirmState(status);
    }

    /**
     * 更新规格信息
     */
    @Override
    public void onSizeChanged(int groupIndex, int chooseIndex) {
        // Example: with color propId 1 set to value 3, tapping size value 7 of propId 2 gives
        // ["2:7", "1:3"].
        selectedProps.clear();
        List<ProductPropertyValueDto> propertyValueDtos=propList.get(groupIndex).getProdPropValList();
        ProductPropertyValueDto selectedItem=propertyValueDtos.get(chooseIndex);

        // Both ids have ".0" removed so they match the properties text; for example, "1.0" and
        // "3.0" become "1:3".
        String p=selectedItem.getPropId().replace(".0","")+":"+selectedItem.getValueId().replace(".0","");
        selectedProps.add(p);
        //找到当前用户选择的其他属性
        for (int x=0;x<propList.size();x++){
            List<ProductPropertyValueDto> valueDtos=propList.get(x).getProdPropValList();
            for (ProductPropertyValueDto valueDto:valueDtos) {
                // The tapped group is skipped because its old value is still flagged as selected
                // at this point.
                if (valueDto.IsSelected()&&x!=groupIndex){
                    p=valueDto.getPropId().replace(".0","")+":"+valueDto.getValueId().replace(".0","");
                    selectedProps.add(p);
                }
            }
        }
        //筛选合适的SKU
        boolean bool=false;
        // The first SKU whose properties contain every pair wins. bool ends true only if no pair
        // was missing, and it breaks out on the first miss.
        for (SkuDto skuDto : product.getSkuList()) {
            for (int x=0;x<selectedProps.size();x++){
                if (!containsPair(skuDto.getProperties(), selectedProps.get(x))){
                    bool=false;
                    break;
                }else {
                    bool=true;
                }
            }
            if (bool) {
                // For kind 0 the SKU must have status 1 before the selection moves; otherwise only
                // a toast shows and the old selection and display stay.
                if (product.getKind() == 0) {
                    //启用库存方式
                    if (skuDto.getStatus()==1){
                        // Flags change only after a SKU matched, so a combination with no SKU
                        // leaves the group as it was.
                        for (int x = 0; x < propertyValueDtos.size(); x++) {
                            propertyValueDtos.get(x).setIsSelected(false);
                        }
                        propertyValueDtos.get(chooseIndex).setIsSelected(true);
                        propAdapter.notifyDataSetChanged();
                        showSku(skuDto);
                        // The SKU's stock goes to updateConfirmState, so a zero-stock SKU switches
                        // the dialog to the arrival-notice button.
                        updateConfirmState(skuDto.getStocks());
                    }else {
                        String stockString = skuDto.getStatus()==1 ? "库存不足" : "商品已下架";
                        AppUtils.showCenterToast(context, stockString);
                    }
                } else {
                        for (int x = 0; x < propertyValueDtos.size(); x++) {
                            propertyValueDtos.get(x).setIsSelected(false);
                        }
                        propertyValueDtos.get(chooseIndex).setIsSelected(true);
                        propAdapter.notifyDataSetChanged();
                        showSku(skuDto);
                }
                // Stops at the first matching SKU.
                break;
            }
        }
    }

    /**
     * 按SKU编号显示规格，编号无效时显示商品默认信息
     */
    private void showSkuById(long skuId) {
        // prodId is set on every call, and onClick sends it with each callback.
        prodId=product.getProdId();
        // A positive id shows the SKU with that id. If no SKU has it, nothing is filled in, and
        // skuId and stock keep their default of 0.
        if (skuId>0){
            SkuDto mysku = null;
            for (SkuDto skuDto : product.getSkuList()) {
                if (skuDto.getSkuId() == skuId){
                    mysku = skuDto;
                    showSku(mysku);
                    return;
                }
            }
        }
        else {
            // Without a SKU id the product's own picture, cash price and name show, while stock
            // and skuId come from the first SKU, so the SKU list must not be empty here.
            ImageLoader2.getInstance().loadUrl(context, product.getPic(), productImage);
            priceText.setText("¥ " + AppUtils.formatPrice(product.getCash()));
            nameText.setText(product.getName());
            stock = product.getSkuList().get(0).getStocks();
            this.skuId=product.getSkuList().get(0).getSkuId();
            if (displayMode==0) {
                if (product.getPrice()!=0){
                    stockText.setText("原价：" + AppUtils.formatPrice(product.getPrice()));
                }
            }
            return;
        }

    }
    //显示规格
    private void showSku(SkuDto skuDto) {
        // The first property-value image entry whose value id appears in the SKU properties as
        // ":id" supplies the picture, using its first image. With no match, no entries or empty
        // properties, the product picture is used.
        boolean isSeach=false;
        if (ValidateUtils.isNotEmptyCollection(product.getPropValueImgList())){
            for (AppPropValueImgDto an : product.getPropValueImgList()) {
                if (ValidateUtils.isNotEmpty(skuDto.getProperties())) {
                    // Value id 15.0 becomes ":15", which matches "3:15;4:20" but not "3:150",
                    // because a digit follows it there.
                    if (containsPair(skuDto.getProperties(), ":" + (an.getValueId() + "").replace(".0", ""))) {
                        ImageLoader2.getInstance().loadUrl(context, an.getImgList().get(0), productImage);
                        isSeach=true;
                        break;
                    }
                }
            }
            if (!isSeach) {
                ImageLoader2.getInstance().loadUrl(context, product.getPic(), productImage);
            }
        }else {
            ImageLoader2.getInstance().loadUrl(context, product.getPic(), productImage);
        }
        priceText.setText("¥ " +AppUtils.formatPrice(skuDto.getCash()));
        skuId = skuDto.getSkuId();
        stock = skuDto.getStocks();
        nameText.setText(skuDto.getName());
        // Passes the SKU name on so the caller can show it as well.
        if (nameListener!=null){
            nameListener.onNameSet(skuDto.getName());
        }
        if (displayMode==0) {
            if (product.getPrice()!=0){
                stockText.setText("原价：" + AppUtils.formatPrice(product.getPrice()));
            }
        }
        // Reports buyCount after every SKU change.
        if (shopCartListener!=null) {
            shopCartListener.onStep(buyCount);
        }

    }

    /**
     * True when pair occurs in props with no digit just before or after it, so "1:2" is not found
     * inside "11:23".
     */
    public static boolean containsPair(String props, String pair) {
        // Every occurrence is checked, resuming one character later. For example, "1:2" in
        // "11:2;1:2" fails at index 1 because a digit precedes it, and succeeds at index 5.
        int i = props.indexOf(pair);
        while (i >= 0) {
            int end = i + pair.length();
            // The preceding character matters only when the pair itself starts with a digit, so
            // pairs like ":15" from showSku may follow anything.
            boolean startOk = i == 0 || !Character.isDigit(pair.charAt(0))
                    || !Character.isDigit(props.charAt(i - 1));
            boolean endOk = end == props.length() || !Character.isDigit(props.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            i = props.indexOf(pair, i + 1);
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // The count is re-read from the text on every click, and empty text counts as 0, so a
        // typed value wins over the last button change.
        String str = countEdit.getText().toString().trim();
        if (ValidateUtils.isNotEmpty(str)) {
            buyCount = Integer.parseInt(str);
        }else {
            buyCount=0;
        }
        switch (v.getId()) {
            // Adds to cart through onTaskUpdate. In displayMode 0 a count above stock is refused
            // with a toast.
            case R.id.addCartID:
                if (buyCount<=0) {
                    AppUtils.showCenterToast(context,"请输入正确的购买数量");
                } else {
                    if (displayMode==0){
                        if (buyCount>stock){
                            AppUtils.showCenterToast(context,"库存不足");
                            return;
                        }
                    }
                    if (shopCartListener != null) {
                        shopCartListener.onTaskUpdate(prodId, buyCount,skuId);
                    }
                }
                break;
            case R.id.tv_confirm:
                //“到货通知”时请求到货通知，否则按购买方式提交
                if (confirmText.getText().equals("到货通知")){
                    if (shopCartListener!=null){
                        shopCartListener.onLoadMore();
                    }
                    break;
                }
                if (buyCount <=0){
                    AppUtils.showCenterToast(context,"请输入正确的购买数量");
                }else {
                    if (displayMode==0) {
                        if (buyCount > stock) {
                            buyCount = stock;
                            AppUtils.showCenterToast(context, "库存不足");
                            return;
                        }
                    }
                    // Types 2 and 3 reuse the add-to-cart and buy callbacks respectively; any
                    // other buyType sends nothing.
                    if (buyType==2) {
                        if (shopCartListener!=null) {
                            shopCartListener.onTaskUpdate(prodId, buyCount, skuId);
                        }
                    }
                    if (buyType==3) {
                        if (shopCartListener!=null) {
                            shopCartListener.onTaskError(prodId, buyCount, skuId);
                        }
                    }
                }
                break;
            //减操作
            case R.id.btnAppCommonMinus:
                // The count may reach 0; setText also runs the text watcher.
                if (buyCount > 0) {
                    buyCount--;
                    countEdit.setText("" + buyCount);
                    shopCartListener.onStep(buyCount);
                } else {
                    AppUtils.showCenterToast(context,"购买数量不能小于0");
                }
                break;
            //   加操作
            case R.id.btnAppCommonAdd:
                // Kind 0 caps the count at stock whatever the displayMode, and other kinds have no
                // cap.
                if ((product.getKind()==0&&buyCount<stock) ||product.getKind()>0) {
                    buyCount++;
                    countEdit.setText("" + buyCount);
                    shopCartListener.onStep(buyCount);
                } else {
                    AppUtils.showCenterToast(context,"库存不足！");
                }
                break;
            // Buy reports through onTaskError, the same callback confirm uses for buyType 3.
            case R.id.btn_buy:
                if (buyCount <=0){
                    AppUtils.showCenterToast(context,"请输入正确的购买数量");
                }else {
                    if (displayMode ==0) {
                        if (buyCount > stock) {
                            AppUtils.showCenterToast(context, "库存不足");
                            return;
                        }
                    }
                    if (shopCartListener != null) {
                        shopCartListener.onTaskError(prodId, buyCount, skuId);
                    }
                }
                break;

        }

    }
    public TextView getConfirmText(){
        return confirmText;
    }
    public LinearLayout getBtnLayout(){
        return btnLayout;
    }

    /**
     * status is either the constructor value or a SKU's stock, and 0 means out of stock. For
     * buyType 1, a non-zero status shows btnLayout again.
     */
    private void updateConfirmState(int status){
        // With a displayMode other than 0, the visibility chosen in initViews stays.
        if (displayMode==0){
            if (status == 0){
                confirmText.setText("到货通知");
                btnLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.VISIBLE);
            }else {
                if (buyType!=1){
                    btnLayout.setVisibility(View.GONE);
                    confirmText.setVisibility(View.VISIBLE);
                } else {
                    btnLayout.setVisibility(View.VISIBLE);
                    confirmText.setVisibility(View.GONE);
                }
                confirmText.setText("确定");
            }
        }
    }

    /**
     * Receives the SKU name each time showSku runs.
     */
    public interface NameListener{
        void onNameSet(String name);
    }
    /**
     * Only stores the values. initViews reads buyType once when the dialog is first created, so a
     * later call changes click handling but not which buttons show until updateConfirmState runs
     * again.
     */
    public void setModes(int displayMode,int buyType){
        this.displayMode=displayMode;
        this.buyType=buyType;
    }
    public void setOnSetNameListener(NameListener nameListener) {
        this.nameListener = nameListener;

    }
}
