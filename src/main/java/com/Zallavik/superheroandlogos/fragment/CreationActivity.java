/*
 * Shows the user's saved drawings, read from Constant.getDrawingCreationList, in a two-column
 * grid, with an empty-state text when there are none. Tapping an item opens a dialog whose
 * ViewPager pages through the same list, with previous and next arrows, share, delete and close.
 * The grid adapter reports delete and share through the same listener interface. Each delete
 * passes through a confirmation dialog, removes the file, then rebuilds the grid from a freshly
 * loaded list. The system back button and the toolbar arrow both start ActivityStart.
 */
package com.Zallavik.superheroandlogos.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Zallavik.superheroandlogos.ActivityStart;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.adapter.DrawingAdapter;
import com.Zallavik.superheroandlogos.adapter.FullScreenAdapter;
import com.Zallavik.superheroandlogos.util.Constant;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class CreationActivity extends AppCompatActivity implements DrawingAdapter.SetClickListener {
    /**
     * Replaced with a freshly loaded list each time setAdapter or deleteImage runs.
     */
    private List<String> strings;
    private RecyclerView recyclerView;
    private TextView txt_no_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity directly; it goes through backInent, the same path as
        // the toolbar arrow.
        backInent();
    }

    public void backInent() {
        Intent intent = new Intent(this, ActivityStart.class);
        // CLEAR_TOP closes this screen and those above the home screen, so none pile up.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void init() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The built-in up arrow and title are turned off because btnBack handles navigation.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> backInent());
        BounceView.addAnimTo(btnBack);
        txt_no_data = findViewById(R.id.txt_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        setAdapter();
    }

    /**
     * Reloads the list from storage, builds a new adapter and registers this activity for
     * OnItemClick, OnDeleteClick and OnShareClick. The empty-state text shows only when the list
     * has no entries.
     */
    private void setAdapter() {
        strings = Constant.getDrawingCreationList(this);
        DrawingAdapter adapter = new DrawingAdapter(this, strings);
        recyclerView.setAdapter(adapter);
        adapter.setListener(CreationActivity.this);
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnItemClick(String name) {

        showDisplayCreationDialog(this, name);
    }

    /**
     * Builds the full-screen viewer dialog opened at the entry equal to name, with its own freshly
     * loaded list.
     */
    public void showDisplayCreationDialog(Activity activity, String name) {
        // Held in a one-element array because the listeners below can only capture effectively
        // final locals; they change position[0] instead.
        final int[] position = new int[]{0};
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_creation);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Throws NullPointerException if the dialog has no window, before any layout is applied.
        Objects.requireNonNull(dialog.getWindow())
                .getAttributes();
        if (dialog.getWindow() != null) {
            // Copies the current window attributes, then sets full width, content height and
            // centering. Outside touches and back cannot cancel the dialog, so only its delete and
            // close buttons dismiss it.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setAttributes(lp);
        }

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        ImageView imgNext = dialog.findViewById(R.id.btn_next);
        ImageView imgPrevious = dialog.findViewById(R.id.btn_previous);
        ImageView imgDelete = dialog.findViewById(R.id.btn_delete);
        ImageView img_btn_share = dialog.findViewById(R.id.btn_share);
        ImageView imgEditImage = dialog.findViewById(R.id.btn_edit_image);
        ImageView imgClose = dialog.findViewById(R.id.btn_close);
        BounceView.addAnimTo(imgNext);
        BounceView.addAnimTo(imgPrevious);
        BounceView.addAnimTo(imgEditImage);
        BounceView.addAnimTo(img_btn_share);
        BounceView.addAnimTo(imgDelete);
        BounceView.addAnimTo(imgClose);
        // The index is found by string equality. If name appears more than once the last match
        // wins; if it is absent the viewer starts at 0.
        final List<String> strings = Constant.getDrawingCreationList(activity);
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals(name)) {
                position[0] = i;
            }
        }
        imgEditImage.setVisibility(View.GONE);
        // The pager gets an adapter only when there is something to show.
        if (!strings.isEmpty()) {
            FullScreenAdapter adapter = new FullScreenAdapter(activity, strings);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position[0]);
        }
        // Sets the starting arrow images from the starting index. For example, with three items
        // opened at index 0, next ends blue and previous ends disabled.
        if (position[0] < strings.size() - 1) {
            imgNext.setImageResource(R.drawable.forward_blue);
            imgPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            imgNext.setImageResource(R.drawable.forward_disable);
        }
        if (position[0] > 0) {
            imgNext.setImageResource(R.drawable.forward_blue);
            imgPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            imgPrevious.setImageResource(R.drawable.previous_disable);
        }

        // A swipe moves position and the arrow states along with the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position[0] = page;
                // For example, with three items, page 2 disables next and turns previous blue.
                imgNext.setImageResource(page < strings.size() - 1 ? R.drawable.forward_blue : R.drawable.forward_disable);
                imgPrevious.setImageResource(page > 0 ? R.drawable.previous_blue : R.drawable.previous_disable);
            }
        });

        // A touch listener rather than a click listener: DOWN shows the red pressed image and UP
        // takes the step. Returning true consumes every event.
        imgPrevious.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imgPrevious.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    if (position[0] > 0) {
                        imgNext.setImageResource(R.drawable.forward_blue);
                        imgPrevious.setImageResource(R.drawable.previous_blue);
                        // setCurrentItem also fires onPageSelected, which sets position to the
                        // same page and recomputes both arrows.
                        --position[0];
                        viewPager.setCurrentItem(position[0]);
                        // The arrow is disabled on reaching the first page, for example when
                        // stepping from index 1 to 0.
                        if (position[0] <= 0) {
                            imgPrevious.setImageResource(R.drawable.previous_disable);
                        }
                    } else {
                        imgPrevious.setImageResource(R.drawable.previous_disable);
                    }
                    break;
            }
            return true;
        });

        imgNext.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imgNext.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Bounded by size - 1. For example, with three items, index 1 steps to 2 and
                    // then next is disabled.
                    if (position[0] < strings.size() - 1) {
                        imgNext.setImageResource(R.drawable.forward_blue);
                        imgPrevious.setImageResource(R.drawable.previous_blue);
                        ++position[0];
                        viewPager.setCurrentItem(position[0]);
                        if (position[0] >= strings.size() - 1) {
                            imgNext.setImageResource(R.drawable.forward_disable);
                        }
                    } else {
                        imgNext.setImageResource(R.drawable.forward_disable);
                    }
                    break;
            }
            return true;
        });


        imgDelete.setOnClickListener(v -> {
            // Uses the pager's current item, which follows swipes as well as arrow taps. The
            // viewer closes at once, and the confirmation dialog does the deleting.
            showDeleteDialog(strings.get(viewPager.getCurrentItem()));
            dialog.dismiss();
        });
        img_btn_share.setOnClickListener(v -> {
            // Shares the path of the page currently shown.
            Constant.shareImage(strings.get(viewPager.getCurrentItem()), activity);

        });
        imgClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * A delete from the grid goes through the same confirmation dialog as a delete from the
     * viewer.
     */
    @Override
    public void OnDeleteClick(String name, int position) {
        showDeleteDialog(name);
    }

    /**
     * Treats imageUri as a file path and deletes that file. setAdapter then reloads the list and
     * sets the empty-state text for the new size.
     */
    private void deleteImage(String imageUri) {
        File file = new File(imageUri);
        file.delete();
        strings = Constant.getDrawingCreationList(this);
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
        setAdapter();
    }

    /**
     * Asks for confirmation. Close dismisses without deleting; OK deletes currentPath and then
     * dismisses.
     */
    private void showDeleteDialog(String currentPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreationActivity.this);
        View view = LayoutInflater.from(CreationActivity.this).inflate(
                R.layout.dialog_delete_photo, null);
        builder.setView(view);
        ImageView img_btn_close = view.findViewById(R.id.btn_close);
        ImageView img_btn_ok = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(img_btn_close);
        BounceView.addAnimTo(img_btn_ok);

        final AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();

        img_btn_close.setOnClickListener(v -> alertDialog.dismiss());
        img_btn_ok.setOnClickListener(v -> {
            deleteImage(currentPath);
            alertDialog.dismiss();
        });
    }

    /**
     * Shares the grid item's path through the same helper the viewer uses.
     */
    @Override
    public void OnShareClick(String name, int position) {
        Constant.shareImage(name, this);
    }
}
