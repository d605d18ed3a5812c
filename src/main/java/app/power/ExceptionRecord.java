/*
 * Holds one exception as a timestamp summary, a title used to spot duplicates, and text lines: the
 * message first, then one line per stack frame, with depth equal to the line count.
 */
package app.power;

import android.text.format.DateFormat;

public class ExceptionRecord {
   String summary;
   int depth;
   String title;
   String[] lines;

   /**
    * The title is the top stack frame, so two exceptions thrown at the same place count as
    * duplicates even when their messages differ.
    */
   ExceptionRecord(Exception exception) {
      this.summary = (String)DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
      StackTraceElement[] stackTrace = exception.getStackTrace();
      if (stackTrace != null) {
         this.depth = stackTrace.length + 1;
         this.lines = new String[this.depth];
         this.title = stackTrace[0].toString();
         this.lines[0] = exception.getMessage();

         for(int index = 0; index < stackTrace.length; ++index) {
            this.lines[index + 1] = stackTrace[index].toString();
         }
      }

   }

   /**
    * Used when loading from a file. The title rule matches the other constructor, because lines[1]
    * is the top frame when present.
    */
   ExceptionRecord(String summary, String[] lines) {
      this.summary = summary;
      this.lines = lines;
      this.depth = lines.length;
      this.title = this.depth > 1 ? this.lines[1] : this.lines[0];
   }
}
