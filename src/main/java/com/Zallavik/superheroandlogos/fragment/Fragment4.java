/*
 * Shows one category's images in a two-column grid, reveals them page by page, and puts some of
 * them behind ads. onCreateView reads the category id and name from the "MyPrefs" preferences and
 * starts three requests: the page size, the ad details and, through init, the category's images.
 * fillimages holds every fetched image and loadFillimages the part shown so far, which grows by
 * imageSize on each load-more tap. Image taps and load-more taps first check modelAdsDetail and
 * modelAdsSetting, which decide whether a Google Mobile Ads or Audience Network interstitial or
 * rewarded video runs first; a watched video adds the image to PrefManager's unlocked list.
 * Favourites toggle in the local database, and opening an image writes its details to the
 * preferences and swaps in Fragment5.
 */
package com.Zallavik.superheroandlogos.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Zallavik.superheroandlogos.ConnectionDetector;
import com.Zallavik.superheroandlogos.R;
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
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.inmobi.sdk.InMobiSdk;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad and dialog flows below mostly register anonymous listeners. The interface methods near
 * the end of the class handle the case where this fragment itself is passed as the listener, for
 * example to the network dialog.
 */
public class Fragment4 extends Fragment implements ImageAdDialogInterface, RewardedVideoAdListener, CreationDialogInterface, NetworkDialogInterface {

    /**
     * Obtained in onActivityCreated and scoped to this fragment.
     */
    private Fragment4ViewModel mViewModel;
    /**
     * Stays null until the first image response reaches setAdapter. onResume and the page-size
     * callback both check it, because either can run before any images arrive.
     */
    SelectDrawImageAdapter recMainAdapter;
    LinearLayout mAdView;
    /**
     * Both check connectivity. cd is rebuilt in onResume and onCreateView. connectionDetector is
     * made once in init and is read by the network-retry callbacks.
     */
    ConnectionDetector cd, connectionDetector;
    SharedPreferences sharedPreferences;
    /**
     * Google interstitials sharing one unit id: the images one runs before an active image opens,
     * and the loadmore one before a page is revealed. Both are created only in the AdMob branch of
     * checkBannerAddData.
     */
    InterstitialAd mInterstitialAdimages, mInterstitialAdloadmore;
    Fragment fragment;
    /**
     * The image waiting for a reward unlock. It is set before a rewarded video is shown and reset
     * to "" right after addToUnlocked, so a second reward callback for the same view finds it
     * empty and does nothing.
     */
    public String selectedImage;
    /**
     * Audience Network rewarded videos, one for image unlocks and one for load-more pages. They
     * are built only when that network is active and its app id is non-null, and onDestroy
     * releases them.
     */
    com.facebook.ads.RewardedVideoAd mfbvideoads, mfbvideoadsloadmore;
    /**
     * Audience Network interstitials for image taps and for load-more. Both are built from the
     * same placement id in checkBannerAddData.
     */
    com.facebook.ads.InterstitialAd minmobiInterstitialAdimages, minmobiInterstitialAd_load_more;
    FirebaseAnalytics mFirebaseAnalytics;
    ProgressDialog progressDialog;
    /**
     * Page size from the settings response. It is 0 until that answer arrives, and with 0 each
     * paging loop adds nothing, because its cap equals the current size.
     */
    int imageSize;
    /**
     * Grid position of the last tapped image. onResume refreshes only this cell's favourite state.
     */
    int notifyPosition;
    TextView btn_load_more,tv_toolbar_title;
    DatabaseAccess databaseAccess;

