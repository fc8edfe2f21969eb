package de.dorsalix.dawawas.greenturtle.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import de.dorsalix.dawawas.core.service.TokenKeyService;
import de.dorsalix.dawawas.greenturtle.R;
import de.dorsalix.dawawas.greenturtle.ui.LoginActivity;

public class BackgroundImage {

    private Context ctx;

    public BackgroundImage(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Fügt je nach den SharedPreferences (oder LoginActvity)
     * den Background der View hinzu. Bestimmte Bilder werden auf das Seitenverhältnis des Bildschirms zugeschnitten.
     *
     * @param v Die View die den Background benötigt
     */
    public void setBackground(View v) {
        int backgroundId = getBackgroundId();
        // These photos are cropped to the screen's aspect ratio; every other background is set as
        // a plain resource.
        int [] croppedBitmapIds = {R.drawable.wood, R.drawable.paris, R.drawable.antelope, R.drawable.muschel, R.drawable.seestern, R.drawable.feuer, R.drawable.gras};
        for (int resourceId : croppedBitmapIds) {
            if (backgroundId == resourceId) {
                v.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), getBitmapScaledFromResource(backgroundId)));
                return;
            }
        }
        v.setBackgroundResource(backgroundId);
    }

    /**
     * Schneidet ein Bild mittig auf das Seitenverhältnis des Bildschirms zu
     *
     * @param id Resource ID des Bildes
     * @return zugeschnittenes Bild als Bitmap, oder null wenn es nicht geladen werden konnte
     */
    protected Bitmap getBitmapScaledFromResource(int id) {
        Bitmap b;
        try {
            b = BitmapFactory.decodeResource(ctx.getResources(), id);
        } catch (OutOfMemoryError e) {
            // Nochmal versuchen mit niedrigerer Aufloesung durch inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halves width and height, so it needs a quarter of the memory; a second
            // OutOfMemoryError is not caught.
            options.inSampleSize = 2;
            b = BitmapFactory.decodeResource(ctx.getResources(), id, options);
        }
        if (b == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // ctx must be an Activity here, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) ctx;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenRatio = dm.widthPixels / (float) dm.heightPixels;


        // Never taller than the screen, and never wider than the bitmap; the width follows the
        // screen ratio. E.g. screen 1080x1920 (ratio 0.5625), bitmap 2000x1500: height 1500, width
        // 843, crop starts at x 578, y 0.
        int height = Math.min(Math.min(b.getHeight(), dm.heightPixels), (int) (b.getWidth() / screenRatio));
        int width = (int) (height * screenRatio);


        return Bitmap.createBitmap(b, (b.getWidth() - width) / 2, (b.getHeight() - height) / 2, width, height);
    }

    public int getBackgroundId() {
        // The login screen and users without an access token always get the sky wallpaper.
        if (ctx.getClass().getName().equalsIgnoreCase(LoginActivity.class.getName())) {
            return R.drawable.wallpaper_sky;
        } else if (!TokenKeyService.hasAccessToken(ctx)) {
            return R.drawable.wallpaper_sky;
        } else {
            try {
                // getInt throws ClassCastException if "background" holds a non-int value; the
                // catch then falls back to sky.
                SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
                int backgroundId = prefs.getInt("background", R.drawable.wallpaper_sky);

                // Only ids in this list are accepted; any other stored value ends at the sky
                // default below.
                int bitmaps[] = {R.drawable.wallpaper_irongrip_repeating, R.drawable.wallpaper_sky, R.drawable.wallpaper_black_repeating, R.drawable.wallpaper_grey_repeating, R.drawable.wood, R.drawable.paris, R.drawable.antelope, R.drawable.muschel, R.drawable.seestern, R.drawable.feuer, R.drawable.gras};

                for (int resourceId : bitmaps) {
                    if (backgroundId == resourceId) {
                        return resourceId;
                    }
                }
            } catch (RuntimeException e) {
                // Fallback auf den Standard-Hintergrund
            }
        }
        return R.drawable.wallpaper_sky;
    }
}
