/*
 * Stand-in for the block, the BLE toy that this app finds and updates (a device, not to be had
 * here), and for the RxBleClient that reaches it. Install it over the app's seam:
 *     getBluetooth().service.rxBleClient = BlockClient(Block("CB_LT", 12, 20240101, "AA:BB:CC:DD:EE:01"))
 * A switched-on block advertises "<type>-<4-digit group>" (or "OTA_Update" in boot mode) while it is
 * not connected, and answers reads and writes from its own state, always later on the main looper.
 * Normal mode: the firmware characteristic reads the version as decimal text, the type's group
 * characteristic reads and takes the group as 4-digit text, ENTER_BOOT "00" restarts it in boot mode.
 * Boot mode: SET_INFOMATION 01/02/11/12 picks what DATA_TRANSFER reads (BT address, least significant
 * byte first, crystal trim, identity root, encryption root); DATA_TRANSFER writes are kept in order
 * after TRANSPER_STATUS "02"; TRANSPER_STATUS "04" restarts it with the received image when the
 * image holds its own keys where MergeKey writes them, and leaves it in boot mode otherwise.
 * A restart or a switch-off drops the connection. Members the app never calls are left unsupported.
 */
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.obsavik.cubroidfirmware.bluetooth.Command
import com.obsavik.cubroidfirmware.extension.toHexString
import com.obsavik.cubroidfirmware.library.CubroidHelper
import com.obsavik.cubroidfirmware.library.MergeKey
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleCustomOperation
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.RxBleScanResult
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.scan.BackgroundScanner
import com.polidea.rxandroidble2.scan.IsConnectable
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.util.Random
import java.util.UUID

private val mainHandler = Handler(Looper.getMainLooper())
private fun later(action: () -> Unit) { mainHandler.post(action) }

