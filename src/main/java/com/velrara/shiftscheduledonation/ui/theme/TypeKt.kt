@file:JvmName("TypeKt")

package com.velrara.shiftscheduledonation.ui.theme

import androidx.compose.material3.Typography

/**
 * The Material 3 default type scale.
 */
val AppTypography = Typography()
