/*
 * Permission checks on the current Context. Location counts as granted when either fine or coarse
 * access is held, while storage needs both write and read access.
 */
@file:JvmName("PermissionUtilsKt")

package co.evlenia.teacher.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

/**
 * Coarse access alone is enough, so callers can't assume precise location.
 */
fun Context.isLocationPermissionGranted() =
    (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED)

fun Context.isExternalStoragePermissionGranted() =
    (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
    && ContextCompat.checkSelfPermission(
    this,
    Manifest.permission.READ_EXTERNAL_STORAGE
) == PackageManager.PERMISSION_GRANTED)
