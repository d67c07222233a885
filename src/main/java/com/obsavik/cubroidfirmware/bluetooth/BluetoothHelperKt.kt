/*
 * Exposes the shared BluetoothHelper singleton as top-level getBluetooth().
 */
@file:JvmName("BluetoothHelperKt")

package com.obsavik.cubroidfirmware.bluetooth

private val bluetooth = BluetoothHelper.getInstance()

fun getBluetooth() = bluetooth
