/*
 * Holds a static registry of purchasable items keyed by integer id, filled once when the class
 * loads, with each entry carrying a name and a price.
 */
package com.lanritro.libchannel.pay;

import android.util.SparseArray;

/**
 * 购买的道具的结构体
 * 对应的Id是所有支付结构体里面唯一的。
 */
public class PayItem {
    public String name;
    public int priceRmb;
    /**
     * The constructor never sets this, so it stays null unless assigned later.
     */
    public String desc;

    public PayItem(String name, int priceRmb){
        this.name = name;
        this.priceRmb = priceRmb;
    }
    /**
     * get with an unlisted id returns null, and put with a used id replaces the entry. Ids 2 and 3
     * hold separate objects with the same name and price.
     */
    public static SparseArray<PayItem> payItems = new SparseArray<>();

    static{
        payItems.put(23, new PayItem("战车大礼包", 800));
        payItems.put(18, new PayItem("金币礼包", 200));
        payItems.put(19, new PayItem("金币大礼包", 400));
        payItems.put(20, new PayItem("战斗礼包", 400));
        payItems.put(27, new PayItem("限时优惠礼包", 600));
        payItems.put(8, new PayItem("人物升级礼包", 200));
        payItems.put(13, new PayItem("技能升级礼包", 200));
        payItems.put(9, new PayItem("火之武士升级礼包", 200));
        payItems.put(10, new PayItem("霸者怒斩升级礼包", 200));
        payItems.put(11, new PayItem("光之武士升级礼包", 200));
        payItems.put(15, new PayItem("战车黄色闪电升级礼包", 200));
        payItems.put(16, new PayItem("战车风火流星升级礼包", 200));
        payItems.put(17, new PayItem("战车黄金战神升级礼包", 200));
        payItems.put(21, new PayItem("复活礼包", 400));
        payItems.put(2, new PayItem("武器大礼包", 400));
        payItems.put(3, new PayItem("武器大礼包", 400));
        payItems.put(26, new PayItem("翻牌奖励", 200));
    }
}
