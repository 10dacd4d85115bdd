package app.filters;

import imagefilter.FilterChain;

/**
 * Told which filter thumbnail was tapped: the entry, its chain and its position in the strip.
 */
public interface OnFilterClickListener {
    void onFilterClick(FilterEntry entry, FilterChain filter, int position);
}
