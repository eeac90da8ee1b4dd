/*
 * Holds a file-private payload string constant named for muting remote audio.
 */
package com.dalritix.doctor_hepler.nim.ui

private const val PAY_LOAD_MUTE_AUDIO = "mute_remote_audio"
