/*
 * Points entry with id, order total, reward and order-or-store strings.
 */
package com.lanridor.wishstore_msf.obj;

public class MyPoints {
        public String
                pointsId,
                pointsOrderTotal,
                pointsOrderReward,
                pointsOrderIdOrStoreName;

}
