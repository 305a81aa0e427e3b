/*
 * Shows a two-column grid of the images in one category, loads them page by page from a list
 * fetched once, and can put an interstitial or rewarded ad before opening an image or showing the
 * next page. Up to three Volley requests start with the screen: the page size, the ad
 * configuration and the category's images. Their responses can arrive in any order, and they fill
 * imageSize, modelAdsDetail and fillimages. fillimages holds every fetched image, and
 * loadFillimages holds the part shown so far, which grows by imageSize for each page. Favorites
 * are stored through DatabaseAccess under their upload URL, and choosing an image writes its
 * details to "MyPrefs" and starts Activity_coloring.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.adapter.SelectDrawImageAdapter;
import com.Zallavik.superheroandlogos.database.DatabaseAccess;
import com.Zallavik.superheroandlogos.model.FavModel;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.model.ModelAdsSetting;
import com.Zallavik.superheroandlogos.model.ModelImages;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.util.CreationDialogInterface;
import com.Zallavik.superheroandlogos.util.ImageAdDialogInterface;
import com.Zallavik.superheroandlogos.util.NetworkDialogInterface;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.Zallavik.superheroandlogos.utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the three dialog callback interfaces, but only onCheckNetwork has a body here; the
 * dialogs shown from this class get their own anonymous implementations instead.
 */
public class Activity_sub_category extends AppCompatActivity implements NetworkDialogInterface, ImageAdDialogInterface, CreationDialogInterface {

    RecyclerView recyclerView;
    DatabaseAccess databaseAccess;

    ProgressDialog progressDialog;
    TextView tv_toolbar_title;

    TextView btn_load_more;

    ConnectionDetector connectionDetector;
    /**
     * Category name read from "sendImgName"; used as the toolbar title, stored with each favorite
     * and written out again by passIntent.
     */
    String getName;
    /**
     * Category id read from "sendImgIds"; sent as the category parameter of the image request and
     * stored as categoryId on favorites.
     */
    String getImageId;
    /**
     * Audience Network rewarded video kept for the load-more button, separate from mfbvideoads so
     * that each one can be shown and reloaded on its own.
     */
    com.facebook.ads.RewardedVideoAd mfbvideoadsloadmore;
    /**
     * Audience Network rewarded video used to unlock video images in the grid.
     */
    com.facebook.ads.RewardedVideoAd mfbvideoads;
    /**
     * Replaced with a new detector in onCreate, onResume and checkloadAddData; the network checks
     * in init and onCheckNetwork use connectionDetector instead.
     */
    ConnectionDetector cd;
    /**
     * Null until the ad configuration response has been parsed; the click and load-more handlers
     * check for null before reading it.
     */
    ModelAdsDetail modelAdsDetail;
    /**
     * Null until the settings response arrives; it holds the page size and the load-more ad
     * switches.
     */
    ModelAdsSetting modelAdsSetting;
    /**
     * Page size from the settings response. It stays 0 until that response arrives, so a page
     * built before then adds no images.
     */
    int imageSize;
    /**
     * Position of the last clicked cell; onResume redraws only that cell.
     */
    int notifyPosition;
    /**
     * Images shown so far, always the first entries of fillimages in the same order; this is the
     * list handed to the adapter.
     */
    List<ModelImages.Image> loadFillimages = new ArrayList<>();
    com.facebook.ads.InterstitialAd minmobiInterstitialAdimages;
    com.facebook.ads.InterstitialAd minmobiInterstitialAd_load_more;
    /**
     * Every image fetched for the category; each successful image response adds its images to the
     * end.
     */
    List<ModelImages.Image> fillimages = new ArrayList<>();
    /**
     * Upload URLs of the favorite images, replaced as a whole by each getData call.
     */
    List<String> favModels = new ArrayList<>();
    /**
     * Set by the load-more button and cleared by the ad paths that check it, so that one press
     * loads at most one page on those paths.
     */
    boolean isLoadMore = false;
    /**
     * AdMob rewarded video used to unlock video images; loaded when the ad configuration selects
     * AdMob.
     */
    private RewardedVideoAd mAd;
    /**
     * Holds the image being unlocked by a rewarded video; the empty string means there is nothing
     * left to unlock.
     */
    public String selectedImage;
    /**
     * AdMob interstitial shown before opening an active image from the grid.
     */
    InterstitialAd mInterstitialAdimages;
    /**
     * AdMob interstitial shown before the next page; it uses the same unit id as
     * mInterstitialAdimages but is a separate object.
     */
    InterstitialAd mInterstitialAdloadmore;
    /**
     * AdMob rewarded video for load more, fetched again and reloaded on each press that takes the
     * video path.
     */
    RewardedVideoAd rewardedVideoAd;
    SharedPreferences sharedPreferences;
    /**
     * Set from the ad configuration; the Audience Network interstitials and videos are created
     * only when it is not null.
     */
    String inmobi_app_id;
    /**
     * Null until the first image response builds it; onResume and the settings response check for
     * this before using it.
     */
    SelectDrawImageAdapter recMainAdapter;
    FirebaseAnalytics mFirebaseAnalytics;
    String cat_ads;
    LinearLayout adContainer;

