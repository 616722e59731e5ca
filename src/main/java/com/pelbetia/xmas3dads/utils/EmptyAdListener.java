/*
 * Picasso image-load callback whose success and error handlers both do nothing; the owning adapter
 * is only stored.
 */
package com.pelbetia.xmas3dads.utils;

class EmptyAdListener implements com.squareup.picasso.Callback {
    final AdListAdapter owner;

     EmptyAdListener(AdListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
