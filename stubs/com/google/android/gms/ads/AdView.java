package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdRequest;

/**
 * Stand-in for the ad SDK's banner view. With no ad server here, a loaded banner is a plain "Ad"
 * placeholder.
 */
public class AdView extends FrameLayout {
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never checks ad size or unit id, which the SDK requires.
     */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(0xFFFFE082);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The request of the last load.
     */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
