package com.obsavik.cubroidfirmware.extension

import com.obsavik.cubroidfirmware.library.MainApplication

/**
 * Получение локализованной строки по идентификатору строки.
 */
public var Int.locale: String
    get() = MainApplication.applicationContext().resources.getString(this)
    set(_) {}

/**
 * Uses this string resource's text as a drawable name; getIdentifier returns 0 when none exists.
 */
public var Int.resourceId: Int
    get() = MainApplication.applicationContext().resources.getIdentifier(this.locale, "drawable", MainApplication.applicationContext().packageName)
    set(_) {}

/**
 * Представление номера группы в виде 4 строки
 * @return `HexString` номера группы.
 */

public var Int.hexStringGroup: String
    get() = "%04d".format(this).toByteArray().toHexString()
    set(_) {}
