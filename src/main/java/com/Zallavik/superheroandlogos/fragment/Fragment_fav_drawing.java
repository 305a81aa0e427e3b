/*
 * Shows a step-by-step drawing lesson for a favourited image. On creation it reads ids from shared
 * preferences, posts the image id to the step endpoint with Volley, downloads every step bitmap in
 * a background task, and then builds the tool bars and shows the current step as a hint image
 * above which the user draws on a DrawView. Previous and next buttons move `position` through
 * imageStepsList, and setSteps shows the cached bitmap for it or fetches that one step. Header
 * tools handle exit, eraser, clearing, a favourite toggle stored in a local database, saving and
 * hiding the bottom bar, while the bottom tools rebuilt by invalidView handle brush, colour,
 * stroke width, hint visibility and zoom. Saving draws paintLayout into a bitmap on the main
 * thread, writes it as PNG in a background task and opens the result in ShareImage.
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
import androidx.fragment.app.FragmentManager;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * Acts as its own listener for the network dialogs, the drawing view, creation dialogs and
 * rewarded video ads. The plain network callbacks, onDrawTouch and every ad callback except the
 * load failure have empty bodies.
 */
public class Fragment_fav_drawing extends Fragment implements ImageNetworkDialogInterface, NetworkDialogInterface, DrawView.DrawTouch, CreationDialogInterface, RewardedVideoAdListener {

    /**
     * ERASE_ACTION and FAV_ACTION index headerToolsModels, while BRUSH_ACTION and ZOOM_ACTION
     * index bottomToolsModels, so the two values of 1 point into different lists.
     */
    int ERASE_ACTION = 1;
    int BRUSH_ACTION = 1;
    int ZOOM_ACTION = 5;
    int FAV_ACTION = 3;
    /**
     * Takes no arguments; the image and category ids come from shared preferences read in
     * onCreateView.
     */
    public static Fragment_fav_drawing newInstance() {
        return new Fragment_fav_drawing();
    }

    private FragmentFavDrawingViewModel mViewModel;

    TouchImageView imageView;
    FrameLayout paintLayout;
    DrawView paintView;
    TextView text_steps;
    LinearLayout img_layout,mAdView;
    /**
     * Steps parsed from the server reply, recreated on each request; `position` indexes this list
     * and bitmapList alike.
     */
    List<ModelStep.Step> imageStepsList;
    SharedPreferences sharedPreferences;
    Fragment fragment;
    String ref_id, getImgName, getImageId, getName;
    ImageView imgLoad;
    Bitmap bitmap;

