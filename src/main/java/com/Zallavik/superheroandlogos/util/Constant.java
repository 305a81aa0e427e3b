/*
 * Static helpers shared across screens. Saved coloring models are kept in private preferences as
 * numbered JSON entries plus a separate count. The class also lists saved drawings in an external
 * folder, builds ad requests from the consent status, scales and shares bitmaps, and shows a set
 * of dialogs. saveModel and getStoreColorModel use the same key scheme, and removePath goes
 * through both to drop the entries for a deleted image. The creation viewer pages through the
 * drawing folder and hands off to the delete dialog, which removes the file and its entries and
 * then reports back through CreationDialogInterface.
 */
package com.Zallavik.superheroandlogos.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.Zallavik.superheroandlogos.ActivityStart;
import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
import com.Zallavik.superheroandlogos.adapter.FullScreenAdapter;
import com.Zallavik.superheroandlogos.model.StoreColorModel;
import com.Zallavik.superheroandlogos.model.ToolsModel;
import com.Zallavik.superheroandlogos.view.DialogTextViewView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class Constant {
    /**
     * Preference file name, bundle key and folder name constants; the SAVED_ paths start and end
     * with a slash so they can be appended to a storage root.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String SEND_IMG = "sendImgName";
    public static final String SEND_IMG_SUB = "sendImgNameSub";
    public static final String SAVED_DRAWING_PATH = "/ColorDrawing/";
    public static final String SAVED_SHARE_PATH = "/.share/";

    public static final String IsDrawing = "IsDrawing";
    /**
     * Preference file that holds the numbered model entries; the COLOR_MODEL key in the same file
     * stores how many there are.
     */
    private static final String MyPref = "MyPref";
    private static final String COLOR_MODEL = "COLOR_MODEL";

    public static final String imgPath = "imagePath";

    public static final String SEND_IMG_ID = "sendImgIds";
    public static final String REF_ID = "ref_id";

    public static final String IS_PAINT = "isPainting";


    /**
     * Returns absolute paths of every entry in the drawing folder under the external storage root,
     * in the order listFiles gives them, with no sorting. If the folder is absent, the list is
     * empty.
     */
    public static List<String> getDrawingCreationList(Context context) {
        List<String> stringList = new ArrayList<>();
        File myDir = context.getExternalFilesDir(null);
        String root = Environment.getExternalStorageDirectory() + Constant.SAVED_DRAWING_PATH;

        File file = new File(root);

        if (file.exists()) {
            // listFiles returns null if the path exists but is not a readable directory, which
            // lists nothing.
            File[] fList = file.listFiles();
            if (fList != null) {
                for (File drawingFile : fList) {
                    String path = drawingFile.getAbsolutePath();
                    stringList.add(path);
                }
            }

            return stringList;
        } else {
            Collections.reverse(stringList);
            return stringList;
        }


    }

    /**
     * Writes each unique model as JSON under the coloring string resource followed by its index,
     * so entries fill keys 0 to n-1, and then stores n as the count. Entries left at indexes n and
     * above from an earlier, longer save stay in the file, but getStoreColorModel never reads past
     * the count.
     */
    public static void saveModel(Activity context, List<StoreColorModel> storeColorModels) {
        // drop duplicates while keeping the original order
        LinkedHashSet<StoreColorModel> hs = new LinkedHashSet<>(storeColorModels);
        List<StoreColorModel> uniqueModels = new ArrayList<>(hs);

        for (int i = 0; i < uniqueModels.size(); i++) {
            SharedPreferences appSharedPrefs = context.getSharedPreferences(MyPref, Activity.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(uniqueModels.get(i));
            prefsEditor.putString(context.getString(R.string.coloring) + i, json);
            prefsEditor.apply();
        }
        // The count is written after the entries; apply updates the in-memory preferences at once,
        // so a read right after this call sees the new entries and count.
        setStoreColorModelSize(context, uniqueModels.size());
        Log.e("storeColorModels", "" + uniqueModels.size());

    }

    /**
     * Reads indexes 0 up to the stored count and parses each entry with Gson. A missing key gives
     * a null string, which Gson turns into null, and that entry is skipped. So the result can be
     * shorter than the count but is never longer.
     */
    public static List<StoreColorModel> getStoreColorModel(Context context) {
        List<StoreColorModel> storeColorModels = new ArrayList<>();
        for (int i = 0; i < getStoreColorModelSize(context); i++) {
            SharedPreferences appSharedPrefs = context.getSharedPreferences(MyPref, Activity.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = appSharedPrefs.getString(context.getString(R.string.coloring) + i, null);
            StoreColorModel storeColorModel = gson.fromJson(json, StoreColorModel.class);
            if (storeColorModel != null) {
                storeColorModels.add(storeColorModel);
            }
        }

        return storeColorModels;
    }


    private static int getStoreColorModelSize(Context context) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(MyPref, Activity.MODE_PRIVATE);
        // Defaults to 0, so before any save, getStoreColorModel returns an empty list.
        return appSharedPrefs.getInt(COLOR_MODEL, 0);
    }

    private static void setStoreColorModelSize(Context context, int size) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(MyPref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

        prefsEditor.putInt(COLOR_MODEL, size);
        prefsEditor.apply();
    }
    public static String getCapitalizeString(String value) {
        // Upper-cases the first character and lower-cases the rest, for example "sPIDER" becomes
        // "Spider". The input must be non-empty, because substring(0, 1) throws on an empty
        // string.
        return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
    }

    public static String getTextString(String value) {
        // Returns its argument unchanged.
        return value;
    }
    public static void onConsentKnown(boolean consentKnown) {
    }

    /**
     * Returns "1" only when the consent status is OBTAINED, otherwise an empty string; callers test
     * emptiness, not the value.
     */
    public static String getGdprVal(Context mContext) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mContext);
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Log.e("returnval=", "1");
            return "1";
        } else {
            Log.e("returnval=", "0");
            return "";
        }

    }

    /**
     * When getGdprVal reports obtained consent, the request carries an AdMob network extras bundle
     * whose "npa" key is set to "1". Otherwise a plain request with no extras is built.
     */
    public static AdRequest getAdRequest(Context mContext) {
        AdRequest adRequest;
        Log.e("getval==","--"+getGdprVal(mContext));
        if (!TextUtils.isEmpty(getGdprVal(mContext))) {
            Bundle extras = new Bundle();
            extras.putString("npa", getGdprVal(mContext));
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }


    /**
     * Shows the bitmap in a full-width, centred dialog with no title. Back press and outside taps
     * are both disabled, so the close button is the only way to dismiss it.
     */
    public static void displayImageDialog(Activity activity, Bitmap imgBitmap) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.display_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width, height and gravity
        // change before they are set back on the window.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ImageView imageView = dialog.findViewById(R.id.imageView);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);

        Log.e("image=====","" + imgBitmap);
        imageView.setImageBitmap(imgBitmap);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }



    /**
     * Draws the whole source onto a new ARGB_8888 bitmap of the wanted size, scaling each axis on
     * its own, so the aspect ratio is not kept. For example, 200x100 to 100x100 scales x by 0.5
     * and y by 1.0. The filter flag smooths the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }


    /**
     * Sends the file at the path through a chooser as a PNG stream. FileProvider only issues a
     * content URI for files inside the paths configured for the package name plus ".provider"
     * authority; for any other file it throws IllegalArgumentException.
     */
    public static void shareImage(String url, Activity mContext) {
        File imageFileToShare = new File(url);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        Uri uri = FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".provider",
                imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.photo_editor_share_image)));
    }


    /**
     * Rating dialog: a rating of 3 or more opens the app's store page, a rating of 0 shows an
     * error toast and keeps the dialog open, and anything in between, such as 2, closes it and
     * opens the feedback dialog.
     */
    public static void showRatingDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_rating, null);
        builder.setView(dialogView);

        RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar);
        ImageView btnSubmit = dialogView.findViewById(R.id.btn_submit);

        TextView tvNo = dialogView.findViewById(R.id.tv_no);

        BounceView.addAnimTo(btnSubmit);

        BounceView.addAnimTo(tvNo);

        final AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        alertDialog.show();
        btnSubmit.setOnClickListener(v -> {
            if (ratingBar.getRating() >= 3) {
                // The market scheme needs a store app to handle it; when none does,
                // ActivityNotFoundException leads to the same page over https in a browser.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (android.content.ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                alertDialog.dismiss();
            } else if (ratingBar.getRating() <= 0) {
                Toast.makeText(activity, activity.getString(R.string.rating_error) + "", Toast.LENGTH_SHORT).show();
            } else {
                alertDialog.dismiss();
                showFeedbackDialog(activity);
            }
        });
        tvNo.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * The watch button only acts when a connection is detected and a callback is given. It then
     * dismisses the dialog before passing it to onCreationDialogDismiss. Offline, it shows a toast
     * and leaves the dialog open.
     */
    public static void showAdsDialog(Activity activity, CreationDialogInterface creationDialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_show_ads, null);
        builder.setView(dialogView);
        TextView btnSubmit = dialogView.findViewById(R.id.tvWatchVideo);

        ConnectionDetector connectionDetector = new ConnectionDetector(activity);
        BounceView.addAnimTo(btnSubmit);

        final AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        // Listeners are attached after show; they only run on later taps, so this order does not
        // affect them.
        alertDialog.show();

        btnSubmit.setOnClickListener(v -> {
            if (connectionDetector.isConnectingToInternet()) {
                if (creationDialogInterface != null) {
                    alertDialog.dismiss();

                    creationDialogInterface.onCreationDialogDismiss(alertDialog);
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.please_check_network) + "", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Same connection check as showAdsDialog, but here the callback receives the dialog before it
     * is dismissed. Cancel just closes it.
     */
    public static void showAdsImageDialog(Activity activity, ImageAdDialogInterface adDialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_show_ad_image, null);
        builder.setView(dialogView);
        ImageView btnSubmit = dialogView.findViewById(R.id.btn_submit);
        DialogTextViewView btnCancel = dialogView.findViewById(R.id.btn_cancel);
        ConnectionDetector connectionDetector = new ConnectionDetector(activity);


        BounceView.addAnimTo(btnCancel);

        BounceView.addAnimTo(btnSubmit);
        final AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();

        btnSubmit.setOnClickListener(v -> {
            if (connectionDetector.isConnectingToInternet()) {
                if (adDialogInterface != null) {
                    adDialogInterface.onLoadMore(alertDialog);
                    alertDialog.dismiss();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.please_check_network) + "", Toast.LENGTH_SHORT).show();
            }
        });

        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Feedback form: submit always closes the dialog and sends mail only when the text is
     * non-empty, so an empty submit acts like cancel.
     */
    private static void showFeedbackDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(dialogView);

        final EditText editText = dialogView.findViewById(R.id.edt_feedback);
        ImageView btnSubmit = dialogView.findViewById(R.id.btn_submit);
        TextView btncancel = dialogView.findViewById(R.id.btn_cancel);

        final AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        BounceView.addAnimTo(btnSubmit);

        BounceView.addAnimTo(btncancel);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        btncancel.setOnClickListener(v -> alertDialog.dismiss());


        btnSubmit.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                sendFeedback(editText.getText().toString(), activity);
            }
        });

    }

    /**
     * Builds a new list each call of five icon resource pairs in a fixed order.
     */
    public static List<ToolsModel> getHeaderModel() {
        List<ToolsModel> toolsModels = new ArrayList<>();
        toolsModels.add(new ToolsModel(R.drawable.back_selected, R.drawable.back));
        toolsModels.add(new ToolsModel(R.drawable.eraser_selected, R.drawable.eraser));
        toolsModels.add(new ToolsModel(R.drawable.refresh_selected, R.drawable.refresh));
        toolsModels.add(new ToolsModel(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        toolsModels.add(new ToolsModel(R.drawable.save_selected, R.drawable.save));
        return toolsModels;
    }

    /**
     * Same shape as getHeaderModel, with five pairs in a fixed order for the bottom bar.
     */
    public static List<ToolsModel> getBottomModel() {
        List<ToolsModel> toolsModels = new ArrayList<>();
        toolsModels.add(new ToolsModel(R.drawable.zoom_select, R.drawable.zoom_unselect));
        toolsModels.add(new ToolsModel(R.drawable.select_hide_view, R.drawable.un_select_hide_view));
        toolsModels.add(new ToolsModel(R.drawable.point_select, R.drawable.point_unselect));
        toolsModels.add(new ToolsModel(R.drawable.picker_select, R.drawable.picker_un_select));
        toolsModels.add(new ToolsModel(R.drawable.paint_selected, R.drawable.paint));

        return toolsModels;
    }

    /**
     * Appends OS version, app version, brand, model and manufacturer to the message and opens an
     * email chooser addressed to the feedback_mail string. If the package info lookup fails, only
     * a stack trace is printed and no mail is started.
     */
    private static void sendFeedback(String msg, Activity mContext) {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String version = pInfo.versionName;
            String body = "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER + "\nfeedback : " + msg;
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mContext.getResources().getString(R.string.feedback_mail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for how to draw superhero and logos");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            try {
                mContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable notice whose OK button finishes the calling activity.
     */
    public static void showNoDataDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflate = LayoutInflater.from(activity);
        View dialogview = inflate.inflate(R.layout.dialog_no_data_found, null);
        builder.setView(dialogview);
        AlertDialog container = builder.create();
        container.setCancelable(false);
        Objects.requireNonNull(container.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvOkay = dialogview.findViewById(R.id.tvOk);
        tvOkay.setOnClickListener(v -> {
            activity.finish();
            container.dismiss();
        });

        // Showing a dialog for an activity that is already finishing can fail with a bad window
        // token, so the dialog is skipped in that case.
        if (!activity.isFinishing()) {
            container.show();
        }
    }

    /**
     * Full-screen pager over every saved drawing, opened at the page whose path equals path. If no
     * path matches, it opens at page 0. The buttons act on whichever page is current.
     */
    public static void showDisplayCreationDialog(Activity activity, boolean isFromStored, String path, boolean isFromHome, CreationDialogInterface creationDialogInterface) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_creation);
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

        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        ImageView btnNext = dialog.findViewById(R.id.btn_next);
        ImageView btnPrevious = dialog.findViewById(R.id.btn_previous);
        ImageView btnDelete = dialog.findViewById(R.id.btn_delete);
        ImageView btnShare = dialog.findViewById(R.id.btn_share);
        ImageView btnEdit = dialog.findViewById(R.id.btn_edit_image);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);
        // A one-element array, so the listeners below can change the current index; a plain local
        // would have to be effectively final.
        final int[] p = {0};

        BounceView.addAnimTo(btnNext);

        BounceView.addAnimTo(btnPrevious);

        BounceView.addAnimTo(btnEdit);
        BounceView.addAnimTo(btnShare);
        BounceView.addAnimTo(btnDelete);
        BounceView.addAnimTo(btnClose);

        List<String> stringList = getDrawingCreationList(activity);

        // No break, so if several entries matched, the last one would win.
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).equals(path)) {
                p[0] = i;
            }
        }

        btnEdit.setVisibility(View.GONE);

        if (!stringList.isEmpty()) {
            FullScreenAdapter fullScreenAdapter = new FullScreenAdapter(activity, stringList);
            viewPager.setAdapter(fullScreenAdapter);
            viewPager.setCurrentItem(p[0]);
        }
        // Initial arrow state. With one drawing at index 0, both tests fail and both arrows show
        // as disabled. With three drawings at index 0, the first test turns both blue, then the
        // second disables previous.
        if (p[0] < stringList.size() - 1) {
            btnNext.setImageResource(R.drawable.forward_blue);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnNext.setImageResource(R.drawable.forward_disable);
        }
        if (p[0] > 0) {
            btnNext.setImageResource(R.drawable.forward_blue);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnPrevious.setImageResource(R.drawable.previous_disable);
        }

        // A swipe moves p and the arrow states along with the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                p[0] = position;
                btnNext.setImageResource(position < stringList.size() - 1 ? R.drawable.forward_blue : R.drawable.forward_disable);
                btnPrevious.setImageResource(position > 0 ? R.drawable.previous_blue : R.drawable.previous_disable);
            }
        });

        // ACTION_DOWN only swaps in the pressed icon, and ACTION_UP performs the move. Returning
        // true consumes the gesture, so no click listener would ever fire on this button.
        btnPrevious.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnPrevious.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    if (p[0] > 0) {
                        btnNext.setImageResource(R.drawable.forward_blue);
                        btnPrevious.setImageResource(R.drawable.previous_blue);
                        p[0]--;
                        // setCurrentItem to a new page also fires onPageSelected, which sets p to
                        // the same index and recomputes both arrows.
                        viewPager.setCurrentItem(p[0]);
                        if (p[0] <= 0) {
                            btnPrevious.setImageResource(R.drawable.previous_disable);
                        }
                    } else {
                        btnPrevious.setImageResource(R.drawable.previous_disable);
                    }
                    break;
            }
            return true;
        });

        btnNext.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnNext.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    // The last valid index is size - 1. For three drawings, moving from 1 to 2
                    // moves the page and then disables next.
                    if (p[0] < stringList.size() - 1) {
                        btnNext.setImageResource(R.drawable.forward_blue);
                        btnPrevious.setImageResource(R.drawable.previous_blue);
                        p[0]++;
                        viewPager.setCurrentItem(p[0]);
                        if (p[0] >= stringList.size() - 1) {
                            btnNext.setImageResource(R.drawable.forward_disable);
                        }
                    } else {
                        btnNext.setImageResource(R.drawable.forward_disable);
                    }
                    break;
            }
            return true;
        });
        // Passes the path of the current page, not the opening path, to the delete dialog, then
        // closes this viewer.
        btnDelete.setOnClickListener(v -> {
            showDeleteDialog(stringList.get(viewPager.getCurrentItem()), activity, isFromStored, path, isFromHome, creationDialogInterface);
            dialog.dismiss();
        });

        btnShare.setOnClickListener(v -> shareImage(stringList.get(viewPager.getCurrentItem()), activity));
        // Close reports the viewer dialog to the callback before dismissing it.
        btnClose.setOnClickListener(view -> {
            if (creationDialogInterface != null) {
                creationDialogInterface.onCreationDialogDismiss(dialog);
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Delete confirmation. Confirm deletes the file and, unless isFromStored is set, drops its
     * stored models. If the deleted file is the one the viewer was opened for, the callback runs
     * when isFromHome is set; otherwise ActivityStart is launched. Cancel only closes.
     */
    public static void showDeleteDialog(String imgPathUrl, Activity activity, boolean isFromStored, String pathUrl, boolean isFromHome, CreationDialogInterface creationDialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_delete_photo, null);
        builder.setView(view);

        ImageView btnLeft = view.findViewById(R.id.btn_close);
        ImageView btnRight = view.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btnLeft);


        BounceView.addAnimTo(btnRight);
        AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();

        btnLeft.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnRight.setOnClickListener(v -> {
            File imgFile = new File(imgPathUrl);
            imgFile.delete();

            if (!isFromStored) {
                removePath(activity, imgPathUrl);
            }

            Log.e("path==",imgPathUrl + "===" + pathUrl);
            // Compares the deleted path with the path the viewer was opened with, which can differ
            // after paging.
            if (imgPathUrl.equals(pathUrl)) {
                if (isFromHome) {
                    if (creationDialogInterface != null) {
                        creationDialogInterface.onCreationDialogDismiss(dialog);
                    }
                } else {
                    activity.startActivity(new Intent(activity, ActivityStart.class));
                }
            }
            dialog.dismiss();
        });
    }

    /**
     * Removes the stored models whose image_path is the path, then saves the list again.
     */
    public static void removePath(Activity activity, String path) {
        List<StoreColorModel> colorModelList = Constant.getStoreColorModel(activity);
        // Walks from the end so that removing an item does not shift indexes not yet visited.
        for (int i = colorModelList.size() - 1; i >= 0; i--) {
            if (path.equals(colorModelList.get(i).image_path)) {
                colorModelList.remove(i);
            }
        }
        // Saving rewrites the remaining models to indexes 0 to n-1 and stores the new count.
        Constant.saveModel(activity, colorModelList);
    }
}
