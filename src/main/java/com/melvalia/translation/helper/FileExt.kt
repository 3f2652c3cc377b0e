package com.melvalia.translation.helper

import java.io.File

/**
 * Returns this file whether or not the directories could be made.
 */
fun File.createParentDirIfNotExist(): File = apply { parentFile?.mkdirs() }
