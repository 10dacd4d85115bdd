package app.home;

import app.collection.CollectionFragment;

import filter.pictures.activity.gallery.GalleryActivity;

/**
 * Holds a gallery activity together with the collection fragment whose item selections it listens
 * to.
 */
public final class GalleryBinding implements CollectionFragment.ItemSelectedListener {

    public final GalleryActivity activity;
    public final CollectionFragment presenter;

    public GalleryBinding(GalleryActivity activity, CollectionFragment presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }
}
