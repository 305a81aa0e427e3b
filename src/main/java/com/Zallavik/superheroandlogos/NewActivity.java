/*
 * Hosts the screen's fragments in R.id.container, starting with Fragment3, and, when the device is
 * online, fetches banner settings from ConstantData.ADS_URL to decide which banner goes into
 * rel_ads_view. The JSON is parsed into the modelAdsDetail field; setupBannerAd also reads that
 * field, so the settings must arrive before it runs. Back presses are routed by the shared string
 * Constants.currentFragment instead of the default back stack. The static showExitPaintDialog
 * confirms before going back from Fragment_5. onDestroy releases the Facebook banner if one was
 * created.
 */
package com.Zallavik.superheroandlogos;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Zallavik.superheroandlogos.fragment.Fragment3;
import com.Zallavik.superheroandlogos.fragment.Fragment4;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.Zallavik.superheroandlogos.utils.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import hari.bounceview.BounceView;

import java.util.Map;
import java.util.Objects;

public class NewActivity extends AppCompatActivity {
    AdView fbadView;
    InMobiBanner mBannerAd;
    ConnectionDetector cd;
    LinearLayout adContainer;
    ModelAdsDetail modelAdsDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        AudienceNetworkAds.initialize(this);
        // Only on first creation: after recreation the fragment manager restores the shown
        // fragment, and replacing it here would reset the screen to Fragment3; commitNow runs the
        // transaction before onCreate continues.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Fragment3.newInstance())
                    .commitNow();
        }

        adContainer = findViewById(R.id.rel_ads_view);
        cd = new ConnectionDetector(this);
        // Without a connection no request is sent, so no banner is added and the container keeps
        // the visibility its layout gives it.
        if (cd.isConnectingToInternet()) {
            checkbannerdata();
        }
    }
    /**
     * Sends one GET request and chooses the banner from the reply's flags. For example, admobId
     * "1" with bannerIdStatus "1" gives a Google banner, and admobId "1" with status "0" gives
     * none. Any other admobId with inmobiId "1" and inmobiBannerIdStatus "1" gives a Facebook
     * banner, and anything else gives none.
     */
    private void checkbannerdata() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && response != null) {
                    try {
                        modelAdsDetail = new Gson().fromJson(response, new TypeToken<ModelAdsDetail>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        // A body that is not the settings' JSON, such as an error page,
                        // counts as no settings.
                        return;
                    }
                    // Any success value other than 1 leaves the screen without a banner.
                    if (modelAdsDetail.data.success == 1) {
                        Log.e("check", "" + modelAdsDetail.data.adsdetail.getBannerId());
                        if (modelAdsDetail.data.adsdetail.getAdmobId().equals("1")) {
                            if (modelAdsDetail.data.adsdetail.getBannerIdStatus().equals("1")) {
                                adContainer.setVisibility(View.VISIBLE);
                                String google_app_id = modelAdsDetail.data.adsdetail.getAppId();
                                String banner_id = modelAdsDetail.data.adsdetail.getBannerId();
                                // The app id comes from the reply, so Mobile Ads is initialized
                                // here, right before the first ad view is built.
                                MobileAds.initialize(getApplicationContext(), google_app_id);
                                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId(banner_id);
                                adView.loadAd(Constant.getAdRequest(getApplicationContext()));
                                // MATCH_PARENT in both directions makes the banner fill the
                                // container that was just made visible.
                                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                adContainer.addView(adView, adParams);
                            }
                        } else {
                            Log.e("check", "" + modelAdsDetail.data.adsdetail.getInmobiAppId());

                            // Both flags must be "1"; either one alone adds nothing.
                            if (modelAdsDetail.data.adsdetail.getInmobiId().equals("1") && modelAdsDetail.data.adsdetail.getInmobiBannerIdStatus().equals("1")) {
                                Log.e("inbobi", "inmibi");
                                LinearLayout rel_layout = findViewById(R.id.rel_ads_view);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                                    getResources().getBoolean(R.bool.is_tablet);
                                }
                                // The Facebook view takes the id from getInmobiBannerId and a
                                // fixed 50dp height. It is kept in fbadView so that onDestroy can
                                // destroy it.
                                fbadView = new AdView(getApplicationContext(), modelAdsDetail.data.adsdetail.getInmobiBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                                rel_layout.addView(fbadView);
                                fbadView.loadAd();
                            }
                        }
                    }
                }
            }
        }, error -> {
            // On a network or server error the container is still made visible, but no ad view is
            // added to it.
            adContainer.setVisibility(View.VISIBLE);

        });
        // Each call builds a new request queue with the application context, so the queue does not
        // hold on to this activity.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    private void setupBannerAd() {
        // Reads the InMobi id from modelAdsDetail, which must already be parsed; a non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        long longBannerId = Long.parseLong(modelAdsDetail.data.adsdetail.getInmobiBannerId());
        mBannerAd = new InMobiBanner(this, longBannerId);
        LinearLayout rel_layout = findViewById(R.id.rel_ads_view);
        mBannerAd.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        // Each callback only logs, so a failed load leaves the banner view empty.
        mBannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                Log.d("onAdLoadSucceeded", "onAdLoadSucceeded with bid " + adMetaInfo.getBid());
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                Log.d("TAG", "Banner ad failed to load with error: " + inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d("TAG", "onAdClicked");
            }

            @Override
            public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
                Log.d("TAG", "onAdDisplayed");
            }

            @Override
            public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
                Log.d("TAG", "onAdDismissed");
            }

            @Override
            public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
                Log.d("TAG", "onUserLeftApplication");
            }

            @Override
            public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d("TAG", "onRewardsUnlocked");
            }
        });
        // The layout params are set before the banner is added to rel_layout.
        setBannerLayoutParams();

        rel_layout.addView(mBannerAd);
        // Load the InMobi banner ad.
        mBannerAd.load();
    }

    /**
     * Sizes the InMobi banner at 320x50 dp, anchored to the bottom of a RelativeLayout parent and
     * centered horizontally.
     */
    private void setBannerLayoutParams() {
        int widthInDp = 320;
        int heightInDp = 50;
        int widthInPixels = toPixelUnits(widthInDp);
        int heightInPixels = toPixelUnits(heightInDp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                widthInPixels, heightInPixels);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBannerAd.setLayoutParams(layoutParams);
    }

    /**
     * Rounds dp times the screen density; at density 2.0, 320dp gives 640px, and at 1.5, 50dp
     * gives 75px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(density * dipUnit);
    }

    @Override
    public void onBackPressed() {
        // The default back behavior never runs. A name matching none of the three cases leaves the
        // screen unchanged.
        String fragment_name = Constants.currentFragment;
        displayPreviousFragment(fragment_name);
    }

    public void displayPreviousFragment(String fragment_name) {
        // Fragment_4 goes back to a new Fragment3 through an asynchronous commit.
        if (fragment_name.equals("Fragment_4")) {
            Fragment fragment = new Fragment3();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (fragment_name.equals("Fragment_3")) {
            // Fragment_3 is the first screen: back starts ActivityStart and finishes this
            // activity.
            Intent i = new Intent(this, ActivityStart.class);
            startActivity(i);
            finish();
        } else if (fragment_name.equals("Fragment_5")) {
            // Fragment_5 asks for confirmation first and replaces it with a new Fragment4 only if
            // the user confirms.
            showExitPaintDialog(this, new Fragment4());
        }
    }

    /**
     * Asks before leaving the drawing: close keeps the user on the current fragment, confirm puts
     * previous into R.id.container. Used by this activity and by newfav_activity.
     */
    static void showExitPaintDialog(AppCompatActivity activity, Fragment previous) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated without a parent because the dialog takes the view through setView.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(view);
        ImageView btn_close = view.findViewById(R.id.btn_close);
        ImageView btn_right = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the layout's own background show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();
        // Closing only dismisses the dialog, so the current fragment stays in place.
        btn_close.setOnClickListener(v -> dialog.dismiss());
        btn_right.setOnClickListener(v -> {
            dialog.dismiss();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, previous);
            transaction.commit();
        });
    }

    @Override
    protected void onDestroy() {
        // fbadView is set only in the Facebook branch, so it is still null when a Google banner or
        // no banner was shown.
        if (fbadView != null) {
            fbadView.destroy();
        }
        super.onDestroy();
    }


}
