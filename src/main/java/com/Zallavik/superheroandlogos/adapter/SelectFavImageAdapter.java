/*
 * Shows favourite images in the shared item_select_image layout, each with a capitalized name.
 * Each picture is loaded with Glide from ConstantData.UPLOAD_URL plus the item's image field.
 * Every row's heart shows fav_red_unselect, with no favourite list consulted. Heart taps and row
 * taps go to the ClickInterface with the position and the item, and setArray replaces the list and
 * redraws all rows.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class SelectFavImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    /**
     * Replaced as a whole by setArray; its size is the row count, and the positions passed to
     * callbacks index into it.
     */
    private List<ModelImages.Image> imageList;
    private ClickInterface clickInterface;

    public SelectFavImageAdapter(Activity context, List<ModelImages.Image> imageVideoModels, ClickInterface clickInterface) {
        this.context = context;
        this.imageList = imageVideoModels;
        this.clickInterface = clickInterface;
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

        // A failure in the name step is printed and binding goes on with the image and heart.
        try {
            holder.textView.setText(Constant.getCapitalizeString(imageList.get(i).name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown on each bind and hidden only when a bitmap arrives in onResourceReady.
        holder.progressImg.setVisibility(View.VISIBLE);
        try {
            // Same loading as the image adapter: the memory cache is skipped and a recycled holder's
            // earlier request is cleared first, so it cannot receive a stale bitmap.
            Glide.with(context).clear(holder.target);
            holder.target = Glide.with(context).asBitmap().load(ConstantData.UPLOAD_URL+ imageList.get(i).image)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.progressImg.setVisibility(View.GONE);
                            holder.img_main.setImageBitmap(resource);
                        }

                        // Runs when the request is cleared, such as by the clear call on the next
                        // bind of this holder, and replaces the old bitmap with the placeholder.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            holder.img_main.setImageDrawable(placeholder);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.img_fav.setVisibility(View.VISIBLE);


        Log.e("imgList1===", ConstantData.UPLOAD_URL+ imageList.get(i).image);
        // No lookup is done here; every row gets the same heart resource.
        holder.img_fav.setImageResource(R.drawable.fav_red_unselect);

        // Reports the index i from this bind, while row taps below read the position at tap time.
        holder.img_fav.setOnClickListener(v-> {
            if (clickInterface != null)
                clickInterface.onFavClick(v, i, imageList.get(i));
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up here, but this adapter never sets its visibility, so it keeps the layout's
         * default.
         */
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


    /**
     * Same shape as the image adapter's interface: row taps and heart taps, each with the position
     * and the item.
     */
    public interface ClickInterface {
        void recItemClick(View view, int pos , ModelImages.Image item);
        void onFavClick(View view, int pos , ModelImages.Image item);
    }
}
