/*
 * Shows categories in the same item_select_image layout as the image lists. Each row has a
 * capitalized name and a picture loaded from ConstantData.UPLOAD_URL plus the category's image
 * field. The lock and favourite views of that layout are not set here. setArray replaces the list
 * and redraws every row, and a row tap passes the category to the ClickInterface.
 */
package com.Zallavik.superheroandlogos.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.model.ModelCategory;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class SelectDrawImageCatAdapter extends RecyclerView.Adapter<SelectDrawImageCatAdapter.MyViewHolder> {
    private Activity context;
    /**
     * Holds the list passed to the constructor or setArray; its size is the row count.
     */
    private List<ModelCategory.Category> categoryList;
    private ClickInterface clickInterface;

    public SelectDrawImageCatAdapter(Activity context, List<ModelCategory.Category> imageListLabel, ClickInterface clickInterface) {
        this.context = context;
        this.categoryList = imageListLabel;
        this.clickInterface = clickInterface;
    }
    public void setArray(List<ModelCategory.Category> list) {
        this.categoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view    = LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        // Unlike the image adapters, the name is set outside a try block, so an exception from
        // getCapitalizeString leaves the bind.
        holder.textView.setText(Constant.getCapitalizeString(categoryList.get(i).name));
        // The spinner stays visible until onResourceReady hides it; onLoadCleared only swaps the
        // image.
        holder.progressImg.setVisibility(View.VISIBLE);

        // The later skipMemoryCache(false) overrides the earlier true, so the memory cache is
        // used. A recycled holder's earlier request is cleared first, so its bitmap cannot land
        // here.
        Glide.with(context).clear(holder.target);
        holder.target = Glide.with(context).asBitmap().load(ConstantData.UPLOAD_URL+ categoryList.get(i).image)
                .skipMemoryCache(true)
                .skipMemoryCache(false)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.progressImg.setVisibility(View.GONE);
                        holder.img_main.setImageBitmap(resource);
                    }

                    // Runs when the request is cleared, for example by the clear call on a later
                    // bind of this holder, so the old bitmap is no longer shown.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        holder.img_main.setImageDrawable(placeholder);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_main;
        TextView textView;
        ProgressBar progressImg;
        /**
         * Holds this holder's current Glide target so the next bind can clear it.
         */
        CustomTarget<Bitmap> target;

        MyViewHolder(View view) {
            super(view);
            progressImg = view.findViewById(R.id.progressImg);
            img_main    = view.findViewById(R.id.img_cat_main);
            textView = view.findViewById(R.id.tv_main_cat_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes only the item, no position; a tap while a layout is pending has no position
            // (-1) and is ignored.
            if (clickInterface != null && getAdapterPosition() != RecyclerView.NO_POSITION) clickInterface.recItemClick(v, categoryList.get(getAdapterPosition()));
        }
    }


    public interface ClickInterface {
        void recItemClick(View view, ModelCategory.Category item);
    }
}
