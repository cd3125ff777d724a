/*
 * Inflates the second tutorial page and moves its tagged children by hand while the page scrolls.
 * onViewCreated finds the WalkerLayout with id walker, keeps it in walker and sets custom
 * animation. It then attaches a listener that fetches the layout again through getWalker(), and
 * finally calls setup(). The base class reads the same view from getWalkerLayout() and position 1
 * from getPagePosition().
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.goka.walker.WalkerLayout;

import it.pritavik.silcamykeys.R;

public final class TutorialSlide2Fragment extends com.goka.walker.WalkerFragment {
    /**
     * Fixed at 1 and returned by getPagePosition().
     */
    private final int slideIndex = 1;
    /**
     * Stays null until onViewCreated assigns it.
     */
    private WalkerLayout walker;

    public final WalkerLayout getWalker() {
        return this.walker;
    }

    @Override
    protected int getPagePosition() {
        return this.slideIndex;
    }

    @Override
    protected WalkerLayout getWalkerLayout() {
        return this.walker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The container is passed only for layout parameters, so the view is not attached here.
        return inflater.inflate(R.layout.tutorial_app_slide_2, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View findViewById = view.findViewById(R.id.walker);
        // A missing walker view leads to the NullPointerException thrown at the end.
        if (findViewById != null) {
            this.walker = (WalkerLayout) findViewById;
            if (walker != null) {
                walker.setAnimationType(WalkerLayout.AnimationType.Custom);
            }
            if (walker != null) {
                walker.setCustomAnimationListener(new WalkerLayout.CustomAnimationListener() {
                    @Override
                    public final void animate(int index, float offset, WalkerLayout.Direction state) {
                        RelativeLayout layout = TutorialSlide2Fragment.this.getWalker();
                        if (layout == null) {
                            throw new NullPointerException();
                        }
                        // The tag string of the child at the given index decides its motion, and a
                        // child with no tag throws.
                        View child = layout.getChildAt(index);
                        // Each child moves by the distance that belongs to its tag
                        float factor;
                        float distance;
                        // Tag "2" at offset 0.25 yields factor -0.75 and translationX -150. Tag
                        // "3" at offset 0.5 yields -150. Both put translationY at the offset. Any
                        // other tag returns with no change.
                        switch (child.getTag().toString()) {
                            case "2":
                                factor = -(1.0F - offset);
                                distance = 200;
                                break;
                            case "3":
                                factor = -(1.0F - offset);
                                distance = 300;
                                break;
                            case "4":
                                child.setTranslationX(0.0F);
                                // Offset 0.5 gives -0.5*200 + 0.5 = -99.5, and offset 1 gives 1.
                                child.setTranslationY(-(1.0F - offset) * 200 + offset);
                                return;
                            default:
                                return;
                        }
                        child.setTranslationX(factor * distance);
                        child.setTranslationY(offset);
                    }
                });
            }
            if (walker != null) {
                // Called only once the type and listener are in place.
                walker.setup();
                return;
            }
            return;
        }
        throw new NullPointerException();
    }
}
