/*
 * Runs a four-page full-screen tutorial whose pages are four pre-built fragments in a ViewPager
 * with a dot indicator. onCreate installs a slower scroller into the pager by reflection, sets a
 * fixed adapter and registers the four fragments, then this activity, as page-change listeners.
 * onPageSelected records the page in currentPage and shows or hides the left, right and done
 * arrows and the don't-show-again checkbox. The arrow handlers move one page away from
 * currentPage. The done button stores PREF_SKIP_TUTORIAL_REVAMP when the box is ticked and closes
 * the activity.
 */
package it.pritavik.silcamykeys.features.tutorial_revamp;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ResourceIds;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import unnamed.TutorialSlide1Fragment;
import unnamed.TutorialSlide2Fragment;
import unnamed.TutorialSlide3Fragment;
import unnamed.TutorialSlide4Fragment;

public final class AppTutorialActivity extends BaseAuthActivity implements ViewPager.OnPageChangeListener {

    /**
     * Index of the last selected page. It starts at 0, the pager's first page, and the arrow click
     * handlers read it.
     */
    private int currentPage;
    /**
     * Raw map from view id to view, created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Static accessor through which the anonymous click listeners read currentPage.
     */
    public static final int getCurrentPage(AppTutorialActivity activity) {
        return activity.currentPage;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        ImageView leftArrow;
        ImageView rightArrow;
        ImageView doneView;
        CheckBox checkBox;

        // Each case sets only the controls that change on that page, so earlier states carry over.
        // For example, going back from page 3 to page 2 hides the done button and the checkbox
        // again and shows the right arrow. On page 0 the left arrow is INVISIBLE, so it keeps its
        // space but receives no touches, and the left handler cannot be reached there.
        switch (position) {
            case 0:
                rightArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_right);
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_left);
                leftArrow.setVisibility(View.INVISIBLE);
                break;
            case 1:
                leftArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_left);
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_right);
                rightArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                doneView = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_done);
                doneView.setVisibility(View.GONE);
                checkBox = (AppCompatCheckBox) this.findCachedView(ResourceIds.cbNotShowAgain);
                checkBox.setVisibility(View.INVISIBLE);
                rightArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_right);
                rightArrow.setVisibility(View.VISIBLE);
                break;
            // On the last page the right arrow is GONE and the done button and checkbox appear, so
            // with back disabled the done button is the only way out.
            case 3:
                rightArrow = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_right);
                rightArrow.setVisibility(View.GONE);
                doneView = (ImageView) this.findCachedView(ResourceIds.image_view_tutorial_done);
                doneView.setVisibility(View.VISIBLE);
                checkBox = (AppCompatCheckBox) this.findCachedView(ResourceIds.cbNotShowAgain);
                checkBox.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Looks a view up once and reuses it afterwards, with ids boxed to Integer keys. A null result
     * is stored as well, but get then returns null again, so a missing view is searched for on
     * every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View)this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    // Back navigation is disabled while the tutorial is shown
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // The fullscreen flag hides the status bar for the window's current state.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // getActionBar returns the platform action bar, which is null when the theme has none,
        // hence the check.
        ActionBar  aBar = this.getActionBar();
        if (aBar != null) {
            aBar.hide();
        }

        this.setContentView(R.layout.tutorial_app_container);

        // The fragments are created once, up front, because the adapter returns these same
        // instances and they are also registered as page-change listeners below.
        TutorialSlide1Fragment slide1 = new TutorialSlide1Fragment();
        TutorialSlide2Fragment slide2 = new TutorialSlide2Fragment();
        TutorialSlide3Fragment slide3 = new TutorialSlide3Fragment();
        TutorialSlide4Fragment slide4 = new TutorialSlide4Fragment();

        ViewPager viewPager = this.findViewById(R.id.view_pager);
        // Swap the pager's internal scroller for one with a fixed, slower duration
        try {
            Context context = viewPager.getContext();
            TutorialScroller scroller = new TutorialScroller(context);
            // mScroller is a private ViewPager field reached by name. If the lookup or the set
            // fails, the exception is printed and the pager keeps its default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is moved to the
        // resumed state; the other pages stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 4;
            }

            // Any position above 2 yields slide4. With getCount at 4, the pager asks only for
            // positions 0 to 3.
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return slide1;
                }
                if (position == 1) {
                    return slide2;
                }
                if (position == 2) {
                    return slide3;
                }
                return slide4;
            }
        });
        // Listeners are called in the order they were added, so the fragments hear a page change
        // before this activity updates the arrows.
        viewPager.addOnPageChangeListener(slide1);
        viewPager.addOnPageChangeListener(slide2);
        viewPager.addOnPageChangeListener(slide3);
        viewPager.addOnPageChangeListener(slide4);
        // The pager does not call onPageSelected for the first page shown, so on first display the
        // arrows keep the visibility the layout gives them.
        viewPager.addOnPageChangeListener(this);
        ((ImageView)this.findCachedView(ResourceIds.image_view_tutorial_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Steps from currentPage with smooth scrolling, so the move takes the 1000 ms set
                // in TutorialScroller.
                viewPager.setCurrentItem(AppTutorialActivity.getCurrentPage(AppTutorialActivity.this) - 1, true);
            }
        });
        ((ImageView)this.findCachedView(ResourceIds.image_view_tutorial_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // On the last page the right arrow is GONE, so this handler never runs there.
                viewPager.setCurrentItem(AppTutorialActivity.getCurrentPage(AppTutorialActivity.this) + 1, true);
            }
        });
        ((ImageView)this.findCachedView(ResourceIds.image_view_tutorial_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CheckBox checkBox = (AppCompatCheckBox) AppTutorialActivity.this.findCachedView(ResourceIds.cbNotShowAgain);
                // An unticked box writes nothing, which leaves any value stored earlier unchanged.
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = App.getPreferences().edit();
                    editor.putBoolean("PREF_SKIP_TUTORIAL_REVAMP", true);
                    editor.apply();
                }

                AppTutorialActivity.this.finish();
            }
        });
        // setViewPager lets the indicator follow the pager itself, so onPageSelected does not need
        // to update it.
        PageIndicatorView pageIndicator = this.findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
