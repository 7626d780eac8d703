package io.codetail.a;

import android.view.View;
import android.view.ViewAnimationUtils;

/** Stand-in for the circular-reveal library's entry point: hands on to ViewAnimationUtils. */
public class h {

    public static e a(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new e(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
