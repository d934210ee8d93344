// Stand-in for VectorMaster's PathModel: a named path of the drawable and its fill colour.
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Color;

public class PathModel {
    private final String name;
    private int fillColor = Color.BLACK;

    public PathModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
