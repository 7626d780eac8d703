/*
 * Each call is forwarded at once to the wrapped platform Animator.
 */
package io.codetail.a;

import android.animation.Animator;
import android.view.animation.Interpolator;

/** Stand-in for the circular-reveal library's animator: interpolator, duration and start. */
public class e {

    private final Animator animator;

    e(Animator animator) {
        this.animator = animator;
    }

    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a(int duration) {
        animator.setDuration(duration);
    }

    public void a() {
        animator.start();
    }
}
