/*
 * Shows the favourite images of one category, whose id and name come from the "MyPrefs" keys
 * written by Activity_fav_main. If the local database holds any favourite image URLs, the category
 * id is posted to the server. Only images whose upload URL is a stored favourite are shown in a
 * two-column grid. Tapping an image stores its details in the same preferences and opens
 * Activity_fav_drawing, while tapping its favourite control deletes that favourite and refilters
 * the cached list. On resume, the image opened last is dropped if it is no longer a favourite, and
 * the network dialog callbacks here either retry the request or go back to Activity_fav_main.
 */
package com.Zallavik.superheroandlogos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.adapter.SelectFavImageAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.model.ModelImages;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.util.CreationDialogInterface;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.inmobi.ads.InMobiBanner;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_fav_sub_main extends AppCompatActivity implements CreationDialogInterface, NetworkDialogInterface {

    ConnectionDetector connectionDetector;
    LinearLayout adContainer;
    ConnectionDetector cd;
    /**
     * Hold the category id and name read from preferences in onCreate; each is null when its key
     * was never written.
     */
    String getImageId, getName;

    /**
     * Holds every image of the category from the last successful response; fillimages is the
     * favourite subset that the adapter shows.
     */
    List<ModelImages.Image> allFillimages = new ArrayList<>();

    List<ModelImages.Image> fillimages = new ArrayList<>();

    SelectFavImageAdapter recMainAdapter;
    RecyclerView recyclerView;
    TextView text_no_data;
    TextView tv_toolbar_title;
    ProgressDialog progressDialog;
    InMobiBanner mBannerAd;
    DatabaseAccess databaseAccess;
    /**
     * Holds the favourite image URLs from the database, each built as UPLOAD_URL plus an image
     * name; each getData call replaces it.
     */
    List<String> favModels = new ArrayList<>();
    /**
     * Holds the adapter position of the image opened last, which onResume reads; it starts at 0.
     */
    int notifyPosition;

    SharedPreferences sharedPreferences;
    public String selectedImage;
    ModelAdsDetail modelAdsDetail;

    LinearLayout mAdView;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_sub_image);

        cd = new ConnectionDetector(Activity_fav_sub_main.this);

        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        getImageId = sharedPreferences.getString("sendImgIds", null);
        getName = sharedPreferences.getString("sendImgName", null);

        // init binds tv_toolbar_title, so it must run before the title is set.
        init();
        // The app name is used only if setText throws; a null getName is still passed to setText.
        try {
            tv_toolbar_title.setText(getName);
        } catch (Exception e) {
            e.printStackTrace();
            tv_toolbar_title.setText(getResources().getString(R.string.app_name));
        }
        if (cd.isConnectingToInternet()) {
            checkBannerAddData();
        }
    }

    // Loads a banner from the ad network chosen by the server-side ad config.
    private void checkBannerAddData() {
        adContainer = findViewById(R.id.adContainer);

        StringRequest request = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, response -> {

            if (!TextUtils.isEmpty(response) && response != null) {

                try {
                    modelAdsDetail = new Gson().fromJson(response, new TypeToken<ModelAdsDetail>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // A body that is not the settings' JSON, such as an error page,
                    // counts as no settings.
                    return;
                }

                // Only success 1 counts, and the AdMob branch wins when both ids equal
                // ACTIVE_ADD_AL.
                if (modelAdsDetail.data.success == 1) {
                    if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {

                        if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {

                            adContainer.setVisibility(View.VISIBLE);
                            String Banner_APP_ID = modelAdsDetail.data.adsdetail.getAppId();
                            String Banner_Unit_ID = modelAdsDetail.data.adsdetail.getBannerId();

                            MobileAds.initialize(getApplicationContext(), Banner_APP_ID);
                            AdView adView = new AdView(getApplicationContext());
                            adView.setAdSize(AdSize.BANNER);
                            adView.setAdUnitId(Banner_Unit_ID);

                            AdRequest adRequest = Constant.getAdRequest(getApplicationContext());
                            adView.loadAd(adRequest);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            adContainer.addView(adView, params);

                        }
                    } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {

                        String inmobi_APP_ID = modelAdsDetail.data.adsdetail.getInmobiAppId();

                        if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                            // Here the banner goes straight into adContainer as a
                            // com.facebook.ads.AdView of 50dp height, built from the
                            // getInmobiBannerId value.
                            LinearLayout liBanner = findViewById(R.id.adContainer);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
                            }
                            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            liBanner.addView(adView);
                            adView.loadAd();
                        }
                    }
                }
            }
        }, error -> {

        });
        // The error listener is empty, so a failed ad request simply leaves the screen without a
        // banner.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

    private void init() {
        connectionDetector = new ConnectionDetector(Activity_fav_sub_main.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        ImageView btn_back = findViewById(R.id.btn_back1);
        btn_back.setOnClickListener(view -> backIntent());
        BounceView.addAnimTo(btn_back);
        text_no_data = findViewById(R.id.text_no_data);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Favourites are read first; with none stored, no request is sent and only the no-data
        // text shows.
        getData();
        if (favModels.size() > 0) {
            if (connectionDetector.isConnectingToInternet()) {
                getAllImageByCategory(getImageId);
            } else {
                // This activity acts as its own dialog callback, so onCheckNetwork retries the
                // request and onDialogBackPress leaves the screen.
                Constants.showNetworkDialog(this, this);
            }
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns to Activity_fav_main by starting it explicitly and finishing this screen.
     */
    private void backIntent() {

        Intent intent = new Intent(Activity_fav_sub_main.this, Activity_fav_main.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backIntent();
        super.onBackPressed();
    }

    /**
     * Sends the category id as a POST form parameter through the overridden getParams. The
     * response handler is the only path to the image grid.
     */
    public void getAllImageByCategory(String cat_id) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, ConstantData.IMAGES_URL, response -> {
            Log.e("result==", "--ImageByCat" + response);
            if (!TextUtils.isEmpty(response) && response != null) {
                ModelImages modelImages = new Gson().fromJson(response, ModelImages.class);
                Log.e("getmodeldata==", "--images" + modelImages.toString());
                progressDialog.dismiss();
                // Success needs both success 1 and a non-null image list; otherwise a no-data
                // dialog appears and the grid is left as it was.
                if (modelImages.data.success == 1 && modelImages.data.images != null) {
                    // Cached so that setAdapterData can refilter after a favourite is removed,
                    // without another request.
                    allFillimages = modelImages.data.images;
                    setAdapter();
                } else {
                    Constant.showNoDataDialog(this);
                }
            }
        }, (error -> {
            Log.e("error==", "--ImageByCat" + error);
            // The network dialog offers the retry (onCheckNetwork).
            Constants.showNetworkDialog(this, this);
        })) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ConstantData.PARAM_CAT_ID, cat_id);
                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onResume() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);

        cd = new ConnectionDetector(this);


        // Runs only after the grid has been built once, so the first resume after onCreate skips
        // it.
        if (recMainAdapter != null) {
            getData();
            // Drop the last opened image if it was unfavourited meanwhile
            if (notifyPosition < fillimages.size()
                    && !favModels.contains(ConstantData.UPLOAD_URL + fillimages.get(notifyPosition).image)) {
                // Only the image opened last is checked, and the bounds test guards a position
                // that earlier removals may have pushed past the end. For example, with four
                // images and notifyPosition 2, if the image at 2 is no longer in favModels it is
                // removed, leaving three.
                fillimages.remove(notifyPosition);
                recMainAdapter.notifyDataSetChanged();
            }
            if (fillimages.size() > 0) {
                text_no_data.setVisibility(View.GONE);
            } else {
                text_no_data.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    /**
     * Rebuilds the shown list from the cached images. An image is kept when UPLOAD_URL followed by
     * its image name is among the stored URLs, so a stored URL with any other prefix never
     * matches.
     */
    public void setAdapter() {
        fillimages.clear();
        getData();
        for (int i = 0; i < allFillimages.size(); i++) {
            String image = allFillimages.get(i).image;
            if (favModels.contains(ConstantData.UPLOAD_URL + image)) {
                fillimages.add(allFillimages.get(i));
            }
        }
        if (fillimages.size() > 0) {
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
        // Item taps record the position for onResume and open the drawing screen; favourite taps
        // go to addFavImage, which only removes favourites.
        recMainAdapter = new SelectFavImageAdapter(this, fillimages, new SelectFavImageAdapter.ClickInterface() {
            @Override
            public void recItemClick(View view, int position, ModelImages.Image itemdata) {
                notifyPosition = position;
                passIntent(itemdata.image, itemdata.imageId);
            }

            @Override
            public void onFavClick(View view, int position, ModelImages.Image itemdata) {
                addFavImage(itemdata.image);
            }
        });
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the image name, its id, and the category name and id with commit, which stores them
     * synchronously before the drawing activity starts.
     */
    private void passIntent(String image, String imageId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intent intent = new Intent(Activity_fav_sub_main.this, Activity_fav_drawing.class);
        editor.putString("sendImgNameSub", image);
        editor.putString("ref_id", imageId);
        editor.putString("category_name", getName);
        editor.putString("category_id", getImageId);
        editor.commit();
        startActivity(intent);
    }

    /**
     * Deletes the image's favourite URL if it is stored, then refilters the list. A URL that is
     * not stored leaves the database unchanged and only refreshes the list; nothing here adds a
     * favourite.
     */
    public void addFavImage(String image) {
        String favUrl = ConstantData.UPLOAD_URL + image;
        getData();
        Log.e("imgList2===", "" + favUrl);
        if (favModels.size() > 0) {
            if (favModels.contains(favUrl)) {
                deleteData(favUrl);

            }
        }
        getData();
        setAdapterData();
    }

    /**
     * Uses the same filter as setAdapter but passes the result to the existing adapter through
     * setArray. It needs recMainAdapter to exist, which holds because it is reached only from that
     * adapter's favourite callback.
     */
    public void setAdapterData() {
        fillimages.clear();
        getData();
        for (int i = 0; i < allFillimages.size(); i++) {
            String image = allFillimages.get(i).image;
            if (favModels.contains(ConstantData.UPLOAD_URL + image)) {
                fillimages.add(allFillimages.get(i));
            }
        }
        if (fillimages.size() > 0) {
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
        recMainAdapter.setArray(fillimages);

    }

    /**
     * Opens the database, reads all favourite image URLs into favModels, and closes it again.
     * Every filter step calls this first so that it compares against the current database.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        favModels = databaseAccess.getFavData();
        databaseAccess.close();
    }

    /**
     * Deletes by the full URL, the same form that setAdapter compares against.
     */
    public void deleteData(String imageUrl) {
        databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        databaseAccess.deleteFavData(imageUrl);
        databaseAccess.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Both dialog-dismiss overloads only write a log line.
     */
    @Override
    public void onCreationDialogDismiss(AlertDialog dialogInterface) {
        Log.e("in1==", "true");

    }

    @Override
    public void onCreationDialogDismiss(Dialog dialogInterface) {
        Log.e("in1==", "true");
    }

    /**
     * Called when retrying from the network dialog: it requests again when connected and otherwise
     * shows the dialog again.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            getAllImageByCategory(getImageId);
        } else {
            Constants.showNetworkDialog(this, this);
        }
    }

    /**
     * Leaving the network dialog returns to the favourite categories screen.
     */
    @Override
    public void onDialogBackPress() {
        backIntent();
    }
}
