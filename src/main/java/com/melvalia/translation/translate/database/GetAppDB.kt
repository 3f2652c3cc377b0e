/*
 * Returns the shared database; throws if called before openAppDatabase's result is stored in
 * appDB.
 */
package com.melvalia.translation.translate.database

fun getAppDB(): Database = appDB
