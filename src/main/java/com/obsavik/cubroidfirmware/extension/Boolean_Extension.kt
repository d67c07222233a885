/*
 * Converts Boolean to 1 or 0, and only Int 1 back to true.
 */
package com.obsavik.cubroidfirmware.extension

public fun Boolean.toInt() = if (this) 1 else 0
public fun Int.toBoolean() = this == 1
