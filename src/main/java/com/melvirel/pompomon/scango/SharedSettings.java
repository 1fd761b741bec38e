/*
 * Process-wide holder for the player's position and a chosen scan position, both null until set.
 * Every caller of getInstance shares the same mutable fields, with no copying.
 */
package com.melvirel.pompomon.scango;

import com.melvirel.pompomon.scango.items.GeoPoint;

public class SharedSettings {
   public GeoPoint playerPosition = null;
   public GeoPoint chosenScanPosition = null;
   private static SharedSettings instance = null;

   public static SharedSettings getInstance () {
      if (instance == null) {
         synchronized (SharedSettings.class) {
            instance = new SharedSettings();
         }
      }
      return instance;
   }

   private SharedSettings() {
   }
}
