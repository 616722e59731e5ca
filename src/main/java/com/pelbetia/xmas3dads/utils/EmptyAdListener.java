package com.pelbetia.xmas3dads.utils;

/**
 * Both callbacks do nothing.
 */
class EmptyAdListener implements c.c.a.l {
    final AdListAdapter owner;

     EmptyAdListener(AdListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void a() {

    }
}
