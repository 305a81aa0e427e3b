/*
 * Runs a step-by-step drawing lesson for one favourited image. It fetches the step list for the
 * stored reference id, downloads every step image, and lets the user page through the steps while
 * drawing over a hint image on a DrawView. Startup runs in a fixed order: onCreate calls
 * getAllStepsByImageId, then DownloadBitmaps, whose onPostExecute fills bitmapList before it
 * builds the bottom tools, selects the brush and shows the first step. The field position indexes
 * both imageStepsList and bitmapList. Header and bottom tool rows change the drawing mode, and
 * saving draws paintLayout into a PNG that is shared or opened in ShareImage. Favourites are kept
 * in a local database keyed by the upload URL plus the image name.
 */
package com.Zallavik.superheroandlogos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.adapter.HeaderToolsAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.fragment.FragmentFavDrawingViewModel;
import com.Zallavik.superheroandlogos.model.CustomFlag;
import com.Zallavik.superheroandlogos.model.FavModel;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.model.ModelStep;
import com.Zallavik.superheroandlogos.model.ToolsModel;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.util.CreationDialogInterface;
import com.Zallavik.superheroandlogos.util.ImageNetworkDialogInterface;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.util.TouchImageView;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.Zallavik.superheroandlogos.view.DrawView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.warkiz.widget.IndicatorSeekBar;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Activity_fav_drawing extends AppCompatActivity implements ImageNetworkDialogInterface, NetworkDialogInterface, DrawView.DrawTouch, CreationDialogInterface {
    RecyclerView header_rec, bottom_rec;
    ImageView btn_next, btn_previous, btn_redo, btn_undo, imgLoad;
    LinearLayout img_layout,adContainer,mAdView;
    RelativeLayout relProgress,bottom_layout;
    ProgressDialog progressDialog;
    DrawView paintView;
    DatabaseAccess databaseAccess;
    FrameLayout paintLayout;
    int position, cellSize;
    TextView text_steps;
    String getImgName, favId, getImageId, getName, ref_id;
    HeaderToolsAdapter headerToolsAdapter;
    TouchImageView imageView;
    List<ToolsModel> headerToolsModels;
    /**
     * Indices into the tool lists: ERASE_ACTION and FAV_ACTION index headerToolsModels, and
     * BRUSH_ACTION and ZOOM_ACTION index bottomToolsModels, which invalidView orders with the
     * preview tool at index 0.
     */
    int ERASE_ACTION = 1, BRUSH_ACTION = 1, ZOOM_ACTION = 5, FAV_ACTION = 3;
    int selectIcon, unSelectIcon;
    ToolsModel toolsModel;
    boolean isShare = false;
    ConnectionDetector cd;
    /**
     * Step-change counter that setStepAd wraps back to zero on reaching seven.
     */
    int adSteps = 0;
    Bitmap previewBitmap, saveBitmap;
    int width;
    SharedPreferences sharedPreferences;
    Bitmap bitmap;
    List<Bitmap> bitmapList = new ArrayList<>();
    List<ToolsModel> bottomToolsModels = new ArrayList<>();
    List<ImageView> imageViewList = new ArrayList<>();
    /**
     * isDialogOpen stops the stroke dialog from opening twice; isHintShow decides whether
     * getHintBitmap and SaveImageTask render paintLayout with the hint image visible or hidden.
     */
    boolean isDialogOpen = false, isHintShow = true;
    /**
     * Stays null until getAllStepsByImageId replaces it with a list the step response fills; the
     * paging buttons and both download tasks read it.
     */
    List<ModelStep.Step> imageStepsList = null;
    /**
     * Absolute path of the last PNG SaveImage wrote, or null when that write failed;
     * SaveImageTask.onPostExecute branches on it.
     */
    String sharePath;
    ConnectionDetector connectionDetector;
    ModelAdsDetail modelAdsDetail;
    /**
     * Cached favourite image URLs, reloaded from the database by getData before each lookup.
     */
    private List<String> favModel = new ArrayList<>();
    private FragmentFavDrawingViewModel mViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        adContainer = findViewById(R.id.adContainer);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        bitmapList = new ArrayList<>();
        // Reads the reference id that keys the step request, the image name used for the preview
        // and favourite URL, and the category id and name stored with a favourite.
        Constants.currentFragment = "Fragment_fav_drawing";
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ref_id = sharedPreferences.getString("ref_id",null);
        getImgName = sharedPreferences.getString("sendImgNameSub",null);
        getImageId = sharedPreferences.getString("category_id",null);
        getName = sharedPreferences.getString("category_name",null);
        relProgress = findViewById(R.id.relProgress);

        cd = new ConnectionDetector(Activity_fav_drawing.this);
        // Offline, nothing is looked up or initialised; the image network dialog calls back
        // onImageCheckNetwork, which repeats this startup apart from the banner request.
        if (cd.isConnectingToInternet()) {
            checkBannerAddData();
            getAllStepsByImageId(ref_id);
            init();
            setClick();
        } else {
            Constants.showImageNetworkDialog(Activity_fav_drawing.this, Activity_fav_drawing.this);
        }
    }
    /**
     * Fetches ad settings with a GET and, when success is 1, adds at most one banner to
     * adContainer. The AdMob banner is added when the AdMob id matches ACTIVE_ADD_AL and its
     * status is "1". Otherwise the Facebook banner is added when the Inmobi id matches and its
     * Inmobi banner status is "1". A request error leaves the container unchanged.
     */
    private void checkBannerAddData() {
        adContainer = findViewById(R.id.adContainer);
        StringRequest adsRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, response -> {
            if (!TextUtils.isEmpty(response) && response != null) {
                Gson gson = new Gson();
                try {
                    modelAdsDetail = gson.fromJson(response, new TypeToken<ModelAdsDetail>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // A body that is not the settings' JSON, such as an error page,
                    // counts as no settings.
                    return;
                }
                if (modelAdsDetail.data.success == 1) {
                    if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {
                        if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {
                            adContainer.setVisibility(View.VISIBLE);
                            String appId = modelAdsDetail.data.adsdetail.getAppId();
                            String bannerId = modelAdsDetail.data.adsdetail.getBannerId();

                            // Initialises the ads SDK with the app id from the response before the
                            // banner is built and loaded.
                            MobileAds.initialize(getApplicationContext(), appId);
                            AdView bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdSize(AdSize.BANNER);
                            bannerAdView.setAdUnitId(bannerId);
                            AdRequest adRequest = Constant.getAdRequest(getApplicationContext());
                            bannerAdView.loadAd(adRequest);

                            // MATCH_PARENT in both directions makes the banner fill adContainer.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            adContainer.addView(bannerAdView, params);
                        }
                    } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {

                        String bannerAppId = modelAdsDetail.data.adsdetail.getInmobiAppId();
                        if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {

                            Log.e("inbobi", "inmibi");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                boolean isTable = getResources().getBoolean(R.bool.is_tablet);
                            }
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        adContainer.addView(adView);
                            adView.loadAd();

                        }


                    }
                }
            }
        }, error -> {

        });
        // Each call builds a new Volley queue for this single request.
        RequestQueue queue = Volley
                .newRequestQueue(Objects.requireNonNull(getApplicationContext()));
        queue.add(adsRequest);
    }
    /**
     * Posts imageId to STEP_URL and, on a usable reply, starts DownloadBitmaps; the progress
     * dialog and the relProgress overlay stay up until that task or a failure branch closes them.
     * The success and error callbacks run on the main thread, as Volley delivers them.
     */
    public void getAllStepsByImageId(String imageId) {
        // Replaces the dialog built in onCreate, so this is the instance that DownloadBitmaps and
        // getImageFromUrl later dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.please_wait));
        // A fresh list each call means a retry from the network dialog does not append the steps a
        // second time.
        imageStepsList = new ArrayList<>();
        visibleProgress(true);
        Log.e("getstepurl===","--"+ConstantData.STEP_URL+"---"+imageId);
        StringRequest stepRequest = new StringRequest(Request.Method.POST, ConstantData.STEP_URL, response -> {

                Log.e("result==", "--StepByImage" + response);

            if (!TextUtils.isEmpty(response) && response != null) {
                Gson gson = new Gson();
                ModelStep modelStep = gson.fromJson(response, ModelStep.class);
                Log.e("getmodeldata==", "--steps" + modelStep.toString()+"--"+(modelStep.data.step != null ? modelStep.data.step.size() : 0));
                // A failed response or a missing or empty step list shows the no-data dialog and
                // closes the progress dialog and overlay.
                if (modelStep.data.success == 1&& modelStep.data.step != null && !modelStep.data.step.isEmpty()) {

                    imageStepsList.addAll(modelStep.data.step);
                    // Every step image is downloaded before the screen is usable; setSteps only
                    // falls back to single downloads afterwards.
                    new DownloadBitmaps().execute();


                }else{
                    Constant.showNoDataDialog(Activity_fav_drawing.this);
                    progressDialog.dismiss();
                    visibleProgress(false);
                }
            }

        }, error -> {
            Log.e("error==", "--StepByImage" + error);
            // The dialog and overlay close, and the network dialog offers to send the request
            // again; its back leaves as at start.
            progressDialog.dismiss();
            visibleProgress(false);
            // Retry calls this method again with the same imageId, so a new dialog, list and
            // request are created.
            Constants.showImageNetworkDialog(this, new ImageNetworkDialogInterface() {
                @Override
                public void onImageCheckNetwork() {
                    getAllStepsByImageId(imageId);
                }

                @Override
                public void onImageDialogBackPress() {
                    Activity_fav_drawing.this.onImageDialogBackPress();
                }
            });
        }){
            // Sends the id as a form parameter in the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantData.PARAM_IMG_ID, imageId);

                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(stepRequest);
    }
    /**
     * Confirmation shown for back presses and the header exit tool: the close button only
     * dismisses, and the confirm button leaves through backIntent to Activity_fav_sub_main.
     */
    @SuppressLint("InflateParams")
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(view);
        ImageView btnClose = view.findViewById(R.id.btn_close);
        ImageView btnRight = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btnClose);
        BounceView.addAnimTo(btnRight);
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btnClose.setOnClickListener(v -> alertDialog.dismiss());
        btnRight.setOnClickListener(v -> {
            alertDialog.dismiss();

            backIntent();
        });
    }
    /**
     * Sets the hint image's visibility from isHintShow, then draws paintLayout into a new
     * ARGB_8888 bitmap of the layout's current size. The visibility change outlives the call, so
     * callers restore it afterwards. The layout must already be measured, because
     * Bitmap.createBitmap throws on a zero width or height.
     */
    public Bitmap getHintBitmap() {
        if (isHintShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        return b;
    }
    private void setClick() {
        // Touch handling instead of a click: ACTION_DOWN shows the pressed icon, and ACTION_UP
        // moves one step back when possible. For example, with five steps at position 1, a release
        // goes to 0, shows "1/5" and disables the button. Returning true consumes every event.
        btn_previous.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    btn_previous.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:

                    if (position > 0) {
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);


                        position--;
                        setSteps();
                        setStepAd();
                        if (position <= 0) {
                            btn_previous.setImageResource(R.drawable.previous_disable);
                        }
                    } else {
                        btn_previous.setImageResource(R.drawable.previous_disable);
                    }
                    break;
            }
            return true;
        });


        // Mirror of the previous button. With five steps at position 3, a release moves to 4,
        // shows "5/5" and disables next. Before any steps arrive the list is empty, so 0 < -1
        // fails and only the disabled icon is set.
        btn_next.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    btn_next.setImageResource(R.drawable.forward_red);

                    break;
                case MotionEvent.ACTION_UP:

                    if (position < imageStepsList.size() - 1) {
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);
                        position++;
                        setSteps();
                        setStepAd();

                        if (position >= imageStepsList.size() - 1) {
                            btn_next.setImageResource(R.drawable.forward_disable);
                        }

                    } else {
                        btn_next.setImageResource(R.drawable.forward_disable);
                    }
                    break;
            }
            return true;
        });

    }

    /**
     * Blocking download of UPLOAD_URL plus the relative path, decoded on the calling thread. It
     * returns null on a bad URL, on an I/O error, or when BitmapFactory cannot decode the stream.
     * DownloadBitmaps calls it from its background thread.
     */
    public Bitmap getBitmapFromUrl(String imagePath) {
        try {
            URL url = new URL(ConstantData.UPLOAD_URL+ imagePath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            try (InputStream is = con.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request code 1 is the case onRequestPermissionsResult handles.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
    }

    public boolean checkPermission(Context context) {
        int readExternalPermission = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);

        return readExternalPermission == PackageManager.PERMISSION_GRANTED && writeExternalPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result, the read permission, is checked; when it is granted, the
                // save the user asked for starts, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();
                }

                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Counts step changes, wrapping back to zero every seven steps.
    public void setStepAd() {
        adSteps++;
        if (adSteps == 7) {
            adSteps = 0;

        }
    }

    /**
     * Modal stroke-width picker with a maximum of 50 that starts at the DrawView's current width.
     * OK applies the seek bar's progress as the new stroke and close keeps the old one; both clear
     * isDialogOpen. For example, width 12 shows "12", sliding to 30 and pressing OK calls
     * setDrawingStroke(30).
     */
    public void showBrushDialog(Activity activity) {

        isDialogOpen = true;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stroke);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Fails fast with a NullPointerException if the dialog has no window, since the width,
        // gravity and animation below all go through it.
        Objects.requireNonNull(dialog.getWindow());
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ImageView btnClose = dialog.findViewById(R.id.btn_cancel);
        TextView textView = dialog.findViewById(R.id.textView);
        IndicatorSeekBar indicatorSeekBar = dialog.findViewById(R.id.i_seekbar);
        ImageView btnOk = dialog.findViewById(R.id.btn_ok);
        indicatorSeekBar.setMax(50.0f);
        textView.setText(Constant.getTextString(String.valueOf(paintView.getPaintWidth())));
        indicatorSeekBar.setProgress(paintView.getPaintWidth());
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogOpen = false;
        });
        btnOk.setOnClickListener(v -> {
            isDialogOpen = false;
            paintView.setDrawingStroke(indicatorSeekBar.getProgress());
            dialog.dismiss();
        });

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onDrawTouch() {

    }

    @Override
    public void onDialogBackPress() {

    }
    /**
     * Clears the bottom tool models so invalidView rebuilds them from Constant.getBottomModel plus
     * the preview tool. The tools are placed in img_layout; bottom_rec only receives a six-column
     * grid manager. Any exception from the rebuild is printed and swallowed.
     */
    public void setBottomAdapter() {
        if (bottomToolsModels!=null){
            bottomToolsModels.clear();
        }
        try {
            bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
            invalidView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSteps() {
        Log.e("bitmapList12=====", "" + bitmapList.size());

        // bitmapList holds one entry per step in step order once the download has finished, and
        // an entry is null when its download failed; a step not there yet or a null entry falls
        // back to fetching that single step again.
        if (bitmapList != null && position < bitmapList.size() && bitmapList.get(position) != null) {
            bitmap = bitmapList.get(position);
            imageView.setImageBitmap(bitmap);
            // The hint view shows the full-size step bitmap, while the field keeps a width×width
            // scaled copy. The label for position 2 of 10 steps reads "3/10", a newline, then the
            // steps string.
            bitmap = Constant.scaleBitmap(bitmap, width, width);
            text_steps.setText(Constant.getTextString((position + 1) + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
        } else {
            if (connectionDetector.isConnectingToInternet()) {
                // The task reads position when its background work runs, so it fetches whichever
                // step is current by then.
                new getImageFromUrl().execute();
            } else {
                Constants.showNetworkDialog(Activity_fav_drawing.this, Activity_fav_drawing.this);
            }
        }

    }
    /**
     * Fetches the single current step when it is not in bitmapList. The result is shown but not
     * stored, so visiting that step again downloads it again.
     */
    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only if it is not already up, for example when the step list is
            // still loading.
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

        }

        @Override
        protected Bitmap doInBackground(String... strings) {


            Bitmap bitmap = null;
            try {
                // Uses the relative image path of the step at the current position.
                URL url = new URL(ConstantData.UPLOAD_URL + imageStepsList.get(position).image);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();
                try (InputStream is = con.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
                return bitmap;


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The progress dialog closes whether or not the download succeeded.
            progressDialog.dismiss();
            if (result != null) {
                // A null result leaves the previous hint image and step label unchanged.
                bitmap = result;
                imageView.setImageBitmap(bitmap);
                bitmap = Constant.scaleBitmap(bitmap, width, width);
                text_steps.setText(Constant.getTextString((position + 1) + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
            }

        }
    }


    public class DownloadBitmaps extends AsyncTask<String, String, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Bitmap> doInBackground(String... strings) {

            // Downloads every step sequentially on the background thread and collects the
            // results in step order, so list index equals step index; failed downloads add null to
            // keep that alignment. bitmapList is only filled on the main thread, in onPostExecute.
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < imageStepsList.size(); i++) {
                Bitmap bitmap = getBitmapFromUrl(imageStepsList.get(i).image);
                bitmaps.add(bitmap);
            }

            return bitmaps;

        }

        /**
         * The order matters. bitmapList is filled first because invalidView, reached through
         * setBottomAdapter, takes its last bitmap as the preview tool. setPaintAction needs the
         * rebuilt bottom models for the BRUSH_ACTION index. setSteps then shows the step at
         * position, which is 0 on first load.
         */
        @Override
        protected void onPostExecute(List<Bitmap> result) {
            super.onPostExecute(result);
            bitmapList.addAll(result);
            progressDialog.dismiss();
            setBottomAdapter();
            setPaintAction();
            setSteps();
            visibleProgress(false);

        }
    }

    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Visibility is set and the layout rendered here on the UI thread, so the saved image
            // includes or omits the hint according to isHintShow.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            if (isHintShow) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Captured here, before the background work starts, so SaveImage writes exactly this
            // rendering.
            saveBitmap = getHintBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // SaveImage only writes saveBitmap to the file from this background thread.
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The hint image is made visible again after every save, whatever it was before.
            progressDialog.dismiss();
            imageView.setVisibility(View.VISIBLE);
            // With a null sharePath an error toast is shown. When isShare is set, the file is
            // handed to Constant.shareImage. Otherwise ShareImage opens with the path and
            // IsDrawing set to true, and a saved toast appears.
            if (sharePath == null) {
                Toast.makeText(Activity_fav_drawing.this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (isShare) {
                Constant.shareImage(sharePath, Activity_fav_drawing.this);
            } else {
                Intent intent = new Intent(Activity_fav_drawing.this, ShareImage.class);
                intent.putExtra("imagePath", sharePath);
                intent.putExtra("IsDrawing", true);
                startActivity(intent);
                Toast.makeText(Activity_fav_drawing.this, "" + getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Picks the folder: ColorDrawing under the external storage root for a normal save, or a
     * hidden .share folder in the app's external files directory when isShare is set. The folder
     * is created if needed, and the file name is the current time in milliseconds plus ".png".
     */
    private void SaveImage() {
        File f = getApplicationContext().getExternalFilesDir(null);
        String ex = Environment.getExternalStorageDirectory() + "/ColorDrawing/";
        if (isShare) {
            ex = f.getAbsolutePath() + "/.share/";
        }
        File dir = new File(ex);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, opening the stream
            // fails and the catch below clears sharePath.
            dir.mkdirs();
        }

        File file = new File(dir, System.currentTimeMillis() + ".png");
        if (file.exists()) {
            file.delete();
        }
        // sharePath is set before writing and cleared when the write fails, so the failure is
        // reported instead of a missing or partial file being opened.
        sharePath = file.getAbsolutePath();
        try (OutputStream fOut = new FileOutputStream(file)) {
            // PNG data, as the ".png" extension says; the quality of 100 has no effect on PNG.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            sharePath = null;
        }
        // Two scan broadcasts go out, one for the storage root and one for the new file, so media
        // apps can list the saved image. They are sent even when the write failed.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        mediaScanIntent.setData(contentUri);
        getApplicationContext().sendBroadcast(mediaScanIntent);
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


    }

    /**
     * Binds the views and sizes cells from the screen width; for example, a 1080 px wide screen
     * gives width 1080 and cellSize 180. The header adapter is built before the bottom tools,
     * since tool selection updates both lists. Undo and redo refresh their icons through
     * setRedoUndoAction, as does every DrawView change event.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(this);
        imgLoad = findViewById(R.id.imgLoad);
        bottom_layout = findViewById(R.id.bottom_layout);
        paintLayout = findViewById(R.id.paintLayout);
        img_layout = findViewById(R.id.img_layout);
        imageView = findViewById(R.id.imageView);
        btn_next = findViewById(R.id.btn_next);
        btn_undo = findViewById(R.id.btn_undo);
        btn_redo = findViewById(R.id.btn_redo);
        btn_previous = findViewById(R.id.btn_previous);
        text_steps = findViewById(R.id.text_steps);
        paintView = findViewById(R.id.paintView);
        paintView.setDrawlisteners(this);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        cellSize = width / 6;
        setHeaderAdapter();
        setBottomAdapter();
        paintView.setEvent(() -> {
            setRedoUndoAction();

        });
        // On release, drawing is switched off, one redo step is applied, and both icons are
        // recomputed from the DrawView's stack sizes.
        btn_redo.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    btn_redo.setImageResource(R.drawable.redo_red);
                    break;
                case MotionEvent.ACTION_UP:
                    paintView.setPaintEnable(false);
                    paintView.onClickRedo();
                    setRedoUndoAction();
                    break;
            }
            return true;
        });
        // Same as redo, but applies one undo step.
        btn_undo.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                  btn_undo.setImageResource(R.drawable.undo_red);
                    break;
                case MotionEvent.ACTION_UP:
                    paintView.setPaintEnable(false);
                    paintView.onClickUndo();
                    setRedoUndoAction();
                    break;
            }
            return true;
        });
    }

    /**
     * Greys out redo or undo when its stack is empty and shows the blue icon otherwise. It then
     * refreshes the header grid so tool markers redraw.
     */
    public void setRedoUndoAction( ) {
        if (paintView.getRedoSize() <= 0) {
            btn_redo.setImageResource(R.drawable.u_1);
        } else {
            btn_redo.setImageResource(R.drawable.redo_blue);
        }

        if (paintView.getUndoSize() <= 0) {
            btn_undo.setImageResource(R.drawable.u_2);
        } else {
            btn_undo.setImageResource(R.drawable.undo_blue);
        }
        Log.e("getRedoSize", "" + paintView.getRedoSize() + "==" + paintView.getUndoSize());

        headerToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the five-column header tool grid. The callback index selects the action: 0 exit
     * dialog, 1 eraser, 2 clear drawing, 3 favourite toggle, 4 save dialog, 5 show or hide the
     * bottom panel. setFavArray runs last so the favourite icon matches the database. Exceptions
     * are printed and swallowed.
     */
    public void setHeaderAdapter() {
        try {
            header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            headerToolsModels = Constant.getHeaderModel();


            headerToolsAdapter = new HeaderToolsAdapter(Activity_fav_drawing.this, headerToolsModels, (i, view) -> {
                switch (i) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        // Eraser mode marks the header eraser, clears the zoom and brush markers,
                        // and enables painting with the eraser while zoom is off.
                        headerToolsModels.get(ERASE_ACTION).setSelect(true);
                        headerToolsAdapter.setArray(headerToolsModels);
                        bottomToolsModels.get(ZOOM_ACTION).setSelect(false);

                        bottomToolsModels.get(BRUSH_ACTION).setSelect(false);

                        paintView.setZoomEnabled(false);
                        paintView.setPaintEnable(true);
                        paintView.setEraserEnable(true);
                        invalidView();
                        break;
                    case 2:
                        // Clearing empties the drawing, and the undo/redo icons then follow the
                        // DrawView's new stack sizes.
                        paintView.clearDrawing();
                        setRedoUndoAction();
                        break;
                    case 3:
                        addFavImage();
                        setFavArray();
                        break;
                    case 4:
                        showSaveDialog();
                        break;
                    case 5:
                        // Besides swapping the pressed view's icon, the last header model's icons
                        // are updated so a later rebind shows the same state.
                        if (bottom_layout.getVisibility() == View.VISIBLE) {
                            bottom_layout.setVisibility(View.GONE);
                            view.setImageResource(R.drawable.ic_more_vert_black_24dp);

                        } else {
                            bottom_layout.setVisibility(View.VISIBLE);
                            view.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                        }
                        if (bottom_layout.getVisibility() == View.VISIBLE) {
                            headerToolsModels.get(headerToolsModels.size() - 1).icon = R.drawable.ic_more_horiz_black_24dp;
                            headerToolsModels.get(headerToolsModels.size() - 1).un_select_icon = R.drawable.ic_more_horiz_black_24dp;
                        } else {
                            headerToolsModels.get(headerToolsModels.size() - 1).icon = R.drawable.ic_more_vert_black_24dp;
                            headerToolsModels.get(headerToolsModels.size() - 1).un_select_icon = R.drawable.ic_more_vert_black_24dp;
                        }
                        break;
                }

            });
            header_rec.setAdapter(headerToolsAdapter);
            setFavArray();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Starts from the plain favourite icons and switches to the red pair only when the cached
     * favourites contain UPLOAD_URL plus the stored image name. The icons go into the FAV_ACTION
     * header model and the grid is refreshed.
     */
    public void setFavArray() {
        selectIcon = R.drawable.un_fav_select;
        unSelectIcon = R.drawable.un_fav_select_1;
        getData();
        Log.e("imgList1===", ConstantData.UPLOAD_URL + getImgName);

        if (favModel.size() > 0) {
            if (favModel.contains(ConstantData.UPLOAD_URL + getImgName)) {
                selectIcon = R.drawable.fav_red_select;
                unSelectIcon = R.drawable.fav_red_unselect;
            }
        }
        headerToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        headerToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
        headerToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the favourite: an empty cache or a missing URL inserts it, and a present URL deletes
     * it. The cache is then reloaded so the following setFavArray sees the change.
     */
    public void addFavImage()
    {
        String getDataImg = ConstantData.UPLOAD_URL + getImgName;
        getData();
        Log.e("imgList2===", "" + getDataImg);


        if (favModel.size() > 0) {
            if (favModel.contains(getDataImg)) {
                deleteData(getDataImg);
            } else {
                insertData(getDataImg);
            }
        } else {
            insertData(getDataImg);
        }
        getData();
    }

    /**
     * Opens the database, replaces the favourite cache with the stored list, and closes it again;
     * each helper below opens and closes it the same way.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(Activity_fav_drawing.this);
        databaseAccess.open();
        favModel = databaseAccess.getFavData();
        databaseAccess.close();
    }

    public void deleteData(String image_url) {
        databaseAccess = DatabaseAccess.getInstance(Activity_fav_drawing.this);
        databaseAccess.open();
        databaseAccess.deleteFavData(image_url);
        databaseAccess.close();
    }

    /**
     * Stores the URL together with the category id and name read from preferences in onCreate.
     */
    public void insertData(String image_url) {
        FavModel model = new FavModel();
        model.categoryId = getImageId;
        model.categoryName = getName;
                    model.image_url = image_url;

        databaseAccess = DatabaseAccess.getInstance(Activity_fav_drawing.this);
        databaseAccess.open();
        databaseAccess.insertFavData(model);
        databaseAccess.close();
    }

    /**
     * Switches to brush mode: eraser and zoom off, painting on, the header eraser marker cleared,
     * and the brush as the only selected bottom tool. It needs bottomToolsModels already built,
     * since it indexes BRUSH_ACTION directly.
     */
    public void setPaintAction() {
        paintView.setEraserEnable(false);
        paintView.setPaintEnable(true);
        paintView.setZoomEnabled(false);
        headerToolsModels.get(ERASE_ACTION).setSelect(false);
        headerToolsAdapter.setArray(headerToolsModels);
        for (int i = 0; i < bottomToolsModels.size(); i++) {
            bottomToolsModels.get(i).setSelect(false);
        }
        bottomToolsModels.get(BRUSH_ACTION).setSelect(true);
        invalidView();
        paintView.setPaintEnable(true);
        paintView.setEnabled(true);
        paintView.setClickable(true);
        setRedoUndoAction();
    }

    /**
     * Pressing a bottom tool shows its icon, and releasing it shows its unselected icon and runs
     * the action for its index. The actions are 1 brush, 2 colour picker, 3 stroke dialog unless
     * one is open, 4 hint toggle, and 5 zoom toggle; index 0, the preview, does nothing here.
     */
    public void setActionClick(int i, ImageView imageView, MotionEvent event) {
        toolsModel = bottomToolsModels.get(i);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                imageView.setImageResource(toolsModel.icon);
                break;


            case MotionEvent.ACTION_UP:
                imageView.setImageResource(toolsModel.un_select_icon);
                switch (i) {
                    case 1:
                        setPaintAction();
                        break;
                    case 2:
                        setColorDialog();
                        break;
                    case 3:
                        if (!isDialogOpen) {
                            showBrushDialog(Activity_fav_drawing.this);
                        }
                        break;
                    case 4:
                        // Flips the hint image, then stores icons matching the new state in the
                        // model, so the rebuild in invalidView draws them.
                        if (Activity_fav_drawing.this.imageView.getVisibility() == View.VISIBLE) {
                            Activity_fav_drawing.this.imageView.setVisibility(View.GONE);
                        } else {
                            Activity_fav_drawing.this.imageView.setVisibility(View.VISIBLE);
                        }
                        int icon, unIcon;
                        if (Activity_fav_drawing.this.imageView.getVisibility() == View.VISIBLE) {
                            icon = R.drawable.select_hide_view;
                            unIcon = R.drawable.un_select_hide_view;
                        } else {
                            icon = R.drawable.un_select_view;
                            unIcon = R.drawable.select_view;
                        }
                        toolsModel = bottomToolsModels.get(i);
                        toolsModel.setIcon(icon);
                        toolsModel.setUn_select_icon(unIcon);
                        bottomToolsModels.set(i, toolsModel);
                        invalidView();
                        break;
                    case 5:
                        // Zoom turns off through disableZoomView, which returns to brush mode. It
                        // turns on only while the hint image is visible; otherwise the release
                        // changes nothing. Turning it on disables painting and leaves zoom as the
                        // only selected tool.
                        if (paintView.getZoomEnabled()) {
                            disableZoomView();
                        } else {
                            if (Activity_fav_drawing.this.imageView.getVisibility() == View.VISIBLE) {
                                paintView.setPaintEnable(false);
                                paintView.setEnabled(false);
                                paintView.setClickable(false);
                                paintView.setZoomEnabled(true);
                                headerToolsModels.get(ERASE_ACTION).setSelect(false);
                                headerToolsAdapter.setArray(headerToolsModels);
                                for (int i1 = 0; i1 < bottomToolsModels.size(); i1++) {
                                    bottomToolsModels.get(i1).setSelect(false);
                                }
                                bottomToolsModels.get(ZOOM_ACTION).setSelect(true);
                                invalidView();
                            }
                        }
                        break;
                    case 0:
                        break;
                }

        }

    }

    /**
     * Rebuilds img_layout from the bottom models on every call. When the models are empty they are
     * recreated from Constant.getBottomModel plus a preview tool holding the last step bitmap,
     * then reversed. For example, models A..E plus preview P give A..E,P, which reverses to
     * P,E,D,C,B,A, putting P at index 0. Building the models needs a non-empty bitmapList.
     */
    public void invalidView() {
        Log.e("bottomToolsModels1==", "===" + bottomToolsModels.size());

        if (bottomToolsModels == null || bottomToolsModels.size() == 0) {
            bottomToolsModels = Constant.getBottomModel();
            bottomToolsModels.add(new ToolsModel(bitmapList.get(bitmapList.size() - 1)));
            Log.e("bottomToolsModels1==", "===" + bottomToolsModels.size());
            Collections.reverse(bottomToolsModels);
            bottomToolsModels.get(BRUSH_ACTION).setSelect(true);

        }
        imageViewList.clear();
        img_layout.removeAllViews();
        Log.e("bottomToolsModels=", "" + bottomToolsModels.size());

        for (int i = 0; i < bottomToolsModels.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;
            layoutParams.setMargins(15, 15, 15, 15);
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(layoutParams);


            toolsModel = bottomToolsModels.get(i);
            Log.e("tools===","--"+toolsModel.bitmap+"==="+i);
            // The preview cell starts with the tool's bitmap and swaps in the full image from the
            // server once Glide delivers it, skipping the memory cache. Tapping the cell shows
            // whichever preview bitmap is current at that moment.
            if (i == 0) {
                previewBitmap = toolsModel.bitmap;
                Glide.with(this)
                        .asBitmap()
                        .load(ConstantData.UPLOAD_URL + getImgName)
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                previewBitmap = resource;
                                imageView.setImageBitmap(previewBitmap);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });


                imageView.setOnClickListener(v -> Constant.displayImageDialog(Activity_fav_drawing.this, previewBitmap));
            } else {
                if (toolsModel.isSelect) {
                    imageView.setImageResource(toolsModel.icon);
                } else {
                    imageView.setImageResource(toolsModel.un_select_icon);
                }

                if (i != 0) {
                    // Fixed copy of the index for the touch lambda, which hands every event to
                    // setActionClick.
                    final int position = i;
                    imageView.setOnTouchListener((view, event) -> {
                         setActionClick(position, imageView, event);
                        return true;
                    });
                }
            }


            imageViewList.add(imageView);
            img_layout.addView(imageView);
        }
    }

    /**
     * Ends zoom and goes through setPaintAction, so the screen returns to brush mode with the tool
     * row redrawn.
     */
    public void disableZoomView() {
        paintView.setZoomEnabled(false);
        headerToolsModels.get(ERASE_ACTION).setSelect(false);
        headerToolsAdapter.setArray(headerToolsModels);
        for (int i = 0; i < bottomToolsModels.size(); i++) {
            bottomToolsModels.get(i).setSelect(false);
        }
        setPaintAction();
        invalidView();

    }

    /**
     * Colour picker with a brightness slider. The one-element array holds the last colour the
     * picker reported, and select applies it to the DrawView. If no colour was reported, it stays
     * 0, which is Color.TRANSPARENT. Unlike the other dialogs, back can close this one.
     */
    public void setColorDialog() {
        final Dialog dialogCustom = new Dialog(this);
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Objects.requireNonNull(dialogCustom.getWindow());
        lp.copyFrom(dialogCustom.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogCustom.setCanceledOnTouchOutside(false);
        dialogCustom.setCancelable(true);
        dialogCustom.getWindow().setAttributes(lp);
        dialogCustom.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final ColorPickerView colorPickerView = dialogCustom.findViewById(R.id.colorPickerView);
        ImageView btnClose = dialogCustom.findViewById(R.id.btn_close_picker);
        ImageView btnSelect = dialogCustom.findViewById(R.id.btn_select_color);

        BrightnessSlideBar brightnessSlideBar = dialogCustom.findViewById(R.id.brightnessSlide);
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.setFlagView(new CustomFlag(this, R.layout.layout_flag));

        final int[] newColor = new int[1];

        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> newColor[0] = color);

        btnClose.setOnClickListener(v -> dialogCustom.dismiss());


        btnSelect.setOnClickListener(v -> {
            paintView.setDrawingColor(newColor[0]);
            dialogCustom.dismiss();
        });

        Objects.requireNonNull(dialogCustom.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCustom.show();
    }

    public void showSaveDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Objects.requireNonNull(dialog.getWindow());
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView displayImage = dialog.findViewById(R.id.imageView);
        ImageView showHint = dialog.findViewById(R.id.btn_with_hint);
        ImageView hideHint = dialog.findViewById(R.id.btn_without_hint);
        ImageView closeDialog = dialog.findViewById(R.id.btn_cancel);
        ImageView done = dialog.findViewById(R.id.btn_done);
        BounceView.addAnimTo(closeDialog);
        BounceView.addAnimTo(showHint);
        BounceView.addAnimTo(hideHint);
        BounceView.addAnimTo(done);
        // The dialog first shows the layout as it currently looks; the hint buttons re-render it
        // with the hint shown or hidden, and closing puts the hint back as it was.
        int hintVisibility = imageView.getVisibility();
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        displayImage.setImageBitmap(b);
        showHint.setOnClickListener(v -> {
            isHintShow = true;
            displayImage.setImageBitmap(getHintBitmap());
        });
        hideHint.setOnClickListener(v -> {
            isHintShow = false;
            displayImage.setImageBitmap(getHintBitmap());
        });
        // The hint choice made here stays in isHintShow, which SaveImageTask uses when it renders
        // the image to save.
        done.setOnClickListener(v -> {
            goSaveImage();
            dialog.dismiss();
        });
        closeDialog.setOnClickListener(v -> {
            imageView.setVisibility(hintVisibility);
            dialog.dismiss();
        });

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Without storage permissions this only asks for them; the save then starts from
     * onRequestPermissionsResult once the read permission is granted.
     */
    public void goSaveImage() {
        if (!checkPermission(getApplicationContext())) {
            requestPermission();
        } else {
            new SaveImageTask().execute();
        }
    }
    /**
     * Shows or hides the relProgress overlay used during the step download.
     */
    public void visibleProgress(boolean isShow) {
        if (isShow)
            relProgress.setVisibility(View.VISIBLE);
        else
            relProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCreationDialogDismiss(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCreationDialogDismiss(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCheckNetwork() {

    }

    /**
     * Retry from the offline startup dialog: repeats the lookup, view setup and paging listeners
     * from onCreate while connected, or shows the dialog again if still offline. The ad banner is
     * not requested on this path.
     */
    @Override
    public void onImageCheckNetwork() {

        if (cd.isConnectingToInternet()) {
            getAllStepsByImageId(ref_id);
            init();
            setClick();

        } else {

            Constants.showImageNetworkDialog(this, this);
        }
    }

    /**
     * Leaving from the network dialog goes to Activity_fav_sub_main and finishes this screen, the
     * same as backIntent.
     */
    @Override
    public void onImageDialogBackPress() {
        Intent i = new Intent(this, Activity_fav_sub_main.class);
        startActivity(i);
        finish();
    }

    /**
     * Back always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    private void backIntent() {
        startActivity(new Intent(getApplicationContext(),Activity_fav_sub_main.class));
        finish();
    }
}
