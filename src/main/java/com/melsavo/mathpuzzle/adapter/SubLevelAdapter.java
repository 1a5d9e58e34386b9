/*
 * Shows sub-level entries in a RecyclerView, one item_sub_level view per SubLevelModel with the
 * entry's name as its text. A tap on an item passes the item's position and the model's id and
 * level to the OnClick listener. That listener is stored through setOperationListener and must be
 * set before any item can be tapped. The list is held by reference, so its size at each call
 * decides the item count.
 */
package com.melsavo.mathpuzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsavo.mathpuzzle.R;
import com.melsavo.mathpuzzle.model.SubLevelModel;

import java.util.List;

public class SubLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<SubLevelModel> subLevelModels;
    OnClick clickListener;

    public SubLevelAdapter(Context context, List<SubLevelModel> subLevelModels) {
        this.context = context;
        this.subLevelModels = subLevelModels;
    }

    public void setOperationListener(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view; nothing
        // is cached, and onBindViewHolder casts itemView, so the layout's root must be a TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_level, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubLevelModel subLevelModel = subLevelModels.get(position);
        ((TextView) holder.itemView).setText(subLevelModel.name);
        // The lambda captures the position and model from this bind, so a tap reports the values
        // the view was last bound with.
        holder.itemView.setOnClickListener(view -> clickListener.onClick(view, position, subLevelModel.id, subLevelModel.level));
    }

    @Override
    public int getItemCount() {
        return subLevelModels.size();
    }

    /**
     * The adapter itself calls only onClick; the toast callback is left for the host to use.
     */
    public interface OnClick {
        void onClick(View view, int position, int id, int level);

        void onToast();
    }
}
