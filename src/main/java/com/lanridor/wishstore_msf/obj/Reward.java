/*
 * Reward entry with avatar, id, name and points, all kept as strings.
 */
package com.lanridor.wishstore_msf.obj;

public class Reward {

        public String
                rewardAvatar,
                rewardId,
                rewardName,
                rewardPoints;

}
