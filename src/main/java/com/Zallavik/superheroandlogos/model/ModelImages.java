/*
 * Gson target for an image list response. data holds a success code and a list of Image records,
 * and every field of an Image is a raw string, including the ids, is_video and created_at.
 */
package com.Zallavik.superheroandlogos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelImages {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Image {

        @SerializedName("image_id")
        @Expose
        public String imageId;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("category_id")
        @Expose
        public String categoryId;
        @SerializedName("is_active")
        @Expose
        public String isActive;
        /**
         * A flag carried as text, so callers compare strings rather than test a boolean.
         */
        @SerializedName("is_video")
        @Expose
        public String isVideo;
        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }

    public class Data {

        @SerializedName("success")
        @Expose
        public Integer success;
        /**
         * Null, not empty, if the response lacks the "images" key; check before iterating.
         */
        @SerializedName("images")
        @Expose
        public List<Image> images = null;

    }

}
