/*
 * Gson target for a category list response. data carries a success code and a list of Category
 * records, each holding its id, name, image, active flag and creation time as strings. Image is a
 * separate record shape with its own id fields.
 */
package com.Zallavik.superheroandlogos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelCategory {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Category {

        @SerializedName("category_id")
        @Expose
        public String categoryId;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("is_active")
        @Expose
        public String isActive;
        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }

    public class Data {

        @SerializedName("success")
        @Expose
        public Integer success;
        /**
         * Stays null, not an empty list, when the key is absent or null in the JSON, so iterate
         * only after a null check.
         */
        @SerializedName("category")
        @Expose
        public List<Category> category = null;

    }

    /**
     * Same fields as ModelImages.Image, except there is no is_video.
     */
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
        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }


}
