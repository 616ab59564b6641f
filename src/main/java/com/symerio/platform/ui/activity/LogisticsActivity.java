/*
 * Shows the shipment tracking for one order, using an image URL passed under "image" and an
 * OrderLogisticsDto passed under "result" in the launching intent. initView builds a list header
 * with the carrier, tracking number, product image and goods count. initData fills that header and
 * turns the DTO's JSON log text into LogsDto rows for the list. A long press on the tracking
 * number copies it to the clipboard.
 */
package com.symerio.platform.ui.activity;

import android.content.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.LogisticsAdapter;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.entity.LogsDto;
import com.symerio.platform.entity.OrderLogisticsDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsActivity extends BaseActivity {
    /**
     * Never null once initData has run; a DTO without logs gives an empty list, so the adapter
     * always gets a list.
     */
    private List<LogsDto> logs;

    private TextView companyValue;
    private TextView numberValue;
    private ImageView productImage;

    private TextView titleView;
    private ImageButton backButton;

    private ListView logListView;
    private View headerView;
    private TextView statusValue;
    private LogisticsAdapter adapter;
    private TextView goodsNumView;

    @Override
    public int getLayoutRes() {
        return R.layout.logistics_view;
    }
    @Override
    public void initView() {
        this.titleView = (TextView) findView(R.id.tv_title);
        this.backButton = (ImageButton) findView(R.id.btn_back);
        logListView = (ListView) findView(R.id.log_listView);
        initHeader();
    }

    private void initHeader() {
        // The header is inflated with no parent, because the ListView takes it over through
        // addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.logistics_header_item_view, null);
        statusValue = (TextView) headerView.findViewById(R.id.tvStatusValue);
        companyValue = (TextView) headerView.findViewById(R.id.tvCompanyValue);
        numberValue = (TextView) headerView.findViewById(R.id.tvNumberValue);
        productImage = (ImageView) headerView.findViewById(R.id.ivProdImage);
        goodsNumView = (TextView) headerView.findViewById(R.id.tvNum);
        numberValue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(numberValue.getText().toString());
                showToast("物流单号已复制到粘贴板");
                // Returning false leaves the long click unconsumed after the copy and toast.
                return false;
            }
        });
        // The header is added here, before initData calls setAdapter. Older platform versions
        // reject a header added after the adapter is set.
        logListView.addHeaderView(headerView);
    }

    /**
     * The text is trimmed before it is placed on the clipboard, so spaces around the tracking
     * number are not copied.
     */
    public void copyToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(message.trim());
    }

    @Override
    public void initListener() {
        this.backButton.setOnClickListener(this);
    }
    @Override
    public void initData() {
        titleView.setText("物流信息");
        String imagePath = getIntent().getStringExtra("image");
        // The image is loaded straight from the "image" extra into the header's product view.
        ImageLoader2.getInstance().loadUrl(this, imagePath, productImage);

        // The "result" extra must be present, because its fields are read at once with no null
        // check.
        OrderLogisticsDto orderLogis = (OrderLogisticsDto) getIntent().getSerializableExtra("result");
        companyValue.setText(orderLogis.getDeyName());
        numberValue.setText(orderLogis.getDvyFlowId());

        if (orderLogis.getLogs() == null) {
            logs = new ArrayList<>();
        } else {
            logs = JsonUtils.parseList(orderLogis.getLogs(), LogsDto.class);
            // newest entries first
            Collections.reverse(logs);
        }
        goodsNumView.setText("共" + orderLogis.getGoodsnum() + "件商品");
        // The adapter is created only on the first call and then reused when initData runs again.
        if (adapter == null) {
            adapter = new LogisticsAdapter(this, logs);
        }
        logListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v, int viewId) {
        if (v.getId() == R.id.btn_back) {
            finishWithAnim();
        }
    }
}
