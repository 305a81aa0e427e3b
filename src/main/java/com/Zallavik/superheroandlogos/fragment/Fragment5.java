/*
 * Runs a step-by-step drawing guide: it fetches the step list for the reference id saved in shared
 * preferences, downloads each step image, and shows the current step as a hint layer under a
 * DrawView the user paints on. A Volley POST feeds imageStepsList, DownloadBitmaps fills
 * bitmapList, and only after that are the bottom tiles built, brush mode selected and step 0
 * shown; the field position is the shared step index for the arrows, setSteps and the single-step
 * fetch. A header bar and a row of bottom tiles switch the DrawView between brush, eraser and
 * zoom, open the colour, stroke and save dialogs, and redraw themselves from the ToolsModel lists
 * they mutate in place. Saving takes a snapshot of the paint layout, with or without the hint, on
 * the main thread, writes it as a PNG in a background task, then opens ShareImage or shares the
 * file. Favourites are kept through DatabaseAccess, keyed by the full picture URL.
 */
package com.Zallavik.superheroandlogos.fragment;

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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.ShareImage;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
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
 * The fragment is also the listener for the network dialogs, DrawView touches, creation dialogs
 * and rewarded-video events. Of these callbacks, the network ones other than onDialogBackPress,
 * both creation-dialog dismissals and the failed ad load do work; onDrawTouch and the other ad
 * callbacks are empty.
 */
public class Fragment5 extends Fragment implements ImageNetworkDialogInterface, NetworkDialogInterface, DrawView.DrawTouch, CreationDialogInterface, RewardedVideoAdListener {
    
    private Fragment5ViewModel mViewModel;
    ImageView btn_previous, btn_redo, btn_undo, btn_next, imgLoad;
    TouchImageView imageView;
    DrawView paintView;
    
    /**
     * ERASE_ACTION indexes headerToolsModels, while BRUSH_ACTION and ZOOM_ACTION index
     * bottomToolsModels, so two constants can share the value 1. FAV_ACTION is the header
     * favourite slot. These indexes must match the click switch cases in setHeaderAdapter and
     * setActionClick.
     */
    int ERASE_ACTION = 1;
    int BRUSH_ACTION = 1;
    int ZOOM_ACTION = 5;
    int FAV_ACTION = 3;
    
    /**
     * Header tool models from Constant.getHeaderModel. The eraser, favourite and more-toggle code
     * all change entries of this same list in place and then refresh the adapter.
     */
    List<ToolsModel> headerToolsModels;
    
    RecyclerView header_rec;
    
    /**
     * Root view inflated in onCreateView; init looks up every widget in it.
     */
    View view;
    /**
     * Values read from "MyPrefs" in onCreateView. ref_id is sent as the step request id,
     * getImgName is appended to UPLOAD_URL to form the full picture URL and favourite key, and
     * getImageId and getName are stored with a new favourite.
     */
    String ref_id, getImgName, getImageId, getName;
    RelativeLayout bottom_layout, relProgress;
    TextView text_steps;
    RecyclerView bottom_rec;
    LinearLayout img_layout;
    /**
     * cd serves the start-up connectivity checks, while connectionDetector, created in init,
     * serves the single-step fetches.
     */
    ConnectionDetector cd;
    LinearLayout mAdView;
    /**
     * When true, SaveImage writes into a .share folder in the app's external files directory, and
     * SaveImageTask hands the file to Constant.shareImage instead of opening ShareImage.
     */
    boolean isShare = false;
    /**
     * One sixth of the screen width in pixels, set in init; a 1080-pixel-wide screen gives 180.
     */
    int cellSize;
    FrameLayout paintLayout;
    
    HeaderToolsAdapter headerToolsAdapter;
    
    /**
     * Scratch reference that setActionClick and invalidView point at whichever tool model they are
     * handling; it keeps no lasting state.
     */
    ToolsModel toolsModel;
    
    /**
     * getAllStepsByImageId replaces this with a fresh dialog. The step download, single-image
     * fetch and save tasks then all show or dismiss this same instance.
     */
    ProgressDialog progressDialog;
    
    /**
     * bitmap holds the current step scaled to width by width, while the ImageView shows the
     * unscaled image. previewBitmap is what the preview tile's dialog displays. saveBitmap is the
     * snapshot SaveImageTask takes on the main thread for SaveImage to write.
     */
    Bitmap bitmap, previewBitmap, saveBitmap;
    /**
     * position is the zero-based index of the step on screen. width is the screen width in pixels
     * taken in init.
     */
    int width, position, unSelectIcon;
    
