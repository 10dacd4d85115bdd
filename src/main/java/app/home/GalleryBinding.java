/*
 * Pairs a GalleryActivity with a CollectionFragment as a CollectionFragment.ItemSelectedListener,
 * holding both final references.
 */
package app.home;

import app.collection.CollectionFragment;

import filter.pictures.activity.gallery.GalleryActivity;

public final class GalleryBinding implements CollectionFragment.ItemSelectedListener {

    public final GalleryActivity activity;
    public final CollectionFragment collectionFragment;

    public GalleryBinding(GalleryActivity activity, CollectionFragment collectionFragment) {
        this.activity = activity;
        this.collectionFragment = collectionFragment;
    }
}
