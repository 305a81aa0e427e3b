/*
 * Shows a list of image file paths as rows, each with the decoded picture, a delete button and a
 * share button. The constructor takes the context and the path list, and setListener attaches one
 * SetClickListener. That listener receives whole-row taps, delete taps and share taps, each with
 * the path. Every callback is skipped while no listener is set, so taps before setListener do
 * nothing.
 */
package com.Zallavik.superheroandlogos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.R;

import java.util.List;

public class DrawingAdapter extends RecyclerView.Adapter<DrawingAdapter.Holder> {

    /**
     * Each entry is a file path passed to BitmapFactory.decodeFile; the list size is the row
     * count.
     */
    private List<String> stringList;
    private Context context;
    private SetClickListener clickListener;

    public DrawingAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    public void setListener(SetClickListener setClickListener) {
        this.clickListener = setClickListener;

    }



    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view    = LayoutInflater.from(context).inflate(R.layout.mycreation_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // decodeFile returns null for a path it cannot decode, and setImageBitmap(null) then
        // leaves the row with no image.
        Bitmap myBitmap = BitmapFactory.decodeFile(stringList.get(position));
        holder.imageView.setImageBitmap(myBitmap);

        holder.img_delete.setOnClickListener(v-> {
            if (clickListener != null) clickListener.OnDeleteClick(stringList.get(position), position);
        });

        // The button in img_edit is given the share icon in Holder, so its tap is reported as a
        // share.
        holder.img_edit.setOnClickListener(v-> {
            if (clickListener != null) clickListener.OnShareClick(stringList.get(position), position);
        });

    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView img_edit, img_delete;
        Holder(View view) {
            super(view);
            img_edit = view.findViewById(R.id.img_edit);
            imageView = view.findViewById(R.id.imageView);
            img_delete = view.findViewById(R.id.img_delete);
            img_edit.setImageResource(R.drawable.share_1);

            // Row taps read the adapter position at tap time, while the delete and share buttons
            // report the position the row was bound with.
            view.setOnClickListener(v-> {
                if (clickListener != null)
                    clickListener.OnItemClick(stringList.get(getAdapterPosition()));
            });
        }
    }
    public interface SetClickListener {

        void OnItemClick(String path);

        void OnDeleteClick(String path, int pos);
        void OnShareClick(String path, int pos);
    }

}
