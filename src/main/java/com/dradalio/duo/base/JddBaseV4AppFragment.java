/*
 * Support-library counterpart of the platform base fragment. onCreateView inflates getLayoutId
 * into the container without attaching it, and onActivityCreated calls initView then initData,
 * after the root view exists.
 */
package com.dradalio.duo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalio.duo.interfaces.JddFragmentInterface;

/**
 * fragment 基类
 */
public abstract class JddBaseV4AppFragment extends Fragment implements JddFragmentInterface {

    private View mJddRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mJddRootView = inflater.inflate(getLayoutId(), container, false);
        return mJddRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected <T> T $(int id) {
        // Searches only this fragment's root view. Before onCreateView the root is null, and the
        // call throws NullPointerException.
        return (T) mJddRootView.findViewById(id);
    }

}
