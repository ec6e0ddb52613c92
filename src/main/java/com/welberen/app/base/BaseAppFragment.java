/*
 * Base fragment. onAttach keeps the host activity and the application context. onCreateView
 * inflates getLayoutResId without attaching it to the container, then runs initialView,
 * initialListenter and initialData before it returns the root, so the hooks run again each time
 * the view is rebuilt.
 */
package com.welberen.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：每次创建视图时依次调用 initialView、initialListenter、initialData
 */
public abstract class BaseAppFragment extends Fragment implements View.OnClickListener {
    protected Activity mActivity;
    protected Context mAppContext;
    /**
     * Uses the runtime class, so each subclass gets its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    public abstract int getLayoutResId();

    public abstract void initialView(View rootView);

    public abstract void initialListenter();

    public abstract void initialData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
        mAppContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        initialView(root);
        initialListenter();
        initialData();
        return root;
    }

    @Override
    public void onClick(View v) {
    }
}