    public static boolean interstitialCanceledimages;
    /**
     * Google rewarded video used to unlock images. It is preloaded in checkBannerAddData and
     * reloaded whenever a tap finds it not ready.
     */
    private RewardedVideoAd mAd;
    /**
     * Parsed ad details and null until that response arrives. Its admob and inmobi flags choose
     * the ad network: "1" for active, and "0" on both for no ads.
     */
    ModelAdsDetail modelAdsDetail;
    View view;
    RecyclerView recyclerView;
    /**
     * Parsed settings holding the page size and the load-more ad choice. Load-more pages without
     * ads while this is null.
     */
    ModelAdsSetting modelAdsSetting;
    /**
     * getImageId and getName come from the preferences in onCreateView. The image request posts
     * getImageId, and passIntent and insertData copy both values on.
     */
    String cat_ads, getImageId, getName,
            inmobi_app_id;
    /**
     * The part of fillimages now in the grid, always its first loadFillimages.size() entries in
     * the same order. The adapter receives this list itself, and setArray passes it again after
     * each page.
     */
    List<ModelImages.Image> loadFillimages = new ArrayList<>();
    /**
     * Every image returned for the category, appended on each image response.
     */
    List<ModelImages.Image> fillimages = new ArrayList<>();
    /**
     * Full image URLs (UPLOAD_URL plus the image name) of the saved favourites. getData replaces
     * this list from the database, and the adapter receives it to mark favourite cells.
     */
    List<String> favModels = new ArrayList<>();
    /**
     * Set by a load-more tap. The branches of checkloadAddData that wait for an ad check it and
     * clear it before paging, so one tap reveals at most one page.
     */
    boolean isLoadMore = false;
    /**
     * Google rewarded video for load-more. A fresh instance is fetched and loaded on every
     * video-gated load-more tap.
     */
    RewardedVideoAd rewardedVideoAd;
    long inmobiinsertial_ads_id;

    /**
     * Takes no arguments; the category to show comes from the shared preferences that onCreateView
     * reads.
     */
    public static Fragment4 newInstance() {
        return new Fragment4();
    }

