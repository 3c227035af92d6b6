/*
 * Builds Material 3 light and dark color schemes from the orange palette. AppTheme wraps content
 * in MaterialTheme with the scheme chosen by darkTheme, which defaults to the system setting.
 */
@file:JvmName("ThemeKt")

package com.velrara.shiftscheduledonation.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Primary and secondary swap between the two schemes: dark uses the saturated orange as primary
 * and light uses the lighter one.
 */
private val DarkColorScheme = darkColorScheme(
    primary = OrangeDark,
    onPrimary = OnPrimaryDark,
    secondary = OrangeLight,
    onSecondary = OnSecondaryDark,
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark
)

private val LightColorScheme = lightColorScheme(
    primary = OrangeLight,
    onPrimary = OnPrimaryLight,
    secondary = OrangeDark,
    onSecondary = OnSecondaryLight,
    background = BackgroundLight,
    onBackground = OnBackgroundLight,
    surface = SurfaceLight,
    onSurface = OnSurfaceLight
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = AppTypography,
        content = content
    )
}
