package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.evdelin.billionrelease.App;

/**
 * Base of the plain list adapters. _context is the application until a subclass sets its own.
 */
public abstract class BasicAdapter extends BaseAdapter {
    protected Context _context = App.getInstance();
}
