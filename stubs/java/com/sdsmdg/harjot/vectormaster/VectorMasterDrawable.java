// Stand-in for VectorMaster's VectorMasterDrawable (the library is not served by the registry).
// It draws a map pin (round head over a point) whose named paths can be recoloured, which is
// what the app does with it; it does not parse vector XML.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class VectorMasterDrawable extends Drawable {
    private final Map<String, PathModel> paths = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VectorMasterDrawable(Context context, int resId) {
        paths.put("base_color", new PathModel("base_color"));
    }

    public PathModel getPathModelByName(String name) {
        PathModel model = paths.get(name);
        if (model == null) {
            model = new PathModel(name);
            paths.put(name, model);
        }
        return model;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float r = b.width() * 0.35f;
        float cy = b.top + r + b.height() * 0.05f;
        Path pin = new Path();
        pin.addCircle(cx, cy, r, Path.Direction.CW);
        pin.moveTo(cx - r * 0.8f, cy + r * 0.6f);
        pin.lineTo(cx, b.bottom);
        pin.lineTo(cx + r * 0.8f, cy + r * 0.6f);
        pin.close();
        for (PathModel model : paths.values()) {
            paint.setColor(model.getFillColor());
            canvas.drawPath(pin, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
