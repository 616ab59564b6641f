/*
 * A ListView/BaseAdapter that shows combo products from a caller-supplied list. Each row shows a
 * value label, the name, a usage count and an image, and its kind badge is always hidden. Row
 * views are recycled through a ViewHolder kept in each view's tag.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageUtils;
import com.symerio.platform.entity.ComboProd;

import java.util.ArrayList;
import java.util.List;

public class SerProdItemAadpter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, so a null argument makes getCount
     * and getView throw.
     */
    private List<ComboProd> mList = new ArrayList<ComboProd>();
    private Context mContext;

    public SerProdItemAadpter(Context mContext, List<ComboProd> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComboProd comboProd = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the layout root's own layout_ attributes
            // are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.prod_item_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCash.setText("价值： " + comboProd.getPrice());
        holder.tvName.setText(comboProd.getName());
        // The count is turned into text and ".0" is stripped. For example, a floating count of 3.0
        // becomes "3.0", then "3", and the row shows 共3次.
        holder.tvCount.setText("共" + (comboProd.getCount() + "").replace(".0", "") + "次");
        // Hidden on every bind, so no combo row shows a kind badge.
        holder.tv_kind.setVisibility(View.GONE);
        ImageUtils.getInstance().disPlayUrl(mContext, comboProd.getPic(), holder.ivProdPic);
        return convertView;
    }

    public class ViewHolder {

        ImageView ivProdPic;
        TextView tvName;
        TextView tvCash;
        TextView tv_kind;
        TextView tvCount;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvCash = (TextView) view.findViewById(R.id.tvCash);
            tv_kind = view.findViewById(R.id.tv_kind);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            ivProdPic = (ImageView) view.findViewById(R.id.ivProdPic);
        }

    }
}
