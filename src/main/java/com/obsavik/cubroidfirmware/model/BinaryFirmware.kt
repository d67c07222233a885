/*
 * Builds a firmware image from device values collected step by step, then hands it out in 20-byte
 * slices for transfer. setInfomation fills the values for prepareBinary, which resets the
 * counters; getData is then called repeatedly until it returns null.
 */
package com.obsavik.cubroidfirmware.model

import com.obsavik.cubroidfirmware.extension.toHexString
import com.obsavik.cubroidfirmware.library.BinaryHelper
import com.obsavik.cubroidfirmware.library.CubroidHelper

class BinaryFirmware
{
    val packetLength = 20

    var name = ""
    var macaddress = ""
    var crystalTrim = 0
    var identityRoot = ""
    var encrytionRoot = ""
    var index = 0
    var length = 0
    var total = 0
    var transferCount = 0
    var transferTotal = 0
    var binaryFirmware: ByteArray? = null

//  Stores the device value read at the given step
    fun setInfomation( step: Int, value: ByteArray)
    {
        when(step)
        {
            0x00 -> {
                macaddress = ""
                // The bytes are reversed before hex formatting, so input 01 0A gives the string
                // 0A01.
                value.reversed().forEach { macaddress += "%02X".format(it) } }
            0x01 -> crystalTrim = value[0].toInt()
            0x02 -> identityRoot = value.toHexString()
            0x03 -> encrytionRoot = value.toHexString()
        }
    }

    fun prepareBinary()
    {
        binaryFirmware = BinaryHelper().prepareImage( CubroidHelper.getInstance().getFirmwareName(name), macaddress, crystalTrim, identityRoot, encrytionRoot)
        binaryFirmware?.let {
            index = 0
            total = it.size
            length = packetLength
            transferCount = 0
            // Ceiling division: a 45-byte image gives (45 + 19) / 20 = 3 packets.
            transferTotal = (total + packetLength - 1) / packetLength
        }
    }

    fun getData(): ByteArray? {

        if( index < total )
        {
            // Shrinks the last packet; with 45 bytes, index 40 gives length 5.
            if( (total - index) < packetLength ) length = total - index
            binaryFirmware?.let {
                val data: ByteArray = it.sliceArray(index .. index + length - 1)
                // Advancing by the packet's length reaches total after the tail, so the progress
                // ends at 100 and the next call returns null.
                index += length
                transferCount++
                return data
            }
        }
        // After the last byte the image is dropped, so later calls also return null until
        // prepareBinary runs again.
        binaryFirmware = null
        return null
    }
}
