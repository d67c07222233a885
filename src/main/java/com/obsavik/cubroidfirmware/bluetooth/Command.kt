/*
 * Pairs each operation with a characteristic UUID string; all but FIRMWARE and GROUP share one
 * base that differs only in its first group.
 */
package com.obsavik.cubroidfirmware.bluetooth

enum class Command(val uuid: String) {
    FIRMWARE("00002A26-0000-1000-8000-00805F9B34FB"),
    GROUP(""),
    ENTER_BOOT("00001013-D102-11E1-9B23-00025B00A5A5"),
    OTAU_VERSION("00001011-D102-11E1-9B23-00025B00A5A5"),
    SET_INFOMATION("00001017-D102-11E1-9B23-00025B00A5A5"),
    DATA_TRANSFER("00001014-D102-11E1-9B23-00025B00A5A5"),
    TRANSPER_STATUS("00001015-D102-11E1-9B23-00025B00A5A5")
}
