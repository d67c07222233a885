package com.obsavik.cubroidfirmware.library

import java.io.BufferedInputStream
import java.io.IOException

class BinaryHelper {

    var mergeKey = MergeKey()

    /** Open asset binary file and merge with mac address
     *
     * @param name Name of the firmware image in assets
     * @param macaddress Mac address of cubroid
     * @return Byte array of merged image
     */
    fun prepareImage(name: String, macaddress: String, crystalTrim: Int, identityRoot: String, encryptionRoot: String): ByteArray? {
        val am = MainApplication.applicationContext().assets
        var byteArrayImage: ByteArray?
        try {
            // Images live under assets/firmware with an .img suffix, so name excludes both.
            val inputStream = am.open("firmware/$name.img")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            BufferedInputStream(inputStream).use { it.read(buffer, 0, size) }
            byteArrayImage = mergeKey.mergeKeys(buffer, macaddress, crystalTrim, identityRoot, encryptionRoot)
        } catch (e: IOException) {
            // Any I/O failure, such as a missing asset, returns null instead of throwing.
            byteArrayImage = null
        }
        return byteArrayImage
    }
}
