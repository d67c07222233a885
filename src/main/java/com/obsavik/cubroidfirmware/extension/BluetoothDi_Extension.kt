package com.obsavik.cubroidfirmware.extension

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble2.scan.ScanResult

// GATT Характеристики

public var BluetoothGattCharacteristic.uuidString: String
    get() = uuid.toString().toLowerCase()
    set(_) {}

// Blutooth Device

public var ScanResult.name: String
    get() = bleDevice.name ?: "[NO NAME]"
    set(_) {}
