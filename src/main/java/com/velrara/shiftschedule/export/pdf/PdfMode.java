package com.velrara.shiftschedule.export.pdf;

/**
 * SavePdfFragment picks a task from these names with valueOf.
 */
public enum PdfMode {
    WALL_CALENDAR, SIMPLE_PDF;
}
