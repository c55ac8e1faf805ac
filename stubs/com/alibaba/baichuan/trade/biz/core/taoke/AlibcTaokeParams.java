// Stand-in for the Taobao sign-in and trade SDK (served by no registry): the affiliate parameters (pid, unionId,
// subPid); the stand-in opens pages without them.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
