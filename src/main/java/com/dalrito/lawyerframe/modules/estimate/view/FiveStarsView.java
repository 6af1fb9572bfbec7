/*
 * A horizontal row of five star images built in code at a fixed 32 dp size. setStarNum fills the
 * first n stars and records the count. Taps change the rating only after setCanTap(true), and each
 * counted tap then calls the listener so the owner can read getNum_stars.
 */
package com.dalrito.lawyerframe.modules.estimate.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.R;

/**
 * 五颗星的评分条。可点时点第 n 颗星评 n 分（最少一分），评分变化后通知 MyCountListener。
 */
public class FiveStarsView extends LinearLayout {

    public interface MyCountListener {
        void isGoSolve();
    }

    /**
     * Index i shows star number i + 1.
     */
    private final ImageView[] stars = new ImageView[5];
    /**
     * Set to whatever setStarNum receives; values above 5 fill all stars and values below 1 fill
     * none.
     */
    private int num_stars;
    /**
     * False by default, so a new view only displays until setCanTap(true).
     */
    private boolean canTap;
    private MyCountListener countListener;

    public FiveStarsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Converts 32 dp to pixels, truncating; at density 2 the stars are 64 px with 8 px padding
        // on each side.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < stars.length; i++) {
            // A final copy of i + 1 is captured, since the loop variable itself cannot be used
            // inside the listener.
            final int count = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setPadding(size / 8, 0, size / 8, 0);
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canTap) {
                        // Tapping the current star sets the same count again, and the listener
                        // still fires.
                        setStarNum(count);
                        if (countListener != null) {
                            countListener.isGoSolve();
                        }
                    }
                }
            });
            addView(stars[i], new LayoutParams(size, size));
        }
        // Starts with every star empty and a count of 0.
        setStarNum(0);
    }

    public void setStarNum(int n) {
        num_stars = n;
        for (int i = 0; i < stars.length; i++) {
            // For n = 3, stars 0 to 2 are on and 3 to 4 are off.
            stars[i].setImageResource(i < n ? R.drawable.ic_star_on : R.drawable.ic_star_off);
        }
    }

    public int getNum_stars() {
        return num_stars;
    }

    public void setCanTap(boolean canTap) {
        this.canTap = canTap;
    }

    public void setCountListener(MyCountListener countListener) {
        this.countListener = countListener;
    }
}
