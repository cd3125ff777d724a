package it.pritavik.silcamykeys.features.share;

import io.fotoapparat.parameter.Size;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.parameter.selector.SizeSelectors;

import java.util.Collection;

@Deprecated
public class ClosestAboveFilter extends SizeSelectors {

    /**
     * Picks the element with the smallest height at or above minimum. An empty collection gives
     * null.
     */
    public static SelectorFunction<Collection<Size>, Size> createSmallestAtLeast(final int minimum) {
        return sizes -> {

            if (sizes.isEmpty()) {
                return null;
            }

            Size candidate = null;

            for (Size size : sizes) {
                // The first element is always taken as the starting candidate. A later one
                // replaces it if its height is at least minimum and either strictly smaller or the
                // candidate's height is below minimum (with none at or above minimum, the first
                // stays); ties keep
                // the earlier one. Example: minimum 5, heights 9, 7, 6 give 6.
                if (candidate == null || size.height >= minimum && (candidate.height > size.height || candidate.height < minimum)) {
                    candidate = size;
                }
            }

            return candidate;
        };
    }

}
