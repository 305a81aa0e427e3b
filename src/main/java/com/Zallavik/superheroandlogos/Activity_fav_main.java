/*
 * Shows the favourite categories. The category names stored in the local database are
 * deduplicated, and the full category list is fetched from the server. Only categories whose name
 * matches a stored one are shown in a two-column grid. Tapping a category writes its id and name
 * to the "MyPrefs" preferences, which Activity_fav_sub_main reads on creation, and then opens that
 * screen. On each later resume it rereads the favourites and refilters the cached server list
 * without a new request. A separate ad settings request decides which banner, if any, goes into
 * adContainer, and back always opens ActivityStart.
 */
package com.Zallavik.superheroandlogos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.adapter.SelectDrawImageCatAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.model.ModelCategory;
import com.Zallavik.superheroandlogos.util.Constant;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Activity_fav_main extends AppCompatActivity {

    ConnectionDetector connectionDetector;
    LinearLayout adContainer;
    ConnectionDetector cd;
    RecyclerView recyclerView;
    SelectDrawImageCatAdapter recMainAdapter;
    /**
     * Holds the favourite subset of Allpaintcategory that the adapter shows.
     */
    public List<ModelCategory.Category> paintcategory = new ArrayList<>();
    /**
     * Holds the last full category list received from the server, kept so onResume can refilter it
     * without another request.
     */
    public List<ModelCategory.Category> Allpaintcategory = new ArrayList<>();

    ProgressDialog progressDialog;
    TextView text_no_data;
    TextView tv_toolbar_title;
    SharedPreferences sharedPreferences;

    InMobiBanner mBannerAd;

    DatabaseAccess databaseAccess;
    /**
     * Holds the favourite category names from the database, with repeats removed by getData; each
     * getData call replaces it.
     */
    List<String> stringList = new ArrayList<>();
    ModelAdsDetail modelAdsDetail;

    LinearLayout mAdView;
    FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_main);

        cd = new ConnectionDetector(this);
        adContainer = findViewById(R.id.adContainer);

        // Permits every operation on the main thread, so StrictMode does not flag the database
        // reads that getData runs here during init.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // init binds the views and may start the category request, so it runs before the optional
        // ad request.
        init();
        if (cd.isConnectingToInternet()) {

            checkBannerAddData();
        }
    }

    // Loads a banner from the ad network chosen by the server-side ad config.
    private void checkBannerAddData() {
        adContainer = findViewById(R.id.adContainer);

        StringRequest request = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, response -> {

            // Both this request and the category request run asynchronously through Volley, and an
            // empty body adds no banner.
            if (!TextUtils.isEmpty(response) && response != null) {

                try {
                    modelAdsDetail = new Gson().fromJson(response, new TypeToken<ModelAdsDetail>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // A body that is not the settings' JSON, such as an error page,
                    // counts as no settings.
                    return;
                }

                if (modelAdsDetail.data.success == 1) {
                    // Only success 1 counts. The AdMob check comes first, so when both ids equal
                    // ACTIVE_ADD_AL only the AdMob banner is added.
                    if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {

                        if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {

                            adContainer.setVisibility(View.VISIBLE);
                            String Banner_APP_ID = modelAdsDetail.data.adsdetail.getAppId();
                            String Banner_Unit_ID = modelAdsDetail.data.adsdetail.getBannerId();

                            // The AdMob banner is added to adContainer, which is made visible just
                            // before, with MATCH_PARENT layout params; its request comes from
                            // Constant.getAdRequest.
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
                            Log.e("inbobi", "inmibi");

                            if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                                LinearLayout liBanner = findViewById(R.id.rel_ads_view);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                    boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
                                }
                                LinearLayout adContainer = findViewById(R.id.adContainer);
                                // This branch builds a com.facebook.ads.AdView of 50dp height from
                                // the getInmobiBannerId value and adds it to adContainer, which is
                                // looked up again under a local name.
                                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                                adContainer.addView(adView);
                                adView.loadAd();

                            }
                        }
                    }
                }
            }
        }, error -> {

        });
        // Each call creates its own request queue, and the error listener is empty, so a failed
        // request leaves the container without a banner.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }


    /**
     * Shows the blocking progress dialog, which is dismissed on error or on any response, an
     * empty one too.
     */
    public void getAllCategory() {
        // init made the dialog non-cancelable, so the screen stays blocked until a response or an
        // error arrives.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, ConstantData.CATEGORY_URL, response -> {
            Log.e("result==", "--All Cat" + response);
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(response) && response != null) {
                ModelCategory modelData = new Gson().fromJson(response, ModelCategory.class);
                Log.e("getmodeldata==", "--category" + modelData.toString());
                // Any success value other than 1 leaves the grid unset and the no-data text as
                // init left it.
                if (modelData.data.success == 1) {
                    Allpaintcategory = modelData.data.category;

                    setRecMainAdapter();
                }
            }
        }, (error -> {
            Log.e("error==", "--All Cat" + error);
            progressDialog.dismiss();
        })
        );
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Keeps each category whose name exactly equals a stored favourite name, in server order; for
     * example, favourites [Logos, Heroes] and a server list Heroes, Cars, Logos give Heroes,
     * Logos. Matches are appended to paintcategory, which this method does not clear.
     */
    public void setRecMainAdapter() {
        Log.e("stringList", "===" + stringList.size());
        for (int i = 0; i < Allpaintcategory.size(); i++) {
            if (stringList.contains(Allpaintcategory.get(i).name)) {
                paintcategory.add(Allpaintcategory.get(i));
            }

        }

        if (paintcategory.size() > 0) {
            text_no_data.setVisibility(View.GONE);
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }
        // The click handler stores the category id and name with commit, which writes
        // synchronously, so the values are saved before Activity_fav_sub_main reads them in its
        // onCreate.
        recMainAdapter = new SelectDrawImageCatAdapter(this, paintcategory, (view, cat_data) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("sendImgIds", cat_data.categoryId);
            editor.putString("sendImgName", cat_data.name);
            editor.commit();
            startActivity(new Intent(getApplicationContext(), Activity_fav_sub_main.class));
        });
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    private void init() {
        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        Toolbar mToolbar = findViewById(R.id.toolbar);

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> backIntent());
        BounceView.addAnimTo(btn_back);
        text_no_data = findViewById(R.id.text_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // getData must run before the size check, because stringList starts empty.
        getData();
        // With stored favourites the no-data text stays visible until setRecMainAdapter finds a
        // match; with none, no request is made at all.
        if (stringList.size() > 0) {
            text_no_data.setVisibility(View.VISIBLE);
            if (connectionDetector.isConnectingToInternet()) {
                getAllCategory();
            } else {
                // Both callbacks are empty, so closing this dialog neither retries nor navigates,
                // and the grid stays empty.
                Constants.showNetworkDialog(this, new NetworkDialogInterface() {
                    @Override
                    public void onCheckNetwork() {

                    }

                    @Override
                    public void onDialogBackPress() {

                    }
                });
            }
        } else {
            text_no_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens ActivityStart and finishes this screen, so both the back button and the back key lead
     * there.
     */
    private void backIntent() {
        Intent intent = new Intent(Activity_fav_main.this, ActivityStart.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);

        // The adapter exists only after the first successful category response, so the first
        // resume after onCreate skips this block. Later resumes reread the favourites and refilter
        // the cached list.
        if (recMainAdapter != null) {
            getData();

            if (stringList.size() > 0) {
                // The filtered list is cleared before it is refilled, so repeated resumes do not
                // add the same entries again.
                paintcategory.clear();
                text_no_data.setVisibility(View.GONE);
                for (int i = 0; i < Allpaintcategory.size(); i++) {
                    if (stringList.contains(Allpaintcategory.get(i).name)) {
                        paintcategory.add(Allpaintcategory.get(i));
                    }
                }

                if (paintcategory.size() > 0) {
                    text_no_data.setVisibility(View.GONE);
                } else {
                    text_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                // No favourites are stored any more, so the grid is emptied and the no-data text
                // is shown.
                paintcategory.clear();
                text_no_data.setVisibility(View.VISIBLE);
            }
            recMainAdapter.setArray(paintcategory);
            recMainAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Reads the favourite category names and removes repeats through a LinkedHashSet, which keeps
     * first-occurrence order; for example, [Heroes, Logos, Heroes] becomes [Heroes, Logos]. The
     * list the database returns becomes stringList and is then cleared and refilled in place.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        stringList = databaseAccess.getFavCategory();
        databaseAccess.close();
        Set<String> set = new LinkedHashSet<>(stringList);
        List<String> listWithoutDuplicates = new ArrayList<>(set);
        stringList.clear();
        stringList.addAll(listWithoutDuplicates);
    }


    @Override
    public void onBackPressed() {
        // backIntent has already started ActivityStart and finished this activity before
        // super.onBackPressed runs.
        backIntent();
        super.onBackPressed();
    }

}
