/*
 * Base for presenters: onAttach stores the view, getView and isViewAttached read it, and
 * subclasses add their Rx subscriptions to the shared CompositeDisposable. onDetach disposes those
 * subscriptions and nulls the view, so results arriving later find no view.
 */
package com.belbeza.lucid.mobile.app.views;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions made while it is attached. Detaching clears the
 * subscriptions but keeps the container, so the presenter can be attached again.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    private V mView;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void onAttach(V view) {
        mView = view;
    }

    @Override
    public void onDetach() {
        // clear rather than dispose, because a disposed CompositeDisposable would immediately
        // dispose anything added after a later attach.
        mDisposable.clear();
        mView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    public V getView() {
        // Null while detached, so callers check isViewAttached or null first.
        return mView;
    }

    protected CompositeDisposable getDisposable() {
        return mDisposable;
    }
}
