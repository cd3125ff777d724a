/*
 * Supplies one TutorialFragment per TutorialSlide to a ViewPager, and the page count is the list's
 * size.
 */
package it.pritavik.silcamykeys.features.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference rather than copied, so later changes to the caller's list show up in
     * getCount.
     */
    public ArrayList<TutorialSlide> slides;

    public TutorialPagerAdapter(FragmentManager fm, ArrayList<TutorialSlide> pslides) {
        super(fm);
        slides = pslides;
    }
    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it holds no fragment for the position; the slide goes in
        // through newInstance's arguments.
        return TutorialFragment.newInstance(slides.get(position));
    }
}
