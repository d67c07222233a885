package com.obsavik.cubroidfirmware.extension

/**
 * Преобразование `ByteArray` к шестнадцатилеричному строковому представлению содержимого массива.
 * @return `ByteArray` в виде шестнадцатилеричной строки.
 */
public fun ByteArray.toHexString(): String {
    // The unsigned view prints byte 0xFF as "ff" rather than "-1".
    return asUByteArray().joinToString("") { it.toString(16).padStart(2, '0') }
}

public fun ByteArray.toInt(): Int {
    // Parses the bytes as decimal text, not binary; unparsable text gives 0.
    return String(this).toIntOrNull() ?: 0
}
