/*
 * Layout id plus the view and data setup hooks a fragment implements.
 */
package com.dradalio.duo.interfaces;

/**
 * fragment 基础方法
 */
public interface JddFragmentInterface {
    int getLayoutId();

    void initView();

    void initData();
}
