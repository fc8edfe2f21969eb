package de.dorsalix.dawawas.core.ui;

/**
 * Image filter that rounds only the upper-left corner of a bitmap.
 */
public class RoundUpperLeftCorner extends RoundedBitmapDisplayer {

    public RoundUpperLeftCorner(int radius) {
        super(radius);
    }

    @Override
    protected float[] getCornerRadii() {
        return new float[]{mRadius, mRadius, 0, 0, 0, 0, 0, 0};
    }
}
