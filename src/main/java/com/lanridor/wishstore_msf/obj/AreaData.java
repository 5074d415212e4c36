/*
 * Serializable holder of city and area ids and names, all strings.
 */
package com.lanridor.wishstore_msf.obj;

import java.io.Serializable;

public class AreaData implements Serializable{
    public String CityId,CityAreaId, AreaName,CityAreaName;
}
