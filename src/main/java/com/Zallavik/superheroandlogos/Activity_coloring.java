/*
 * Runs a step-by-step coloring screen: it loads the steps for one image id from a server,
 * downloads every step bitmap, shows them one at a time as a hint beneath a DrawView the user
 * paints on, and can save the result with or without the hint as a PNG. onCreate reads ids from
 * the MyPrefs SharedPreferences, posts the step request, binds views and touch handlers, and
 * requests banner settings. The DownloadBitmaps task then fills bitmapList, builds the bottom tool
 * bar, switches to brush mode and shows the current step. The header RecyclerView and the bottom
 * row of ImageViews both dispatch by list position, and their ToolsModel lists carry the selected
 * state that invalidView and HeaderToolsAdapter redraw. Favorites are a toggled set of image URLs
 * kept through DatabaseAccess, and saving goes through a storage permission check before
 * SaveImageTask renders and writes the file.
 */
package com.Zallavik.superheroandlogos;

import android.Manifest;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the network, image-network, draw-touch and creation-dialog callbacks, so the activity
 * itself can be passed as the listener to the image network dialog and to the DrawView.
 */
public class Activity_coloring extends AppCompatActivity implements NetworkDialogInterface,
        ImageNetworkDialogInterface, DrawView.DrawTouch, CreationDialogInterface {

    DrawView paintView;
    ImageView btn_undo, btn_redo, btn_previous, btn_next;
    Bitmap bitmap;
    /**
     * ref_id, getImgName, getImageId and getName are read from MyPrefs in onCreate and are null
     * when a key is missing; sharePath holds the last saved file path, or null after a failed
     * write.
     */
    String ref_id, getName, getImageId, sharePath, getImgName;
    TouchImageView imageView;
    ConnectionDetector connectionDetector;
    /**
     * position is the current step index, starting at 0, and is shared by the navigation buttons,
     * setSteps and getImageFromUrl; width is the screen width in pixels, used as both target sides
     * when a step is scaled.
     */
    int position, width;
    /**
     * Filled once from the step response; its order defines the step numbering, and bitmapList
     * follows the same indices.
     */
    List<ModelStep.Step> imageStepsList;
    TextView text_steps;

    RecyclerView header_rec, bottom_rec;
    /**
     * ERASE_ACTION and FAV_ACTION index headerToolsModels, while BRUSH_ACTION and ZOOM_ACTION
     * index bottomToolsModels, so the shared value 1 refers to items in different lists; cellSize
     * is one sixth of the screen width.
     */
    int cellSize, ERASE_ACTION = 1, BRUSH_ACTION = 1, ZOOM_ACTION = 5, FAV_ACTION = 3;
    ToolsModel toolsModel;
    RelativeLayout bottom_layout, relProgress;

    DatabaseAccess databaseAccess;
    int selectIcon, unSelectIcon;

    /**
     * isShare selects the app-private .share folder in SaveImage and the share branch in
     * SaveImageTask.onPostExecute.
     */
    boolean isShare = false;
    /**
     * Step-change counter kept by setStepAd, cycling back to 0 on its seventh increment.
     */
    int adSteps = 0;
    /**
     * Step bitmaps in imageStepsList order; a slot is null when that step's download failed.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * headerToolsModels is assigned in setHeaderAdapter; bottomToolsModels starts empty, so the
     * first invalidView builds it.
     */
    List<ToolsModel> headerToolsModels, bottomToolsModels = new ArrayList<>();

    ProgressDialog progressDialog;

    /**
     * The bottom-bar ImageViews in the order invalidView added them; cleared and refilled on each
     * invalidView call.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    ImageView imgLoad;
    ConnectionDetector cd;
    /**
     * isDialogOpen blocks a second stroke dialog while one is showing; isHintShow, true by
     * default, decides whether the hint image appears in previews and saved files and keeps its
     * value between save dialogs.
     */
    boolean isDialogOpen = false, isHintShow = true;
    FrameLayout paintLayout;
    String favId;
    HeaderToolsAdapter headerToolsAdapter;
    LinearLayout img_layout;
    SharedPreferences sharedPreferences;
    /**
     * previewBitmap backs the first bottom-bar item and its preview dialog; saveBitmap is rendered
     * on the main thread in SaveImageTask.onPreExecute and read by SaveImage on the worker.
     */
    Bitmap previewBitmap, saveBitmap;
    /**
     * Favorite image URLs as last read by getData; compared against UPLOAD_URL plus getImgName.
     */
    private List<String> favModel = new ArrayList<>();
    LinearLayout adContainer, mAdView;
    ModelAdsDetail modelAdsDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // permitAll builds a policy with no detections enabled, so StrictMode neither reports nor
        // penalizes disk or network use on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Log.e("indrawing===", "true");

        // When online, getAllStepsByImageId replaces this dialog with a new one right away.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        bitmapList = new ArrayList<>();

        // All four values are read once here, and ref_id is the id posted to the step service.
        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ref_id = sharedPreferences.getString("ref_id", null);
        getImgName = sharedPreferences.getString("sendImgNameSub", null);
        getImageId = sharedPreferences.getString("category_id", null);
        getName = sharedPreferences.getString("category_name", null);

        // relProgress is bound before the branch because getAllStepsByImageId shows it at once
        // through visibleProgress; the other views are bound later by init.
        relProgress = findViewById(R.id.relProgress);

        cd = new ConnectionDetector(Activity_coloring.this);

        // The step request is only queued here, so its callbacks run on the main thread after init
        // and setClick have bound the views they touch. When the connectivity check fails, the
        // activity is the dialog callback and onImageCheckNetwork repeats this setup.
        if (cd.isConnectingToInternet()) {
            getAllStepsByImageId(ref_id);
            init();
            setClick();
            checkBannerAddData();

        } else {
            Constants.showImageNetworkDialog(Activity_coloring.this, Activity_coloring.this);
        }

    }

    /**
     * Fetches ad settings with a GET and, when the success flag is 1, adds at most one banner to
     * adContainer. Request errors are ignored, so the container keeps whatever state the layout
     * gave it.
     */
    private void checkBannerAddData() {
        adContainer = findViewById(R.id.adContainer);

        StringRequest request = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(@NonNull String response) {

                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        modelAdsDetail = new Gson().fromJson(response, new TypeToken<ModelAdsDetail>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        // A body that is not the settings' JSON, such as an error page,
                        // counts as no settings.
                        return;
                    }
                    if (modelAdsDetail.data.success == 1) {
                        // getAdmobId is checked first; the branch keyed on getInmobiId runs only
                        // when the first does not match, and it builds a com.facebook.ads AdView
                        // from getInmobiBannerId when that banner status is "1".
                        if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {
                            String appId = modelAdsDetail.data.adsdetail.getAppId();
                            String bannerId = null;
                            if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {
                                adContainer.setVisibility(View.VISIBLE);
                                bannerId = modelAdsDetail.data.adsdetail.getBannerId();

                                //Banner Ads
                                MobileAds.initialize(getApplicationContext(), appId);
                                // The AdView gets its size and unit id before loadAd, and it is
                                // added to fill the container at MATCH_PARENT in both directions.
                                AdView adView = new AdView(getApplicationContext());
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId(bannerId);
                                AdRequest adRequestBanner = Constant.getAdRequest(getApplicationContext());
                                adView.loadAd(adRequestBanner);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                adContainer.addView(adView, params);
                            }
                        } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {
                            modelAdsDetail.data.adsdetail.getInmobiAppId();
                            if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                                String facebookBannerID = modelAdsDetail.data.adsdetail.getInmobiBannerId();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                    getResources().getBoolean(R.bool.is_tablet);
                                }

                                com.facebook.ads.AdView facebook = new com.facebook.ads.AdView(getApplicationContext(), facebookBannerID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                                adContainer.addView(facebook);
                                facebook.loadAd();
                            }


                        }
                    }


                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // A new Volley queue is created for this one request.
        Volley.newRequestQueue(getApplicationContext()).add(request);

    }

    /**
     * Posts stepId as PARAM_IMG_ID to STEP_URL and, on a usable response, starts DownloadBitmaps;
     * the progress dialog and the relProgress overlay stay up until that download or a failure
     * path closes them. imageStepsList is replaced with an empty list first, so a retry never
     * appends to an earlier result.
     */
    public void getAllStepsByImageId(String stepId) {
        // A fresh dialog replaces the field, and the tasks started later dismiss this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.please_wait));
        imageStepsList = new ArrayList<>();
        visibleProgress(true);
        Log.e("getstepurl===", "--" + ConstantData.STEP_URL + "---" + stepId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantData.STEP_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String respnse) {
                Log.e("result==", "--StepByImage" + respnse);
                // A null or empty body takes neither branch, leaving the dialog and the overlay
                // showing.
                if (respnse != null && !TextUtils.isEmpty(respnse)) {
                    ModelStep item = new Gson().fromJson(respnse, ModelStep.class);
                    Log.e("getmodeldata==", "--steps" + item.toString() + "--" + (item.data.step != null ? item.data.step.size() : 0));
                    // A zero success flag or a missing or empty step array shows the no-data dialog
                    // instead of setting up the drawing tools.
                    if (item.data.success == 1 && item.data.step != null && !item.data.step.isEmpty()) {
                        // DownloadBitmaps reads imageStepsList on its worker thread, so the list
                        // is filled before execute is called.
                        imageStepsList.addAll(item.data.step);
                        new DownloadBitmaps().execute();

                    } else {
                        Constant.showNoDataDialog(Activity_coloring.this);
                        progressDialog.dismiss();
                        visibleProgress(false);
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error==", "--StepByImage" + error);
                // On a network error the dialog and the relProgress overlay close, and the network
                // dialog offers to send the request again; its back leaves as at start.
                progressDialog.dismiss();
                visibleProgress(false);
                Constants.showImageNetworkDialog(Activity_coloring.this, new ImageNetworkDialogInterface() {
                    @Override
                    public void onImageCheckNetwork() {
                        getAllStepsByImageId(stepId);
                    }

                    @Override
                    public void onImageDialogBackPress() {
                        Activity_coloring.this.onImageDialogBackPress();
                    }
                });

            }
        }) {
            // Volley sends this map as form fields in the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ConstantData.PARAM_IMG_ID, stepId);
                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);


    }

    /**
     * Confirms leaving: the close button only dismisses the dialog, while the confirm button
     * dismisses it and finishes the activity.
     */
    public void showExitDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_exit_paint, null);
        alert.setView(dialog);

        ImageView cancel = dialog.findViewById(R.id.btn_close);
        ImageView ok = dialog.findViewById(R.id.btn_right);

        BounceView.addAnimTo(cancel);
        BounceView.addAnimTo(ok);

        AlertDialog ad = alert.create();
        // The transparent window background lets the inflated layout draw its own shape;
        // requireNonNull fails fast if the dialog has no window.
        Objects.requireNonNull(ad.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ad.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                finish();
            }
        });
    }


    /**
     * Applies isHintShow to the hint view, then renders paintLayout, hint and painted layer
     * together, into a new ARGB_8888 bitmap of the layout's size. The visibility change stays on
     * screen after the call, and a child that is GONE is skipped by the draw. paintLayout must
     * already be laid out, since createBitmap rejects a width or height of 0.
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

    /**
     * Wires the step navigation buttons. Both listeners return true so they receive the whole
     * gesture: ACTION_DOWN shows the red pressed icon and ACTION_UP moves position and refreshes
     * the step.
     */
    private void setClick() {


        btn_previous.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // Example: with 4 steps at position 1, a release moves to 0, shows the
                        // first step and switches previous to its disabled icon; another release
                        // at 0 only keeps that icon.
                        if (position > 0) {
                            btn_next.setImageResource(R.drawable.forward_blue);
                            btn_previous.setImageResource(R.drawable.previous_blue);
                            position--;
                            // setSteps reads the new position, so it must run after the decrement.
                            setSteps();
                            setStepAd();

                            if (position <= 0) {
                                btn_previous.setImageResource(R.drawable.previous_disable);
                            }
                        } else {
                            btn_previous.setImageResource(R.drawable.previous_disable);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        btn_previous.setImageResource(R.drawable.previous_red);
                        break;
                }
                return true;
            }
        });

        btn_next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // The limit is the last index, size minus 1; with 4 steps, a release at
                        // position 2 moves to 3 and disables next. Before the steps load the list
                        // is empty, the limit is -1, and a release only sets the disabled icon.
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
                    case MotionEvent.ACTION_DOWN:
                        btn_next.setImageResource(R.drawable.forward_red);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Blocking download of UPLOAD_URL plus the given relative name, decoded by BitmapFactory. It
     * returns null on a malformed URL, an IO error or data BitmapFactory cannot decode, so callers
     * must accept null; DownloadBitmaps calls it on its worker thread.
     */
    public Bitmap getBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        try {
            URL newurl = new URL(ConstantData.UPLOAD_URL + url);
            HttpURLConnection connection =
                    (HttpURLConnection) newurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult checks before resuming the save.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Returns true only when both the read and the write storage permissions are granted.
     */
    public boolean checkPermission(final Context context) {
        int readExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readExternalPermission == PackageManager.PERMISSION_GRANTED
                && writeExternalPermission == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result, the read permission as it is requested first, is checked; a
            // denial or an empty result leaves the save undone with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImageTask().execute();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Counts step changes and wraps to 0 on the seventh, so the values run 1 to 6 and then 0; for
     * example, after six moves it is 6 and the next move resets it.
     */
    public void setStepAd() {
        adSteps++;
        if (adSteps == 7) {
            adSteps = 0;

        }
    }

    /**
     * Clearing the list makes invalidView rebuild the bottom bar from Constant.getBottomModel and
     * the last step bitmap. When init calls this before any step has downloaded, bitmapList is
     * empty, the rebuild throws while reading its last index, and the catch absorbs it;
     * DownloadBitmaps calls this again once bitmapList is filled.
     */
    public void setBottomAdapter() {
        if (bottomToolsModels != null) {
            bottomToolsModels.clear();
        }
        try {

            bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
            invalidView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the step at position from bitmapList in the hint view, stores a width-by-width copy
     * from Constant.scaleBitmap in bitmap, and sets the counter text; for example, position 2 of 5
     * steps shows "3/5" above the steps label. A missing bitmap is fetched alone by
     * getImageFromUrl, which updates the same views when it finishes.
     */
    public void setSteps() {
        Log.e("bitmapList12=====", "" + bitmapList.size());
        // A position past the end of bitmapList, while the steps are still downloading, or a null
        // entry falls through to fetching that single step over the network.
        if (bitmapList != null && position < bitmapList.size() && bitmapList.get(position) != null) {
            bitmap = bitmapList.get(position);
            imageView.setImageBitmap(bitmap);
            // The hint view shows the unscaled bitmap; the scaled copy is only kept in the field.
            bitmap = Constant.scaleBitmap(bitmap, width, width);
            text_steps.setText(Constant.getTextString((position + 1) + "/" +
                    imageStepsList.size() + "\n" + getString(R.string.steps)));
        } else if (connectionDetector.isConnectingToInternet()) {
            new getImageFromUrl().execute();
        } else {
            // Offline, a retry from the dialog fetches the step only if the connection is back,
            // and back press does nothing.
            Constants.showNetworkDialog(Activity_coloring.this, new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        new getImageFromUrl().execute();
                    }
                }

                @Override
                public void onDialogBackPress() {

                }
            });
        }
    }


    /**
     * This runs on the SaveImageTask worker thread and writes saveBitmap, drawn on the main thread
     * in onPreExecute. It saves to a public ColorDrawing folder, or to the app-private ".share"
     * folder when sharing.
     */
    private void SaveImage() {
        File filesDir = getApplicationContext().getExternalFilesDir(null);
        // By default the file goes to ColorDrawing under the shared external storage root, which
        // is why goSaveImage checks the storage permissions first.
        String path = Environment.getExternalStorageDirectory() + "/ColorDrawing/";

        if (isShare) {
            path = filesDir.getAbsolutePath() + "/.share/";
        }

        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failed creation
            // surfaces as a write error in the try below.
            dir.mkdirs();
        }

        // The name is the current time in milliseconds, for example 1700000000000.png, and the
        // data written below is PNG.
        File file = new File(dir, System.currentTimeMillis() + ".png");

        // A file with the same millisecond name is removed first, so the new PNG replaces it.
        if (file.exists()) {
            file.delete();
        }

        // sharePath is set before writing and cleared if the write fails, so onPostExecute
        // reports the failure instead of passing a missing file on.
        sharePath = file.getAbsolutePath();

        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            sharePath = null;
        }

        // Two scan requests are broadcast, one for the storage root and one for the new file, so
        // media listings can pick the image up.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        this.sendBroadcast(intent);

        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    // bind ids
    private void init() {
        // Binds the views, measures the screen, builds the header and bottom tool bars, and
        // attaches the undo, redo and DrawView change listeners; it runs before the step response
        // arrives.
        connectionDetector = new ConnectionDetector(getApplicationContext());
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

        // The activity receives DrawView touch callbacks through onDrawTouch.
        paintView.setDrawlisteners(this);

        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // cellSize is one sixth of the screen width; a 1080 px wide screen gives 180.
        width = displayMetrics.widthPixels;
        cellSize = width / 6;

        // The header adapter must exist before any setRedoUndoAction call, since that method
        // notifies it; the DrawView event listener is attached only afterwards.
        setHeaderAdapter();
        setBottomAdapter();

        // Each DrawView change event refreshes the undo and redo icons.
        paintView.setEvent(new DrawView.Event() {
            @Override
            public void event() {
                setRedoUndoAction();
            }
        });

        btn_redo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionEvent = event.getAction();
                switch (actionEvent) {
                    case MotionEvent.ACTION_DOWN:
                        btn_redo.setImageResource(R.drawable.redo_red);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Painting is switched off before redo, and before undo below, so after a
                        // history step the DrawView stays out of paint mode until a tool such as
                        // the brush turns it back on.
                        paintView.setPaintEnable(false);
                        paintView.onClickRedo();
                        setRedoUndoAction();
                        break;
                }
                return true;
            }
        });
        btn_undo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionEvent = event.getAction();
                switch (actionEvent) {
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
            }
        });

    }

    /**
     * Shows u_1 or u_2 when the redo or undo stack size is 0 or less and the blue redo or undo
     * icon otherwise, then notifies the header adapter so its tool icons redraw with the current
     * selection.
     */
    public void setRedoUndoAction() {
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
        Log.e("getRedoSize", paintView.getRedoSize() + "==" + paintView.getUndoSize());
        headerToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the header tool grid from Constant.getHeaderModel and dispatches taps by position: 0
     * exit dialog, 1 eraser, 2 clear, 3 favorite toggle, 4 save dialog, 5 show or hide the bottom
     * bar. An exception while building is caught and printed.
     */
    public void setHeaderAdapter() {
        try {
            header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            headerToolsModels = Constant.getHeaderModel();
            headerToolsAdapter = new HeaderToolsAdapter(Activity_coloring.this, headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
                @Override
                public void OnItemClick(int position, ImageView img) {
                    switch (position) {
                        case 0:
                            showExitDialog();
                            break;
                        case 1:
                            // Eraser mode selects the header eraser item and deselects the brush
                            // and zoom items in the bottom list; the DrawView then paints with the
                            // eraser and zoom off, and invalidView redraws the bottom bar.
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
                            paintView.clearDrawing();
                            setRedoUndoAction();
                            break;
                        case 3:
                            // addFavImage toggles the database entry first, and setFavArray then
                            // rereads the table to pick the heart icon, so the order matters.
                            addFavImage();
                            setFavArray();
                            break;
                        case 4:
                            showSaveDialog();
                            break;
                        case 5:
                            // The icon is set on the tapped view and also stored on the last
                            // header model, so a later adapter rebind shows the matching icon.
                            if (bottom_layout.getVisibility() == View.VISIBLE) {
                                bottom_layout.setVisibility(View.GONE);
                                img.setImageResource(R.drawable.ic_more_vert_black_24dp);
                            } else {
                                bottom_layout.setVisibility(View.VISIBLE);
                                img.setImageResource(R.drawable.ic_more_horiz_black_24dp);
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
                }
            });
            header_rec.setAdapter(headerToolsAdapter);
            // setFavArray notifies headerToolsAdapter, so it runs only after the adapter is
            // created.
            setFavArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the FAV_ACTION icon pair from a fresh database read: the red pair when UPLOAD_URL
     * plus getImgName is in favModel, the plain pair otherwise. With a null getImgName the key
     * ends in the text "null", since string concatenation turns null into that word.
     */
    public void setFavArray() {
        selectIcon = R.drawable.un_fav_select;
        unSelectIcon = R.drawable.un_fav_select_1;

        getData();
        String imageUrl = ConstantData.UPLOAD_URL + getImgName;
        Log.e("imgList1===", "" + imageUrl);
        if (favModel.size() > 0 && favModel.contains(imageUrl)) {
            selectIcon = R.drawable.fav_red_select;
            unSelectIcon = R.drawable.fav_red_unselect;
        }
        headerToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        headerToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
        headerToolsAdapter.notifyDataSetChanged();
    }


    /**
     * Toggles the current image in the favorites table: a URL already in favModel is deleted,
     * while an absent URL or an empty list leads to an insert. getData runs before to decide and
     * after to leave favModel matching the table.
     */
    public void addFavImage() {
        String imageUrl = ConstantData.UPLOAD_URL + getImgName;
        getData();
        Log.e("imgList2===", "" + imageUrl);
        if (favModel.size() > 0) {
            if (favModel.contains(imageUrl)) {
                deleteData(imageUrl);
            } else {
                insertData(imageUrl);
            }
        } else {
            insertData(imageUrl);
        }
        getData();
    }

    /**
     * Each database helper opens and closes the DatabaseAccess instance around its single call.
     */
    public void getData() {

        databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        this.favModel = databaseAccess.getFavData();
        databaseAccess.close();
    }

    public void deleteData(String value) {
        databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        databaseAccess.deleteFavData(value);
        databaseAccess.close();
    }


    /**
     * The stored row pairs the image URL with the category id and name read from MyPrefs in
     * onCreate, either of which may be null.
     */
    public void insertData(String value) {
        FavModel model = new FavModel();
        model.categoryId = getImageId;
        model.categoryName = getName;
        model.image_url = value;

        databaseAccess = DatabaseAccess.getInstance(Activity_coloring.this);
        databaseAccess.open();
        databaseAccess.insertFavData(model);
        databaseAccess.close();
    }


    /**
     * Switches to brush mode: eraser and zoom off, painting on, the header eraser deselected, and
     * only BRUSH_ACTION selected in the bottom list, which invalidView redraws. It also turns
     * DrawView touch handling back on after zoom mode disabled it, and refreshes the undo and redo
     * icons.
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
        // This index needs bottomToolsModels already built, which is why DownloadBitmaps calls
        // setBottomAdapter before this method.
        bottomToolsModels.get(BRUSH_ACTION).setSelect(true);

        invalidView();

        paintView.setPaintEnable(true);
        paintView.setEnabled(true);
        paintView.setClickable(true);
        setRedoUndoAction();
    }

    /**
     * Handles a touch on bottom-bar item pos. ACTION_DOWN shows the item's icon as press feedback;
     * ACTION_UP shows un_select_icon and runs the tool: 1 brush, 2 color picker, 3 stroke dialog,
     * 4 hint toggle, 5 zoom toggle.
     */
    public void setActionClick(int pos, ImageView img, MotionEvent event) {
        toolsModel = bottomToolsModels.get(pos);
        int actionEvent = event.getAction();
        switch (actionEvent) {
            case MotionEvent.ACTION_DOWN:
                img.setImageResource(toolsModel.icon);
                break;
            case MotionEvent.ACTION_UP:
                img.setImageResource(toolsModel.un_select_icon);
                switch (pos) {
                    case 1:
                        setPaintAction();
                        break;
                    case 2:
                        setColorDialog();
                        break;
                    case 3:
                        // isDialogOpen stops a second stroke dialog from opening over one that is
                        // already showing.
                        if (!isDialogOpen) {
                            showBrushDialog(Activity_coloring.this);
                        }

                        break;
                    case 4:
                        // Toggling the hint also swaps the item's icon pair to match the new
                        // state, and invalidView then rebuilds the bar, replacing the view that
                        // was touched.
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        int icon = 0, unIcon = 0;
                        if (imageView.getVisibility() == View.VISIBLE) {
                            icon = R.drawable.select_hide_view;
                            unIcon = R.drawable.un_select_hide_view;
                        } else {
                            icon = R.drawable.un_select_view;
                            unIcon = R.drawable.select_view;
                        }
                        toolsModel = bottomToolsModels.get(pos);
                        toolsModel.setIcon(icon);
                        toolsModel.setUn_select_icon(unIcon);
                        bottomToolsModels.set(pos, toolsModel);
                        invalidView();
                        break;
                    case 5:
                        // Zoom is turned on only while the hint view is visible, and with the hint
                        // hidden a release changes nothing. Turning zoom on disables painting and
                        // touch on the DrawView and leaves ZOOM_ACTION as the only selected bottom
                        // item; turning it off returns to brush mode.
                        if (paintView.getZoomEnabled()) {
                            disableZoomView();
                        } else {
                            if (imageView.getVisibility() == View.VISIBLE) {
                                paintView.setPaintEnable(false);
                                paintView.setEnabled(false);
                                paintView.setClickable(false);
                                paintView.setZoomEnabled(true);
                                headerToolsModels.get(ERASE_ACTION).setSelect(false);
                                headerToolsAdapter.setArray(headerToolsModels);
                                for (int m = 0; m < bottomToolsModels.size(); m++) {
                                    bottomToolsModels.get(m).setSelect(false);
                                }
                                bottomToolsModels.get(ZOOM_ACTION).setSelect(true);
                                invalidView();
                            }
                        }
                        break;
                }

                break;
        }
    }


    /**
     * Rebuilds the bottom bar as one weighted ImageView per ToolsModel in img_layout. An empty
     * list is first built from Constant.getBottomModel with a ToolsModel for the last step bitmap
     * appended, so bitmapList must not be empty then; reversing the list moves that bitmap model
     * to index 0 before BRUSH_ACTION is selected by index.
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
            final ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            li.gravity = Gravity.CENTER;
            li.weight = 1;
            li.setMargins(15, 15, 15, 15);
            imageView.setLayoutParams(li);

            toolsModel = bottomToolsModels.get(i);
            Log.e("tools===", "--" + toolsModel.bitmap + "===" + i);
            // Item 0 is the preview: it starts with the step bitmap and is replaced by the image
            // Glide loads from UPLOAD_URL plus getImgName, skipping the memory cache. Tapping it
            // opens Constant.displayImageDialog with whichever bitmap is current.
            if (i == 0) {
                previewBitmap = toolsModel.bitmap;
                Glide.with(this).asBitmap().load(ConstantData.UPLOAD_URL + getImgName).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        previewBitmap = resource;
                        imageView.setImageBitmap(previewBitmap);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                });


                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constant.displayImageDialog(Activity_coloring.this, previewBitmap);
                    }
                });

            } else {
                // Selected items show icon and the others un_select_icon; every item after the
                // first passes its own index, held in finalI, to setActionClick.
                if (toolsModel.isSelect) {
                    imageView.setImageResource(toolsModel.icon);
                } else {
                    imageView.setImageResource(toolsModel.un_select_icon);
                }
                if (i != 0) {
                    final int finalI = i;
                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            setActionClick(finalI, imageView, event);
                            return true;
                        }
                    });
                }
            }

            imageViewList.add(imageView);
            img_layout.addView(imageView);
        }
    }

    /**
     * Turns zoom off and returns to brush mode; setPaintAction repeats the deselection and also
     * calls invalidView.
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
     * Shows a stroke-width dialog whose seek bar goes up to 50 and starts at the current paint
     * width. Back and outside touches cannot cancel it, so only its two buttons close it, and both
     * reset isDialogOpen; OK applies the seek bar value with setDrawingStroke.
     */
    public void showBrushDialog(Activity activity) {
        isDialogOpen = true;
        final Dialog parentDialogOne = new Dialog(activity);

        parentDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentDialogOne.setContentView(R.layout.dialog_stroke);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied, set to full width and centered, then written back to
        // the window.
        lp.copyFrom(Objects.requireNonNull(parentDialogOne.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        parentDialogOne.setCanceledOnTouchOutside(false);
        parentDialogOne.setCancelable(false);
        parentDialogOne.getWindow().setAttributes(lp);
        parentDialogOne.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        parentDialogOne.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ImageView btnCanel, btnOk;
        TextView tvTextView;
        IndicatorSeekBar seekBar;

        btnCanel = parentDialogOne.findViewById(R.id.btn_cancel);
        tvTextView = parentDialogOne.findViewById(R.id.textView);
        seekBar = parentDialogOne.findViewById(R.id.i_seekbar);
        btnOk = parentDialogOne.findViewById(R.id.btn_ok);

        seekBar.setMax(50);
        tvTextView.setText(Constant.getTextString(paintView.getPaintWidth() + ""));
        seekBar.setProgress(paintView.getPaintWidth());

        btnCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentDialogOne.dismiss();
                isDialogOpen = false;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogOpen = false;
                paintView.setDrawingStroke(seekBar.getProgress());
                parentDialogOne.dismiss();


            }
        });

        Objects.requireNonNull(parentDialogOne.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        parentDialogOne.show();

    }

    /**
     * Shows a color picker with a brightness slider. The listener keeps the latest color in a
     * one-element array because the lambda can only capture an effectively final variable. OK
     * applies that color with setDrawingColor, so if no color was reported it applies 0, which as
     * an ARGB int is fully transparent. Back closes the dialog without applying anything.
     */
    public void setColorDialog() {
        final Dialog parentDialogOne = new Dialog(Activity_coloring.this);

        parentDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentDialogOne.setContentView(R.layout.dialog_select_color_pallete);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(parentDialogOne.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        parentDialogOne.setCanceledOnTouchOutside(false);
        parentDialogOne.setCancelable(true);
        parentDialogOne.getWindow().setAttributes(lp);
        parentDialogOne.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ColorPickerView colorPickerView;
        ImageView btnCanel, btnOk;
        BrightnessSlideBar brightnessSlideBar;
        final int[] colour = new int[1];

        colorPickerView = parentDialogOne.findViewById(R.id.colorPickerView);
        btnCanel = parentDialogOne.findViewById(R.id.btn_close_picker);
        brightnessSlideBar = parentDialogOne.findViewById(R.id.brightnessSlide);
        btnOk = parentDialogOne.findViewById(R.id.btn_select_color);

        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.setFlagView(new CustomFlag(this, R.layout.layout_flag));
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> {
            colour[0] = color;
        });
        btnCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentDialogOne.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setDrawingColor(colour[0]);
                parentDialogOne.dismiss();


            }
        });

        Objects.requireNonNull(parentDialogOne.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        parentDialogOne.show();
    }


    /**
     * Lets the user preview the picture with or without the hint and then save it. The hint
     * choices set isHintShow and change the real on-screen visibility through getHintBitmap, and
     * Done calls goSaveImage, whose SaveImageTask applies isHintShow again before capturing.
     */
    public void showSaveDialog() {
        final Dialog parentDialogOne = new Dialog(this);

        parentDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentDialogOne.setContentView(R.layout.save_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(parentDialogOne.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        parentDialogOne.setCanceledOnTouchOutside(false);
        parentDialogOne.setCancelable(false);
        parentDialogOne.getWindow().setAttributes(lp);
        parentDialogOne.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final ImageView imgPreview, btnCancel, withHint, withoutHint, btnDone;

        imgPreview = parentDialogOne.findViewById(R.id.imageView);

        withHint = parentDialogOne.findViewById(R.id.btn_with_hint);
        withoutHint = parentDialogOne.findViewById(R.id.btn_without_hint);
        btnCancel = parentDialogOne.findViewById(R.id.btn_cancel);
        btnDone = parentDialogOne.findViewById(R.id.btn_done);


        BounceView.addAnimTo(btnCancel);
        BounceView.addAnimTo(withHint);
        BounceView.addAnimTo(withoutHint);
        BounceView.addAnimTo(btnDone);

        // The first preview shows the current on-screen state, before either hint option is
        // chosen; cancel puts the hint back as it was.
        final int hintVisibility = imageView.getVisibility();
        // The same capture as getHintBitmap, but without changing the hint's visibility.
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        imgPreview.setImageBitmap(b);

        withHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHintShow = true;
                imgPreview.setImageBitmap(getHintBitmap());
            }
        });

        withoutHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHintShow = false;
                imgPreview.setImageBitmap(getHintBitmap());
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSaveImage();

                parentDialogOne.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(hintVisibility);
                parentDialogOne.dismiss();
            }
        });


        Objects.requireNonNull(parentDialogOne.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        parentDialogOne.show();
    }

    /**
     * Without both storage permissions it only requests them, and the save resumes from
     * onRequestPermissionsResult once the first is granted.
     */
    public void goSaveImage() {

        if (!checkPermission(getApplicationContext())) {
            requestPermission();
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Shows or hides the relProgress overlay; it is separate from the progress dialog, and the
     * step loading paths switch both.
     */
    public void visibleProgress(boolean isVisible) {
        if (isVisible) {
            relProgress.setVisibility(View.VISIBLE);
        } else {
            relProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Retry from the image network dialog: it repeats the step request and the view setup but not
     * checkBannerAddData, and while still offline it shows the dialog again with the activity as
     * callback.
     */
    @Override
    public void onImageCheckNetwork() {
        if (cd.isConnectingToInternet()) {
            getAllStepsByImageId(ref_id);
            init();
            setClick();
        } else {
            Constants.showImageNetworkDialog(Activity_coloring.this, this);
        }
    }


    /**
     * Back in the image network dialog finishes the activity; the error dialog in
     * getAllStepsByImageId forwards its back press here as well.
     */
    @Override
    public void onImageDialogBackPress() {
        finish();
    }

    /**
     * Refetches the current step only when connected; otherwise nothing happens.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            new getImageFromUrl().execute();
        }
    }

    /**
     * Empty, so a back press in a network dialog that uses the activity as callback leaves the
     * current step as it is.
     */
    @Override
    public void onDialogBackPress() {

    }

    /**
     * Downloads the single step at position and shows it the way setSteps does; position is read
     * when doInBackground runs, not when the task is created.
     */
    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog is shown only if it is not already visible. It is dismissed when
            // the fetch ends, whether or not a bitmap arrived.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                URL newurl = new URL(ConstantData.UPLOAD_URL + imageStepsList.get(position).image);
                HttpURLConnection connection =
                        (HttpURLConnection) newurl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmaps) {
            super.onPostExecute(bitmaps);
            progressDialog.dismiss();
            // A null result from a failed download leaves the previous hint and counter unchanged.
            if (bitmaps != null) {
                bitmap = bitmaps;
                imageView.setImageBitmap(bitmap);
                bitmap = Constant.scaleBitmap(bitmap, width, width);
                text_steps.setText(Constant.getTextString((position + 1) + "/" +
                        imageStepsList.size() + "\n" + getString(R.string.steps)));
            }
        }
    }

    /**
     * Downloads every step bitmap in order, then completes the setup steps that depend on them.
     */
    public class DownloadBitmaps extends AsyncTask<String, String, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Bitmap> doInBackground(String... strings) {
            // This runs on the AsyncTask worker thread and downloads the steps one after another.
            // A failed download adds null, so the list stays index-aligned with imageStepsList.
            // bitmapList itself is only touched on the main thread, in onPostExecute.
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < imageStepsList.size(); i++) {
                // Each relative image name is resolved against UPLOAD_URL inside getBitmapFromUrl.
                Bitmap bitmap = getBitmapFromUrl(imageStepsList.get(i).image);
                bitmaps.add(bitmap);
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> strings) {
            super.onPostExecute(strings);
            // The order below matters: setBottomAdapter needs the filled bitmapList for its
            // preview item, setPaintAction needs the rebuilt bottomToolsModels for BRUSH_ACTION,
            // and setSteps then shows the step at position.
            bitmapList.addAll(strings);

            progressDialog.dismiss();
            setBottomAdapter();
            setPaintAction();
            setSteps();
            visibleProgress(false);

        }
    }


    /**
     * Renders the picture on the main thread, writes it on a worker through SaveImage, then
     * reports on the main thread: a toast when the write failed, a share when isShare is set, and
     * otherwise ShareImage opens with the file path and IsDrawing set to true.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message is set again because this dialog is the same one the step loading uses.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

            // Visibility is set and paintLayout drawn here on the main thread, so the hint
            // choice is captured in the file; the worker only writes it.
            if (isHintShow) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            saveBitmap = getHintBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SaveImage();
            // onPostExecute reads sharePath rather than this null result.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The hint view is made visible after every save, whatever isHintShow was.
            imageView.setVisibility(View.VISIBLE);
            if (sharePath == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (isShare) {
                Constant.shareImage(sharePath, Activity_coloring.this);
            } else {
                Intent intent = new Intent(Activity_coloring.this, ShareImage.class);
                intent.putExtra("imagePath", sharePath);
                intent.putExtra("IsDrawing", true);
                startActivity(intent);

                Toast.makeText(getApplicationContext(), "" + getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Empty: DrawView touches take no action in this activity.
     */
    @Override
    public void onDrawTouch() {

    }

    /**
     * Both overloads are empty, so dismissing either kind of creation dialog leaves the activity
     * unchanged.
     */
    @Override
    public void onCreationDialogDismiss(AlertDialog dialog) {

    }

    @Override
    public void onCreationDialogDismiss(Dialog dialog) {

    }
}
