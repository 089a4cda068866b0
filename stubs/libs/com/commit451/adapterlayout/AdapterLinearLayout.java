// Stand-in for AdapterLayout (AdapterLinearLayout): a LinearLayout that holds one child per item of a RecyclerView
// adapter, made and bound by the adapter, rebuilt whenever the adapter reports a change; not the real library.
package com.commit451.adapterlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {
    private RecyclerView.Adapter adapter;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { rebuild(); }
        @Override public void onItemRangeChanged(int start, int count) { rebuild(); }
        @Override public void onItemRangeChanged(int start, int count, Object payload) { rebuild(); }
        @Override public void onItemRangeInserted(int start, int count) { rebuild(); }
        @Override public void onItemRangeRemoved(int start, int count) { rebuild(); }
        @Override public void onItemRangeMoved(int from, int to, int count) { rebuild(); }
    };

    public AdapterLinearLayout(Context context) { super(context); }
    public AdapterLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public AdapterLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }
}
