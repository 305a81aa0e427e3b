/*
 * Item holding either an icon pair (icon, un_select_icon) or a Bitmap, plus a selection flag that
 * starts false. The constructor used decides which is filled, leaving the other fields at 0 or
 * null.
 */
package com.Zallavik.superheroandlogos.model;

import android.graphics.Bitmap;

public class ToolsModel {
    public int icon;
    public int un_select_icon;
    public boolean isSelect = false;
    public String strIcon;
    public Bitmap bitmap;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUn_select_icon(int un_select_icon) {
        this.un_select_icon = un_select_icon;
    }

    public ToolsModel(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ToolsModel(int icon, int un_select_icon) {
        this.icon = icon;
        this.un_select_icon = un_select_icon;
    }
}