    /**
     * Reads the category from "MyPrefs", asks for the page size, builds the views, and then asks
     * for the ad configuration if the device is online.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Objects.requireNonNull(sharedPreferences);
        cd = new ConnectionDetector(getApplicationContext());
        // Both values are null when the keys are missing; a null id is still passed to the image
        // request.
        getImageId = sharedPreferences.getString("sendImgIds", null);
        getName = sharedPreferences.getString("sendImgName", null);
        adContainer = findViewById(R.id.adContainer);
        // Only starts the request. Its response can arrive before or after the images, and the
        // handler in call_api_load_more_size covers the case where the images came first.
        call_api_load_more_size();
        init();
        // Ad configuration is fetched when a connection is detected at start, or later by the
        // network dialog's retry. Until then, modelAdsDetail stays null.
        if (cd.isConnectingToInternet()) {
            checkBannerAddData();
        }
        // tv_toolbar_title is assigned in init, so this has to come after init; if setting the
        // name throws, the app name is shown instead.
        try {
            tv_toolbar_title.setText(getName);
        } catch (Exception e) {
            e.printStackTrace();
            tv_toolbar_title.setText(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Only passes the result on to the superclass; this screen handles no results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Fetches the ad configuration with a GET. When its success flag is 1, it sets up either AdMob
     * or Audience Network ads, depending on which id equals ACTIVE_ADD_AL, with AdMob checked
     * first. A failed request is ignored, so the ad objects stay null and the click and load-more
     * paths open or page without ads.
     */
    private void checkBannerAddData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ConstantData.ADS_URL, responseString -> {
            // A null or empty body leaves modelAdsDetail as it was.
            if (!TextUtils.isEmpty(responseString) && responseString != null) {
                try {
                    modelAdsDetail = (new Gson()).fromJson(responseString,
                            new TypeToken<ModelAdsDetail>() {
                            }.getType());
                } catch (JsonParseException e) {
                    // A body that is not the settings' JSON, such as an error page,
                    // counts as no settings.
                    return;
                }

                // A success flag other than 1 keeps the parsed object but creates no ad objects;
                // the handlers still read its network ids.
                if (modelAdsDetail.data.success == 1) {
                    if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {
                        // The interstitial for image clicks and the one for load more use the same
                        // unit id. Because they are separate objects, showing one does not use up
                        // the other.
                        mInterstitialAdimages = new InterstitialAd(getApplicationContext());
                        mInterstitialAdimages.setAdUnitId(modelAdsDetail.data.adsdetail.getInterstitialId());
                        AdRequest adRequest = Constant.getAdRequest(getApplicationContext());
                        mInterstitialAdimages.loadAd(adRequest);


                        mInterstitialAdloadmore = new InterstitialAd(this);
                        mInterstitialAdloadmore.setAdUnitId(modelAdsDetail.data.adsdetail.getInterstitialId());
                        mInterstitialAdloadmore.loadAd(Constant.getAdRequest(getApplicationContext()));

                        // The rewarded video for unlocking images starts loading here so that it
                        // may be ready by the time a video image is tapped.
                        mAd = MobileAds.getRewardedVideoAdInstance(this);
                        mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(),
                                Constant.getAdRequest(getApplicationContext()));

                        // The banner is added only when its status is the string "1"; any other
                        // value leaves adContainer as it is.
                        if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {
                            adContainer.setVisibility(View.VISIBLE);
                            String app_id = modelAdsDetail.data.adsdetail.getAppId();
                            String banner_id = modelAdsDetail.data.adsdetail.getBannerId();

                            // The SDK is initialized with the configured app id before the banner
                            // view is created and loaded.
                            MobileAds.initialize(getApplicationContext(), app_id);
                            AdView mAdView = new AdView(getApplicationContext());
                            mAdView.setAdSize(AdSize.BANNER);
                            mAdView.setAdUnitId(banner_id);
                            mAdView.loadAd(Constant.getAdRequest(getApplicationContext()));

                            // The banner fills the container in both directions; the container
                            // itself is made visible just above.
                            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                            );
                            adContainer.addView(mAdView, adParams);

                        }
                    } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {
                        inmobi_app_id = modelAdsDetail.data.adsdetail.getInmobiAppId();

                        if (modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                            Log.e("inbobi", "inmibi");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                getResources().getBoolean(R.bool.is_tablet);
                            }
                            // An Audience Network banner, 50 dp high, added to the container and
                            // then loaded.
                            com.facebook.ads.AdView banner_view = new com.facebook.ads.AdView(getApplicationContext(),
                                    modelAdsDetail.data.adsdetail.getInmobiBannerId(),
                                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            adContainer.addView(banner_view);
                            banner_view.loadAd();
                        }

                        // Two interstitials and two rewarded videos are created from the same
                        // placement ids, one of each for image clicks and one for load more, and
                        // each starts loading at once.
                        if (inmobi_app_id != null) {
                            AudienceNetworkAds.initialize(getApplicationContext());
                            minmobiInterstitialAdimages = new com.facebook.ads.InterstitialAd(getApplicationContext()
                                    , modelAdsDetail.data.adsdetail.getInmobiInterstitialId());
                            minmobiInterstitialAdimages.loadAd();
                            minmobiInterstitialAd_load_more = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                                    modelAdsDetail.data.adsdetail.getInmobiInterstitialId());
                            minmobiInterstitialAd_load_more.loadAd();

                            mfbvideoads = new com.facebook.ads.RewardedVideoAd(getApplicationContext(),
                                    modelAdsDetail.data.adsdetail.getInmobiRewardId());
                            mfbvideoads.loadAd();

                            mfbvideoadsloadmore = new com.facebook.ads.RewardedVideoAd(getApplicationContext(),
                                    modelAdsDetail.data.adsdetail.getInmobiRewardId());
                            mfbvideoadsloadmore.loadAd();
                        }
                    }
                }
            }

        }, error -> {
        });
        // Each call creates a new Volley request queue for this one request.
        Volley.newRequestQueue(Objects.requireNonNull(getApplicationContext())).add(stringRequest);

    }

    /**
     * Fetches the page size again and records the screen in Firebase Analytics. If the grid
     * exists, it reloads favorites from the database and redraws only the cell at notifyPosition;
     * other cells keep the favorite state they were last bound with.
     */
    public void onResume() {
        call_api_load_more_size();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null);
        cd = new ConnectionDetector(this);
        if (recMainAdapter != null) {
            getData();
            recMainAdapter.setFavArray(favModels, notifyPosition);
            recMainAdapter.notifyItemChanged(notifyPosition);
        }
        super.onResume();
    }

    /**
     * Replaces favModels with a new list read from the database. The database is opened and closed
     * around this single read.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        favModels = databaseAccess.getFavData();
        databaseAccess.close();
    }

    /**
     * Removes the favorite row for the given URL, opening and closing the database around the
     * call.
     */
    public void deleteData(String image_url) {
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        databaseAccess.deleteFavData(image_url);
        databaseAccess.close();
    }

    /**
     * Stores a favorite for the given URL, together with the current category's id and name.
     */
    public void insertData(String image_url) {
        FavModel favModel = new FavModel();
        favModel.categoryId = getImageId;
        favModel.categoryName = getName;
        favModel.image_url = image_url;
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        databaseAccess.insertFavData(favModel);
        databaseAccess.close();
    }

    /**
     * Only calls the superclass; ads are neither paused nor resumed here.
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * Fetches the load-more settings with a GET and takes the page size from them. Request errors
     * are ignored, so imageSize keeps its last value, which is 0 if no response has arrived yet.
     */
    private void call_api_load_more_size() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                ConstantData.ADS_SETTING_URL, response -> {
            if (!TextUtils.isEmpty(response) && response != null) {
                modelAdsSetting = (new Gson()).fromJson(response,
                        new TypeToken<ModelAdsSetting>() {
                        }.getType());
                // Integer.parseInt throws NumberFormatException when the value is not a whole
                // number.
                imageSize = Integer.parseInt(modelAdsSetting.data.settingdetail.getImagePerPage());
                // Images that arrived before the page size get their first page now.
                if (recMainAdapter != null && loadFillimages.isEmpty()) {
                    getLoadMoreData();
                }
            }
        }, error -> {
        });
        Volley.newRequestQueue(Objects.requireNonNull(getApplicationContext())).add(stringRequest);
    }

    /**
     * Creates the progress dialog, the back button and the two-column grid, then starts the image
     * request or shows the network dialog, and wires up the load-more button.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(this);
        // Cannot be cancelled by the user; the image response dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView btn_back = findViewById(R.id.btn_back);
        // Opens Activity_category as a new screen. This activity does not finish, so it stays on
        // the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sub = new Intent(Activity_sub_category.this, Activity_category.class);
                Activity_sub_category.this.startActivity(sub);

            }
        });
        BounceView.addAnimTo(btn_back);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.recyclerView);
        btn_load_more = findViewById(R.id.btn_load_more);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(Objects.requireNonNull(getApplicationContext()), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Without a connection, the network dialog retries the page size, image and ad requests on
        // check, but only if a connection is found by then.
        if (connectionDetector.isConnectingToInternet()) {
            getAllImageByCategory(getImageId);
        } else {
            Constants.showNetworkDialog(this, new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        call_api_load_more_size();
                        getAllImageByCategory(getImageId);
                        checkBannerAddData();
                    }
                }

                @Override
                public void onDialogBackPress() {

                }
            });
        }

        // The flag is set before the chooser runs, because the chooser's ad paths only load a page
        // while it is still set.
        btn_load_more.setOnClickListener(v -> {
            isLoadMore = true;
            checkloadAddData();
        });

    }

    /**
     * Decides whether load more goes straight to the next page or first through an ad. An ad id of
     * "1" selects that network, and "0" for both skips ads. The load-more settings then choose
     * between an interstitial and a rewarded video. This reads modelAdsDetail and modelAdsSetting,
     * which are filled only by the two asynchronous responses; until both are, it pages straight
     * away.
     */
    private void checkloadAddData() {
        if (modelAdsDetail == null || modelAdsSetting == null || (modelAdsDetail.data.adsdetail.getAdmobId().equals("0") &&
                modelAdsDetail.data.adsdetail.getInmobiId().equals("0"))) {
            getLoadMoreData();
        } else if (modelAdsDetail.data.adsdetail.getAdmobId().equals("1")) {
            if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("0") &&
                    modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("0")) {
                getLoadMoreData();
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("1")) {
                cd = new ConnectionDetector(this);
                // The interstitial is shown first, and its listener is set right after that. The
                // page loads when the ad closes, if the flag is still set, and the flag is cleared
                // then.
                if (mInterstitialAdloadmore != null && mInterstitialAdloadmore.isLoaded()) {
                    mInterstitialAdloadmore.show();
                    mInterstitialAdloadmore.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            if (isLoadMore) {
                                isLoadMore = false;
                                getLoadMoreData();
                            }
                        }
                    });
                } else {
                    // When no interstitial is ready, the page loads at once instead of waiting for
                    // one.
                    if (isLoadMore) {
                        isLoadMore = false;
                        getLoadMoreData();
                    }
                }
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("1")) {
                // A new load is requested on every press before the dialog appears. The dialog's
                // check of isLoaded may come before this load finishes, and then the page loads
                // without the video.
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                rewardedVideoAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(),
                        Constant.getAdRequest(getApplicationContext()));
                if (isLoadMore) {
                    isLoadMore = false;
                    Constant.showAdsImageDialog(this, new ImageAdDialogInterface() {
                        @Override
                        public void onLoadMore(AlertDialog dialog) {
                            if (rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();
                                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                    public void onRewardedVideoAdLoaded() {
                                    }

                                    public void onRewardedVideoAdOpened() {
                                    }

                                    public void onRewardedVideoStarted() {
                                    }

                                    public void onRewardedVideoAdClosed() {
                                    }

                                    // The page loads only when the reward is granted; completing
                                    // the video just dismisses the dialog.
                                    public void onRewarded(RewardItem rewardItem) {
                                        getLoadMoreData();
                                        dialog.dismiss();
                                    }

                                    public void onRewardedVideoAdLeftApplication() {
                                    }

                                    public void onRewardedVideoAdFailedToLoad(int i) {
                                    }

                                    public void onRewardedVideoCompleted() {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // With no video ready, the dialog's action loads the page
                                // directly.
                                getLoadMoreData();
                                dialog.dismiss();

                            }
                        }
                    });
                }

            }
        } else {
            if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("0") &&
                    modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("0")) {
                if (isLoadMore) {
                    isLoadMore = false;
                    getLoadMoreData();
                }
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("1")) {
                if (isLoadMore) {
                    isLoadMore = false;
                    if (minmobiInterstitialAd_load_more != null && minmobiInterstitialAd_load_more.isAdLoaded()) {
                        minmobiInterstitialAd_load_more.show();
                        // The page loads after the interstitial is dismissed, or if the ad reports
                        // an error; the remaining callbacks only call the superclass.
                        AbstractAdListener adListener = new AbstractAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                super.onError(ad, adError);
                                getLoadMoreData();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                super.onAdLoaded(ad);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                super.onAdClicked(ad);
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                super.onInterstitialDisplayed(ad);
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                super.onInterstitialDismissed(ad);
                                Toast.makeText(Activity_sub_category.this, "", Toast.LENGTH_SHORT).show();
                                getLoadMoreData();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                super.onLoggingImpression(ad);
                            }
                        };
                        minmobiInterstitialAd_load_more.setAdListener(adListener);
                    } else {
                        // When no interstitial is ready, a new one is requested for the next press
                        // and this page loads at once.
                        if (minmobiInterstitialAd_load_more != null)
                            minmobiInterstitialAd_load_more.loadAd();
                        getLoadMoreData();
                    }
                }
            } else {
                // A video setting other than "1" here leaves the press with no effect.
                if (modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("1")) {
                    if (isLoadMore) {
                        isLoadMore = false;
                        Constant.showAdsImageDialog(this, new ImageAdDialogInterface() {
                            @Override
                            public void onLoadMore(AlertDialog dialog) {
                                // When the video is shown, the page loads once it is watched to
                                // the end. When it is not ready, the page loads directly and a new
                                // video is requested.
                                if (mfbvideoadsloadmore != null && mfbvideoadsloadmore.isAdLoaded()) {
                                    mfbvideoadsloadmore.show();
                                    mfbvideoadsloadmore.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                                        @Override
                                        public void onRewardedVideoCompleted() {
                                            getLoadMoreData();
                                        }

                                        @Override
                                        public void onRewardedVideoClosed() {
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
                                } else {
                                    if (mfbvideoadsloadmore != null) {
                                        mfbvideoadsloadmore.loadAd();
                                    }
                                    getLoadMoreData();
                                }
                            }
                        });
                    } else {
                        // When the flag is already clear, a new video is requested and the page
                        // loads directly, without the dialog.
                        if (mfbvideoadsloadmore != null) {
                            mfbvideoadsloadmore.loadAd();
                        }
                        getLoadMoreData();
                    }
                }
            }
        }
    }

    /**
     * The activity's own callback does nothing; the load-more dialogs are given anonymous
     * implementations.
     */
    @Override
    public void onLoadMore(AlertDialog dialog) {

    }


    /**
     * POSTs the category id and, on success, adds the images to fillimages and fills the first
     * page. For example, with imageSize 10 and 25 images, the first 10 are shown and the load-more
     * button appears. A failed request is only logged.
     */
    public void getAllImageByCategory(String catId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ConstantData.IMAGES_URL, responseString -> {
            Log.e("result==", "--ImageByCat" + responseString);
            // A null or empty body leaves both lists and the grid unchanged.
            if (!TextUtils.isEmpty(responseString) && responseString != null) {
                ModelImages images = (new Gson()).fromJson(responseString, ModelImages.class);
                Log.e("getmodeldata==", "--images" + images.toString());
                progressDialog.dismiss();

                if (images.data.success == 1 && images.data.images != null) {
                    fillimages.addAll(images.data.images);
                    // The page ends imageSize items past what is already shown. With nothing shown
                    // and imageSize 10, the limit is 10, and the loop adds indices 0 to 9.
                    int pageLimit = imageSize + loadFillimages.size();
                    for (int i = loadFillimages.size(); i < fillimages.size(); i++) {
                        if (loadFillimages.size() < pageLimit) {
                            loadFillimages.add(fillimages.get(i));
                        }
                    }
                    // Builds a new adapter each time, which replaces any grid shown before.
                    setAdapter();
                    // Compares the total with a single page: exactly 10 images with a page size of
                    // 10 hide the button. While imageSize is still 0, any image at all shows it.
                    if (fillimages.size() <= imageSize) {
                        btn_load_more.setVisibility(View.GONE);
                    } else {
                        btn_load_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A success flag other than 1, or a missing image list, shows the no-data
                    // dialog instead of the grid.
                    Constant.showNoDataDialog(this);
                }
            }
        }, error -> Log.e("error==", "--ImageByCat" + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantData.PARAM_CAT_ID, catId);
                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(this.getApplicationContext())).add(stringRequest);

    }


    /**
     * Reloads favorites and attaches a new adapter over loadFillimages. Clicking a cell either
     * opens the image, shows an interstitial first, or offers a rewarded video to unlock it; the
     * heart icon toggles the favorite.
     */
    public void setAdapter() {
        getData();
        Log.e("loadFillimages--", "--" + loadFillimages.size());
        recMainAdapter = new SelectDrawImageAdapter(favModels, this, loadFillimages, new SelectDrawImageAdapter.ClickInterface() {
            public void recItemClick(View view, int position, ModelImages.Image image) {
                notifyPosition = position;
                // When both network ids are "0", every image opens directly. A null configuration
                // skips this and falls through to the ad checks.
                if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getAdmobId().equals("0") && modelAdsDetail.data.adsdetail.getInmobiId().equals("0")) {
                    passIntent(image.image, image.imageId);
                } else {
                    // Because && binds tighter than ||, an image opens here when both its active
                    // and video flags equal ACTIVE_VAL, or when PrefManager's locked list contains
                    // it.
                    if (image.isActive.equals(ConstantData.ACTIVE_VAL) && image.isVideo.equals(ConstantData.ACTIVE_VAL) ||
                            PrefManager.getAllLockedData(getApplicationContext()) != null &&
                                    PrefManager.getAllLockedData(getApplicationContext()).contains(image.image)) {
                        passIntent(image.image, image.imageId);

                    } else {
                        // selectedImage holds the image being unlocked. The reward callbacks read
                        // it later, after the click handler has returned.
                        selectedImage = image.image;
                        // While modelAdsDetail is still null, neither network branch runs, so
                        // tapping a locked image only records selectedImage.
                        if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getAdmobId().equals("1")) {
                            if (image.isActive.equals("1")) {
                                selectedImage = image.image;
                                // The image opens after the interstitial closes, or at once if
                                // none is loaded.
                                if (mInterstitialAdimages.isLoaded()) {
                                    mInterstitialAdimages.show();
                                    mInterstitialAdimages.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            passIntent(image.image, image.imageId);
                                        }
                                    });
                                    Toast.makeText(getApplicationContext(), "ads_showed_alert", Toast.LENGTH_SHORT).show();

                                } else {
                                    passIntent(image.image, image.imageId);

                                }

                            } else if (image.isVideo.equals("1")) {
                                // Both dialog callbacks work the same way. When the video is
                                // ready, the image is unlocked by onRewarded or
                                // onRewardedVideoCompleted. When it is not ready, a new video is
                                // requested and the image is unlocked at once. The image is not
                                // opened here; the grid is redrawn instead.
                                Constant.showAdsDialog(Activity_sub_category.this, new CreationDialogInterface() {
                                    @Override
                                    public void onCreationDialogDismiss(AlertDialog dialog) {

                                        selectedImage = image.image;
                                        dialog.dismiss();
                                        if (mAd.isLoaded()) {
                                            mAd.show();
                                            mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                                                public void onRewardedVideoAdClosed() {

                                                }

                                                @Override
                                                public void onRewarded(RewardItem rewardItem) {

                                                    // onRewarded and onRewardedVideoCompleted can both
                                                    // fire for one video. Clearing selectedImage after
                                                    // the first makes the second a no-op, so the image
                                                    // is added to the unlocked list once.
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onRewardedVideoAdLeftApplication() {

                                                }

                                                @Override
                                                public void onRewardedVideoAdFailedToLoad(int i) {

                                                }

                                                @Override
                                                public void onRewardedVideoCompleted() {
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } else {
                                            // The ad is fetched again with the application context
                                            // and a new load is requested, so a later tap may find
                                            // it ready.
                                            if (mAd != null) {
                                                mAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
                                                mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(),
                                                        Constant.getAdRequest(getApplicationContext()));
                                            }
                                            Toast.makeText(getApplicationContext(), "alert_video not show but leave", Toast.LENGTH_SHORT).show();
                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                PrefManager.addToUnlocked(Objects.requireNonNull(getApplicationContext()), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }

                                    // Same steps as the AlertDialog callback above, but here the
                                    // dialog is dismissed before selectedImage is set.
                                    @Override
                                    public void onCreationDialogDismiss(Dialog dialog) {
                                        dialog.dismiss();
                                        selectedImage = image.image;
                                        if (mAd.isLoaded()) {
                                            mAd.show();
                                            mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                                                public void onRewardedVideoAdClosed() {

                                                }

                                                @Override
                                                public void onRewarded(RewardItem rewardItem) {
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onRewardedVideoAdLeftApplication() {

                                                }

                                                @Override
                                                public void onRewardedVideoAdFailedToLoad(int i) {

                                                }

                                                @Override
                                                public void onRewardedVideoCompleted() {
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } else {
                                            if (mAd != null) {
                                                mAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
                                                mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(),
                                                        Constant.getAdRequest(getApplicationContext()));
                                            }
                                            Toast.makeText(getApplicationContext(), "dialog_video not show but leave", Toast.LENGTH_SHORT).show();
                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                PrefManager.addToUnlocked(Objects.requireNonNull(getApplicationContext()), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });

                            }
                        } else if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getInmobiId().equals("1")) {
                            if (image.isActive.equals("1")) {
                                // With Audience Network selected, a loaded interstitial is shown
                                // and the coloring screen opens once it is dismissed; the no-ad
                                // path opens it at once.
                                if (minmobiInterstitialAdimages != null && minmobiInterstitialAdimages.isAdLoaded()) {
                                    minmobiInterstitialAdimages.show();
                                    minmobiInterstitialAdimages.setAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            passIntent(image.image, image.imageId);
                                        }
                                    });
                                } else {
                                    passIntent(image.image, image.imageId);
                                }
                            } else if (image.isVideo.equals("1")) {
                                // Two dialog callbacks with different behavior follow: the
                                // AlertDialog one offers the rewarded video, and the Dialog one
                                // shows the image interstitial instead.
                                Constant.showAdsDialog(Activity_sub_category.this, new CreationDialogInterface() {
                                    @Override
                                    public void onCreationDialogDismiss(AlertDialog dialog) {

                                        dialog.dismiss();
                                        selectedImage = image.image;
                                        // When the video is shown here, the image is unlocked
                                        // once it is watched to the end. The not-loaded path adds
                                        // it to the unlocked list at once.
                                        if (mfbvideoads != null && mfbvideoads.isAdLoaded()) {
                                            mfbvideoads.show();
                                            mfbvideoads.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                                                @Override
                                                public void onRewardedVideoCompleted() {
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void onRewardedVideoClosed() {
                                                }

                                                @Override
                                                public void onError(Ad ad, AdError adError) {
                                                }

                                                @Override
                                                public void onAdLoaded(Ad ad) {
                                                }

                                                @Override
                                                public void onAdClicked(Ad ad) {
                                                }

                                                @Override
                                                public void onLoggingImpression(Ad ad) {
                                                }
                                            });
                                        } else {
                                            // A new video is requested for the next tap, and the
                                            // image is unlocked at once.
                                            if (mfbvideoads != null) {
                                                mfbvideoads.loadAd();
                                            }
                                            Toast.makeText(getApplicationContext(), "load ads again", Toast.LENGTH_SHORT).show();
                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                Log.e("in3==", "true");
                                                PrefManager.addToUnlocked(Objects.requireNonNull(getApplicationContext()), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }

                                    // Shows the image interstitial without attaching a listener,
                                    // so no unlock follows from it. When no interstitial is ready,
                                    // the image recorded at the click is unlocked at once.
                                    @Override
                                    public void onCreationDialogDismiss(Dialog dialog) {
                                        dialog.dismiss();
                                        if (minmobiInterstitialAdimages != null && minmobiInterstitialAdimages.isAdLoaded()) {
                                            minmobiInterstitialAdimages.show();
                                        } else {
                                            if (mfbvideoads != null) {
                                                mfbvideoads.loadAd();
                                            }
                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                Log.e("in3==", "true");
                                                PrefManager.addToUnlocked(Objects.requireNonNull(getApplicationContext()), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                }

            }

            // Toggles the favorite for the tapped image and redraws that position only.
            @Override
            public void onFavClick(View view, int position, ModelImages.Image image) {
                addFavImage(image.image, position);
            }
        });
        // The new adapter replaces the previous one on the grid.
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the chosen image, its id and the category to "MyPrefs", then starts
     * Activity_coloring.
     */
    public void passIntent(String image, String imageId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sendImgNameSub", image);
        editor.putString("ref_id", imageId);
        editor.putString("category_name", getName);
        editor.putString("category_id", getImageId);
        // commit writes synchronously, so the values are already stored when startActivity is
        // called.
        editor.commit();
        startActivity(new Intent(this, Activity_coloring.class));
    }

    /**
     * Toggles a favorite keyed by UPLOAD_URL plus the image name. An empty list and a list without
     * the URL both lead to an insert. The list is read again after the change, so the adapter gets
     * the state that is actually stored.
     */
    public void addFavImage(String strImage, int position) {
        String imageUrl = ConstantData.UPLOAD_URL + strImage;
        getData();
        Log.e("imgList2===", "" + imageUrl);
        if (favModels.size() > 0) {
            if (favModels.contains(imageUrl)) {
                deleteData(imageUrl);
            } else {
                insertData(imageUrl);
            }
        } else {
            insertData(imageUrl);
        }
        getData();
        recMainAdapter.setFavArray(favModels, position);
        recMainAdapter.notifyItemChanged(position);
    }

    /**
     * Destroys the four Audience Network ads that were created; a null check skips any that never
     * were.
     */
    public void onDestroy() {
        if (mfbvideoadsloadmore != null) {
            mfbvideoadsloadmore.destroy();
        }
        if (mfbvideoads != null) {
            mfbvideoads.destroy();
        }
        if (minmobiInterstitialAdimages != null) {
            minmobiInterstitialAdimages.destroy();
        }
        if (minmobiInterstitialAd_load_more != null) {
            minmobiInterstitialAd_load_more.destroy();
        }

        super.onDestroy();
    }

    /**
     * Retries the page size, image and ad requests, or shows the network dialog again while offline.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            call_api_load_more_size();
            getAllImageByCategory(getImageId);
            checkBannerAddData();
        } else {
            // The nested dialog's retry runs the three requests once a connection is found and
            // otherwise does nothing, unlike this method, which shows the dialog again.
            Constants.showNetworkDialog(this, new NetworkDialogInterface() {
                @Override
                public void onCheckNetwork() {
                    if (connectionDetector.isConnectingToInternet()) {
                        call_api_load_more_size();
                        getAllImageByCategory(getImageId);
                        checkBannerAddData();
                    }
                }

                @Override
                public void onDialogBackPress() {

                }
            });
        }
    }

    /**
     * Back in the network dialog does nothing here.
     */
    @Override
    public void onDialogBackPress() {

    }

    /**
     * Moves the next imageSize items from fillimages into loadFillimages and scrolls to the first
     * of them. For example, with 10 per page and 25 in total: 10 shown gives a limit of 20, so
     * indices 10 to 19 are added; the next call adds 20 to 24 and hides the button. recMainAdapter
     * must exist before this runs.
     */
    public void getLoadMoreData() {
        int pageLimit = imageSize + loadFillimages.size();
        int firstNewIndex = loadFillimages.size();
        // The loop runs to the end of fillimages but adds only while under the limit, so a page is
        // never larger than imageSize.
        for (int i = loadFillimages.size(); i < fillimages.size(); i++) {
            if (loadFillimages.size() < pageLimit) {
                loadFillimages.add(fillimages.get(i));
            }
        }
        Log.e("loadFillimages ", loadFillimages.size() + "==" + fillimages.size() + "==" + pageLimit);
        recMainAdapter.setArray(loadFillimages);
        recyclerView.scrollToPosition(firstNewIndex);

        // With imageSize 0 nothing is added, so the button is hidden only if everything was
        // already shown.
        if (loadFillimages.size() == fillimages.size()) {
            btn_load_more.setVisibility(View.GONE);
        }
    }

    /**
     * The activity's own callback does nothing; the unlock dialogs use anonymous implementations.
     */
    @Override
    public void onCreationDialogDismiss(AlertDialog dialog) {

    }

    /**
     * Empty, like the AlertDialog overload above.
     */
    @Override
    public void onCreationDialogDismiss(Dialog dialog) {

    }
}
