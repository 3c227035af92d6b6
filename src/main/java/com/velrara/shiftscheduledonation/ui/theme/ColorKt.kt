@file:JvmName("ColorKt")

package com.velrara.shiftscheduledonation.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * ThemeKt swaps these two: OrangeLight is primary in the light scheme and secondary in the dark
 * one.
 */
val OrangeLight = Color(0xFFFFA726)  // Светлый оранжевый
val OrangeDark = Color(0xFFFB8C00)   // Более насыщенный оранжевый

val BackgroundLight = Color(0xFFFFFFFF)  // Белый фон для светлой темы
val BackgroundDark = Color(0xFF121212)   // Тёмно-серый фон для тёмной темы

/**
 * Surface matches background in both themes, so surfaces are not set apart by color.
 */
val SurfaceLight = Color(0xFFFFFFFF)     // Белый для светлой темы
val SurfaceDark = Color(0xFF121212)      // Тёмный для тёмной темы

val OnPrimaryLight = Color(0xFFFFFFFF)   // Белый текст на оранжевом – светлая тема
val OnPrimaryDark = Color(0xFF000000)    // Чёрный текст на оранжевом – тёмная тема

val OnSecondaryLight = Color(0xFFFFFFFF) // Белый текст на насыщенном оранже – светлая тема
val OnSecondaryDark = Color(0xFF000000)  // Чёрный текст на светлом оранжевом – тёмная тема

val OnBackgroundLight = Color(0xFF000000) // Чёрный текст на белом фоне – светлая тема
val OnBackgroundDark = Color(0xFFFFFFFF)  // Белый текст на тёмном фоне – тёмная тема

val OnSurfaceLight = Color(0xFF000000)   // Чёрный текст на белом фоне – светлая тема
val OnSurfaceDark = Color(0xFFFFFFFF)    // Белый текст на тёмной поверхности – тёмная тема
