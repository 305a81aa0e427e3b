/*
 * Shows a saved image whose file path arrives in the "imagePath" extra, with buttons to view it in
 * a dialog, share it, open CreationActivity, or return to ActivityStart. The "IsDrawing" and
 * "isPainting" extras hide the edit button and are passed on to the dialog and to
 * CreationActivity. The back button, the home button and the system back key all call backIntent.
 */
package com.Zallavik.superheroandlogos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Zallavik.superheroandlogos.fragment.CreationActivity;
import com.Zallavik.superheroandlogos.util.Constant;

import hari.bounceview.BounceView;

public class ShareImage extends AppCompatActivity {
    ImageView lout_more;
    ImageView btn_edit, btn_my_creation, btn_home;
    ImageView saved_image;
    RelativeLayout btn_fullscreen;
    String path;
    ProgressDialog progressDialog;
    /**
     * Both flags default to false when the starting intent omits the extras.
     */
    boolean isDrawing = false,isPaint=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * ref_id is 0 when the extra is missing.
     */
    int ref_id;

    private void init() {
        path = getIntent().getStringExtra("imagePath");
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        isPaint = getIntent().getBooleanExtra("isPainting", false);
        ref_id = getIntent().getIntExtra("ref_id", 0);
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar carries its own back button, so the up arrow is disabled and the title is
        // blanked.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> backIntent());
        saved_image = findViewById(R.id.saved_image);
        btn_fullscreen = findViewById(R.id.btn_fullscreen);
        lout_more = findViewById(R.id.lout_more);
        btn_edit = findViewById(R.id.btn_edit);
        btn_my_creation = findViewById(R.id.btn_my_creation);
        btn_home = findViewById(R.id.btn_home);
        BounceView.addAnimTo(lout_more);
        BounceView.addAnimTo(btn_edit);
        BounceView.addAnimTo(btn_my_creation);
        BounceView.addAnimTo(btn_home);
        BounceView.addAnimTo(btn_back);

        // Images from drawing or painting cannot be edited here, so only the other actions remain.
        if (isDrawing || isPaint) {
            btn_edit.setVisibility(View.GONE);
        }
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
        // view without an image.
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        saved_image.setImageBitmap(myBitmap);

        setClick();
    }

    private void setClick() {
        // Tapping the image opens the creation dialog with the same path and drawing flag.
        saved_image.setOnClickListener(v -> Constant.showDisplayCreationDialog(ShareImage.this, isDrawing, path, false, null));

        btn_home.setOnClickListener(v -> backIntent());

        // Forwards both flags so CreationActivity can tell drawings and paintings apart.
        btn_my_creation.setOnClickListener(v -> passIntent());
        lout_more.setOnClickListener(v -> {

            Constant.shareImage(path, ShareImage.this);

        });
    }

    private void passIntent() {
        Intent intent = new Intent(ShareImage.this, CreationActivity.class);
        intent.putExtra("IsDrawing", isDrawing);
        intent.putExtra("isPainting", isPaint);
        startActivity(intent);
    }

    /**
     * Starts ActivityStart without finishing, so this screen stays below it on the back stack.
     */
    public void backIntent() {
        Intent i = new Intent(ShareImage.this, ActivityStart.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so the system back key also opens ActivityStart.
        backIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
