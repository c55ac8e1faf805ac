// Stand-in for the Taobao sign-in and trade SDK (served by no registry): how a page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
