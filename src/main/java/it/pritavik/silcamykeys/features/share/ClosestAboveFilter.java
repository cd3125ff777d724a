package it.pritavik.silcamykeys.features.share;

import j.b.g.k.f_2;

import java.util.Collection;

@Deprecated
public class ClosestAboveFilter extends j.b.g.k.h_2 {

    /**
     * Picks the element with the smallest field b at or above minimum. An empty collection gives
     * null.
     */
    public static f_2<Collection<j.b.g.g_2>, j.b.g.g_2> createSmallestAtLeast(final int minimum) {
        return locks -> {

            if (locks.isEmpty()) {
                return null;
            }

            j.b.g.g_2 tmp = null;

            for (j.b.g.g_2 lock : locks) {
                // The first element is always taken as the starting candidate. A later one
                // replaces it only if its b is at least minimum and strictly smaller, so ties keep
                // the earlier one. Example: minimum 5, b values 9, 7, 6 give 6.
                if (tmp == null || lock.b >= minimum && tmp.b > lock.b) {
                    tmp = lock;
                }
            }

            return tmp;
        };
    }

}
