/*
 * Checks of the conversion extensions, the block catalogue, the card labels, the group field and
 * the two firmware byte layouts. They run under Robolectric because some of them need views or the
 * app context.
 */
package com.obsavik.cubroidfirmware

import android.view.View
import com.obsavik.cubroidfirmware.extension.first
import com.obsavik.cubroidfirmware.extension.group
import com.obsavik.cubroidfirmware.extension.hexStringGroup
import com.obsavik.cubroidfirmware.extension.hexStringToByteArray
import com.obsavik.cubroidfirmware.extension.isHidden
import com.obsavik.cubroidfirmware.extension.toBoolean
import com.obsavik.cubroidfirmware.extension.toHexString
import com.obsavik.cubroidfirmware.extension.toInt
import com.obsavik.cubroidfirmware.library.CubroidHelper
import com.obsavik.cubroidfirmware.library.MergeKey
import com.obsavik.cubroidfirmware.model.BinaryFirmware
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun extensionConversions() {
        // The group is the four characters after the dash, read as decimal, and trailing text is
        // ignored; three digits, hex letters or no dash give 0.
        assertEquals(12, "CB_LT-0012ab".group)
        assertEquals(0, "CB_LT-012".group)
        assertEquals(0, "CB_LT-abcd".group)
        assertEquals(0, "OTA_Update".group)
        assertEquals("CB_LT", "CB_LT-0012".first)
        // The group is zero-padded to four digits and its ASCII is hex-encoded: 42 becomes "0042",
        // that is bytes 30 30 34 32.
        assertEquals("30303432", 42.hexStringGroup)
        assertArrayEquals(byteArrayOf(10, -1), "0aFF".hexStringToByteArray())
        assertEquals("ff0a", byteArrayOf(-1, 10).toHexString())
        // toInt reads the bytes as ASCII decimal text, so eight digit characters give 20240610;
        // the raw bytes 1 and 2 are not digit characters and give 0.
        assertEquals(20240610, "20240610".toByteArray().toInt())
        assertEquals(0, byteArrayOf(1, 2).toInt())
        assertEquals(1, true.toInt())
        assertFalse(2.toBoolean())
        val view = View(RuntimeEnvironment.getApplication())
        // isHidden maps to INVISIBLE, and a GONE view does not count as hidden.
        view.isHidden = true
        assertEquals(View.INVISIBLE, view.visibility)
        view.visibility = View.GONE
        assertFalse(view.isHidden)
    }

    @Test
    fun blockNamesAndData() {
        val helper = CubroidHelper.getInstance()
        // UpdateTest taps the recovery grid in this same order: index 2 is CB_SD, 3 is CB_DC and 5
        // is CB_MS.
        assertEquals(listOf("CB_LT", "CB_PX", "CB_SD", "CB_DC", "CB_MX", "CB_MS"), helper.bleNames())
        assertTrue(helper.isCubroid("CB_MX"))
        assertFalse(helper.isCubroid("OTA_Update"))
        // The boot mode name has a space, while the underscore form OTA_Update is not a block
        // name.
        assertTrue(helper.isBootMode("OTA Update"))
        assertEquals("LED Matrix", helper.getLocalizationName("CB_MX"))
        assertEquals("20240613", helper.getFirmwareDate("CB_DC"))
        // An unknown type gives an empty date rather than null.
        assertEquals("", helper.getFirmwareDate("XYZ"))
    }

    @Test
    fun cardLabels() {
        val main = startMain()
        val card = main.cubroidView
        // An empty firmware shows -, groups under four digits are zero-padded, longer groups are
        // shown whole, and a negative group shows -.
        card.setFirmware("20240610")
        assertEquals("Ver. 20240610", card.labelFirmware.text)
        card.setFirmware("")
        assertEquals("-", card.labelFirmware.text)
        card.setGroup(7)
        assertEquals("0007", card.labelGroup.text)
        card.setGroup(12345)
        assertEquals("12345", card.labelGroup.text)
        card.setGroup(-1)
        assertEquals("-", card.labelGroup.text)
    }

    @Test
    fun groupFieldNormalization() {
        val main = startMain()
        val field = main.getGroupFragment()!!.editTextGroup
        // Sets the text, fires the focus listener by hand and returns whatever the listener left
        // in the field.
        fun focus(hasFocus: Boolean, text: String): String {
            field.setText(text)
            field.onFocusChangeListener.onFocusChange(field, hasFocus)
            return field.text.toString()
        }
        // On gaining focus a lone 0 is cleared so typing starts fresh, and other text stays as it
        // is.
        assertEquals("", focus(true, "0"))
        assertEquals("7", focus(true, "7"))
        // On losing focus leading zeros are dropped and an empty field becomes 0. 12345 is capped
        // at 9999, but the 11-digit value gives 0.
        assertEquals("42", focus(false, "0042"))
        assertEquals("0", focus(false, "000"))
        assertEquals("9999", focus(false, "12345"))
        assertEquals("0", focus(false, ""))
        assertEquals("0", focus(false, "99999999999"))
    }

    @Test
    fun mergeKeyWritesEachKeyWhereTheLayoutSays() {
        // Each byte is its index plus 100, so untouched regions stay recognisable; byte 24, for
        // example, starts as 124.
        val image = ByteArray(80) { (it + 100).toByte() }
        val merged = MergeKey().mergeKeys(image, "AABBCCDDEE01", 42, "00".repeat(15) + "11", "ff".repeat(16))!!
        assertArrayEquals(image.copyOfRange(0, 24), merged.copyOfRange(0, 24))
        assertArrayEquals("AABBCCDDEE01".hexStringToByteArray(), merged.copyOfRange(24, 30))
        assertEquals(42.toByte(), merged[30])
        assertArrayEquals(ByteArray(15) + 0x11.toByte(), merged.copyOfRange(31, 47))
        assertArrayEquals(ByteArray(16) { -1 }, merged.copyOfRange(47, 63))
        assertArrayEquals(image.copyOfRange(63, 80), merged.copyOfRange(63, 80))
        assertEquals(124.toByte(), image[24])
        assertNull(MergeKey().mergeKeys(ByteArray(62), "AABBCCDDEE01", 42, "", ""))
    }

    @Test
    fun binaryFirmwareReadsKeysAndCutsPackets() {
        val firmware = BinaryFirmware()
        firmware.name = "CB_SD"
        // The address is given in the opposite byte order from macaddress, which reads it back as
        // AABBCCDDEE01, the order MergeKey writes.
        firmware.setInfomation(0, byteArrayOf(0x01, 0xEE.toByte(), 0xDD.toByte(), 0xCC.toByte(), 0xBB.toByte(), 0xAA.toByte()))
        firmware.setInfomation(1, byteArrayOf(42))
        firmware.setInfomation(2, ByteArray(16) { it.toByte() })
        firmware.setInfomation(3, ByteArray(16) { 1 })
        assertEquals("AABBCCDDEE01", firmware.macaddress)
        assertEquals(42, firmware.crystalTrim)
        assertEquals("000102030405060708090a0b0c0d0e0f", firmware.identityRoot)
        assertEquals("01".repeat(16), firmware.encrytionRoot)

        firmware.prepareBinary()
        // With 20-byte packets, 163 bytes take 9 transfers: eight of 20 bytes and a last one of 3.
        assertEquals(163, firmware.total)
        assertEquals(9, firmware.transferTotal)
        // getData gives null once every byte has been handed out, and that ends the sequence.
        val packets = generateSequence { firmware.getData() }.toList()
        assertEquals(List(8) { 20 } + 3, packets.map { it.size })
        assertEquals(firmware.total, firmware.index)
        val image = packets.reduce { a, b -> a + b }
        assertEquals("CB_SD", String(image, 0, 5))
        assertArrayEquals("AABBCCDDEE01".hexStringToByteArray() + 42.toByte(), image.copyOfRange(24, 31))
        assertArrayEquals(ByteArray(16) { 1 }, image.copyOfRange(47, 63))
        // The image held by the firmware is null again after the last packet.
        assertNull(firmware.binaryFirmware)
    }
}
