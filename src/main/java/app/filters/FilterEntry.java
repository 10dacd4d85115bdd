package app.filters;

import android.graphics.Bitmap;

import imagefilter.FilterChain;

/**
 * One entry of a filter thumbnail strip: the preview bitmap and the chain of filters it shows.
 */
public class FilterEntry {
    public Bitmap bitmap;
    public FilterChain filter;
}
