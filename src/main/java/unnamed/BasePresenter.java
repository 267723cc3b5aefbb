package unnamed;

import android.content.Context;

import es.lorlavan.eden.presentation.view.ui.application.App;

/**
 * Base of the presenters: holds the view while it is attached.
 */
public abstract class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * The view is dropped whichever instance asks, so later answers find no view attached.
     */
    public void detachView(Object view) {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public Context getContext() {
        return App.getAppContext();
    }
}
