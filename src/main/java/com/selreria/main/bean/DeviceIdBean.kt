/*
 * Holds one device identifier, defaulting to an empty string.
 */
package com.selreria.main.bean

data class DeviceIdBean(
    val device_id: String = "",
)
