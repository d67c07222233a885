package com.obsavik.cubroidfirmware.interface_

import com.obsavik.cubroidfirmware.bluetooth.Command
import com.obsavik.cubroidfirmware.bluetooth.PairingStatus

/**
 * readValue matches BluetoothListenerNew's signature exactly, so a class implementing both needs
 * one override.
 */
interface BluetoothUIListenerNew {

    /**
     * Pairing status
     * cubroid: Beacon name to pairing status changes
     * [PairingStatus]: Pairing status
     * @see[PairingStatus]
     **/
    fun setPairingStatus(cubroid: String, status: PairingStatus)

    /**
     * Reload progress bar
     * value: progress bar value
     **/
    fun reloadProgressBar(value: Int)

    /**
     * Reading data for a command
     * @param [command]: the executed command is Command
     * @param [value]: the value that has been set for the command
     * @see[Command]
     **/
    fun readValue(command: Command, value: ByteArray)

    fun findRecovery()
}
