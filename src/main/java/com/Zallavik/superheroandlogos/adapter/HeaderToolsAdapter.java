/*
 * Shows a row of tool buttons from ToolsModel entries, each drawing its icon when isSelect is set
 * and its un_select_icon otherwise. A touch shows the selected icon while the finger is down and
 * restores the unselected one on release. It then reports the position and the button to the
 * listener passed in the constructor. setArray swaps the list and redraws every row.
 */
package com.Zallavik.superheroandlogos.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.model.ToolsModel;

import java.util.List;

public class HeaderToolsAdapter extends RecyclerView.Adapter<HeaderToolsAdapter.Holder> {
    private Activity context;
    private List<ToolsModel> toolsModels;
    private SetClickListener clickListener;

    public HeaderToolsAdapter(Activity context, List<ToolsModel> toolsModels, SetClickListener clickListener) {
        this.context = context;
        this.toolsModels = toolsModels;
        this.clickListener = clickListener;
    }

    public void setArray(List<ToolsModel> toolsModels) {
        this.toolsModels = toolsModels;
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view    = LayoutInflater.from(context).inflate(R.layout.item_tools, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // The icon chosen here follows the model flag; the touch listener below changes only the
        // drawn image, never isSelect.
        if (toolsModels.get(position).isSelect) {
            holder.imageView.setImageResource(toolsModels.get(position).icon);
        } else {
            holder.imageView.setImageResource(toolsModels.get(position).un_select_icon);
        }

        // Returning true consumes every touch event, so the press is handled here. The callback
        // fires on ACTION_UP only, with the position this row was bound with.
        holder.imageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    holder.imageView.setImageResource(toolsModels.get(position).icon);
                break;

                case MotionEvent.ACTION_UP:
                    holder.imageView.setImageResource(toolsModels.get(position).un_select_icon);
                    if (clickListener != null) clickListener.OnItemClick(position, holder.imageView);
                break;
            }
            return true;
        });


    }

    @Override
    public int getItemCount() {
        return toolsModels.size();
    }


    class Holder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView textView;
        ImageButton imageView;

        Holder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            cell = view.findViewById(R.id.cell);
        }




    }

    /**
     * Receives the tapped position and the ImageButton itself, so the caller can act on that view
     * directly.
     */
    public interface SetClickListener {
        void OnItemClick(int pos, ImageView img);
    }
}
