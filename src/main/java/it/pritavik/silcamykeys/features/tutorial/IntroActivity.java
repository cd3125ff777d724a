/*
 * Shows a two-page tutorial in a ViewPager with a dot indicator. onCreate inflates the layout,
 * binds the views through ButterKnife, sets the shared App flag stopped and then builds the slides
 * and the adapter. A page-change listener keeps the indicator in step with the selected page, and
 * onResume reports the screen as "Tutorial" every time the activity comes back.
 */
package it.pritavik.silcamykeys.features.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {

    private TutorialPagerAdapter pagerAdapter;

    @BindView(R.id.pageIndicatorView)
    PageIndicatorView mPageIndicator;
    @BindView(R.id.pager)
    ViewPager mPager;

    private void setupPager() {
        ArrayList<TutorialSlide> tslides = new ArrayList<>();
        // Only the second slide gets true as its fourth argument, which becomes showSkip and makes
        // TutorialFragment show its skip row.
        tslides.add(new TutorialSlide(R.string.title_slide_0,
                R.string.content_slide_0, R.drawable.about_1, false));
        tslides.add(new TutorialSlide(R.string.title_slide_1,
                R.string.content_slide_1, R.drawable.about_2, true));
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), tslides);
        mPager.setAdapter(pagerAdapter);
        // The indicator is not linked to the pager, so this listener pushes the selected index to
        // it by hand.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                mPageIndicator.setSelection(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        // Binding must run before setupPager, which dereferences mPager and mPageIndicator; both
        // stay null until this call.
        ButterKnife.bind(this);
        App.getInstance().stopped = true;
        setupPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreen(this, "Tutorial");
    }
}
