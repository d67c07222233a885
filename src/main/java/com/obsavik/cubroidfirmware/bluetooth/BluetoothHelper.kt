/*
 * Drives the BLE side of a firmware updater as one shared object: BluetoothService reports scans,
 * connections, reads and write completions through the callbacks here, and each callback issues
 * the next request. In normal mode a Cubroid device is connected and its firmware read. In boot
 * mode, four key exchanges (SET_INFOMATION write, DATA_TRANSFER read) come first, then ENTER_BOOT,
 * TRANSPER_STATUS and chunked DATA_TRANSFER writes. bootMode, infomationStep and binaryFirmware
 * steer this chain.
 */
package com.obsavik.cubroidfirmware.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanResult
import com.obsavik.cubroidfirmware.extension.first
import com.obsavik.cubroidfirmware.extension.name
import com.obsavik.cubroidfirmware.extension.uuidString
import com.obsavik.cubroidfirmware.interface_.BluetoothListenerNew
import com.obsavik.cubroidfirmware.interface_.BluetoothUIListenerNew
import com.obsavik.cubroidfirmware.library.CubroidHelper
import com.obsavik.cubroidfirmware.model.BinaryFirmware
import com.obsavik.cubroidfirmware.model.ConnectedBle

class BluetoothHelper() : BluetoothListenerNew {

