/*
 * Stand-in for the Walker library's com.goka.walker.WalkerFragment, which is not served here.
 * Working replacement: a Fragment that is added to its ViewPager as page-change listener and
 * passes to its WalkerLayout the visible fraction of its own page (getPagePosition()) while the
 * pager scrolls: 1 when the page is fully shown, 0 when it is off screen.
 */
package com.goka.walker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public abstract class WalkerFragment extends Fragment implements ViewPager.OnPageChangeListener {

  /** The index of this fragment's page in the pager. */
  protected abstract int getPagePosition();

  /** The layout whose children move; null while the fragment has no view. */
  protected abstract WalkerLayout getWalkerLayout();

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    WalkerLayout layout = getWalkerLayout();
    if (layout == null) {
      return;
    }
    int page = getPagePosition();
    if (page == position) {
      // this page is shown and moves out to the left as positionOffset grows
      layout.scroll(1.0F - positionOffset, WalkerLayout.Direction.Left);
    } else if (page == position + 1) {
      // this page comes in from the right
      layout.scroll(positionOffset, WalkerLayout.Direction.Right);
    }
  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
