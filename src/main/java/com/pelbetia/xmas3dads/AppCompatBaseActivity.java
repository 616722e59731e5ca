package com.pelbetia.xmas3dads;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * A PreferenceActivity that routes views, menus, titles and lifecycle through an
 * AppCompatDelegate, so it can use an AppCompat Toolbar as its action bar.
 */
public abstract class AppCompatBaseActivity extends PreferenceActivity {

    private androidx.appcompat.app.AppCompatDelegate delegate;

    /**
     * Created on first use with no callback; every call shares this one delegate.
     */
    private androidx.appcompat.app.AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = androidx.appcompat.app.AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /*
    Support library version of {@link PreferenceActivity#getActionBar}.

    <p>Retrieve a reference to this activity's ActionBar.

    @return The Toolbar's Action Bar.
     */
    public androidx.appcompat.app.ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /*
    Set a {@link Toolbar} to act as the action bar for this
    Activity window.

    @param toolbar Toolbar to set as the Activity&#39;s action bar
     */
    public void setSupportToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /*
    Adds content to the view through the delegate.

    @param view The desired content to display.
    @param params Layout parameters for the view.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }


    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }


    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory and the delegate's onCreate must both run before super.onCreate, so
        // views inflated later get AppCompat widgets.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors creation: the framework goes first, then the delegate.
        super.onDestroy();
        getDelegate().onDestroy();
    }




    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }



    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar title in step with the activity title.
        getDelegate().setTitle(title);
    }



    /**
     * Content goes through the delegate, so it lands inside the AppCompat decor next to the
     * support action bar.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }
}
