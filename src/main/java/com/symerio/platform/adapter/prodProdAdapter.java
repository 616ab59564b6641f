/*
 * Shows one row per product property, with its name and a flow of tappable value labels. Each
 * label's text and selected look come from the property value data. A tap does not change
 * selection here; it reports the property position and value index to an optional
 * SizeChangeListener, and the caller is left to update the data and rebind.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ProductPropertyDto;
import com.symerio.platform.entity.ProductPropertyValueDto;

import java.util.List;

public class prodProdAdapter extends  RecyclerView.Adapter{
    private List<ProductPropertyDto> properties;
    private Context context;
    /*监听接口*/
    private SizeChangeListener adapterListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
        bindViewHolder((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent,viewType);
    }

    public prodProdAdapter(Context context,List<ProductPropertyDto> properties){
        this.context=  context;
        this.properties = properties;
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the property list must be non-null.
        return properties.size();
    }

    public void setOnAdapterListener(SizeChangeListener adapterListener)
    {
        this.adapterListener = adapterListener;
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.prod_prop,parent,false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder viewHolder, final int position) {

        final ProductPropertyDto property = properties.get(position);
        viewHolder.propNameView.setText(property.getPropName());

        if(ValidateUtils.isNotEmptyCollection(property.getProdPropValList())){
            // A recycled holder still carries the value labels of its previous property, so they
            // are cleared before the new ones are added.
            viewHolder.flowLayout.removeAllViews();
            for(int i=0; i< property.getProdPropValList().size(); i++){
                final ProductPropertyValueDto productPropertyValue = (ProductPropertyValueDto)property.getProdPropValList().get(i);
                LinearLayout ll =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.text_view,null);
                final TextView textValueView = (TextView)ll.findViewById(R.id.tv_prop);
                // 先从父布局中移除，才能加入流式布局
                ll.removeAllViews();

                textValueView.setText(productPropertyValue.getName());

                // A final copy of the loop index is needed because the anonymous listener can only
                // capture effectively final locals. position is captured at bind time as well.
                final int valueIndex = i;
                textValueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            adapterListener.onSizeChanged(position, valueIndex);
                        }
                    }
                });
                // The selected state and the text colour are both taken from the value's flag, so
                // a change shows only after the row is rebound.
                textValueView.setSelected(productPropertyValue.IsSelected());
                if(productPropertyValue.IsSelected()){
                    textValueView.setTextColor(context.getResources().getColor( R.color.colorSelect));
                }else{
                    textValueView.setTextColor(context.getResources().getColor( R.color.text));
                }

                // The bare TextView is added, not its wrapper; adding a view that still has a
                // parent would throw IllegalStateException.
                viewHolder.flowLayout.addView(textValueView);
            }
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout flowLayout;
        private TextView propNameView;
        public ViewHolder(View view) {
            super(view);
            flowLayout = (FlowLayout)view.findViewById(R.id.fl_prop);
            propNameView = (TextView)view.findViewById(R.id.tv_prop);
        }
    }

}
