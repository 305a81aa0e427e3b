/*
 * Shows the drawing categories in a two-column grid and, when ad settings allow, a banner in
 * adContainer. onCreate opens the MyPrefs preferences and calls init, which binds the views, sets
 * up the grid and fetches categories from CATEGORY_URL, or shows a network dialog when offline.
 * Only after init has bound adContainer does checkBannerAddData fetch ConstantData.ADS_URL and add
 * either an AdMob or a com.facebook.ads banner. Tapping a category stores its id and name in
 * MyPrefs under sendImgIds and sendImgName and opens Activity_sub_category.
 */
package com.Zallavik.superheroandlogos;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.adapter.SelectDrawImageCatAdapter;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Activity_category extends AppCompatActivity implements NetworkDialogInterface {
    TextView tv_toolbar_title;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    ModelAdsDetail modelAdsDetail;
    InterstitialAd mInterstitialAd;
    /**
     * MyPrefs store, written in the category click handler before the sub category screen opens.
     */
    SharedPreferences sharedPreferences;
    LinearLayout mAdView;
    /**
     * Container the banner view is added to; bound in init, which runs before checkBannerAddData.
     */
    LinearLayout adContainer;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set from the settings response in the getInmobiId branch.
     */
    String inmobi_app_id;

    SelectDrawImageCatAdapter recMainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        init();
        // The banner request is sent only when online, after init, so adContainer is already
        // bound.
        if (connectionDetector.isConnectingToInternet()) {
            checkBannerAddData();
        }
    }

    /**
     * Fetches ad settings and builds at most one banner. Request errors and bodies that fail to
     * parse are ignored, leaving the screen without a banner.
     */
    private void checkBannerAddData() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_URL,
                response -> {
                    if (!TextUtils.isEmpty(response) && response != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelAdsDetail>() {
                        }.getType();
                        try {
                            modelAdsDetail = gson.fromJson(response, type);
                        } catch (JsonParseException e) {
                            // A body that is not the settings' JSON, such as an error page,
                            // counts as no settings.
                            return;
                        }
                        if (modelAdsDetail.data.success == 1) {
                            // The AdMob flag is tested first; the getInmobiId branch is reached
                            // only when AdMob is not active.
                            if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {
                                // A banner is added only when its status string is exactly "1".
                                if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {
                                    adContainer.setVisibility(View.VISIBLE);
                                    String appId = modelAdsDetail.data.adsdetail.getAppId();
                                    final String bannerId = modelAdsDetail.data.adsdetail.getBannerId();

                                    // Starts Mobile Ads with the app id taken from the settings
                                    // response, not from resources.
                                    MobileAds.initialize(getApplicationContext(), appId);
                                    AdView adView = new AdView(getApplicationContext());
                                    adView.setAdSize(AdSize.BANNER);
                                    adView.setAdUnitId(bannerId);

                                    // Request admob banner
                                    AdRequest adRequest = Constant.getAdRequest(getApplicationContext());
                                    adView.loadAd(adRequest);

                                    // The banner fills the container in both directions.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);

                                    adContainer.addView(adView, params);
                                }
                            } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {
                                inmobi_app_id = modelAdsDetail.data.adsdetail.getInmobiAppId();
                                if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                        getResources().getBoolean(R.bool.is_tablet);
                                    }
                                    // The getInmobiId branch builds a com.facebook.ads banner, 50
                                    // high, using the id from getInmobiBannerId.
                                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                                    adContainer.addView(adView);
                                    adView.loadAd();
                                }
                            }
                        }
                    }
                },
                error -> {
                });
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Creates the connection detector and a non-cancelable wait dialog, binds the toolbar and back
     * button, then sets up the grid and loads categories or shows the network dialog.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        adContainer = findViewById(R.id.adContainer);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(getResources().getString(R.string.how_to_draw));
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new home activity and, with CLEAR_TOP, closes the screens above the
                // existing one, so back taps do not pile screens up on the stack.
                Intent homeIntent = new Intent(getApplicationContext(), ActivityStart.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);

            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns per row for the category cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (connectionDetector.isConnectingToInternet()) {
            getAllCategory();


        } else {
            // Offline, the dialog's check callback loads categories once when the connection is
            // back; if it is still offline, nothing more happens.
            Constants.showNetworkDialog(Activity_category.this, new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        getAllCategory();
                    }
                }

                @Override
                public void onDialogBackPress() {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interface callback on the activity itself: retries when online, or else shows the network
     * dialog again with a one-shot retry.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            getAllCategory();
        } else {
            Constants.showNetworkDialog(this, new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        getAllCategory();
                    }
                }

                @Override
                public void onDialogBackPress() {

                }
            });
        }

    }

    @Override
    public void onDialogBackPress() {

    }

    public void getAllCategory() {
        // The wait dialog is not cancelable, so it blocks the screen until the request succeeds or
        // fails; an empty body dismisses it too.
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.CATEGORY_URL,
                response -> {
                    Log.e("result==", "--All Cat" + response);
                    // The dialog is dismissed before the body and success are checked, so a
                    // response with success other than 1 leaves an empty grid with no message.
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(response) && response != null) {
                        Gson gson = new Gson();

                        // Parses the body straight into ModelCategory, whose data.success and
                        // data.category drive the grid.
                        ModelCategory getmodeldata = gson.fromJson(response, ModelCategory.class);
                        Log.e("getmodeldata==", "--category" + getmodeldata.toString());

                        // Only success 1 builds the adapter; the click lambda receives the tapped
                        // view and its category.
                        if (getmodeldata.data.success == 1) {
                            recMainAdapter = new SelectDrawImageCatAdapter(Activity_category.this,
                                    getmodeldata.data.category, (view, category) -> {
                                // commit writes synchronously, so the id and name are stored
                                // before the sub category screen starts.
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                myEdit.putString("sendImgIds", category.categoryId);
                                myEdit.putString("sendImgName", category.name);
                                myEdit.commit();

                                Intent i = new Intent(Activity_category.this, Activity_sub_category.class);
                                startActivity(i);
                            }
                            );

                            // A new adapter is set on each successful load, replacing any earlier
                            // one.
                            recyclerView.setAdapter(recMainAdapter);
                            recMainAdapter.notifyDataSetChanged();
                        }

                    }
                },
                error -> {
                    Log.e("error==", "--All Cat" + error);
                    // On a request error the dialog closes and the grid keeps whatever it showed
                    // before.
                    progressDialog.dismiss();
                }
        );
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
