/*
 * Loads entries of packed resource files by id, turns entries into images, reads tab-separated
 * text tables and finds texts in them. openPackage must be called first, because loadData builds
 * every file path from the package name it stores; loadImage reads through loadData.
 */
package lib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources. A package "name" is the set of files
 * /name_n; each holds an int count, then for each entry an int length and
 * that many bytes. An id picks file (id >> 16) and entry (id & 0xFFFF).
 */
public final class ResourceLoader {
   private static String packageName;

   private ResourceLoader() {
   }

   public static void openPackage(String name) {
      packageName = name;
   }

   public static byte[] loadData(int id) throws IOException {
      // Example: with package "ui", id 0x1A0000 opens "/ui_26" and reads entry 0, while id 5 opens
      // "/ui_0" and reads entry 5.
      InputStream res = ResourceLoader.class.getResourceAsStream("/" + packageName + "_" + (id >> 16));
      if(res == null) {
         throw new IOException("No package file for " + packageName + " id " + id);
      }

      DataInputStream stream = new DataInputStream(res);
      try {
         int entry = id & 0xFFFF;
         // The first int of the file is its entry count; an entry at or past it raises IOException
         // instead of reading beyond the last entry.
         if(entry >= stream.readInt()) {
            throw new IOException("No entry " + entry + " in " + packageName);
         }

         // Each earlier entry is passed over by reading its length and skipping that many bytes,
         // so reaching entry n walks the n entries before it.
         for(int i = 0; i < entry; ++i) {
            stream.skipBytes(stream.readInt());
         }

         byte[] data = new byte[stream.readInt()];
         stream.readFully(data);
         return data;
      } finally {
         stream.close();
      }
   }

   public static Image loadImage(int id) throws IOException {
      byte[] data = loadData(id);
      return Image.createImage(data, 0, data.length);
   }

   /** Reads a text table: one row a line, its fields split by tabs (id, then text). */
   public static String[][] loadTextTable(String name, String encoding) throws IOException {
      InputStream res = ResourceLoader.class.getResourceAsStream("/" + name);
      if(res == null) {
         throw new IOException("No text table " + name);
      }

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for(int n; (n = res.read(buffer)) > 0; ) {
         bytes.write(buffer, 0, n);
      }
      res.close();

      // Decoded only once all bytes are in, so a multi-byte character split across two 1024-byte
      // reads still comes out whole.
      String text = new String(bytes.toByteArray(), encoding);
      Vector rows = new Vector();
      int start = 0;
      while(start < text.length()) {
         int end = text.indexOf('\n', start);
         if(end < 0) {
            end = text.length();
         }

         String line = text.substring(start, end);
         int tab = line.indexOf('\t');
         // Only lines whose first tab is past index 0 become rows: "114\tEspañol" gives {"114",
         // "Español"}, and a line without a tab or with an empty id is dropped.
         if(tab > 0) {
            rows.addElement(new String[]{line.substring(0, tab), line.substring(tab + 1)});
         }
         start = end + 1;
      }

      String[][] table = new String[rows.size()][];
      rows.copyInto(table);
      return table;
   }

   public static String getText(int id, String[][] table) {
      // Ids match as decimal strings; the first matching row wins, and null means no row has the
      // id.
      String key = String.valueOf(id);
      for(int i = 0; i < table.length; ++i) {
         if(table[i][0].equals(key)) {
            return table[i][1];
         }
      }
      return null;
   }
}
