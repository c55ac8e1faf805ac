// Stand-in for the Taobao sign-in and trade SDK (served by no registry): the result of an opened trade page.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
