package com.obsavik.cubroidfirmware.interface_

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanResult
import com.obsavik.cubroidfirmware.bluetooth.Command

/**
 * Overrides may not restate default values, so implementations inherit the null default for
 * disconnected's throwable. Callers may omit it when no error is known.
 */
interface BluetoothListenerNew {
    /**
     * The device is connected
     * @param name the name of the ble
     * @param connection bluetooth connection
     * @param service service to connection
     * @param macAddress macAddress beacon
     * @see [RxBleConnection]
     */
    fun connected(name: String,
                  connection: RxBleConnection,
                  service: RxBleDeviceServices,
                  macAddress: String
    )

    /**
     * Device disconnected
     * @param name the name of the interrupted ble
     * @param throwable error
     */
    fun disconnected(name:String, throwable: Throwable? = null)

    /**
     * The command execution has ended
     * @param [command] the executed command is Command
     * @param [value] the value that has been set for the command
     * @param [isSuccess] Success result flag
     * @see [Command]
     */
    fun endedWrtie(command: Command, value: String, isSuccess: Boolean)

    /**
     * Transmits data received from the UUID read
     * @param [command] the executed command is Command
     * @param [value] the value that has been set for the command
     * @see [Command]
     */
    fun readValue(command: Command, value: ByteArray)

    /**
     * Sends device information after scanning
     * @param scanResult scanned device information
     */
    fun scanBleDevices(scanResult: ScanResult)
}
