/*
 * A clustering item for the Maps Android utility library. It carries a position fixed when it is
 * built and an arbitrary attached object. It supplies no title or snippet.
 */
package com.torroto.jetpack.entities;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

public class ClusterModel implements ClusterItem {

    /**
     * Set only by the constructor and never replaced, so the item's position cannot change after
     * it is created.
     */
    private LatLng mPosition;

    @Override
    public String getTitle() {
        // Returns null, so the clustering code gets no title text from this item.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    private Object object;

    public ClusterModel(double lat, double lng, Object object) {
        mPosition = new LatLng(lat, lng);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

}
