package com.belbeza.lucid.mobile.app.views;

/**
 * V is bound to BaseView so a presenter can report errors and loading state through whichever view
 * is attached.
 */
public interface BasePresenter<V extends BaseView> {

    /**
     * Attaches the view to the presenter
     *
     * @param view the view to attach
     */
    void onAttach(V view);

    /**
     * Remove any references the presenter is holding for views
     */
    void onDetach();

    /**
     * Checks if there is a view attached
     *
     * @return <code>true</code> if a view is attached
     */
    boolean isViewAttached();

    /**
     * Returns the attached view
     *
     * @return the view
     */
    V getView();
}