    ProgressDialog progressDialog;
    /**
     * position is the shown step, kept between 0 and imageStepsList.size() - 1 by the arrow
     * buttons; width is the screen width in pixels, used for scaling step bitmaps and for
     * cellSize.
     */
    int position, width;
    ImageView btn_next, btn_undo, btn_redo, btn_previous;
    boolean isShare = false;
    String sharePath;
    ToolsModel toolsModel;
    /**
     * Counter advanced by setStepAd on every step change; it cycles through 0 to 6.
     */
    int adSteps = 0;
    ConnectionDetector cd;
    View view;
    RelativeLayout relProgress;
    /**
     * Step bitmaps in step order, filled after the download; a null entry marks a step that failed
     * to download.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Bottom bar models; invalidView fills this list when it is empty, with the last step bitmap
     * as entry 0.
     */
    List<ToolsModel> bottomToolsModels = new ArrayList<>();
    List<ImageView> imageViewList = new ArrayList<>();
    RecyclerView header_rec, bottom_rec;
    int cellSize;
    HeaderToolsAdapter headerToolsAdapter;
    List<ToolsModel> headerToolsModels;
    ConnectionDetector connectionDetector;
    /**
     * True while the stroke-width dialog is open, so a second tap on that tool does not open
     * another one.
     */
    boolean isDialogOpen = false;
    RelativeLayout bottom_layout;
    /**
     * Chosen in the save dialog and applied to the hint view by getHintBitmap and SaveImageTask;
     * starts true, so saving without choosing keeps the hint.
     */
    boolean isHintShow = true;
    /**
     * previewBitmap is what the preview slot's dialog shows; saveBitmap is the capture SaveImage
     * writes to disk.
     */
    Bitmap previewBitmap, saveBitmap;
    int selectIcon,unSelectIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment5_fragment, container, false);

        android.os.StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Records this fragment by name in static fields of Constants before anything else runs.
        Constants.currentfavoriteFragment = "Fragment_fav_drawing";
        fragment = null;

        Log.e("indrawing===","true");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // Starts with an empty cache, so a recreated view never shows bitmaps from an earlier
        // lesson.
        bitmapList=new ArrayList<>();

        Constants.currentFragment = "Fragment_fav_drawing";
        // ref_id selects the steps to request, sendImgNameSub forms the full image URL for the
        // preview and the favourite, and the category id and name are stored with a new favourite.
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ref_id = sharedPreferences.getString("ref_id", null);
        getImgName = sharedPreferences.getString("sendImgNameSub", null);
        getImageId = sharedPreferences.getString("category_id", null);
        getName = sharedPreferences.getString("category_name", null);

        relProgress = view.findViewById(R.id.relProgress);

        cd = new ConnectionDetector(getActivity());

        // Volley delivers the response later on the main thread, so init and setClick have wired
        // the views, adapters and buttons before DownloadBitmaps.onPostExecute uses them. Offline,
        // the dialog's retry runs the same three calls in onImageCheckNetwork.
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
     * Posts imageId as a form field to the step URL, parses the reply with Gson into ModelStep and
     * hands a usable step list to DownloadBitmaps. Each call creates a new progress dialog, a new
     * step list and a new request queue, so a retry starts from an empty list.
     */
    public void getAllStepsByImageId(String imageId) {
        // Replaces the dialog made in onCreateView; the dismiss calls in this flow and in
        // DownloadBitmaps close this one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.please_wait));
        imageStepsList = new ArrayList<>();

        visibleProgress(true);

        Log.e("getstepurl===","--"+ConstantData.STEP_URL+"---"+imageId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantData.STEP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("result==", "--StepByImage" + response);
                if (!TextUtils.isEmpty(response) && response != null) {
                    ModelStep modelStep = new Gson().fromJson(response, ModelStep.class);
                    Log.e("getmodeldata==","--steps"+ modelStep.toString()+"--"+(modelStep.data.step != null ? modelStep.data.step.size() : 0));

                    // success must equal 1 and a non-empty step list must be present before
                    // downloading starts. Any other reply shows the no-data dialog and closes the
                    // progress dialog and overlay.
                    if (modelStep.data.success == 1 && modelStep.data.step != null && !modelStep.data.step.isEmpty()) {
                        imageStepsList.addAll(modelStep.data.step);

                        // The progress dialog and overlay stay up through the download;
                        // DownloadBitmaps closes both when it finishes.
                        new DownloadBitmaps().execute();
                    }
                    else {
                        Constant.showNoDataDialog(getActivity());
                        progressDialog.dismiss();
                        visibleProgress(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error==", "--StepByImage" + String.valueOf(error));
                // On a network error the dialog and the relProgress overlay close, and the network
                // dialog offers to send the request again; its back leaves as at start.
                progressDialog.dismiss();
                visibleProgress(false);
                Constants.showImageNetworkDialog(getActivity(), new ImageNetworkDialogInterface() {
                    @Override
                    public void onImageCheckNetwork() {
                        getAllStepsByImageId(imageId);
                    }

                    @Override
                    public void onImageDialogBackPress() {
                        Fragment_fav_drawing.this.onImageDialogBackPress();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body, keyed by ConstantData.PARAM_IMG_ID.
                Map<String, String> params = new HashMap<>();
                params.put(ConstantData.PARAM_IMG_ID, imageId);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        queue.add(stringRequest);
    }

    /**
     * Confirms leaving the lesson. Close only dismisses; the tick replaces the container with
     * Fragment_sub_favorite, and since the transaction adds no back stack entry, back does not
     * return here.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.dialog_exit_paint, null);
        alertDialog.setView(dialogView);
        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        ImageView btn_right = dialogView.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);

        AlertDialog dialog = alertDialog.create();
        // A transparent window background lets the layout's own shape show; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow().getAttributes()).windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();

        btn_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btn_right.setOnClickListener(v -> {
            dialog.dismiss();
            fragment = new Fragment_sub_favorite();
            if (fragment != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * Applies isHintShow to the hint view, then draws paintLayout and its visible children into a
     * new ARGB_8888 bitmap of the same size. paintLayout must already be laid out, since
     * createBitmap throws for a width or height of zero. The visibility change stays in place for
     * the caller to undo, as SaveImageTask and the save dialog's cancel do.
     */
    public Bitmap getHintBitmap() {
        if (isHintShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        Bitmap bit = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        paintLayout.draw(canvas);
        return bit;

    }

    /**
     * Both arrows consume their touch events by returning true: a press turns the icon red and the
     * release moves the step.
     */
    private void setClick() {

        btn_previous.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_previous.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: with 4 steps at position 1, a release moves to 0, shows step 0, and
                    // because 0 <= 0 the previous icon is shown disabled. At position 0 the
                    // release only shows the disabled icon.
                    if (position > 0) {
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);
                        position = position - 1;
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

        btn_next.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_next.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: with 4 steps at position 2, a release moves to 3, and since 3 >= 3
                    // the next icon is shown disabled; at 3 a release only shows the disabled
                    // icon.
                    if (position < imageStepsList.size() - 1) {
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);
                        position = position + 1;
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
     * Fetches the single step at `position` as read when doInBackground runs. The result is shown
     * but not written into bitmapList, so revisiting that step fetches it again.
     */
    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                // A step's image field is a relative path appended to UPLOAD_URL.
                URL url = new URL(ConstantData.UPLOAD_URL+imageStepsList.get(position).image);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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
        protected void onPostExecute(Bitmap image) {
            super.onPostExecute(image);

            // The progress dialog closes whether or not the download succeeded.
            progressDialog.dismiss();
            if (image != null) {
                bitmap = image;
                imageView.setImageBitmap(bitmap);
                // The view shows the downloaded bitmap as is; the field keeps the copy
                // Constant.scaleBitmap makes with the screen width for both sides.
                bitmap = Constant.scaleBitmap(bitmap, width, width);
                // Example: position 0 of 5 steps gives "1/5", a line break and the steps string.
                text_steps.setText(Constant.getTextString(position + 1 + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
            }
        }
    }

    /**
     * Downloads and decodes one image on the calling thread, so it is called from
     * DownloadBitmaps.doInBackground. It returns null when the URL is malformed, the connection
     * fails or the stream cannot be decoded, and callers treat null as a missing step.
     */
    public Bitmap getBitmapFromUrl(String url){
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(ConstantData.UPLOAD_URL+url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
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

    /**
     * Runs after imageStepsList is filled; its completion on the main thread finishes the screen
     * setup that needs the step bitmaps.
     */
    public class DownloadBitmaps extends AsyncTask<String, String, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Bitmap> doInBackground(String... args) {
            // Downloads every step in order on the background thread. A failed download adds null,
            // so the list stays index-aligned with imageStepsList and setSteps can fall back to
            // fetching that one step.
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < imageStepsList.size(); i++) {

                Bitmap bitmap=getBitmapFromUrl(imageStepsList.get(i).image);
                bitmaps.add(bitmap);

            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> image) {
            super.onPostExecute(image);
            // bitmapList is the fragment's field, filled only here on the main thread; this
            // appends to it. A second run of the task, for example after onImageCheckNetwork, adds
            // duplicates after the existing entries.
            bitmapList.addAll(image);
            progressDialog.dismiss();

            // setBottomAdapter comes first because invalidView builds bottomToolsModels from the
            // last step bitmap, and setPaintAction then indexes BRUSH_ACTION in that list;
            // setSteps finally shows the step at `position`.
            setBottomAdapter();
            setPaintAction();
            setSteps();
            visibleProgress(false);
        }
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult handles.
     */
    public void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * True only when both read and write storage are granted.
     */
    public boolean checkPermission(Context context) {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:

                // Only the first result, the read permission, decides; a denial or an empty result
                // array leaves saving undone without a message.
                if (grantResults.length > 0) {
                    boolean readStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (readStoragePermission) {
                        new SaveImageTask().execute();
                    }
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Example: after six step changes adSteps is 6; the seventh makes it 7, which is reset to 0 at
     * once.
     */
    public void setStepAd() {
        adSteps = adSteps + 1;
        if (adSteps == 7) {
            adSteps = 0;
        }
    }

    /**
     * Lets the user choose a stroke width on a seek bar with a maximum of 50, starting at the
     * view's current width; only OK applies it. The dialog cannot be cancelled by back or an
     * outside touch, so one of its two buttons always clears isDialogOpen.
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
        Objects.requireNonNull(dialog.getWindow().getAttributes()).windowAnimations = R.style.DialogAnimationTheme;

        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView textView = dialog.findViewById(R.id.textView);
        IndicatorSeekBar i_seekbar = dialog.findViewById(R.id.i_seekbar);
        ImageView btn_ok = dialog.findViewById(R.id.btn_ok);

        i_seekbar.setMax(50);
        textView.setText(Constant.getTextString(String.valueOf(paintView.getPaintWidth())));
        i_seekbar.setProgress(paintView.getPaintWidth());

        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogOpen = false;
        });
        btn_ok.setOnClickListener(v -> {
            isDialogOpen = false;
            paintView.setDrawingStroke(i_seekbar.getProgress());
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Clearing the list makes invalidView rebuild it from Constant.getBottomModel. On the call
     * from init bitmapList is still empty, so the lookup of its last entry in invalidView throws
     * and is caught here; the call after the download builds the bar once bitmaps exist.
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

    public void setSteps() {
        Log.e("bitmapList12=====",""+bitmapList.size());
        // The size check covers a step not downloaded yet, and the null check on the entry a step
        // whose download failed; both fetch that single step.
        if (bitmapList != null && position < bitmapList.size() && bitmapList.get(position) != null) {
            bitmap = bitmapList.get(position);
            imageView.setImageBitmap(bitmap);
            bitmap = Constant.scaleBitmap(bitmap, width, width);
            text_steps.setText(Constant.getTextString(position + 1 + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
        }
        else {
            if (connectionDetector.isConnectingToInternet()) {
                new getImageFromUrl().execute();
            } else {
                Constants.showNetworkDialog(getActivity(), (NetworkDialogInterface)getActivity());
            }
        }

    }

    /**
     * Runs on the background thread of SaveImageTask. Files go to a ColorDrawing folder under the
     * external storage root, or to a hidden .share folder in the app's files directory when
     * isShare is set, named by the current time in milliseconds.
     */
    private void SaveImage() {
        File folder = getActivity().getApplicationContext().getExternalFilesDir(null);

        String path = Environment.getExternalStorageDirectory() + "/"+"ColorDrawing"+"/";
        if (isShare) {
            path = folder.getAbsolutePath() + "/.share/";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".png");
        if (file.exists()) {
            file.delete();
        }
        // sharePath is set before writing and cleared when the write fails, so the failure is
        // reported instead of a missing file being passed on to the share or preview step.
        sharePath = file.getAbsolutePath();
        // saveBitmap holds paintLayout, the hint image and the drawing together, rendered on the
        // main thread in SaveImageTask.onPreExecute.
        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            // The data is written as PNG, as the .png name says. The quality value of 100 is
            // ignored for PNG.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            sharePath = null;
        }
        // Media scanner broadcasts; the second names the new file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        getActivity().sendBroadcast(mediaScanIntent);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * When a rewarded ad cannot load, saving goes ahead without it.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        new SaveImageTask().execute();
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

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Looks up views, measures the screen, builds both tool bars and wires undo and redo. It must
     * run before the step download ends, because DownloadBitmaps.onPostExecute uses everything set
     * here.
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
        // One sixth of the screen width, for example 1080 / 6 = 180 pixels.
        cellSize = width / 6;

        setHeaderAdapter();
        setBottomAdapter();

        // The DrawView calls back after drawing changes so the undo and redo icons match its
        // stacks.
        paintView.setEvent(() -> {
            setRedoUndoAction();
        });

        btn_redo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_redo.setImageResource(R.drawable.redo_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // Painting is switched off before redoing and stays off until setPaintAction
                    // or the eraser tool turns it back on; the same holds for undo.
                    paintView.setPaintEnable(false);
                    paintView.onClickRedo();
                    setRedoUndoAction();
                    break;
            }
            return true;
        });

        btn_undo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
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
     * Shows grey icons for an empty stack and blue ones otherwise; for example, after one stroke
     * and one undo, redo and undo sizes are 1 and 0, so redo is blue and undo grey.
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

        Log.e("getRedoSize",paintView.getRedoSize()+"=="+paintView.getUndoSize());
        headerToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Header tools in a five-column grid; the adapter reports the tapped index, handled by the
     * switch below.
     */
    public void setHeaderAdapter() {
        try {
            header_rec.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 5));
            headerToolsModels = Constant.getHeaderModel();
            headerToolsAdapter = new HeaderToolsAdapter(getActivity(), headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
                @Override
                public void OnItemClick(int position, ImageView imageView) {
                    switch (position) {
                        case 0:
                            showExitDialog();
                            break;
                        case 1:
                            // Eraser mode: marks the header eraser selected, deselects zoom and
                            // brush in the bottom list, turns zoom off and painting with erasing
                            // on, then redraws the bottom bar.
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
                            // Toggles the favourite row, then reloads it so the heart icon shows
                            // the new state.
                            addFavImage();
                            setFavArray();
                            break;
                        case 4:
                            showSaveDialog();
                            break;
                        case 5:
                            if (bottom_layout.getVisibility() == View.VISIBLE) {
                                bottom_layout.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.ic_more_vert_black_24dp);
                            } else {
                                bottom_layout.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                            }
                            if (bottom_layout.getVisibility() == View.VISIBLE) {
                                // The last header model gets the same icons as the cell so later
                                // adapter redraws keep them.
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
     * Reloads favourites and compares them with the full image URL; the grey heart icons stay
     * unless that URL is stored, in which case the red ones are set on the FAV_ACTION entry.
     */
    public void setFavArray() {
        selectIcon=R.drawable.un_fav_select;
        unSelectIcon=R.drawable.un_fav_select_1;
        getData();
        Log.e("imgList1===",ConstantData.UPLOAD_URL+getImgName);
        if (favModel.size() > 0) {
            if (favModel.contains( ConstantData.UPLOAD_URL+getImgName)) {
                selectIcon=R.drawable.fav_red_select;
                unSelectIcon=R.drawable.fav_red_unselect;
            }
        }
        headerToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        headerToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
        headerToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the favourite for UPLOAD_URL + getImgName: a stored URL is deleted, otherwise a row
     * is inserted, including when no favourites exist yet. favModel is then reloaded.
     */
    public void addFavImage() {
        String url = ConstantData.UPLOAD_URL+ getImgName;
        getData();
        Log.e("imgList2===",""+url);
        if (favModel.size() > 0) {
            if (favModel.contains(url)) {
                deleteData(url);
            } else {
                insertData(url);
            }
        } else {
            insertData(url);
        }

        getData();
    }

    /**
     * Favourite image URLs as read from the database, replaced by each getData call.
     */
    private List<String> favModel = new ArrayList<>();
    DatabaseAccess databaseAccess;

    /**
     * Opens, reads and closes the shared DatabaseAccess instance on each call, so no connection
     * stays open between calls.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        favModel = databaseAccess.getFavData();
        databaseAccess.close();
    }

    public void deleteData(String image_url) {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.deleteFavData(image_url);
        databaseAccess.close();
    }

    public void insertData(String image_url) {
        // This local favModel shadows the list field; the row carries the category id and name
        // read in onCreateView.
        FavModel favModel = new FavModel();
        favModel.categoryId = getImageId;
        favModel.categoryName = getName;
        favModel.image_url = image_url;
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.insertFavData(favModel);
        databaseAccess.close();
    }


    @Override
    public void onDrawTouch() {
    }

    /**
     * Brush mode: eraser and zoom off and painting on, the header eraser unselected and only
     * BRUSH_ACTION selected in the bottom list, then the bottom bar and undo and redo icons are
     * redrawn.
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
     * position is an index into bottomToolsModels; entry 0 is the preview and has no touch
     * listener. A press shows the model's icon, and the release shows un_select_icon and then runs
     * the tool.
     */
    public void setActionClick(int position, ImageView toolView, MotionEvent event) {
        toolsModel = bottomToolsModels.get(position);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toolView.setImageResource(toolsModel.icon);
                break;
            case MotionEvent.ACTION_UP:
                toolView.setImageResource(toolsModel.un_select_icon);
                switch (position) {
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
                        // toggles the hint image shown under the drawing
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        // A visible hint gets the hide-view icon pair, a hidden one the show-view
                        // pair, stored on the model so invalidView draws it.
                        int icon;
                        int unIcon;
                        if (imageView.getVisibility() == View.VISIBLE) {
                            icon = R.drawable.select_hide_view;
                            unIcon = R.drawable.un_select_hide_view;
                        } else {
                            icon = R.drawable.un_select_view;
                            unIcon = R.drawable.select_view;
                        }
                        toolsModel = bottomToolsModels.get(position);
                        toolsModel.setIcon(icon);
                        toolsModel.setUn_select_icon(unIcon);
                        bottomToolsModels.set(position, toolsModel);
                        invalidView();
                        break;
                    case 5:
                        // Zoom toggles off through disableZoomView; it turns on only while the
                        // hint is visible, so with the hint hidden the tap changes nothing but the
                        // icon.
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
     * Recreates every bottom bar view from bottomToolsModels on each call, so selection and icon
     * changes made to the models appear only after it runs.
     */
    public void invalidView() {

        Log.e("bottomToolsModels1==","==="+bottomToolsModels.size());

        if (bottomToolsModels == null || bottomToolsModels.size() == 0) {

             // Example: a bottom model [A, B, C] plus the step entry S becomes [A, B, C, S],
             // reversed to [S, C, B, A], so S takes slot 0. bitmapList must hold at least one
             // bitmap here.
             bottomToolsModels = Constant.getBottomModel();
             bottomToolsModels.add(new ToolsModel(bitmapList.get(bitmapList.size()-1)));
            Log.e("bottomToolsModels1==","==="+bottomToolsModels.size());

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
            // Margins are 15 pixels on each side, and weight 1 gives every slot an equal share of
            // the row.
            layoutParams.setMargins(15, 15, 15, 15);

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(layoutParams);

            toolsModel = bottomToolsModels.get(i);

            Log.e("tools===", "--" + toolsModel.bitmap + "===" + i);

            if (i == 0) {
                // first slot shows the finished picture as a preview
                previewBitmap = toolsModel.bitmap;

                Glide.with(this).
                        asBitmap().
                        load(ConstantData.UPLOAD_URL+getImgName).
                        skipMemoryCache(true).
                        into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                previewBitmap = resource;
                                imageView.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                imageView.setOnClickListener(v -> {
                    Constant.displayImageDialog(getActivity(), previewBitmap);
                });
            } else {
                if (toolsModel.isSelect) {
                    imageView.setImageResource(toolsModel.icon);
                } else {
                    imageView.setImageResource(toolsModel.un_select_icon);
                }
            }

            // Only tool slots get a touch listener, which consumes every event; finalI captures
            // the slot index for the lambda.
            if (i != 0) {
                int finalI = i;
                imageView.setOnTouchListener((view, event) -> {
                    setActionClick(finalI, imageView, event);
                    return true;
                });
            }
            imageViewList.add(imageView);
            img_layout.addView(imageView);
        }
    }

    /**
     * Leaves zoom mode and returns to brush mode through setPaintAction, then redraws the bottom
     * bar.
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
     * Colour picker with a brightness slider and a custom flag; select applies the colour to the
     * DrawView, close and back leave it unchanged.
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
        ImageView btn_close = dialog.findViewById(R.id.btn_close_picker);
        ImageView btn_select_color = dialog.findViewById(R.id.btn_select_color);
        BrightnessSlideBar brightnessSlide = dialog.findViewById(R.id.brightnessSlide);

        // A one-element array so the listener lambda can write it; it holds the last colour
        // reported, or the array's default 0 if none was.
        final int[] color = new int[1];
        colorPickerView.attachBrightnessSlider(brightnessSlide);
        colorPickerView.setFlagView(new CustomFlag(getActivity(), R.layout.layout_flag));
        colorPickerView.setColorListener((ColorListener) (selectedColor, fromUser) -> {
            color[0] = selectedColor;
        });

        btn_close.setOnClickListener(v -> {

            dialog.dismiss();
        });
        btn_select_color.setOnClickListener(v -> {
            paintView.setDrawingColor(color[0]);
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The local imageView is the dialog preview and shadows the field, which is reached through
     * Fragment_fav_drawing.this.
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

        ImageView imageView = dialog.findViewById(R.id.imageView);
        ImageView btn_with_hint = dialog.findViewById(R.id.btn_with_hint);
        ImageView btn_without_hint = dialog.findViewById(R.id.btn_without_hint);
        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        ImageView btn_done = dialog.findViewById(R.id.btn_done);

        BounceView.addAnimTo(btn_cancel);
        BounceView.addAnimTo(btn_with_hint);
        BounceView.addAnimTo(btn_without_hint);
        BounceView.addAnimTo(btn_done);

        // Captures the canvas as it currently looks. The hint buttons then capture it again after
        // the hint is shown or hidden, and cancel puts the hint back as it was.
        int hintVisibility = Fragment_fav_drawing.this.imageView.getVisibility();
        Bitmap bit = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        paintLayout.draw(canvas);
        imageView.setImageBitmap(bit);

        btn_with_hint.setOnClickListener(v -> {
            isHintShow = true;
            imageView.setImageBitmap(getHintBitmap());
        });
        btn_without_hint.setOnClickListener(v -> {
            isHintShow = false;
            imageView.setImageBitmap(getHintBitmap());
        });

        // goSaveImage uses isHintShow as last set; if neither hint button was pressed, the value
        // from before the dialog applies.
        btn_done.setOnClickListener(v -> {
            goSaveImage();
            dialog.dismiss();
        });

        btn_cancel.setOnClickListener(v -> {
            Fragment_fav_drawing.this.imageView.setVisibility(hintVisibility);
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onCreationDialogDismiss(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCreationDialogDismiss(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Without storage permission it only asks; onRequestPermissionsResult starts SaveImageTask
     * once read access is granted.
     */
    public void goSaveImage() {
        if (!checkPermission(getActivity().getApplicationContext())) {
            requestPermission();
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Captures on the main thread in onPreExecute, writes the file in the background, then closes
     * the dialog and opens or reports the result on the main thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            // The hint visibility is set and paintLayout drawn here, on the main thread;
            // SaveImage only writes the result. After saving, the hint is always shown again.
            if (isHintShow) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            saveBitmap = getHintBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The returned String is unused; sharePath carries the outcome to onPostExecute.
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            imageView.setVisibility(View.VISIBLE);
            // A failed write only says so. isShare is never set true in this class, so the path
            // from SaveImage is opened in ShareImage.
            if (sharePath == null) {
                Toast.makeText(getActivity(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (isShare) {
                Constant.shareImage(sharePath,getActivity());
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
     * Shows or hides the relProgress overlay used during the step request and download.
     */
    public void visibleProgress(boolean isVisibility) {
        if (isVisibility) {
            relProgress.setVisibility(View.VISIBLE);
        } else {
            relProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtains the view model scoped to this fragment.
        mViewModel = ViewModelProviders.of(this).get(FragmentFavDrawingViewModel.class);
    }

    @Override
    public void onCheckNetwork() {

    }

    @Override
    public void onDialogBackPress() {

    }

    /**
     * Retry from the image-network dialog: repeats the onCreateView sequence when online, or shows
     * the same dialog again.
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

    @Override
    public void onImageDialogBackPress() {
        // Leaving the image-network dialog closes the host activity.
        getActivity().finish();
    }
}