    SharedPreferences sharedPreferences;
    
    String favId;
    /**
     * Holds the Fragment4 that the exit dialog's confirm button puts in the container.
     */
    Fragment fragment;
    
    ConnectionDetector connectionDetector;
    
    ModelAdsDetail modelAdsDetail;
    
    /**
     * selectIcon and unSelectIcon are the favourite icon pair chosen by setFavArray and written
     * into the header model at FAV_ACTION.
     */
    int selectIcon;
    
    DatabaseAccess databaseAccess;
    
    /**
     * Image URLs currently stored as favourites; getData reloads it from the database before each
     * check.
     */
    private List<String> favModel = new ArrayList<>();
    
    /**
     * Absolute path of the PNG written by the last SaveImage, or null when that write failed.
     */
    String sharePath;
    /**
     * Counts step changes in a cycle of seven; see setStepAd.
     */
    int adSteps = 0;
    
    /**
     * Downloaded step images in step order, with null for any step whose download failed. setSteps
     * reads it by position, and invalidView takes its last entry for the preview tile.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Bottom tile models. It stays empty until invalidView rebuilds it; after that, index 0 is the
     * preview tile and BRUSH_ACTION and ZOOM_ACTION point at tools.
     */
    List<ToolsModel> bottomToolsModels = new ArrayList<>();
    /**
     * Tile ImageViews created by the latest invalidView, in tile order; each rebuild clears it
     * together with img_layout.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    /**
     * isDialogOpen keeps a second stroke dialog from opening while one is up. isHintShow, which
     * starts true, decides whether snapshots from getHintBitmap include the step hint.
     */
    boolean isDialogOpen = false, isHintShow = true;
    /**
     * Steps from the last successful step response. Its size is the total shown in the "n/total"
     * label, and it bounds the next arrow.
     */
    List<ModelStep.Step> imageStepsList;
    
    /**
     * Takes no arguments; everything the fragment needs is read from shared preferences when its
     * view is created.
     */
    public static Fragment5 newInstance() {
        return new Fragment5();
    }
    
