// Stand-in for AdMob's banner (an ad service, not rebuilt here): a plain grey placeholder view. A load
// serves no ad; only when a test sets failLoads does it report the failure to the listener. Like an ad
// view, it is as large as its AdSize (in dp), and takes no room before it has one.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    public static boolean failLoads = false;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        if (failLoads) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(adSize == null ? 0 : (int) (adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(adSize == null ? 0 : (int) (adSize.getHeight() * density), heightMeasureSpec));
    }

    public AdSize getAdSize() { return adSize; }
    /**
     * A second size just replaces the first here; AdMob's AdView throws IllegalStateException when
     * the size is set twice.
     */
    public void setAdSize(AdSize adSize) { this.adSize = adSize; requestLayout(); }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public void resume() {}
    public void pause() {}
    public void destroy() {}
}
