package com.obsavik.cubroidfirmware.extension

import com.obsavik.cubroidfirmware.library.MainApplication

/**
 * Преобразование `HxeString` представления к `ByteArray`.
 * @return `ByteArray`.
 */
public fun String.hexStringToByteArray(): ByteArray {
    // Two hex digits per byte, e.g. "0aff" gives [10, -1]; an odd trailing digit is dropped.
    return ByteArray(this.length / 2) { this.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

public var String.resourceId: Int
    get() = MainApplication.applicationContext().resources.getIdentifier(this, "drawable", MainApplication.applicationContext().packageName)
    set(_) {}

public var String.first: String
    get() = split("-").firstOrNull() ?: ""
    set(_) {}

/**
 * First four characters after the first "-", e.g. "X-0012ab" gives 12; otherwise 0.
 */
public var String.group: Int
    /**
     * Получение номера группы по строке, полученной по сканированию.
     * При сбое возвращается 0.
     */
    get() = split("-").getOrNull(1)?.let { if (it.length > 3) it.substring(0..3).toIntOrNull() else null } ?: 0
    set(_) {}
