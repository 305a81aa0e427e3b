/*
 * Shows remote images with a name, a lock badge and a favourite heart, loading each picture with
 * Glide from ConstantData.UPLOAD_URL plus the item's image field. favModel holds full image URLs,
 * and a row's heart shows fav_red_unselect when its URL is in it and un_fav_select_1 otherwise.
 * setFavArray swaps that list and redraws one row, while setArray replaces the images and redraws
 * all rows. Row taps and heart taps go to the ClickInterface with the position and the item.
 */
package com.Zallavik.superheroandlogos.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.model.ModelImages;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.PrefManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class SelectDrawImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<ModelImages.Image> imageList;
    private ClickInterface clickInterface;
    /**
     * Entries are compared against UPLOAD_URL + image, so only entries stored in that full-URL
     * form can match a row.
     */
    private List<String> favModel;

    public SelectDrawImageAdapter(List<String> favModel, Activity context, List<ModelImages.Image> imageList, ClickInterface clickInterface) {
        this.favModel = favModel;
        this.context = context;
        this.imageList = imageList;
        this.clickInterface = clickInterface;

    }

    /**
     * Only pos is redrawn, so other rows show a changed favModel only after they are rebound.
     */
    public void setFavArray(List<String> favModel, int pos) {
        this.favModel = favModel;
        notifyItemChanged(pos);
    }

    public void setArray(List<ModelImages.Image> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view    = LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;

        // A failure while setting the name is printed and binding goes on, so the image, lock and
        // heart are still set.
        try {
            holder.textView.setText(Constant.getCapitalizeString(imageList.get(i).name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner is shown on every bind and hidden only in onResourceReady, so it stays up
        // while a load is pending.
        holder.progressImg.setVisibility(View.VISIBLE);
        try {
            // The URL is UPLOAD_URL followed by the item's image field. A recycled holder's earlier
            // request is cleared first, so its bitmap cannot land in this row.
            Glide.with(context).clear(holder.target);
            holder.target = Glide.with(context).asBitmap().load(ConstantData.UPLOAD_URL+ imageList.get(i).image)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.progressImg.setVisibility(View.GONE);
                            holder.img_main.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            holder.img_main.setImageDrawable(placeholder);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lock is hidden when isVideo equals ACTIVE_VAL or the image name is in the list from
        // PrefManager.getAllLockedData. For example, an item whose isVideo differs from ACTIVE_VAL
        // and whose image is not in that list gets the lock.
        if(imageList.get(i).isVideo.equals(ConstantData.ACTIVE_VAL)
                || (PrefManager.getAllLockedData(context) != null && PrefManager.getAllLockedData(context).contains(imageList.get(i).image))) {
            holder.imgLock.setVisibility(View.GONE);
        } else {
            holder.imgLock.setVisibility(View.VISIBLE);
        }

        holder.img_fav.setVisibility(View.VISIBLE);


        Log.e("imgList1===", ConstantData.UPLOAD_URL+ imageList.get(i).image);
        // With an empty favModel the lookup is skipped and the heart is un_fav_select_1.
        if (favModel.size() > 0) {
            if (favModel.contains(ConstantData.UPLOAD_URL+ imageList.get(i).image)) {
                holder.img_fav.setImageResource(R.drawable.fav_red_unselect);
            } else {
                holder.img_fav.setImageResource(R.drawable.un_fav_select_1);
            }
        } else {
            holder.img_fav.setImageResource(R.drawable.un_fav_select_1);
        }

        // The heart reports the index i from this bind, while row taps read the position at tap
        // time.
        holder.img_fav.setOnClickListener(v-> {
            if (clickInterface != null)
                clickInterface.onFavClick(v, i, imageList.get(i));
        });

    }

    /**
     * Handles taps on the whole row; the heart has its own listener, set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgLock;
        ImageView img_main, img_fav;
        TextView textView;
        ProgressBar progressImg;
        CustomTarget<Bitmap> target;

        MyViewHolder(View view) {
            super(view);
            imgLock = view.findViewById(R.id.imgLock);
            img_main = view.findViewById(R.id.img_cat_main);
            textView = view.findViewById(R.id.tv_main_cat_name);
            img_fav  = view.findViewById(R.id.img_fav);
            progressImg = view.findViewById(R.id.progressImg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while a layout is pending has no position (-1) and is ignored.
            if (clickInterface != null && getAdapterPosition() != RecyclerView.NO_POSITION) clickInterface.recItemClick(v, getAdapterPosition(), imageList.get(getAdapterPosition()));
        }
    }


    public interface ClickInterface {
        void recItemClick(View view, int pos , ModelImages.Image item);
        void onFavClick(View view, int pos , ModelImages.Image item);
    }
}