    /**
     * Inflates the layout, builds a first progress dialog, reads the step reference and image
     * names from shared preferences, and sets Constants.currentFragment. When online it starts the
     * asynchronous step request and then wires up the views at once, so init and setClick run
     * before any step data arrives. When offline it shows the image network dialog with this
     * fragment as listener: its retry is onImageCheckNetwork, and its back press finishes the
     * activity.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment5_fragment, container, false);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        fragment = null;
        Log.e("indrawing===", "true");
                
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        bitmapList = new ArrayList<>();
        Constants.currentFragment = "Fragment_5";
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ref_id = sharedPreferences.getString("ref_id", null);
        getImgName = sharedPreferences.getString("sendImgNameSub", null);
        getImageId = sharedPreferences.getString("category_id", null);
        getName = sharedPreferences.getString("category_name", null);
        
        relProgress = view.findViewById(R.id.relProgress);
        cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            getAllStepsByImageId(ref_id);
            init();
            setClick();
        } else {
            Constants.showImageNetworkDialog(getActivity(), this);
        }
        
        return view;
    }
    
    /**
     * Sends a Volley POST to STEP_URL with the image id under PARAM_IMG_ID, showing both the
     * progress dialog and the relProgress overlay while it waits. A successful response with steps
     * starts DownloadBitmaps, which closes both once the images are in. An empty response string
     * enters neither branch and leaves them showing. Each call makes a new request queue from the
     * application context.
     */
    public void getAllStepsByImageId(String imgId) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.please_wait));
        // The list is replaced on every call, so a retry does not append steps to an older list.
        imageStepsList = new ArrayList<>();
        visibleProgress(true);
        
        Log.e("getstepurl===", "--" + ConstantData.STEP_URL + "---" + imgId);
        StringRequest request = new StringRequest(Request.Method.POST, ConstantData.STEP_URL, response -> {
            Log.e("result==", "--StepByImage" + response);
            if (!TextUtils.isEmpty(response) && response != null) {
                ModelStep modelStep = new Gson().fromJson(response, ModelStep.class);
                Log.e("getmodeldata==", "--steps" + modelStep.toString() + "--" + (modelStep.data.step != null ? modelStep.data.step.size() : 0));
                // Steps are used only when success equals 1 and a non-empty step list is present;
                // in any other case the no-data dialog is shown and the dialog and overlay close.
                if (modelStep.data.success == 1 && modelStep.data.step != null && !modelStep.data.step.isEmpty()) {
                    imageStepsList.addAll(modelStep.data.step);
                    // imageStepsList is filled before execute because DownloadBitmaps reads it
                    // from its background thread.
                    new DownloadBitmaps().execute();
                } else {
                    Constant.showNoDataDialog(getActivity());
                    progressDialog.dismiss();
                    visibleProgress(false);
                }
            }
        }, error -> {
            Log.e("error==", "--StepByImage" + error);
            // On a request error the dialog and the overlay close, and the network dialog offers
            // to send the request again; its back leaves as at start.
            progressDialog.dismiss();
            visibleProgress(false);
            Constants.showImageNetworkDialog(getActivity(), new ImageNetworkDialogInterface() {
                @Override
                public void onImageCheckNetwork() {
                    getAllStepsByImageId(imgId);
                }
                
                @Override
                public void onImageDialogBackPress() {
                    Fragment5.this.onImageDialogBackPress();
                }
            });
        }) {
            // Volley sends this map as the form body of the POST; the only parameter is the image
            // id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantData.PARAM_IMG_ID, imgId);
                
                return params;
            }
        };
        
        // The queue starts the request on its own threads, so this method returns at once and the
        // response and error lambdas run later, on the main thread.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(request);
    }
    
    /**
     * Asks before leaving the drawing. Confirm replaces the activity's container with a new
     * Fragment4 through a plain commit; close only dismisses the dialog. The transparent window
     * background lets the custom layout's own shape show.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(dialogView);
        
        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        ImageView btn_right = dialogView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        
        alertDialog.show();
        btn_close.setOnClickListener(v -> alertDialog.dismiss());
        
        btn_right.setOnClickListener(v -> {
            alertDialog.dismiss();
            fragment = new Fragment4();
            if (fragment != null) {
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        });
    }
    
    /**
     * Sets the hint ImageView's visibility from isHintShow, then draws paintLayout into a new
     * ARGB_8888 bitmap of the layout's size, so the result holds the step image only when
     * isHintShow is true. The visibility change stays in effect after the call. paintLayout must
     * already be laid out, because Bitmap.createBitmap throws for a zero width or height.
     */
    public Bitmap getHintBitmap() {
        
        if (isHintShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        
        Bitmap bitmap = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paintLayout.draw(canvas);
        return bitmap;
    }
    
    /**
     * Wires the previous and next arrows as touch handlers: a press shows the red icon, and a
     * release moves position by one step, then refreshes the step and the ad counter. Returning
     * true on ACTION_DOWN is what makes the view deliver the matching ACTION_UP.
     */
    private void setClick() {
        
        btn_previous.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                
                case MotionEvent.ACTION_DOWN:
                    btn_previous.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: at position 1 a release moves to 0, shows the first step, and greys
                    // out the previous arrow because position is now 0. The next arrow turns blue
                    // again because a step ahead now exists.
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
        
        btn_next.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                
                case MotionEvent.ACTION_DOWN:
                    btn_next.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example with 3 steps: from position 1 a release moves to 2, which equals
                    // size minus 1, so the next arrow is greyed. At position 2 a further release
                    // only greys it again.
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
     * Downloads every step image on a background thread, then fills bitmapList and builds the
     * screen on the main thread. The onPostExecute order matters: setBottomAdapter needs a
     * non-empty bitmapList to build the tiles, setPaintAction then needs those tiles to select the
     * brush, and setSteps shows the current position.
     */
    public class DownloadBitmaps extends AsyncTask<String, String, List<Bitmap>> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected List<Bitmap> doInBackground(String... strings) {
            // Bitmaps are collected in step order, so index i matches imageStepsList index i. A
            // failed download adds null and keeps that alignment. bitmapList itself is only
            // touched on the main thread, in onPostExecute.
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < imageStepsList.size(); i++) {
                Bitmap bit = getBitmapFromUrl(imageStepsList.get(i).image);
                bitmaps.add(bit);
            }
            return bitmaps;
        }
        
        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // addAll appends rather than replaces, so bitmapList indexes line up with
            // imageStepsList only when bitmapList was empty before.
            bitmapList.addAll(bitmaps);
            progressDialog.dismiss();
            setBottomAdapter();
            setPaintAction();
            setSteps();
            visibleProgress(false);
        }
    }
    
    /**
     * Fetches UPLOAD_URL plus the given relative path and decodes the bytes. It returns null for a
     * malformed URL, an I/O failure, or data BitmapFactory cannot decode. The call blocks, which
     * is why DownloadBitmaps makes it off the main thread.
     */
    public Bitmap getBitmapFromUrl(String url) {
        try {
            URL imageUrl = new URL(ConstantData.UPLOAD_URL + url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Asks for read and write external storage with request code 1, the code
     * onRequestPermissionsResult answers.
     */
    public void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
    
    /**
     * True only when both storage permissions are granted.
     */
    public boolean checkPermission(Context context) {
        int readExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        
        return readExternalPermission == PackageManager.PERMISSION_GRANTED && writeExternalPermission == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * For request code 1, a granted first result starts SaveImageTask, so a save held back in
     * goSaveImage goes ahead after the user allows it; a denial does nothing. Only grantResults[0]
     * is checked, which is the read permission in the order requestPermission asks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Cycles from 0 to 6 with each step change: at 6, one more change gives 7, which is reset to
     * 0.
     */
    public void setStepAd() {
        adSteps++;
        if (adSteps == 7) {
            adSteps = 0;
        }
    }
    
    /**
     * Opens the stroke-width dialog with a 0 to 50 seek bar that starts at the DrawView's current
     * paint width. The dialog cannot be cancelled by back press or an outside touch, so only
     * cancel or OK clears isDialogOpen. OK applies the bar's progress as the new stroke width.
     */
    public void showBrushDialog(Activity activity) {
        isDialogOpen = true;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stroke);
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        
        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView textView = dialog.findViewById(R.id.textView);
        IndicatorSeekBar i_seekbar = dialog.findViewById(R.id.i_seekbar);
        ImageView btn_ok = dialog.findViewById(R.id.btn_ok);
        
        i_seekbar.setMax(50);
        textView.setText(Constant.getTextString(String.valueOf(paintView.getPaintWidth())));
        i_seekbar.setProgress(paintView.getPaintWidth());
        
        btn_cancel.setOnClickListener(view -> {
            dialog.dismiss();
            isDialogOpen = false;
        });
        
        btn_ok.setOnClickListener(view -> {
            isDialogOpen = false;
            paintView.setDrawingStroke(i_seekbar.getProgress());
            dialog.dismiss();
        });
        
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    
    /**
     * Empties bottomToolsModels so invalidView rebuilds the tiles from scratch, and gives
     * bottom_rec a six-column grid; the tiles themselves go into img_layout. invalidView needs at
     * least one entry in bitmapList, and this method catches and logs any exception it throws.
     */
    public void setBottomAdapter() {
        if (bottomToolsModels != null) {
            bottomToolsModels.clear();
        }
        try {
            bottom_rec.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 6));
            invalidView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Shows the step at position. Example with 5 steps at position 0: the hint shows
     * bitmapList.get(0) and the label reads "1/5" above the steps string.
     */
    public void setSteps() {
        Log.e("bitmapList12=====", "" + bitmapList.size());
        // position indexes into bitmapList. A step not downloaded yet, or a null entry left by a
        // failed download in getBitmapFromUrl, sends this to the single-image fetch below instead
        // of showing the step.
        if (bitmapList != null && position < bitmapList.size() && bitmapList.get(position) != null) {
            bitmap = bitmapList.get(position);
            imageView.setImageBitmap(bitmap);
            // The scaled copy goes into the field only; the ImageView was already given the
            // full-size image on the line before.
            bitmap = Constant.scaleBitmap(bitmap, width, width);
            text_steps.setText(Constant.getTextString((position + 1) + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
        } else {
            if (connectionDetector.isConnectingToInternet()) {
                new getImageFromUrl().execute();
            } else {
                // When offline, this dialog's retry fetches the single step only if the connection
                // is back, and its back press leaves the screen as it is.
                Constants.showNetworkDialog(getActivity(), new NetworkDialogInterface() {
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
    }
    
    /**
     * Runs on SaveImageTask's background thread. Without isShare, the PNG goes to a ColorDrawing
     * folder at the external storage root; with it, into .share under the app's external files
     * directory. The folder is created when missing. Afterwards it broadcasts media-scan intents
     * for the storage root and for the new file, whether or not the write succeeded.
     */
    private void SaveImage() {
        File dest = getActivity().getApplicationContext().getExternalFilesDir(null);
        String saveImagePath = Environment.getExternalStorageDirectory() + "/ColorDrawing/";
        
        if (isShare) {
            saveImagePath = dest.getAbsolutePath() + "/.share/";
        }
        File dir = new File(saveImagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // The file is named with the current time in milliseconds and a .png extension, and the
        // data is written as PNG.
        File destFile = new File(dir, System.currentTimeMillis() + ".png");
        if (destFile.exists()) {
            destFile.delete();
        }
        
        // sharePath is set before the write and cleared if the write fails, so SaveImageTask
        // reports the failure instead of passing a missing file on.
        sharePath = destFile.getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            // This runs from SaveImageTask.doInBackground; the layout was drawn into saveBitmap
            // on the main thread, in onPreExecute.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            
        } catch (Exception e) {
            e.printStackTrace();
            sharePath = null;
        }
        
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        media.setData(uri);
        getActivity().sendBroadcast(media);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        
    }
    
    /**
     * Looks up the widgets, takes the screen width, and builds the header before the bottom tiles.
     * setHeaderAdapter runs before paintView.setEvent, so the adapter exists by the time the
     * undo/redo callback refreshes it through setRedoUndoAction.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(getActivity());
        imgLoad = view.findViewById(R.id.imgLoad);
        bottom_layout = view.findViewById(R.id.bottom_layout);
        paintLayout = view.findViewById(R.id.paintLayout);
        img_layout = view.findViewById(R.id.img_layout);
        imageView = view.findViewById(R.id.imageView);
        btn_next = view.findViewById(R.id.btn_next);
        btn_undo = view.findViewById(R.id.btn_undo);
        btn_redo = view.findViewById(R.id.btn_redo);
        btn_previous = view.findViewById(R.id.btn_previous);
        text_steps = view.findViewById(R.id.text_steps);
        
        paintView = view.findViewById(R.id.paintView);
        paintView.setDrawlisteners(this);
        header_rec = view.findViewById(R.id.header_rec);
        bottom_rec = view.findViewById(R.id.bottom_rec);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        cellSize = width / 6;
        
        setHeaderAdapter();
        setBottomAdapter();
        
        paintView.setEvent(this::setRedoUndoAction);
        // For redo and undo, a press shows the red icon. A release turns painting off, applies the
        // action, and lets setRedoUndoAction set both icons from the stack sizes. Painting stays
        // off until setPaintAction or the eraser header action turns it on again.
        btn_redo.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                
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
        btn_undo.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                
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
     * Picks each arrow's icon from the DrawView's stack sizes: u_1 or u_2 when that stack is
     * empty, the blue icon otherwise. It then refreshes the header list. Example: a redo size of 1
     * and an undo size of 0 give redo_blue and u_2.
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
     * Builds the five-column header from Constant.getHeaderModel and maps each clicked position to
     * an action: 0 exit dialog, 1 eraser, 2 clear drawing, 3 favourite toggle, 4 save dialog, 5
     * show or hide the bottom bar. It ends with setFavArray so the favourite icon is right from
     * the start; any exception is caught and logged.
     */
    public void setHeaderAdapter() {
        try {
            header_rec.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 5));
            headerToolsModels = Constant.getHeaderModel();
            
            headerToolsAdapter = new HeaderToolsAdapter(getActivity(), headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
                @Override
                public void OnItemClick(int postion, ImageView imgIcon) {
                    switch (postion) {
                        case 0:
                            showExitDialog();
                            break;
                        case 1:
                            
                            // Eraser mode marks the header eraser as selected, deselects the brush
                            // and zoom tiles, and turns painting on with the eraser.
                            // bottomToolsModels must already be built, since it is read at
                            // ZOOM_ACTION and BRUSH_ACTION.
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
                            // setRedoUndoAction follows so the arrows reflect the DrawView's
                            // stacks after the clear.
                            paintView.clearDrawing();
                            setRedoUndoAction();
                            break;
                        case 3:
                            // addFavImage toggles the database row, then setFavArray reads it
                            // again to swap the header icon.
                            addFavImage();
                            setFavArray();
                            break;
                        case 4:
                            showSaveDialog();
                            break;
                        case 5:
                            if (bottom_layout.getVisibility() == View.VISIBLE) {
                                bottom_layout.setVisibility(View.GONE);
                                imgIcon.setImageResource(R.drawable.ic_more_vert_black_24dp);
                            } else {
                                bottom_layout.setVisibility(View.VISIBLE);
                                imgIcon.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                            }
                            // The last header model gets the same icon as the tapped view, so a
                            // later notifyDataSetChanged or setArray redraws the toggle in its
                            // current state rather than with its first icon.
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
            setFavArray();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts from the not-favourite icon pair, reloads favourites, and switches to the red pair
     * when the list holds UPLOAD_URL plus getImgName. It then writes the pair into the header
     * model at FAV_ACTION. Example: a favourites list that holds that URL gives fav_red_select and
     * fav_red_unselect.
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
            } else {
                selectIcon = R.drawable.un_fav_select;
                unSelectIcon = R.drawable.un_fav_select_1;
            }
            
        } else {
            selectIcon = R.drawable.un_fav_select;
            unSelectIcon = R.drawable.un_fav_select_1;
        }
        headerToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        headerToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
        headerToolsAdapter.notifyDataSetChanged();
    }
    
    /**
     * Toggles the current picture as a favourite: it deletes the row when its full URL is already
     * stored and inserts it otherwise, then reloads favModel so the list matches the database.
     */
    public void addFavImage() {
        String getImage = ConstantData.UPLOAD_URL + getImgName;
        getData();
        Log.e("imgList2===", "" + getImage);
        if (favModel.size() > 0) {
            if (favModel.contains(getImage)) {
                deleteData(getImage);
            } else {
                insertData(getImage);
            }
        } else {
            insertData(getImage);
        }
        getData();
    }
    
    /**
     * Each database helper gets the instance from DatabaseAccess.getInstance, opens it, runs one
     * query or change, and closes it, so no connection stays open between calls.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        favModel = databaseAccess.getFavData();
        databaseAccess.close();
    }
    
    public void deleteData(String img) {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.deleteFavData(img);
        databaseAccess.close();
    }
    
    /**
     * The favourite row carries the category id and name read from preferences in onCreateView,
     * together with the full image URL.
     */
    public void insertData(String img) {
        FavModel modelCat = new FavModel();
        modelCat.categoryId = getImageId;
        modelCat.categoryName = getName;
        modelCat.image_url = img;
        
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.insertFavData(modelCat);
        databaseAccess.close();
    }
    
    /**
     * Switches to brush mode: eraser and zoom off, painting on, header eraser deselected, and only
     * the brush tile selected on the bottom row. It needs bottomToolsModels built, since it
     * indexes BRUSH_ACTION, and ends with setRedoUndoAction to refresh the arrows.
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
     * Handles a touch on bottom tile pos: a press shows the model's icon, and a release shows its
     * un_select_icon and runs the tile's action. The actions are 1 brush mode, 2 colour picker, 3
     * stroke dialog unless one is already open, 4 show or hide the step hint, and 5 zoom toggle.
     * Tile 0 gets a click listener from invalidView instead of this handler.
     */
    public void setActionClick(int pos, ImageView view, MotionEvent motionEvent) {
        toolsModel = bottomToolsModels.get(pos);
        int action = motionEvent.getAction();
        int icon = R.drawable.select_view, unIcon = R.drawable.un_select_view;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                view.setImageResource(toolsModel.icon);
                break;
            case MotionEvent.ACTION_UP:
                view.setImageResource(toolsModel.un_select_icon);
                
                switch (pos) {
                    case 1:
                        setPaintAction();
                        break;
                    case 2:
                        setColorDialog();
                        break;
                    case 3:
                        if (!isDialogOpen) {
                            showBrushDialog(getActivity());
                        }
                        break;
                    case 4:
                        // Toggles the hint, then stores the icon pair that matches the new state
                        // in the tile's model. invalidView rebuilds every tile, which replaces the
                        // touched view and its icon.
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        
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
                        // A release while zoom is on goes back to brush mode through
                        // disableZoomView. Zoom is turned on only while the hint is visible, so
                        // with the hint hidden a release does nothing. Turning zoom on disables
                        // painting and clicks on the DrawView and leaves only the zoom tile
                        // selected.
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
                                
                                for (int i = 0; i < bottomToolsModels.size(); i++) {
                                    bottomToolsModels.get(i).setSelect(false);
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
     * Rebuilds the bottom row. When there are no models, it takes Constant.getBottomModel, appends
     * a model holding the last downloaded step bitmap, reverses the list so that model becomes
     * index 0, and selects the brush at BRUSH_ACTION; this needs a non-empty bitmapList. It then
     * clears img_layout and adds one weighted ImageView per model with 15-pixel margins.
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
            
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(layoutParams);
            
            toolsModel = bottomToolsModels.get(i);
            Log.e("tools===", "--" + toolsModel.bitmap + "===" + i);
            if (i == 0) {
                // the first tile previews the full picture being drawn
                previewBitmap = toolsModel.bitmap;
                // Glide loads the full picture from UPLOAD_URL plus getImgName, skipping the
                // memory cache, and on arrival replaces both the tile image and previewBitmap.
                // Until then the tile stays empty, and a click shows the last step's bitmap.
                Glide.with(this).asBitmap().load(ConstantData.UPLOAD_URL + getImgName).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        previewBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                    
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        
                    }
                });
                // The click reads previewBitmap when it is tapped, so it shows whichever image is
                // current at that moment.
                imageView.setOnClickListener(view -> {
                    Constant.displayImageDialog(getActivity(), previewBitmap);
                });
            } else {
                if (toolsModel.isSelect) {
                    imageView.setImageResource(toolsModel.icon);
                } else {
                    imageView.setImageResource(toolsModel.un_select_icon);
                }
                
                if (i != 0) {
                    // This local position is the tile index captured for the listener; it shadows
                    // the step-index field of the same name.
                    int position = i;
                    imageView.setOnTouchListener((view, motionEvent) -> {
                        setActionClick(position, imageView, motionEvent);
                        return true;
                    });
                }
            }
            imageViewList.add(imageView);
            img_layout.addView(imageView);
        }
    }
    
    /**
     * Leaves zoom: it turns zoom off, clears all selections, and lets setPaintAction select the
     * brush and turn painting back on. invalidView then redraws the tiles a second time.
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
     * Opens the colour picker with a brightness slider and a custom flag. selectedColor is a
     * one-element array so the listener lambda can store the last colour it reports. It starts at
     * 0, the array default, and select applies whatever it holds to the DrawView. Unlike the other
     * dialogs here, this one can be cancelled with back press.
     */
    public void setColorDialog() {
        
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        ImageView btn_close_picker = dialog.findViewById(R.id.btn_close_picker);
        ImageView btn_select_color = dialog.findViewById(R.id.btn_select_color);
        final int[] selectedColor = new int[1];
        
        BrightnessSlideBar brightnessSlideBar = dialog.findViewById(R.id.brightnessSlide);
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        CustomFlag customFlag = new CustomFlag(getActivity(), R.layout.layout_flag);
        colorPickerView.setFlagView(customFlag);
        
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> selectedColor[0] = color);
        
        btn_close_picker.setOnClickListener(v -> dialog.dismiss());
        
        btn_select_color.setOnClickListener(v -> {
            paintView.setDrawingColor(selectedColor[0]);
            dialog.dismiss();
        });
        
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    
    /**
     * Save dialog: it previews the drawing, lets the user choose with or without the hint, and
     * starts the save on done.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        ImageView btn_with_hint, btn_without_hint, btn_done, btn_cancel;
        // This local imageView is the dialog's preview and shadows the field, so the hint view is
        // reached as Fragment5.this.imageView.
        ImageView imageView = dialog.findViewById(R.id.imageView);
        btn_with_hint = dialog.findViewById(R.id.btn_with_hint);
        btn_without_hint = dialog.findViewById(R.id.btn_without_hint);
        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_done = dialog.findViewById(R.id.btn_done);
        
        BounceView.addAnimTo(btn_cancel);
        BounceView.addAnimTo(btn_with_hint);
        BounceView.addAnimTo(btn_without_hint);
        BounceView.addAnimTo(btn_done);
        
        // The preview starts from the layout exactly as it looks now; the hint buttons redraw it
        // with the hint shown or hidden, and cancel puts the hint back as it was.
        int hintVisibility = Fragment5.this.imageView.getVisibility();
        Bitmap bitmap = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paintLayout.draw(canvas);
        imageView.setImageBitmap(bitmap);
        
        btn_with_hint.setOnClickListener(view -> {
            isHintShow = true;
            imageView.setImageBitmap(getHintBitmap());
        });
        
        btn_without_hint.setOnClickListener(view -> {
            isHintShow = false;
            imageView.setImageBitmap(getHintBitmap());
        });
        
        // Done leaves the hint choice in isHintShow for SaveImageTask; the hint view becomes
        // visible again only when that task finishes.
        btn_done.setOnClickListener(view -> {
            goSaveImage();
            dialog.dismiss();
        });
        
        btn_cancel.setOnClickListener(v -> {
            Fragment5.this.imageView.setVisibility(hintVisibility);
            dialog.dismiss();
        });
        
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
    
    /**
     * Saves at once when both storage permissions are granted. Otherwise it asks for them, and
     * onRequestPermissionsResult starts the save after a grant.
     */
    public void goSaveImage() {
        if (!checkPermission(getActivity().getApplicationContext())) {
            requestPermission();
        } else {
            new SaveImageTask().execute();
        }
    }
    
    /**
     * Retry from the image network dialog opened by onCreateView. When online again it runs the
     * same start-up as onCreateView; otherwise it reopens the dialog with itself as listener.
     */
    @Override
    public void onImageCheckNetwork() {
        if (cd.isConnectingToInternet()) {
            getAllStepsByImageId(ref_id);
            init();
            setClick();
        } else {
            Constants.showImageNetworkDialog(getActivity(), this);
        }
    }
    
    /**
     * Back press on the image network dialog finishes the hosting activity.
     */
    @Override
    public void onImageDialogBackPress() {
        getActivity().finish();
    }
    
    /**
     * Retry for the single-step network dialog; while still offline it does nothing.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            new getImageFromUrl().execute();
        }
    }
    
    @Override
    public void onDialogBackPress() {
        
    }
    
    @Override
    public void onDrawTouch() {
    }
    
    /**
     * Shows or hides the relProgress overlay that covers the screen during the step request and
     * download.
     */
    public void visibleProgress(boolean isVisible) {
        if (isVisible) {
            relProgress.setVisibility(View.VISIBLE);
        } else {
            relProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * Gets the ViewModel scoped to this fragment and keeps it in mViewModel.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(Fragment5ViewModel.class);
    }
    
    @Override
    public void onRewardedVideoAdLeftApplication() {
        
    }
    
    @Override
    public void onRewardedVideoAdClosed() {
        
    }
    
    @Override
    public void onRewarded(RewardItem rewardItem) {
        
    }
    
    @Override
    public void onRewardedVideoAdLoaded() {
        
    }
    
    @Override
    public void onRewardedVideoAdOpened() {
        
    }
    
    @Override
    public void onRewardedVideoStarted() {
        
    }
    
    /**
     * A failed rewarded-video load starts SaveImageTask directly.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        new SaveImageTask().execute();
    }
    
    @Override
    public void onRewardedVideoCompleted() {
        
    }
    
    /**
     * Both overloads only dismiss the dialog they are given.
     */
    @Override
    public void onCreationDialogDismiss(AlertDialog alertDialog) {
        alertDialog.dismiss();
    }
    
    @Override
    public void onCreationDialogDismiss(Dialog alertDialog) {
        alertDialog.dismiss();
    }
    
    /**
     * Takes the snapshot on the main thread, writes it in the background, then reports the result.
     * The outcome travels through the sharePath field, since doInBackground returns null.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            // The hint visibility is set and the layout snapshot taken here on the main thread;
            // doInBackground only writes the file, and onPostExecute shows the hint again.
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
            
            return null;
        }
        
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            
            progressDialog.dismiss();
            // The hint is shown again whatever was chosen, which undoes the visibility set for the
            // snapshot.
            imageView.setVisibility(View.VISIBLE);
            // A failed write only says so. When sharing, the saved file is handed to the share
            // helper; otherwise ShareImage opens with the path and IsDrawing set to true.
            if (sharePath == null) {
                Toast.makeText(getActivity(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (isShare) {
                Constant.shareImage(sharePath, getActivity());
                
            } else {
                Intent intent = new Intent(getActivity(), ShareImage.class);
                intent.putExtra("imagePath", sharePath);
                intent.putExtra("IsDrawing", true);
                startActivity(intent);
                Toast.makeText(getActivity(), "" + getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    /**
     * Fetches the image for the step at position when bitmapList has none for it; setSteps and
     * onCheckNetwork start it. The result is not stored in bitmapList, so returning to that step
     * fetches it again. position is read on the background thread when the task runs.
     */
    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check keeps the shared dialog from being shown a second time when it is already
            // up.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        
        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                URL imageUrl = new URL(ConstantData.UPLOAD_URL + imageStepsList.get(position).image);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream inputStream = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The dialog closes either way; a null result keeps the current step image.
            progressDialog.dismiss();
            if (bitmap != null) {
                
                // As in setSteps, the hint view gets the unscaled image and the field keeps a copy
                // scaled to width by width.
                Fragment5.this.bitmap = bitmap;
                imageView.setImageBitmap(Fragment5.this.bitmap);
                Fragment5.this.bitmap = Constant.scaleBitmap(Fragment5.this.bitmap, width, width);
                text_steps.setText(Constant.getTextString((position + 1) + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
            }
        }
    }
    
}