    /**
     * Fetches the ad details and preloads ads for the network whose flag equals ACTIVE_ADD_AL.
     * AdMob is checked first, so when both flags are set only the Google ads are loaded.
     */
    private void checkBannerAddData() {


        // A failed request is ignored, so modelAdsDetail stays null. Code that reads it later
        // then opens only free or unlocked images, and load-more pages without an ad. An answer
        // that comes after the user has left this screen is dropped.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, response -> {
            if (getActivity() == null) {
                return;
            }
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
                // Ads are preloaded only when the server reports success 1. modelAdsDetail keeps
                // the parsed object either way, and the tap handlers read its flags later.
                if (modelAdsDetail.data.success == 1) {

                    if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {

                        mInterstitialAdimages = new InterstitialAd(getActivity().getApplicationContext());
                        // set the ad unit ID
                        mInterstitialAdimages.setAdUnitId(modelAdsDetail.data.adsdetail.getInterstitialId());
                        // Load ads into Interstitial Ads
                        mInterstitialAdimages.loadAd(new AdRequest.Builder().build());

                        // A second interstitial with the same unit id lets the image tap and the
                        // load-more button each keep their own preloaded ad.
                        mInterstitialAdloadmore = new InterstitialAd(getActivity());
                        mInterstitialAdloadmore.setAdUnitId(modelAdsDetail.data.adsdetail.getInterstitialId());
                        AdRequest adRequest_load_more = new AdRequest.Builder().build();
                        mInterstitialAdloadmore.loadAd(adRequest_load_more);


                        // The reward unit is loaded now, so an image unlock can play it at once if
                        // loading has finished.
                        mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                        mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(), new AdRequest.Builder().build());

                    } else if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {
                        // The Audience Network ads below are created only when this app id is
                        // non-null; otherwise every Audience Network field stays null and the tap
                        // handlers fall back to their not-loaded paths.
                        inmobi_app_id = modelAdsDetail.data.adsdetail.getInmobiAppId();
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        JSONObject consentObject = new JSONObject();
                        try {
                            consentObject.put("gdpr_consent_available", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (inmobi_app_id != null) {
                            // Audience Network is initialised before its ad objects are built.
                            // onCreateView also does this when the view is created.
                            AudienceNetworkAds.initialize(getActivity());
                            // The image and load-more interstitials share one placement id but are
                            // separate objects, so each can be shown once it has loaded.
                            minmobiInterstitialAdimages = new com.facebook.ads.InterstitialAd(getActivity().getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiInterstitialId());
                            minmobiInterstitialAdimages.loadAd();


                            minmobiInterstitialAd_load_more = new com.facebook.ads.InterstitialAd(getActivity().getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiInterstitialId());
                            minmobiInterstitialAd_load_more.loadAd();



                            // The two rewarded videos also share one placement id: mfbvideoads
                            // unlocks images and mfbvideoadsloadmore gates pages.
                            mfbvideoads = new com.facebook.ads.RewardedVideoAd(getActivity(), modelAdsDetail.data.adsdetail.getInmobiRewardId());
                            mfbvideoads.loadAd();




                             mfbvideoadsloadmore = new com.facebook.ads.RewardedVideoAd(getActivity(), modelAdsDetail.data.adsdetail.getInmobiRewardId());
                            mfbvideoadsloadmore.loadAd();


                        }

                    }

                }
            }
        }, error -> {

        });
        // A new request queue is built for each call, using the application context.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(stringRequest);


    }


    /**
     * Each resume fetches the page size again. The favourite refresh runs only once the adapter
     * exists, so on the first visit only the request is sent, and onCreateView has already sent
     * one too. Later resumes reload favourites from the database and redraw only the cell at
     * notifyPosition.
     */
    @Override
    public void onResume() {
        call_api_load_more_size();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Reports the screen to Firebase Analytics under the class's simple name.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "CurrentScreen: " + this.getClass().getSimpleName(), null /* class override */);
        cd = new ConnectionDetector(getActivity());
        if (recMainAdapter != null) {

            getData();
            recMainAdapter.setFavArray(favModels, notifyPosition);
            recMainAdapter.notifyItemChanged(notifyPosition);
        }
        super.onResume();
    }

    /**
     * Replaces favModels with a fresh list from the database. The database is opened and closed
     * around each read.
     */
    public void getData() {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        favModels = databaseAccess.getFavData();
        databaseAccess.close();
    }

    /**
     * Removes the favourite whose stored URL equals imageUrl, the full URL that addFavImage
     * builds.
     */
    public void deleteData(String imageUrl) {
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.deleteFavData(imageUrl);
        databaseAccess.close();
    }

    /**
     * Saves a favourite tagged with the current category's id and name, both read from the
     * preferences in onCreateView.
     */
    public void insertData(String imageUrl) {
        FavModel favModel = new FavModel();
        favModel.categoryId = getImageId;
        favModel.categoryName = getName;
        favModel.image_url = imageUrl;
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        databaseAccess.insertFavData(favModel);
        databaseAccess.close();
    }


    @Override
    public void onPause() {


        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The category id and name are read from the preferences before init, because init posts
     * getImageId at once. Ad details are fetched only when a connection is found here; otherwise
     * the network dialog's retry fetches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment4_fragment, container, false);
        // A shared static that records which screen is showing.
        Constants.currentFragment = "Fragment_4";
        // The same "MyPrefs" file is written by passIntent for the next screen.
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cd = new ConnectionDetector(getActivity());
        // Both keys are null when the previous screen did not write them, and the image request
        // then posts a null category id.
        getImageId = sharedPreferences.getString("sendImgIds", null);
        getName = sharedPreferences.getString("sendImgName", null);
        fragment = null;
        // Sent before the image request, though the two answers can come back in either order.
        call_api_load_more_size();
        AudienceNetworkAds.initialize(getActivity());
        init();


        if (cd.isConnectingToInternet()) {
            checkBannerAddData();
        }




        // If setting the category name throws, the title falls back to the app name.
        try {
             tv_toolbar_title.setText(getName);

        } catch (Exception e) {
            e.printStackTrace();
             tv_toolbar_title.setText(getResources().getString(R.string.app_name));
        }
        return view;
    }


    /**
     * Fetches the ad settings. They give the page size and which ad, if any, runs before a
     * load-more page. A failed request is ignored, so imageSize keeps its old value, 0 on the
     * first visit.
     */
    private void call_api_load_more_size() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_SETTING_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && response != null) {

                    Gson gson = new Gson();
                    modelAdsSetting = gson.fromJson(response, new TypeToken<ModelAdsSetting>() {
                    }.getType());
                    // The page size arrives as a string, for example "12", and parses to 12 images
                    // per page. A non-numeric value makes parseInt throw.
                    imageSize = Integer.parseInt(modelAdsSetting.data.settingdetail.getImagePerPage());
                    // Images that arrived before the page size get their first page now.
                    if (recMainAdapter != null && loadFillimages.isEmpty()) {
                        getLoadMoreData();
                    }
                }
            }
        }, error -> {

        });
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(Fragment4ViewModel.class);
    }

    /**
     * Builds the progress dialog, the back button, the two-column grid and the load-more button.
     * When online it starts the image request; when offline it shows the network dialog, whose
     * retry sends all three requests.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        ImageView btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back replaces the container's fragment with a new Fragment3 instead of popping
                // the back stack.
                fragment = new Fragment3();
                if (fragment != null) {

                    FragmentTransaction fragmentTransaction =
                            getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            }
        });

        BounceView.addAnimTo(btn_back);

        tv_toolbar_title = view.findViewById(R.id.tv_toolbar_title);
        recyclerView = view.findViewById(R.id.recyclerView);

        btn_load_more = view.findViewById(R.id.btn_load_more);

        // Two columns of images.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (connectionDetector.isConnectingToInternet()) {
            getAllImageByCategory(getImageId);
        } else {
            // If the retry check still finds no connection, this callback does nothing.
            Constants.showNetworkDialog(getActivity(), new NetworkDialogInterface() {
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

        // The flag is set before checkloadAddData, because its ad branches page only while it is
        // still true.
        btn_load_more.setOnClickListener(v -> {
            isLoadMore = true;
            checkloadAddData();
        });


    }


    /**
     * Shows the ad chosen by the settings before revealing the next page. Each path ends in
     * getLoadMoreData, either at once or after the ad. "0"/"0" for both networks means no ads, so
     * paging happens straight away, as it does while modelAdsDetail or modelAdsSetting has not
     * loaded.
     */
    private void checkloadAddData() {

        // The null checks come first, so the flags are read only after both responses have
        // arrived. For example, admob "0" and inmobi "0" page at once.
        if (modelAdsDetail == null || modelAdsSetting == null || (modelAdsDetail.data.adsdetail.getAdmobId().equals("0") && modelAdsDetail.data.adsdetail.getInmobiId().equals("0"))) {
            getLoadMoreData();
        } else if (modelAdsDetail.data.adsdetail.getAdmobId().equals("1")) {
            // The settings ask for no ad before load-more, so the page appears at once.
            if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("0") && modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("0")) {
                getLoadMoreData();
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("1")) {

                cd = new ConnectionDetector(getActivity());


                // The listener is attached after show(). When the ad is closed, the page loads
                // only if isLoadMore is still true, and the flag is cleared first.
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
                    // No ad was ready, so a fresh interstitial is loaded for the next tap and the
                    // page shows now. isLoadMore stays true on this path.
                    if (mInterstitialAdloadmore != null) {
                        mInterstitialAdloadmore = new InterstitialAd(getActivity());
                        mInterstitialAdloadmore.setAdUnitId(modelAdsDetail.data.adsdetail.getInterstitialId());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAdloadmore.loadAd(adRequest);
                    }
                    getLoadMoreData();
                }
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("1")) {


                // Each video-gated tap starts a new load before the dialog opens. The dialog's
                // button plays the video only if that load has finished by then.
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                rewardedVideoAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(), new AdRequest.Builder().build());
                if (isLoadMore) {
                    isLoadMore = false;
                    Constant.showAdsImageDialog(getActivity(), new ImageAdDialogInterface() {
                        @Override
                        public void onLoadMore(final AlertDialog dialog) {
                            if (rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();

                                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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

                                    // The page appears only on a reward. Closing the video early
                                    // leaves the dialog open with no new page, and completion
                                    // alone only dismisses the dialog.
                                    @Override
                                    public void onRewarded(RewardItem rewardItem) {
                                        getLoadMoreData();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRewardedVideoAdLeftApplication() {
                                    }

                                    @Override
                                    public void onRewardedVideoAdFailedToLoad(int i) {
                                    }

                                    @Override
                                    public void onRewardedVideoCompleted() {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // The video was not ready, so another load starts, the page
                                // appears at once and the dialog closes.
                                if (rewardedVideoAd != null) {
                                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                                    rewardedVideoAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(), new AdRequest.Builder().build());
                                }
                                getLoadMoreData();
                                dialog.dismiss();

                            }


                        }
                    });
                }
            }
        } else {
            // In the Audience Network branch, settings of "0" for both interstitial and video page
            // directly.
            if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("0") && modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("0")) {
                if (isLoadMore) {
                    isLoadMore = false;
                    getLoadMoreData();
                }
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreInterstitial().equals("1")) {
                if (isLoadMore) {
                    isLoadMore = false;

                    // When the Audience Network interstitial is shown here, the page is loaded once
                    // the ad is dismissed.
                    if (minmobiInterstitialAd_load_more != null && minmobiInterstitialAd_load_more.isAdLoaded()) {
                        minmobiInterstitialAd_load_more.show();
                        minmobiInterstitialAd_load_more.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                getLoadMoreData();
                            }
                        });
                    } else {
                        // The ad was not ready, so a new load starts for the next tap and the page
                        // shows at once.
                        if (minmobiInterstitialAd_load_more != null) {
                            minmobiInterstitialAd_load_more.loadAd();
                        }
                        getLoadMoreData();
                    }
                } else {
                    if (isLoadMore) {
                        isLoadMore = false;
                        getLoadMoreData();
                    }
                }
            } else if (modelAdsSetting.data.settingdetail.getLoadMoreVideo().equals("1")) {
                // Video-gated load-more for Audience Network. The dialog's button decides between
                // playing the video and paging at once.
                if (isLoadMore) {
                    isLoadMore = false;
                    Constant.showAdsImageDialog(getActivity(), new ImageAdDialogInterface() {
                        @Override
                        public void onLoadMore(AlertDialog dialog) {
                            // A shown video loads the page once it is watched to the end; the
                            // not-loaded path pages at once.
                            if (mfbvideoadsloadmore != null && mfbvideoadsloadmore.isAdLoaded()) {
                                mfbvideoadsloadmore.show();
                                mfbvideoadsloadmore.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                                    @Override
                                    public void onRewardedVideoCompleted() {
                                        // Closing the video before the end gives no page.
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

                                // The video was not ready, so a reload starts for the next tap.
                                if (mfbvideoadsloadmore != null) {
                                    mfbvideoadsloadmore.loadAd();
                                }
                                getLoadMoreData();

                            }

                        }
                    });
                } else {
                    if (isLoadMore) {
                        isLoadMore = false;
                        getLoadMoreData();
                    }
                }
            }
        }

    }

    /**
     * Posts the category id as a form field and parses the reply into ModelImages. The images are
     * appended to fillimages, and the first page is copied into loadFillimages before the adapter
     * is rebuilt. Network errors are only logged.
     */
    public void getAllImageByCategory(final String category_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantData.IMAGES_URL, response -> {
            Log.e("result==", "--ImageByCat" + response);
            // An answer that comes after the user has left this screen is dropped.
            if (getActivity() == null) {
                return;
            }
            if (!TextUtils.isEmpty(response) && response != null) {
                Gson gson = new Gson();
                ModelImages images = gson.fromJson(response, ModelImages.class);

                Log.e("getmodeldata==", "--images" + images.toString());
                progressDialog.dismiss();
                if (images.data.success == 1 && images.data.images != null) {

                    fillimages.addAll(images.data.images);
                    // Example: 25 images with imageSize 10 and nothing shown give a cap of 10. The
                    // loop starts at index 0, adds indexes 0 to 9 and then stops adding, since
                    // each add moves the list size forward in step with i.
                    int size_count = loadFillimages.size() + imageSize;
                    for (int i = loadFillimages.size(); i < fillimages.size(); i++) {

                        if (loadFillimages.size() < size_count) {
                            loadFillimages.add(fillimages.get(i));
                        }
                    }
                    // The adapter is rebuilt on each image response.
                    setAdapter();

                    // The button shows only when more than one page exists. With imageSize still
                    // 0, any non-empty result shows it until the page size arrives.
                    if (fillimages.size() <= imageSize) {
                        btn_load_more.setVisibility(View.GONE);
                    } else {
                        btn_load_more.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A success other than 1, or a missing image list, shows the no-data dialog
                    // instead of a grid.
                    Constant.showNoDataDialog(getActivity());
                }
            }

        }, error -> {

            Log.e("error==", "--ImageByCat" + error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ConstantData.PARAM_CAT_ID, category_id);
                return params;
            }
        };

        Volley.newRequestQueue(getActivity().getApplicationContext()).add(stringRequest);
    }

    /**
     * Reloads favourites, then builds the adapter over loadFillimages and favModels. The tap
     * handlers here route each image to its ad flow, an unlock or passIntent.
     */
    public void setAdapter() {

        getData();
        Log.e("loadFillimages--", "--" + loadFillimages.size());
        recMainAdapter = new SelectDrawImageAdapter(favModels, getActivity(), loadFillimages, new SelectDrawImageAdapter.ClickInterface() {
            @Override
            public void recItemClick(View v, int position, ModelImages.Image getImage) {

                // Recorded before any branch, so the next onResume refreshes this cell even if an
                // ad ran first.
                notifyPosition = position;

                // Images open without ads when neither network is active. Images flagged both
                // active and video also open directly, as they do while the ad settings are
                // missing.
                if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getAdmobId().equals("0") && modelAdsDetail.data.adsdetail.getInmobiId().equals("0")) {
                    passIntent(getImage.image, getImage.imageId);

                } else if (getImage.isActive.equals(ConstantData.ACTIVE_VAL) && getImage.isVideo.equals(ConstantData.ACTIVE_VAL)) {
                    passIntent(getImage.image, getImage.imageId);
                } else {

                    // Images already in PrefManager's unlocked list open directly. A null list
                    // means nothing has been unlocked yet, so the ad flow runs.
                    if (PrefManager.getAllLockedData(getActivity().getApplicationContext()) == null
                            || !PrefManager.getAllLockedData(getActivity().getApplicationContext()).contains(getImage.image)) {
                        selectedImage = getImage.image;

                        // AdMob branch: an isActive of "1" gets an interstitial before opening,
                        // and an isVideo of "1" gets a rewarded video that unlocks the image.
                        if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getAdmobId().equals("1")) {
                            if (getImage.isActive.equals("1")) {

                                selectedImage = getImage.image;
                                // Shown before the listener is set. The image opens only when the
                                // ad closes, and the toast appears at the same time as the ad.
                                if (mInterstitialAdimages.isLoaded()) {
                                    mInterstitialAdimages.show();
                                    mInterstitialAdimages.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            passIntent(getImage.image, getImage.imageId);
                                        }
                                    });
                                    Toast.makeText(getActivity(), "ads_showed_alert"
                                            , Toast.LENGTH_SHORT).show();
                                } else {
                                    passIntent(getImage.image, getImage.imageId);
                                }

                            } else if (getImage.isVideo.equals("1")) {

                                // Both dialog overloads run the same unlock flow, one for an
                                // AlertDialog and one for a plain Dialog. An unlock does not open
                                // the image; the next tap finds it in the unlocked list and opens
                                // it directly.
                                Constant.showAdsDialog(getActivity(), new CreationDialogInterface() {
                                    @Override
                                    public void onCreationDialogDismiss(AlertDialog dialog) {
                                        selectedImage = getImage.image;
                                        dialog.dismiss();
                                        // The listener is attached after show(). Both onRewarded
                                        // and onRewardedVideoCompleted unlock the image. Clearing
                                        // selectedImage makes the second call a no-op.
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
                                                        PrefManager.addToUnlocked(getActivity(), selectedImage);
                                                        selectedImage = "";
                                                        // The grid is redrawn so the cell reflects the new
                                                        // unlock.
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
                                                        PrefManager.addToUnlocked(getActivity(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }

                                                }

                                            });

                                        } else {
                                            // The video was not ready: a reload starts for the
                                            // next tap, and the image is unlocked anyway.
                                            if (mAd != null) {
                                                mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                                                mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(), new AdRequest.Builder().build());
                                            }
                                            Toast.makeText(getActivity(), "alert_video not show but leave", Toast.LENGTH_SHORT).show();

                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onCreationDialogDismiss(Dialog dialog) {
                                        dialog.dismiss();
                                        selectedImage = getImage.image;
                                        // Unlike the AlertDialog overload, this one checks mAd for
                                        // null before asking whether it has loaded.
                                        if (mAd != null && mAd.isLoaded()) {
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
                                                        PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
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
                                                        PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
                                                        selectedImage = "";
                                                        recMainAdapter.notifyDataSetChanged();
                                                    }

                                                }


                                            });

                                        } else {
                                            if (mAd != null) {
                                                mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                                                mAd.loadAd(modelAdsDetail.data.adsdetail.getRewardId(), new AdRequest.Builder().build());
                                            }
                                            Toast.makeText(getActivity(), "dialog_video not show but leave", Toast.LENGTH_SHORT).show();

                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }
                                });


                            }
                        } else if (modelAdsDetail != null && modelAdsDetail.data.adsdetail.getInmobiId().equals("1")) {

                            // Audience Network branch, using the same flags: an active image gets
                            // an interstitial, and a video image gets the rewarded-video dialog.
                            if (getImage.isActive.equals("1")) {
                                // When the Audience Network interstitial is shown, the image opens
                                // once the ad is dismissed.
                                if (minmobiInterstitialAdimages != null && minmobiInterstitialAdimages.isAdLoaded()) {
                                    minmobiInterstitialAdimages.show();
                                    minmobiInterstitialAdimages.setAdListener(new AbstractAdListener() {
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            passIntent(getImage.image, getImage.imageId);
                                        }
                                    });
                                } else {
                                    passIntent(getImage.image, getImage.imageId);
                                }


                            } else if (getImage.isVideo.equals("1")) {


                                // As in the AdMob case, each dialog overload ends either in a
                                // video or in an unlock at once; the image itself opens only on a
                                // later tap.
                                Constant.showAdsDialog(getActivity(), new CreationDialogInterface() {
                                    @Override
                                    public void onCreationDialogDismiss(AlertDialog dialog) {
                                        dialog.dismiss();
                                        selectedImage = getImage.image;
                                        // A shown Audience Network video unlocks the image once it
                                        // is watched to the end; the not-ready path below unlocks
                                        // it at once.
                                        if (mfbvideoads != null && mfbvideoads.isAdLoaded()) {

                                            mfbvideoads.show();
                                            mfbvideoads.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                                                @Override
                                                public void onRewardedVideoCompleted() {
                                                    if (!TextUtils.isEmpty(selectedImage)) {
                                                        PrefManager.addToUnlocked(getActivity(), selectedImage);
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
                                            // The video was not ready, so a reload starts for the
                                            // next tap and the image unlocks at once.
                                            if (mfbvideoads != null) {
                                                mfbvideoads.loadAd();
                                            }
                                            Toast.makeText(getActivity(), "load ads again", Toast.LENGTH_SHORT).show();
                                            if (!TextUtils.isEmpty(selectedImage)) {
                                                Log.e("in3==", "true");
                                                PrefManager.addToUnlocked(getActivity(), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }

                                        }
                                    }

                                    // This overload shows the image interstitial when one is
                                    // ready, with no listener, so the image stays locked on that
                                    // path. Otherwise it unlocks at once, using the selectedImage
                                    // set when the tap began.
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
                                                PrefManager.addToUnlocked(getActivity(), selectedImage);
                                                selectedImage = "";
                                                recMainAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });


                            }
                        }

                    } else {
                        // Already unlocked, so the image opens with no ad.
                        passIntent(getImage.image, getImage.imageId);
                    }
                }
            }

            // Toggles the tapped image's favourite state and redraws only that cell.
            @Override
            public void onFavClick(View v, int position, ModelImages.Image getImage) {

                addFavImage(getImage.image, position);
            }
        });

        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the image and its category under the keys the next screen reads. commit() writes to
     * disk at once, before Fragment5 is created, so the values are in place before the swap.
     */
    public void passIntent(String _img, String _imageId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sendImgNameSub", _img);
        editor.putString("ref_id", _imageId);
        editor.putString("category_name", getName);
        editor.putString("category_id", getImageId);
        editor.commit();


        Fragment5 fragment5 = new Fragment5();
        // Replaces this fragment with Fragment5 without adding to the back stack.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment5);
        fragmentTransaction.commit();

    }

    /**
     * Builds the full URL, for example UPLOAD_URL followed by the image name, and deletes it if
     * already saved or inserts it otherwise. It then reloads favModels, so the adapter gets the
     * database's state rather than a local guess.
     */
    public void addFavImage(String img, int position) {
        String imageUrl = ConstantData.UPLOAD_URL + img;
        getData();
        Log.e("imgList2===", "" + imageUrl);
        // An empty list and a list without the URL both lead to an insert.
        if (favModels.size() > 0) {
            if (favModels.contains(imageUrl)) {
                //delete
                deleteData(imageUrl);
            } else {
                //insert
                insertData(imageUrl);
            }
        } else {
            //insert
            insertData(imageUrl);
        }
        getData();
        recMainAdapter.setFavArray(favModels, position);
        recMainAdapter.notifyItemChanged(position);


    }

    /**
     * Empty here; the load-more dialogs are given anonymous handlers instead.
     */
    @Override
    public void onLoadMore(AlertDialog dialog) {
    }


    /**
     * Same unlock rule as the anonymous reward listeners: add selectedImage to the unlocked list,
     * clear it and redraw.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.e("selectedSong===", "===" + selectedImage);

        if (!TextUtils.isEmpty(selectedImage)) {
            PrefManager.addToUnlocked(getActivity().getApplicationContext(), selectedImage);
            selectedImage = "";
            recMainAdapter.notifyDataSetChanged();
        }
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
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }


    /**
     * Retries all three requests once a connection is found. If still offline, it shows the
     * network dialog again, with a listener that retries only when its own check passes.
     */
    @Override
    public void onCheckNetwork() {
        if (connectionDetector.isConnectingToInternet()) {
            call_api_load_more_size();
            getAllImageByCategory(getImageId);
            checkBannerAddData();
        } else {
            Constants.showNetworkDialog(getActivity(), new NetworkDialogInterface() {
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

    @Override
    public void onDialogBackPress() {

    }

    @Override
    public void onCreationDialogDismiss(AlertDialog dialog) {

    }

    @Override
    public void onCreationDialogDismiss(Dialog dialog) {

    }

    /**
     * Appends the next imageSize images from fillimages and scrolls to the first new one. Example:
     * 25 fetched, 10 shown and imageSize 10 give a cap of 20; indexes 10 to 19 are added and the
     * grid scrolls to 10. The next call adds 20 to 24, and the button hides. It needs
     * recMainAdapter, which exists once the image response has built it.
     */
    public void getLoadMoreData() {

        int size_count = loadFillimages.size() + imageSize;
        int start_count = loadFillimages.size();
        for (int i = loadFillimages.size(); i < fillimages.size(); i++) {
            if (loadFillimages.size() < size_count) {
                loadFillimages.add(fillimages.get(i));
            }
        }
        Log.e("loadFillimages ", loadFillimages.size() + "==" + fillimages.size() + "==" + size_count);
        // The adapter receives the same list object that was just extended.
        recMainAdapter.setArray(loadFillimages);
        recyclerView.scrollToPosition(start_count);
        // The button hides only when every fetched image is shown. With imageSize 0 nothing is
        // added, and the button stays visible.
        if (loadFillimages.size() == fillimages.size()) {
            btn_load_more.setVisibility(View.GONE);

        }

    }

    /**
     * Releases the Audience Network ad objects. Each is null unless that network's branch in
     * checkBannerAddData ran, hence the checks.
     */
    @Override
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
}
