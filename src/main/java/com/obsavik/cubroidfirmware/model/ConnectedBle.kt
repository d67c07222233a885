/*
 * Groups one connected BLE device's name, RxAndroidBle connection and services, which may be null,
 * with its MAC address and firmware number.
 */
package com.obsavik.cubroidfirmware.model

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices

data class ConnectedBle (var name: String,
                         var connection: RxBleConnection?,
                         var service: RxBleDeviceServices?,
                         var macaddress: String,
                         var firmware: Int)
