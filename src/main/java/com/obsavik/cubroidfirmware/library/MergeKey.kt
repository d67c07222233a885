/*
 * Copies a firmware image and overwrites only its key block with keys given as hex strings, so the
 * name, version and program bytes stay as they were. The companion holds the layout offsets that
 * mergeKeys writes at.
 */
package com.obsavik.cubroidfirmware.library

import com.obsavik.cubroidfirmware.extension.hexStringToByteArray

/**
 * Writes a block's keys into a firmware image before it is sent.
 *
 * Image layout (offsets in bytes):
 *  0..15   block type name (the cubroid.json "name"), ASCII, NUL padded
 *  16..23  firmware version (the cubroid.json "date"), ASCII decimal, NUL padded
 *  24..29  key block: BT address, 6 bytes, in the order of its hex string
 *  30      key block: crystal trim, 1 byte
 *  31..46  key block: identity root, 16 bytes
 *  47..62  key block: encryption root, 16 bytes
 *  63..    program
 * The shipped images carry zeros in the key block.
 */
class MergeKey {

    /**
     * @return a copy of the image with the keys written into its key block, or null when the
     * image is too short to hold the key block.
     */
    fun mergeKeys(image: ByteArray, macaddress: String, crystalTrim: Int, identityRoot: String, encryptionRoot: String): ByteArray? {
        // 63 bytes are needed because the encryption root ends at byte 62, so a 62-byte image
        // gives null, as RulesTest checks.
        if (image.size < PROGRAM_OFFSET) return null
        // Writing into a copy leaves the caller's image untouched; RulesTest checks that byte 24
        // of the input keeps its old value.
        val merged = image.copyOf()
        macaddress.hexStringToByteArray().copyInto(merged, ADDRESS_OFFSET)
        // Only the low 8 bits of crystalTrim are kept, so 300 (0x12C) is written as 44 (0x2C).
        merged[CRYSTAL_TRIM_OFFSET] = crystalTrim.toByte()
        identityRoot.hexStringToByteArray().copyInto(merged, IDENTITY_ROOT_OFFSET)
        encryptionRoot.hexStringToByteArray().copyInto(merged, ENCRYPTION_ROOT_OFFSET)
        return merged
    }

    companion object {
        const val NAME_OFFSET = 0
        const val VERSION_OFFSET = 16
        const val ADDRESS_OFFSET = 24
        const val CRYSTAL_TRIM_OFFSET = 30
        const val IDENTITY_ROOT_OFFSET = 31
        const val ENCRYPTION_ROOT_OFFSET = 47
        const val PROGRAM_OFFSET = 63
    }
}
