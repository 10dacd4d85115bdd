/*
 * Runs a named, ordered list of BitmapFilter steps over one bitmap, with each step's output
 * feeding the next.
 */
package imagefilter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FilterChain {

    public List<BitmapFilter> filters;

    public String name;

    public FilterChain() {
        this.filters = new ArrayList<>();
    }

    public FilterChain(String name) {
        this.filters = new ArrayList<>();
        this.name = name;
    }

    public void addFilter(BitmapFilter filter) {
        this.filters.add(filter);
    }

    public String getName() {
        return name;
    }

    public Bitmap applyAll(Bitmap bmp) {
        Bitmap ret = bmp;

        // Filters run in insertion order; a null input or an empty list returns the input
        // unchanged.
        if (bmp != null) {
            for (BitmapFilter filter : filters) {
                try {
                    ret = filter.apply(ret);
                } catch (OutOfMemoryError error) {
                    // On OutOfMemoryError the filter is retried once after a collection request.
                    // If it fails again, ret keeps the previous step's output and the next filter
                    // runs on that.
                    System.gc();
                    try {
                        ret = filter.apply(ret);
                    } catch (OutOfMemoryError e) {
                        //do nothing
                    }
                }
            }
        }
        return ret;
    }

    public void setName(String name) {
        this.name = name;
    }
}
