// Stand-in for VectorMaster's PathModel: a named path of the drawable and its fill colour.
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Color;

public class PathModel {
    private int fillColor = Color.BLACK;

    public PathModel(String name) {
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
