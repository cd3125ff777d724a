/*
 * Animates animatedView between the on-screen area of thumbView and that of backgroundView. Both
 * methods measure the two views' visible rectangles in one shared coordinate space. They then pick
 * a single uniform scale and widen the target rectangle along one axis, so the thumbnail's aspect
 * ratio is kept. zoomIn hides the background and shrinks animatedView from the enlarged target
 * down to the thumbnail's position and size. zoomOut grows it back to the target and then hides
 * it. mCurrentAnimator holds the running set: each call cancels it first, and the listeners reset
 * it to null when a set ends or is cancelled.
 */
package it.pritavik.silcamykeys.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ZoomTransition {

    private Context context;
    private View thumbView;
    private View backgroundView;
    private View animatedView;

    /**
     * Null while no transition is running.
     */
    private Animator mCurrentAnimator;

    public ZoomTransition(Context context, View thumbView, View backgroundView, View animatedView) {
        this.context = context;
        this.thumbView = thumbView;
        this.backgroundView = backgroundView;
        this.animatedView = animatedView;
    }

    public void zoomOut() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Animation duration
        int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        backgroundView.getGlobalVisibleRect(finalBounds);
        thumbView.getGlobalVisibleRect(startBounds, globalOffset);
        // Both rectangles are shifted by the thumbnail's global origin, so they share one
        // coordinate space.
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        startBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The two aspect ratios are compared. Take a 200x100 thumbnail (ratio 2) and a 1080x1920
        // target (ratio 0.5625). Heights are matched, so startScale = 1920 / 100 = 19.2 and
        // startWidth = 3840. The target then grows by deltaWidth = 1380 on each side, giving left
        // -1380 and right 2460.
        if ((float) startBounds.width() / startBounds.height()
                > (float) finalBounds.width() / finalBounds.height()) {
            // Extend final bounds horizontally
            startScale = (float) finalBounds.height() / startBounds.height();
            float startWidth = startScale * startBounds.width();
            float deltaWidth = (startWidth - finalBounds.width()) / 2;
            finalBounds.left = (int) (finalBounds.left - deltaWidth);
            finalBounds.right = (int) (finalBounds.right + deltaWidth);
        } else {
            // Extend final bounds vertically
            startScale = (float) finalBounds.width() / startBounds.width();
            float startHeight = startScale * startBounds.height();
            float deltaHeight = (startHeight - finalBounds.height()) / 2;
            finalBounds.top = (int) (finalBounds.top - deltaHeight);
            finalBounds.bottom = (int) (finalBounds.bottom + deltaHeight);
        }

        AnimatorSet set = new AnimatorSet();
        // Only end values are given, so each property starts from whatever animatedView has now,
        // including a half-finished zoomIn. Scaling uses the top-left pivot that zoomIn sets.
        set
                .play(ObjectAnimator.ofFloat(animatedView,
                        View.X, finalBounds.left))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.Y, finalBounds.top))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.SCALE_X, startScale))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.SCALE_Y, startScale));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Whether the set finishes or is cancelled, the background is shown again and
                // animatedView is removed from layout.
                backgroundView.setAlpha(1f);
                animatedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                backgroundView.setAlpha(1f);
                animatedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        animatedView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        set.start();
        mCurrentAnimator = set;

    }

    public void zoomIn() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Animation duration
        int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        backgroundView.getGlobalVisibleRect(finalBounds);
        thumbView.getGlobalVisibleRect(startBounds, globalOffset);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        startBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        if ((float) startBounds.width() / startBounds.height()
                > (float) finalBounds.width() / finalBounds.height()) {
            // Extend final bounds horizontally
            startScale = (float) finalBounds.height() / startBounds.height();
            float startWidth = startScale * startBounds.width();
            float deltaWidth = (startWidth - finalBounds.width()) / 2;
            finalBounds.left = (int) (finalBounds.left - deltaWidth);
            finalBounds.right = (int) (finalBounds.right + deltaWidth);
        } else {
            // Extend final bounds vertically
            startScale = (float) finalBounds.width() / startBounds.width();
            float startHeight = startScale * startBounds.height();
            float deltaHeight = (startHeight - finalBounds.height()) / 2;
            finalBounds.top = (int) (finalBounds.top - deltaHeight);
            finalBounds.bottom = (int) (finalBounds.bottom + deltaHeight);
        }

        // The background is hidden while animatedView stands in for it.
        backgroundView.setAlpha(0f);
        animatedView.setVisibility(View.VISIBLE);

        // With the pivot at the top-left corner, scaling grows the view right and down from its
        // X/Y position, so X/Y track the rectangle's left and top.
        animatedView.setPivotX(0f);
        animatedView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(animatedView,
                        View.X, finalBounds.left, startBounds.left))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.Y, finalBounds.top, startBounds.top))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(animatedView,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(duration);

        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                // After the shrink, animatedView gets a translucent black backdrop (alpha 64 of
                // 255), which zoomOut clears before it animates.
                animatedView.setBackgroundColor(Color.argb(64, 0, 0, 0));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
                animatedView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
        });
        set.start();
        mCurrentAnimator = set;

    }
}
