/*
 * Gson target for a step list response. data holds a success code and a list of Step records, each
 * linking a step_id to an image_id and an image string, all kept as text.
 */
package com.Zallavik.superheroandlogos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelStep {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {

        @SerializedName("success")
        @Expose
        public Integer success;
        /**
         * Null when the response has no "step" key; check before iterating.
         */
        @SerializedName("step")
        @Expose
        public List<Step> step = null;

    }

    public class Step {

        @SerializedName("step_id")
        @Expose
        public String stepId;
        @SerializedName("image_id")
        @Expose
        public String imageId;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }

}
