// Stand-in for the StartApp SDK banner; reaches no ad network.
// A small grey box saying "Ad", so a screenshot shows where the banner sits.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setPadding(24, 8, 24, 8);
    }
}
