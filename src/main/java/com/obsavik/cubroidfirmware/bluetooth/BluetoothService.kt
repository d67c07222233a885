/*
 * Wraps an RxAndroidBle client to scan for BLE devices, connect to one, and read or write its
 * characteristics, passing results to one optional listener. A caller starts a scan and picks a
 * ScanResult for establishConnection. That call stops the scan, queues a GATT cache refresh and
 * discovers services. The listener then receives the RxBleConnection, which the caller passes to
 * readValueFrom, writeValueTo or longWriteTo. Scan and connection subscriptions are kept in fields
 * so that disposeScanBleDevices and disconnectAll can end them; read and write subscriptions are
 * not stored.
 */
package com.obsavik.cubroidfirmware.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleCustomOperation
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.internal.connection.RxBleGattCallback
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import com.obsavik.cubroidfirmware.extension.first
import com.obsavik.cubroidfirmware.extension.name
import com.obsavik.cubroidfirmware.extension.hexStringToByteArray
import com.obsavik.cubroidfirmware.extension.toHexString
import com.obsavik.cubroidfirmware.interface_.BluetoothListenerNew
import com.obsavik.cubroidfirmware.library.MainApplication
import com.obsavik.cubroidfirmware.library.Utility
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BluetoothService() {
    var scanDisposable: Disposable? = null
    var rxBleClient: RxBleClient
    var listener: BluetoothListenerNew? = null
    /**
     * Holds one subscription per device; connecting to the same device again replaces its entry
     * through put.
     */
    var connectionDisposables: MutableMap<RxBleDevice, Disposable?> = mutableMapOf()

    /**
     * The handler is process-wide: it swallows UndeliverableException, which RxJava raises when an
     * error arrives after its subscriber was disposed, and rethrows every other error.
     */
    init{
        RxJavaPlugins.setErrorHandler {e ->
            if (e !is UndeliverableException) {
                throw e
            }
        }
        rxBleClient = RxBleClient.create(MainApplication.applicationContext())
    }


    fun disconnectAll() {
        // Disposing a connection subscription closes that BLE connection, so this drops every link
        // before the map is emptied.
        connectionDisposables.values.forEach { e -> e?.dispose() }
        connectionDisposables.clear()
    }

    fun scanBleDevices() {
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
        // Each scan result goes straight to the listener; a scan error is only logged, and the
        // scan then stops.
        scanDisposable = rxBleClient.scanBleDevices(scanSettings).subscribe({ rxBleScanResult ->
            listener?.scanBleDevices(rxBleScanResult)
        }) { throwable ->
            Utility.debug("Scan Error: $throwable")
        }
    }

    fun disposeScanBleDevices() {
        scanDisposable?.dispose()
        scanDisposable = null
    }

    fun establishConnection(scanResult: ScanResult) {
        // The scan is stopped first, so the listener gets no further scan results once a device is
        // chosen.
        disposeScanBleDevices()
        val bleDevice = rxBleClient.getBleDevice(scanResult.bleDevice.macAddress)
        var bleConnection: RxBleConnection? = null
        // Passing false asks for a direct connection rather than waiting for the device to come
        // into range.
        bleDevice.establishConnection(false)
                .flatMapSingle { rxBleConnection ->
                    rxBleConnection.queue(ClearCache()).subscribe({
                    }, {
                    })
                    // The connection is kept in an outer variable so the subscriber can hand it to
                    // the listener along with the services.
                    bleConnection = rxBleConnection
                    rxBleConnection.discoverServices() }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally{
                    // Runs when the connection ends by error or disposal; the map entry itself
                    // stays in place.
                    connectionDisposables.get(bleDevice)?.dispose()
                }
                .subscribe({ rxBleDeviceServices ->
                    val connection = bleConnection
                    if (connection != null) {
                        listener?.connected(scanResult.name, connection, rxBleDeviceServices, scanResult.bleDevice.macAddress)
                    }
                }){ throwable ->
                    listener?.disconnected(scanResult.name.first,  throwable)
                }.also {
                    // Storing the subscription lets disconnectAll close this connection later.
                    connectionDisposables.put(bleDevice, it)
                }
    }

    /**
     * Calls the hidden refresh method by reflection. On success it emits one item after 500 ms, so
     * the next queued operation waits for the refresh. A null gatt or any reflection failure
     * yields an error instead, which establishConnection discards.
     */
    inner class ClearCache() : RxBleCustomOperation<Any> {

        override fun asObservable(
            bluetoothGatt: android.bluetooth.BluetoothGatt?,
            rxBleGattCallback: RxBleGattCallback?,
            scheduler: Scheduler?
        ): Observable<Any> {
            if (bluetoothGatt != null) {
                try {
                    // Hidden BluetoothGatt.refresh() clears the cached GATT services
                    bluetoothGatt.javaClass.getMethod("refresh").invoke(bluetoothGatt)
                    return Observable.just(Any()).delay(500, TimeUnit.MILLISECONDS)
                } catch (ignored: Exception) {
                }
            }
            return Observable.error(RuntimeException("Exception"))
        }
    }

    /**
     * The read runs on the io scheduler and its result comes back on the main thread; a failed
     * read is ignored, so the listener hears nothing.
     */
    fun readValueFrom(connection:RxBleConnection, characteristic: BluetoothGattCharacteristic, command: Command) {
        connection.readCharacteristic(characteristic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { bytes ->
                listener?.readValue(command, bytes)
            }
        ) { }
    }

    /**
     * Unlike readValueFrom this has no observeOn, so the listener is not moved to the main thread;
     * it gets the original hex string and a success flag.
     */
    fun writeValueTo(connection:RxBleConnection, characteristic: BluetoothGattCharacteristic, command: Command, value: String) {
        connection.writeCharacteristic(characteristic, value.hexStringToByteArray())
            .subscribe( { bytes ->
                listener?.endedWrtie(command, value, true)
            }) { throwable ->
            listener?.endedWrtie(command, value, false)
        }
    }

    fun longWriteTo(connection: RxBleConnection, characteristic: BluetoothGattCharacteristic, command: Command, value: ByteArray) {
        // The long-write builder splits a value longer than one write into several writes; the
        // listener gets the bytes as a hex string, so a failed write can be resent.
        connection.createNewLongWriteBuilder()
            .setCharacteristic(characteristic)
            .setBytes(value)
            .build()
            .subscribe( {
                listener?.endedWrtie(command, value.toHexString(), true)
            }) { throwable ->
                listener?.endedWrtie(command, value.toHexString(), false)
            }
    }
}
