package com.velrara.shiftschedule.export.pdf;

/**
 * Contains size of A4 page
 */
public abstract class A4_Visitka {

   /**
    * Width then height of the page in PDF points, portrait orientation; PageBuilder uses it as the
    * default page size.
    */
   public static float[] PORTRAIT     = { 612f, 859f };
}
