/*
 * Pages through image file paths in a ViewPager, showing one full-screen decoded picture per page.
 * instantiateItem inflates the page, adds it to the container and returns that view as the page
 * key. isViewFromObject compares that key by identity, and destroyItem removes the view again.
 */
package com.Zallavik.superheroandlogos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.Zallavik.superheroandlogos.R;

import java.util.List;

public class FullScreenAdapter extends PagerAdapter {

    List<String> stringList;
    Context context;
    /**
     * Reassigned on every instantiateItem, so it refers to the image of the most recently created
     * page, not the visible one.
     */
    ImageView img_full_screen;

    public FullScreenAdapter(Context context, List<String> stringList) {
        this.context  = context;
        this.stringList = stringList;
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view    = LayoutInflater.from(context).inflate(R.layout.item_fullscreen_image, container, false);
        img_full_screen = view.findViewById(R.id.img_full_screen);
        Bitmap myBitmap = BitmapFactory.decodeFile(stringList.get(position));
        img_full_screen.setImageBitmap(myBitmap);
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