    companion object {
        @Volatile private var instance: BluetoothHelper? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from creating two helpers.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: BluetoothHelper().also { instance = it }
        }
    }

    val helper = CubroidHelper.getInstance()

    var service = BluetoothService()
    var connectedBle: ConnectedBle? = null

    var bootMode = false

    var listener: BluetoothUIListenerNew? = null

    var recoveryResult: ScanResult? = null

    init {
        // Makes this helper the service's callback target, so every scan, connection, read and
        // write result lands in the overrides below.
        service.listener = this
    }

    fun scanBleDevices() {
        service.scanBleDevices()
    }

    fun disposeScanBleDevices() {
        service.disposeScanBleDevices()
    }

    fun getConnectedName() = connectedBle?.name ?: ""

    /**
     * True only when a device is connected and the group UUID mapped from its name matches a
     * discovered characteristic.
     */
    fun ableGroupUpdate(): Boolean {
        val uuid = connectedBle?.let { helper.getGroupUuid(it.name) }
        uuid?.let {
            val characteristic = getCharacteristic(it)
            return characteristic != null
        }
        return false
    }

    fun clearRecoveryResult() {
        recoveryResult = null
        // While disconnected, any running scan is disposed before a new one starts, so scanning
        // stopped on finding a recovery device resumes without two scans at once.
        if (connectedBle == null) {
            service.scanDisposable?.let {
                disposeScanBleDevices()
            }
            scanBleDevices()
        }
    }

    fun startRecovery(name: String) {
        // Boot mode is set before connecting, so connected() starts the key exchange instead of a
        // firmware read; nothing connects if no recovery result was stored.
        bootMode = true

        binaryFirmware.name = name
        recoveryResult?.let {
            service.establishConnection(it)
        }
    }

    override fun scanBleDevices(scanResult: ScanResult) {
        // Only the part before the first hyphen is classified, e.g. a name "X-123" is checked as
        // "X".
        scanResult.name.split("-").firstOrNull()?.let {
            if (bootMode) {
                if (helper.isBootMode(it)) {
                    service.establishConnection(scanResult)
                }
            } else {
                if (helper.isCubroid(it)) {
                    listener?.setPairingStatus(it, PairingStatus.START)
                    service.establishConnection(scanResult)
                } else if (helper.isBootMode(it) ) {
                    // A boot-mode device seen outside boot mode is remembered, scanning stops and
                    // the UI is told through findRecovery.
                    recoveryResult = scanResult
                    disposeScanBleDevices()

                    listener?.findRecovery()
                }
            }
        }
    }

    override fun connected(name: String, connection: RxBleConnection, service: RxBleDeviceServices, macAddress: String) {
        connectedBle = ConnectedBle(name.first, connection, service, macAddress, 0)
        if (bootMode) {
            // The exchange starts at step 0 (key "01"); each DATA_TRANSFER reply in readValue
            // advances it.
            infomationStep = 0
            write(Command.SET_INFOMATION, infomationKey[infomationStep])

            listener?.setPairingStatus(name, PairingStatus.UPDATE)
        } else {
            read(Command.FIRMWARE)

            listener?.setPairingStatus(name, PairingStatus.SUCCESS)
        }
    }

    override fun disconnected(name: String, throwable:Throwable?) {
        // FAILED means the link dropped before connected() stored a device; DISCONNECT means an
        // established link was lost.
        val pairingStatus = if (connectedBle == null) PairingStatus.FAILED else PairingStatus.DISCONNECT

        connectedBle = null
        // No pairing status is sent in boot mode; either way scanning restarts.
        if (!bootMode) {
            listener?.setPairingStatus(name, pairingStatus)
        }
        scanBleDevices()
    }

    fun getCharacteristic(command: Command): BluetoothGattCharacteristic? {
        // GROUP has no fixed UUID: it comes from the connected device's name, with an empty string
        // when nothing is connected.
        val uuid = if (command == Command.GROUP) connectedBle?.let {
            helper.getGroupUuid(it.name)
        } ?: "" else command.uuid

        return getCharacteristic(uuid)
    }

    fun getCharacteristic(uuid: String): BluetoothGattCharacteristic? {
        connectedBle?.let {
            it.service?.bluetoothGattServices?.forEach { service ->
                service.characteristics.forEach { characteristic ->
                    if (uuid.lowercase() == characteristic.uuidString.lowercase()) {
                        return characteristic
                    }
                }
            }
        }
        return null
    }

    /**
     * infomationStep indexes these keys and tells BinaryFirmware which slot each reply fills.
     */
    val infomationKey = listOf("01", "02", "11", "12")
    var infomationStep = 0

    override fun endedWrtie(command: Command, value: String, isSuccess: Boolean) {
        if (isSuccess) {
            when(command) {
                Command.SET_INFOMATION -> read(Command.DATA_TRANSFER)
                // Each finished chunk write sends the next chunk, so the transfer drives itself.
                Command.DATA_TRANSFER -> transper()
                Command.GROUP -> read(command)
                Command.ENTER_BOOT -> {
                    // A confirmed ENTER_BOOT "01" leads to TRANSPER_STATUS "02", whose success
                    // prepares the binary and sends the first chunk.
                    if (value == "01") {
                        write(Command.TRANSPER_STATUS, "02")
                    }
                }
                Command.TRANSPER_STATUS -> {
                    if (value == "02") {
                        binaryFirmware.prepareBinary()
                        transper()
                    }
                }
                else -> {}
            }
        } else {
            // A failed write of any command is resent with the value it carried.
            write(command, value)
        }
    }

    var binaryFirmware = BinaryFirmware()

    fun transper() {
        val data = binaryFirmware.getData()
        if (data != null) {
            write(Command.DATA_TRANSFER, data)

            // Float division keeps the percent from truncating to 0: index 50 of total 200 gives
            // 0.25 * 100 = 25.
            listener?.reloadProgressBar(((binaryFirmware.index.toFloat() / binaryFirmware.total) * 100).toInt())
        } else {
            listener?.reloadProgressBar(100)
            // Clearing boot mode here means a later disconnect is reported to the UI again.
            bootMode = false

            listener?.setPairingStatus("", PairingStatus.COMPLETED)
            write(Command.TRANSPER_STATUS, "04")
        }
    }

    override fun readValue(command: Command, value: ByteArray) {
        listener?.readValue(command, value)

        when(command) {
            Command.OTAU_VERSION -> {
                write(Command.SET_INFOMATION, infomationKey[0])
            }
            Command.DATA_TRANSFER -> {
                // Stores the reply for the current key, then requests the next key or, once the
                // step reaches 4, enters boot with "01".
                binaryFirmware.setInfomation(infomationStep, value)
                infomationStep += 1

                if (infomationKey.indices.contains(infomationStep)) {
                    write(Command.SET_INFOMATION, infomationKey[infomationStep])
                } else {
                    write(Command.ENTER_BOOT, "01")
                }
            }
            else -> {}
        }
    }

    fun prepare() {
    }

    /**
     * Writes and reads are skipped when there is no connection or the characteristic is not found.
     */
    fun write(command: Command, value: String) {
        connectedBle?.connection?.let { connection ->
            getCharacteristic(command)?.let {
                // Writing "00" to ENTER_BOOT switches to boot mode and names the firmware after
                // the connected device.
                if (command == Command.ENTER_BOOT && value == "00") {
                    bootMode = true
                    binaryFirmware.name = connectedBle!!.name
                }
                service.writeValueTo(connection, it, command, value)
            }
        }
    }

    fun write(command: Command, value: ByteArray) {
        connectedBle?.connection?.let { connection ->
            getCharacteristic(command)?.let {
                service.longWriteTo(connection, it, command, value)
            }
        }
    }

    fun read(command: Command) {
        connectedBle?.connection?.let { connection ->
            getCharacteristic(command)?.let {
                service.readValueFrom(connection, it, command)
            }
        }
    }
}
