/*
 * Shows the home screen, then fetches ad settings from ConstantData.ADS_URL with Volley and, based
 * on them, runs one of two consent flows while a wait dialog covers the screen. onCreate sets up
 * the GDPR library, Mobile Ads, the UMP consent objects and the GDPR setup. It then asks for
 * storage permissions if they are missing, shows the dialog and calls init, which binds the
 * buttons and starts checkbannerdata only when online. The response handler either hands control
 * to the GDPR library, which may call back onConsentNeedsToBeRequested, or updates UMP consent
 * info and moves on to loadForm; its branches close the dialog through hideDialog. The handler
 * also writes the static start flag, which the start and favourites buttons read to pick their
 * target screen.
 */
package com.Zallavik.superheroandlogos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Zallavik.superheroandlogos.fragment.CreationActivity;
import com.Zallavik.superheroandlogos.model.ModelAdsDetail;
import com.Zallavik.superheroandlogos.util.Constant;
import com.Zallavik.superheroandlogos.utils.ConstantData;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

import hari.bounceview.BounceView;

import java.lang.reflect.Type;

public class ActivityStart extends AppCompatActivity implements GDPR.IGDPRCallback {
    /**
     * Connection check that decides in init whether the ad settings request is sent at all.
     */
    ConnectionDetector cd;
    /**
     * Wait dialog opened in onCreate; it stays up until a branch of the settings or consent flow
     * calls hideDialog.
     */
    ProgressDialog progressDialog;
    String active;
    /**
     * GDPR dialog setup used both by checkIfNeedsToBeShown and by onConsentNeedsToBeRequested,
     * which skips showing the dialog while this is null.
     */
    GDPRSetup setup = null;
    ImageView btn_start;
    ImageView btn_mywork;
    ImageView btn_fav;
    ImageView btn_share;
    ImageView btn_privacy;
    ImageView btn_rate;

    String home_interstitial;
    /**
     * Static, so the value belongs to the class and is shared by every instance. It starts as "1"
     * and is rewritten to "1" or "0" when a settings response with success 1 arrives.
     */
    static String start = "1";
    /**
     * Holds the most recent form delivered to loadForm's success listener.
     */
    private ConsentForm consentForm;
    ModelAdsDetail modelAdsDetail;
    ConsentDebugSettings debugSettings;
    /**
     * UMP consent state, read after each update and each form load to decide whether a form is
     * shown.
     */
    ConsentInformation consentInformation;
    /**
     * Request parameters built once in onCreate and reused by every consent info update.
     */
    ConsentRequestParameters params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        // Initialises the GDPR library here, before the settings response can reach
        // checkIfNeedsToBeShown.
        GDPR.getInstance().init(ActivityStart.this);
        // The completion listener is empty, so nothing in this screen waits for Mobile Ads to
        // finish starting.
        MobileAds.initialize(ActivityStart.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The debug settings place the device in the EEA for the UMP request, so the consent flow
        // is run as it would be for a user there.
        debugSettings = new ConsentDebugSettings.Builder(this).setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).build();
        params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Setup with the privacy policy link plus explicit non-personalised and age confirmation;
        // withNoToolbarTheme(false) keeps the library's toolbar theme.
        setup = new GDPRSetup(GDPRDefinitions.FAN)
                .withPrivacyPolicy(getResources().getString(R.string.privacy_policy_link))
                .withExplicitNonPersonalisedConfirmation(true)
                .withExplicitAgeConfirmation(true).withNoToolbarTheme(false);


        // The request is asynchronous, so onCreate carries on with the dialog and init without
        // waiting for the user's answer.
        if (!checkPermission(getApplicationContext())) {
            requestPermission();
        }

        cd = new ConnectionDetector(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Cancelable, so the user can dismiss the wait dialog with back even if no response ever
        // arrives.
        progressDialog.setCancelable(true);
        progressDialog.show();

        init();
    }

