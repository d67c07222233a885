/*
 * Loads the device catalogue from the cubroid.json asset once and answers lookups on it. The
 * shared instance fills the list from init, before any getter can run. Name lookups return an
 * empty string when nothing matches. Localized names and colours use the entry's catalogue
 * position to index fixed lists, so the JSON order must follow nameList and colorList.
 */
package com.obsavik.cubroidfirmware.library

import android.graphics.Color
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.model.Cubroid
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class CubroidHelper {

    fun getLocalizationName(index: Int): String {
        return nameList[index]
    }
    fun getLocalizationName(cubroidName: String): String {
        // An unknown name gives index -1, which makes the list access throw.
        val index = bleNames().indexOf(cubroidName)
        return getLocalizationName(index)
    }
    fun getSignatureColor(name: String): Int {
        val index = bleNames().indexOf(name)
        return Color.parseColor(colorList[index])
    }

    /**
     * Rebuilds the list from scratch. Every entry needs all six keys as strings, and a
     * JSONException stops parsing, keeping only the entries added before it.
     */
    fun prepareData() {
        cubroids = arrayListOf<Cubroid>()

        try {
            val obj = JSONObject(loadJsonFromFile("cubroid.json"))
            val userArray = obj.getJSONArray("type")
            val itemNames = listOf("name", "firmware", "date", "group_uuid", "image", "displayname")
            val names = arrayListOf<String>()
            for (i in 0 until userArray.length()) {
                // The buffer is reused, so positions 0 to 5 follow the itemNames order: names[3]
                // is group_uuid and names[5] is displayname.
                names.clear()
                for (itemName in itemNames) {
                    names.add(userArray.getJSONObject(i).getString(itemName))
                }
                cubroids.add(Cubroid(names[0], names[1], names[2], names[3], names[4], names[5]))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    private fun loadJsonFromFile(filename: String): String {
        return try {
            val inputStream = MainApplication.applicationContext().assets.open(filename)
            // The whole asset is taken in one read sized by available(); on IOException the trace
            // is printed and an empty string is returned.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    fun bleNames(): List<String> {
        return cubroids.map { it.name }
    }
    fun isCubroid(name: String): Boolean {
        return bleNames().contains(name)
    }
    fun isBootMode(name: String): Boolean {
        // Checks only these two spellings and does not consult the catalogue.
        return listOf("OTA_Update", "OTA Update").contains(name)
    }
    fun getImage(index: Int): String? {
        return cubroids[index].image
    }
    fun getImage(name: String): String {
        // The first entry with this name wins; any later duplicates are never returned.
        return cubroids.filter { it.name == name }.firstOrNull()?.image ?: ""
    }
    fun getDisplayName(name: String): String {
        return cubroids.filter { it.name == name }.firstOrNull()?.displayName ?: ""
    }
    fun getGroupUuid(name: String): String {
        return cubroids.filter { it.name == name }.firstOrNull()?.group_uuid ?: ""
    }
    fun getFirmwareDate(name: String): String {
        return cubroids.filter { it.name == name }.firstOrNull()?.date ?: ""
    }
    fun getFirmwareName(name: String): String {
        return cubroids.filter { it.name == name }.firstOrNull()?.firmware ?: ""
    }

    /**
     * Data
     */
    private lateinit var cubroids: ArrayList<Cubroid>
    private val nameList = listOf(
            R.string.name_lt.locale,
            R.string.name_proximity.locale,
            R.string.name_sound.locale,
            R.string.name_dcmotor.locale,
            R.string.name_matrix.locale,
            R.string.name_master.locale
    )
    private val colorList = listOf("#e44149", "#ff8d00", "#09c700",
            "#2094e5", "#c070c9", "#6a6f75")

    companion object {
        @Volatile
        private var instance: CubroidHelper? = null

        // Double-checked locking: the volatile field lets the unlocked check see a finished
        // instance, and the second check under the lock stops two threads from each building one.
        fun getInstance() =
                instance ?: synchronized(this) {
                    instance
                            ?: CubroidHelper().also { instance = it }
                }
    }
    init {
        prepareData()
    }

}
