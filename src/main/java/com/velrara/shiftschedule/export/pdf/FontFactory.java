package com.velrara.shiftschedule.export.pdf;

import android.content.Context;

import com.pdfjet.Font;
import com.pdfjet.PDF;

import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * Provides fonts. Creates it from assets.
 */
public abstract class FontFactory {

    /**
     * Creates font from file in assets directory
     * @param context Context which using to get assets
     * @param pdf PDF to which font will be added
     * @return Created Font
     */
    @SneakyThrows
    public static Font fromFile(Context context, PDF pdf) {
        // Each call opens the asset again and creates a new Font bound to the given pdf. Checked
        // exceptions from opening or parsing are rethrown unchecked.
        try (InputStream fontIS = context.getAssets()
            .open("fonts/DejaVuLGCSerif.ttf.deflated")) {
            return new Font(pdf, fontIS, Font.STREAM);
        }
    }

}
