/*
 * Copies latitude, longitude and city from an optional TencentLocation; each property stays null
 * when no location is passed.
 */
package com.selreria.common.data.entitys.location

import com.tencent.map.geolocation.TencentLocation

class Location(tencentLocation: TencentLocation?) {
    /**
     * Getters keep the plain JVM names lat, lng and city rather than the getLat style.
     */
    @get:JvmName("lat")
    var lat: Double? = tencentLocation?.latitude

    @get:JvmName("lng")
    var lng: Double? = tencentLocation?.longitude

    @get:JvmName("city")
    var city: String? = tencentLocation?.city

    /**
     * These functions are renamed to latFn and lngFn on the JVM because the getters already use
     * the names lat and lng.
     */
    @JvmName("latFn") fun lat() = lat
    @JvmName("lngFn") fun lng() = lng
}
