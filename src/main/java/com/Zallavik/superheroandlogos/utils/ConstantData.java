package com.Zallavik.superheroandlogos.utils;

/**
 * Addresses and form keys of the content server. The server's base address comes from the
 * system property content.server (default http://localhost:8089/) and must end in "/".
 */
public class ConstantData {
    /**
     * Read once when the class loads. Setting the property later does not change any of the URLs.
     */
    public static final String BASE_URL = System.getProperty("content.server", "http://localhost:8089/");

    public static final String ADS_URL = BASE_URL + "api/ads";
    public static final String ADS_SETTING_URL = BASE_URL + "api/settings";
    public static final String CATEGORY_URL = BASE_URL + "api/categories";
    public static final String IMAGES_URL = BASE_URL + "api/images";
    public static final String STEP_URL = BASE_URL + "api/steps";
    /**
     * An image's address is UPLOAD_URL followed by its name, and favourites are stored under that
     * full address.
     */
    public static final String UPLOAD_URL = BASE_URL + "upload/";

    public static final String PARAM_CAT_ID = "category_id";
    public static final String PARAM_IMG_ID = "image_id";

    /** Value of an ad flag that is switched on. */
    public static final String ACTIVE_ADD_AL = "1";
    /** Value of an image's is_active / is_video flag when the image is free. */
    public static final String ACTIVE_VAL = "0";
}