private inline fun <reified T> unsupported(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as T

private fun String.isUuid(uuid: UUID) = isNotEmpty() && UUID.fromString(this) == uuid

class Block(var type: String, var group: Int, var firmware: Int, val address: String, var bootMode: Boolean = false) {
    private val keys = Random(address.hashCode().toLong())
    val crystalTrim = keys.nextInt(128)
    val identityRoot = ByteArray(16).also { keys.nextBytes(it) }
    val encryptionRoot = ByteArray(16).also { keys.nextBytes(it) }
    val addressBytes = address.split(":").map { it.toInt(16).toByte() }.toByteArray()

    var isOn = false
        private set
    /** The next connection attempt fails, as one out of range would. */
    var refuseNextConnection = false
    /** The next write to this command's characteristic is lost, as one out of range would be. */
    var loseNextWrite: Command? = null

    internal var client: BlockClient? = null
    private var connection: BlockConnection? = null
    private var information = ""
    private val received = ByteArrayOutputStream()

    val advertisedName get() = if (bootMode) "OTA_Update" else "%s-%04d".format(type, group)
    internal val isAdvertising get() = isOn && connection == null
    private val groupUuid get() = CubroidHelper.getInstance().getGroupUuid(type)

    fun switchOn() {
        isOn = true
        client?.advertise(this)
    }

    fun switchOff() {
        isOn = false
        drop()
    }

    private fun drop() {
        connection?.emitter?.tryOnError(BleDisconnectedException(address))
        connection = null
    }

    private fun restart() {
        drop()
        client?.advertise(this)
    }

    internal fun connect(): Observable<RxBleConnection> = Observable.create { emitter ->
        later {
            // A second connection attempt fails here with BleDisconnectedException, where
            // RxAndroidBle signals BleAlreadyConnectedException.
            if (!isAdvertising || refuseNextConnection) {
                refuseNextConnection = false
                emitter.tryOnError(BleDisconnectedException(address))
            } else {
                connection = BlockConnection(this, emitter).also { emitter.onNext(it) }
            }
        }
        emitter.setCancellable { if (connection?.emitter === emitter) connection = null }
    }

    internal fun isConnectedBy(c: BlockConnection) = connection === c

    internal fun services(): RxBleDeviceServices {
        val uuids = if (bootMode) listOf(Command.ENTER_BOOT, Command.OTAU_VERSION, Command.SET_INFOMATION,
                Command.DATA_TRANSFER, Command.TRANSPER_STATUS).map { it.uuid }
        else listOf(Command.FIRMWARE.uuid, Command.ENTER_BOOT.uuid, groupUuid)
        val service = BluetoothGattService(UUID.fromString(SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        uuids.filter { it.isNotEmpty() }.forEach {
            service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString(it),
                    BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        return RxBleDeviceServices(listOf(service))
    }

    internal fun read(uuid: UUID): ByteArray = when {
        !bootMode && Command.FIRMWARE.uuid.isUuid(uuid) -> firmware.toString().toByteArray()
        !bootMode && groupUuid.isUuid(uuid) -> "%04d".format(group).toByteArray()
        bootMode && Command.DATA_TRANSFER.uuid.isUuid(uuid) -> when (information) {
            "01" -> addressBytes.reversedArray()
            "02" -> byteArrayOf(crystalTrim.toByte())
            "11" -> identityRoot
            "12" -> encryptionRoot
            else -> throw IllegalStateException("no information chosen")
        }
        else -> throw IllegalArgumentException("$uuid cannot be read")
    }

    internal fun write(uuid: UUID, value: ByteArray) {
        if (loseNextWrite?.uuid?.isUuid(uuid) == true) {
            loseNextWrite = null
            throw IllegalStateException("write lost")
        }
        val hex = value.toHexString()
        when {
            !bootMode && groupUuid.isUuid(uuid) -> group = String(value).toInt()
            Command.ENTER_BOOT.uuid.isUuid(uuid) -> if (!bootMode && hex == "00") later {
                bootMode = true
                restart()
            }
            bootMode && Command.SET_INFOMATION.uuid.isUuid(uuid) -> information = hex
            bootMode && Command.DATA_TRANSFER.uuid.isUuid(uuid) -> received.write(value)
            bootMode && Command.TRANSPER_STATUS.uuid.isUuid(uuid) -> when (hex) {
                "02" -> received.reset()
                "04" -> later { install(received.toByteArray()) }
            }
            else -> throw IllegalArgumentException("$uuid cannot be written")
        }
    }

    private fun install(image: ByteArray) {
        val ownKeys = addressBytes + crystalTrim.toByte() + identityRoot + encryptionRoot
        if (image.size < MergeKey.PROGRAM_OFFSET ||
                !image.copyOfRange(MergeKey.ADDRESS_OFFSET, MergeKey.PROGRAM_OFFSET).contentEquals(ownKeys)) return
        type = String(image, MergeKey.NAME_OFFSET, MergeKey.VERSION_OFFSET - MergeKey.NAME_OFFSET).trimEnd('\u0000')
        firmware = String(image, MergeKey.VERSION_OFFSET, MergeKey.ADDRESS_OFFSET - MergeKey.VERSION_OFFSET).trimEnd('\u0000').toInt()
        bootMode = false
        restart()
    }

    companion object {
        const val SERVICE_UUID = "00001016-d102-11e1-9b23-00025b00a5a5"
    }
}

class BlockClient(vararg blocks: Block) : RxBleClient() {
    val blocks = blocks.onEach { it.client = this }.toList()
    private val scanners = mutableListOf<ObservableEmitter<ScanResult>>()

    override fun scanBleDevices(scanSettings: ScanSettings, vararg scanFilters: ScanFilter): Observable<ScanResult> =
            Observable.create { emitter ->
                scanners += emitter
                emitter.setCancellable { scanners -= emitter }
                // Scan settings and filters are ignored, so every advertising block is reported,
                // whereas RxAndroidBle emits only results that match the filters.
                blocks.forEach { advertiseTo(emitter, it) }
            }

    internal fun advertise(block: Block) = scanners.toList().forEach { advertiseTo(it, block) }

    private fun advertiseTo(emitter: ObservableEmitter<ScanResult>, block: Block) = later {
        if (!emitter.isDisposed && block.isAdvertising) {
            // Signal strength is fixed at -50 and the scan record is null, unlike real scan
            // results.
            emitter.onNext(ScanResult(BlockDevice(block, block.advertisedName), -50, System.nanoTime(),
                    ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null, IsConnectable.CONNECTABLE))
        }
    }

    override fun getBleDevice(macAddress: String): RxBleDevice {
        // An unknown address throws NoSuchElementException here, while RxAndroidBle returns a
        // device for any well-formed MAC address.
        val block = blocks.first { it.address == macAddress }
        return BlockDevice(block, block.advertisedName)
    }

    override fun getBondedDevices(): Set<RxBleDevice> = throw UnsupportedOperationException()
    override fun getConnectedPeripherals(): Set<RxBleDevice> = throw UnsupportedOperationException()
    override fun scanBleDevices(vararg filterServiceUUIDs: UUID): Observable<RxBleScanResult> = throw UnsupportedOperationException()
    override fun getBackgroundScanner(): BackgroundScanner = throw UnsupportedOperationException()
    override fun observeStateChanges(): Observable<State> = throw UnsupportedOperationException()
    override fun getState(): State = throw UnsupportedOperationException()
    override fun isScanRuntimePermissionGranted() = throw UnsupportedOperationException()
    override fun isConnectRuntimePermissionGranted() = throw UnsupportedOperationException()
    override fun getRecommendedScanRuntimePermissions(): Array<String> = throw UnsupportedOperationException()
    override fun getRecommendedConnectRuntimePermissions(): Array<String> = throw UnsupportedOperationException()
}

private class BlockDevice(val block: Block, private val name: String) : RxBleDevice by unsupported() {
    override fun getName() = name
    override fun getMacAddress() = block.address
    /**
     * autoConnect is ignored, so the attempt never waits for the block to appear as RxAndroidBle's
     * auto-connect does.
     */
    override fun establishConnection(autoConnect: Boolean) = block.connect()
}

internal class BlockConnection(val block: Block, val emitter: ObservableEmitter<RxBleConnection>) : RxBleConnection by unsupported() {

    /** Answers later, and only while this connection holds. */
    fun <T : Any> answer(work: () -> T): Single<T> = Single.create { e ->
        later {
            // Results are delivered on the main looper here, whereas RxAndroidBle emits them on
            // its own callback thread.
            if (!block.isConnectedBy(this)) e.tryOnError(BleDisconnectedException(block.address))
            else try {
                e.onSuccess(work())
            } catch (t: RuntimeException) {
                // Failures arrive as plain runtime exceptions, where RxAndroidBle reports failed
                // reads and writes as BleGattException.
                e.tryOnError(t)
            }
        }
    }

    // There is no GATT cache here to clear.
    override fun <T : Any?> queue(operation: RxBleCustomOperation<T>): Observable<T> = Observable.empty()
    override fun discoverServices() = answer { block.services() }
    override fun readCharacteristic(characteristic: BluetoothGattCharacteristic) = answer { block.read(characteristic.uuid) }
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray) =
            answer { block.write(characteristic.uuid, data); data }
    override fun createNewLongWriteBuilder(): RxBleConnection.LongWriteOperationBuilder = LongWrite(this)
}

private class LongWrite(val connection: BlockConnection) : RxBleConnection.LongWriteOperationBuilder by unsupported() {
    private lateinit var characteristic: BluetoothGattCharacteristic
    private var bytes = ByteArray(0)

    override fun setCharacteristic(characteristic: BluetoothGattCharacteristic) = apply { this.characteristic = characteristic }
    override fun setBytes(bytes: ByteArray) = apply { this.bytes = bytes }
    /**
     * The whole payload goes to the block in one write, unlike RxAndroidBle, which splits a long
     * write into MTU-sized batches.
     */
    override fun build(): Observable<ByteArray> =
            connection.answer { connection.block.write(characteristic.uuid, bytes); bytes }.toObservable()
}
