/*
 * Immutable record of one Cubroid entry, with all six fields held as strings.
 */
package com.obsavik.cubroidfirmware.model

data class Cubroid (val name          : String,
                    val firmware      : String,
                    val date          : String,
                    val group_uuid    : String,
		    val image	      : String,
		    val displayName   : String)
