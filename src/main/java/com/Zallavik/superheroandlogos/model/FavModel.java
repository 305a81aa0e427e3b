/*
 * Mutable record of an int id plus category id, name and image_url strings.
 */
package com.Zallavik.superheroandlogos.model;

public class FavModel {
    public int id;
    public String categoryId;
    public String categoryName;
    public String image_url;
}
