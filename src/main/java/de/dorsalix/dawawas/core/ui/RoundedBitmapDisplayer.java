package de.dorsalix.dawawas.core.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Arrays;

/**
 * Image filter that rounds all four corners of a bitmap by the given radius.
 */
public class RoundedBitmapDisplayer {
    protected final int mRadius;

    public RoundedBitmapDisplayer(int radius) {
        mRadius = radius;
    }

    /**
     * x and y radius of the upper-left, upper-right, lower-right and lower-left corner.
     */
    protected float[] getCornerRadii() {
        float[] radii = new float[8];
        Arrays.fill(radii, mRadius);
        return radii;
    }

    public Bitmap process(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), getCornerRadii(), Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        return output;
    }
}
