package com.obsavik.cubroidfirmware.library

// Global variable which accessible from everywhere
val cubroid = CubroidHelper.getInstance()
