/*
 * Two-digit hex strings naming the boot and firmware-transfer steps.
 */
@file:JvmName("BluetoothServiceKt")

package com.obsavik.cubroidfirmware.bluetooth

const val enterBoot = "00"
const val enterTransfer = "01"
const val transferReady = "02"
const val transferComplted = "04"
