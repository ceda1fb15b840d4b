/*
 * Keeps a StartCheckData in a mutable top-level property, null until assigned.
 */
@file:JvmName("StartCheckApiKt")

package com.hjq.demo.http.api

var startCheckData: StartCheckData? = null
