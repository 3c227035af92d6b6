package com.dalratix.utils;

import android.content.Context;

/**
 * Локализованные элементы интерфейсов, задаваемые перечислениями, должны его реализовывать
 */
public interface LocalizedEnum {
    /**
     * Text for the constant, resolved through the given context.
     */
    String getLocalizedString(Context context);
}
