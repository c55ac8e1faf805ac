// Stand-in for the Taobao sign-in and trade SDK (served by no registry): what to do when the native client cannot
// open a page.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
