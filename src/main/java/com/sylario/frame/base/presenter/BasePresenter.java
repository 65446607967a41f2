/*
 * Base presenter that holds a view and a lazily built model and receives the IMvpPresenter
 * lifecycle callbacks. setMvpView stores the view behind a weak reference. getView may return null
 * before that call, once the view is collected, or after onDestroy clears it. getModel builds the
 * model on its first call from the class that initModel returns. Every lifecycle hook except
 * onDestroy does nothing here.
 */
package com.sylario.frame.base.presenter;

import android.os.Bundle;

import com.sylario.frame.base.port.IBaseModel;
import com.sylario.frame.base.port.IBaseView;
import com.sylario.frame.base.port.IMvpPresenter;

import java.lang.ref.WeakReference;

/**
 * Written in Java so Kotlin callers get both view/getView() and model/getModel().
 * The view is held weakly and dropped in onDestroy; the model is built once from initModel().
 */
public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> implements IMvpPresenter {

    private WeakReference<V> viewRef;
    private M model;

    public abstract Class<? extends M> initModel();

    @SuppressWarnings("unchecked")
    @Override
    public void setMvpView(IBaseView mvpView) {
        // Unchecked cast: a view of the wrong type only fails where a caller uses it as V.
        viewRef = new WeakReference<>((V) mvpView);
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public M getModel() {
        if (model == null) {
            try {
                // Needs a public no-arg constructor. On success the instance is cached, so later
                // calls skip reflection.
                model = initModel().getConstructor().newInstance();
            } catch (Exception e) {
                // initModel is called again here only to name the class in the message.
                throw new IllegalStateException("cannot create model " + initModel(), e);
            }
        }
        return model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    }
}