    /**
     * Returns true only when both read and write storage are granted; if either is missing, the
     * request asks for both again.
     */
    public boolean checkPermission(Context context) {
        int READ_EXTERNAL_STORAGE_RESULT = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE_RESULT = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return READ_EXTERNAL_STORAGE_RESULT == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL_STORAGE_RESULT == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void requestPermission() {
        // Asks for both storage permissions together under request code 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    /**
     * Binds the buttons, starts the start button animation and attaches click listeners before any
     * network work, so the screen is usable while settings load.
     */
    private void init() {
        btn_start = findViewById(R.id.btn_start);
        btn_fav = findViewById(R.id.btn_fav);
        btn_mywork = findViewById(R.id.btn_mywork);
        btn_share = findViewById(R.id.btn_share);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_rate = findViewById(R.id.btn_rate);

        Animation start_ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play);
        btn_start.startAnimation(start_ani);

        clicklistner();

        // Offline, no request is sent and nothing else would close the wait dialog, so it is
        // closed here.
        if (cd.isConnectingToInternet()) {
            checkbannerdata();
        } else {
            progressDialog.hide();
            progressDialog.dismiss();
        }

    }

    /**
     * Both hide and dismiss the wait dialog; the settings, consent and form callbacks call this on
     * each of their end branches.
     */
    public void hideDialog() {
        progressDialog.hide();
        progressDialog.dismiss();
    }

    /**
     * Builds a new request queue for each call and parses the body into ModelAdsDetail with Gson.
     */
    private void checkbannerdata() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConstantData.ADS_URL,
                response -> {
                    // The order of the checks means a null body reaches TextUtils.isEmpty first,
                    // which treats null as empty. An empty body only closes the wait dialog.
                    if (!TextUtils.isEmpty(response) && response != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelAdsDetail>() {
                        }.getType();
                        try {
                            modelAdsDetail = gson.fromJson(response, type);
                        } catch (JsonParseException e) {
                            // A body that is not the settings' JSON, such as an error page,
                            // counts as no settings.
                            hideDialog();
                            return;
                        }

                        // Only a response with success 1 drives consent or the start flag; any
                        // other value just closes the dialog.
                        if (modelAdsDetail.data.success == 1) {
                            // Consent runs only when the GDPR status is active. The InMobi flag is
                            // tested before the AdMob flag, so when both are active only the GDPR
                            // library path runs.
                            if (modelAdsDetail.data.adsdetail.getGdprIdStatus().equals(ConstantData.ACTIVE_ADD_AL)) {
                                //gdpr_status
                                if (modelAdsDetail.data.adsdetail.getInmobiId().equals(ConstantData.ACTIVE_ADD_AL)) {
                                    hideDialog();
                                    // The dialog is closed first because the library may then call
                                    // onConsentNeedsToBeRequested and show its own dialog.
                                    GDPR.getInstance().checkIfNeedsToBeShown(ActivityStart.this, setup);

                                }else if (modelAdsDetail.data.adsdetail.getAdmobId().equals(ConstantData.ACTIVE_ADD_AL)) {
                                    // Refreshes UMP consent info with the EEA debug params; both
                                    // listeners end by either loading a form or closing the wait
                                    // dialog.
                                    consentInformation.requestConsentInfoUpdate(this, params,
                                            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                                @Override
                                                public void onConsentInfoUpdateSuccess() {

                                                    Log.e("avail==", "--" + consentInformation.isConsentFormAvailable() + "--" + consentInformation.getConsentType());
                                                    // A form is loaded only if UMP reports one
                                                    // available; otherwise there is nothing to show and
                                                    // the wait ends.
                                                    if (consentInformation.isConsentFormAvailable()) {
                                                        loadForm();
                                                    } else {
                                                        hideDialog();
                                                    }
                                                }
                                            },
                                            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                                @Override
                                                public void onConsentInfoUpdateFailure(FormError formError) {
                                                    hideDialog();
                                                    // Shows the UMP error message to the user after the
                                                    // wait dialog closes.
                                                    Toast.makeText(ActivityStart.this, " " + formError.getMessage(), Toast.LENGTH_SHORT).show();
                                                    Log.e("consents---", "--" + formError.getMessage());
                                                }
                                            });

                                } else {
                                    hideDialog();
                                }
                            } else {
                                hideDialog();
                            }

                            // Runs after the consent branches whenever success is 1. Only the
                            // exact string "1" keeps start at "1"; for example "2" sets it to "0",
                            // sending the start button to Activity_category.
                            if (modelAdsDetail.data.adsdetail.getHomeInterstitial().equals("1")) {
                                start = "1";
                            } else {
                                start = "0";
                            }
                        } else {
                            hideDialog();
                        }
                    } else {
                        hideDialog();
                    }
                }, error -> {

            hideDialog();
        });
        // The request is queued asynchronously, so the response lambda runs later on the main
        // thread while the wait dialog is up.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Loads a UMP form and shows it while consent status is REQUIRED. Each dismissal calls
     * loadForm again, so the form reappears until the status changes, and then the else branch
     * closes the dialog.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ActivityStart.this.consentForm = consentForm;
                        // Only a REQUIRED status shows the form; any other status ends the flow.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            hideDialog();
                            consentForm.show(ActivityStart.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Reload so the form is shown again while consent is still required
                                            loadForm();
                                        }
                                    });

                        }else {
                            hideDialog();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        hideDialog();
                        // On a load failure the dialog closes and the UMP error text is shown
                        // briefly.
                        Toast.makeText(ActivityStart.this, " " + formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Attaches click handlers to the six home buttons; start and favourites choose their screen
     * from the static start flag.
     */
    private void clicklistner() {

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContinueIntent();
            }
        });


        btn_mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mycreation_intent = new Intent(ActivityStart.this, CreationActivity.class);
                startActivity(mycreation_intent);
            }
        });


        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "1" opens newfav_activity and "0" opens Activity_fav_main; any other value does
                // nothing.
                if (start.equals("1")) {
                    Intent FavIntent = new Intent(ActivityStart.this, newfav_activity.class);
                    startActivity(FavIntent);
                } else if (start.equals("0")) {
                    Intent FavIntent = new Intent(ActivityStart.this, Activity_fav_main.class);
                    startActivity(FavIntent);
                }

            }
        });


        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy link from resources in whatever app handles ACTION_VIEW
                // for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(intent);
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the rating prompt to Constant with this activity as context.
                Constant.showRatingDialog(ActivityStart.this);

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

    }

    /**
     * "1" opens NewActivity and "0" opens Activity_category; the flag keeps its default "1" if no
     * settings response has arrived.
     */
    private void ContinueIntent() {
        if (start.equals("1")) {
            Intent StartIntent = new Intent(ActivityStart.this, NewActivity.class);
            startActivity(StartIntent);
        } else if (start.equals("0")) {
            Intent StartIntent = new Intent(ActivityStart.this, Activity_category.class);
            startActivity(StartIntent);
        }
    }

    /**
     * Shares plain text made of the SHARE_APP_LINK string with the package name appended, through
     * a chooser.
     */
    public void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK) + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share Link!"));
    }


    /**
     * Builds a custom exit dialog from dialog_exit: the close button dismisses it and the right
     * button calls finishAffinity, ending this activity and the ones below it in the task.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        builder.setView(customLayout);

        ImageView btn_close = customLayout.findViewById(R.id.btn_close);
        ImageView btn_right = customLayout.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);

        AlertDialog alertDialog = builder.create();
        // The window exists only after create, so the transparent background and animation style
        // are set between create and show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        alertDialog.show();

        btn_close.setOnClickListener(v -> alertDialog.dismiss());

        btn_right.setOnClickListener(v -> {

            ActivityCompat.finishAffinity(ActivityStart.this);

        });
    }

    /**
     * Back does not finish the screen; it opens the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Consent state changes reported by the GDPR library are not acted on here.
     */
    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState) {

    }

    /**
     * Called by the GDPR library after checkIfNeedsToBeShown when consent must be asked; shows its
     * dialog for the location in data.
     */
    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
        if (setup != null) {
            GDPR.getInstance().showDialog(ActivityStart.this, setup, data.getLocation());
        }
    }
}
