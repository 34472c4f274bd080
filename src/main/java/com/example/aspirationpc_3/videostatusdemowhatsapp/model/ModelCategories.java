/*
 * Plain holder pairing an image resource id and a category label with an integer view type, all
 * three set by the constructor.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.model;

public class ModelCategories {
    public int imgRes;
    public String category;
    public int viewType;

    public ModelCategories(int imgRes, String category, int viewType) {
        this.imgRes = imgRes;
        this.category = category;
        this.viewType = viewType;
    }
}
