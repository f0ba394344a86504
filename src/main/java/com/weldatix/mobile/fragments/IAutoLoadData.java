package com.weldatix.mobile.fragments;

/**
 * A page that loads its data by itself: whether it does so on its own when shown, and the call
 * that (re)loads it.
 */
public interface IAutoLoadData {

    boolean isAutoLoad();

    int loadData();
}
