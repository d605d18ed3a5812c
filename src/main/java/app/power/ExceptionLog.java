/*
 * Keeps recent exception records in a fixed-size ring, which can be dumped into a text report,
 * saved to a file and loaded back. recordException and load both go through addRecord, which drops
 * repeats and evicts the oldest record when the ring is full. getRecords makes the oldest-first
 * copy that appendDump and save iterate over. The title set is kept in step with the ring, so a
 * title evicted from the ring can be recorded again.
 */
package app.power;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

/**
 * Bounded ring of exception records, oldest first, with duplicates removed by title. Records
 * persist in a text file: a "<summary>#<message>" line followed by one "... <frame>" line per
 * frame.
 */
public class ExceptionLog {
   /**
    * count is the number of live records. head indexes the oldest record and tail the next slot to
    * write; both wrap modulo capacity.
    */
   private int count = 0;
   private int head = 0;
   private int tail = 0;
   private final ExceptionRecord[] records;
   private final String path;
   private int capacity;
   /**
    * Titles of the records now in the ring, used to detect duplicates.
    */
   private HashSet recordKeys;

   /**
    * Capacity must be positive. With zero, the first accepted record indexes an empty array and
    * throws.
    */
   public ExceptionLog(int capacity, String path) {
      this.path = path;
      this.capacity = capacity;
      this.records = new ExceptionRecord[capacity];
      this.recordKeys = new HashSet();
   }

   private synchronized void addRecord(ExceptionRecord record) {
      // skip duplicates and empty records
      if (!this.recordKeys.contains(record.title) && record.depth != 0) {
         // When the ring is full, tail equals head, so the oldest title is dropped and head
         // advances before the new record takes that slot. For example, capacity 2 holding A,B has
         // head=0 and tail=0; adding C writes slot 0, head becomes 1, tail becomes 1, and the
         // order is B,C.
         if (this.count == this.capacity) {
            this.recordKeys.remove(this.records[this.head].title);
            this.head = (this.head + 1) % this.capacity;
         } else {
            ++this.count;
         }

         this.records[this.tail] = record;
         this.recordKeys.add(record.title);
         this.tail = (this.tail + 1) % this.capacity;
      }
   }

   /**
    * Writes each record's message line, then its stack frames, each prefixed with the record's
    * timestamp summary, between two banner lines. Nothing is appended when the ring is empty.
    */
   public void appendDump(StringBuilder builder) {
      ExceptionRecord[] current = this.getRecords();
      if (current != null && current.length > 0) {
         builder.append("##### EXCEPTION DUMP #####\n");
         ExceptionRecord[] records = current;
         int length = current.length;

         for(int index = 0; index < length; ++index) {
            ExceptionRecord record = records[index];
            String summary = record.summary;
            builder.append(summary + "[ERR] " + record.lines[0] + "\n");

            for(int line = 1; line < record.depth; ++line) {
               builder.append(summary + "[ERR] ..." + record.lines[line] + "\n");
            }
         }

         builder.append("##### EXCEPTION DUMP #####\n");
      }
   }

   /**
    * Copies the records oldest first under the lock, so callers iterate the copy without holding
    * it.
    */
   public synchronized ExceptionRecord[] getRecords() {
      ExceptionRecord[] result = new ExceptionRecord[this.count];

      for(int index = 0; index < this.count; ++index) {
         result[index] = this.records[(this.head + index) % this.capacity];
      }

      return result;
   }

   public void recordException(Exception exception) {
      this.addRecord(new ExceptionRecord(exception));
   }

   /**
    * Rebuilds records from a file written by save. A record is kept only if it has a message line
    * and at least one frame line. Lines before the first header are ignored, and so are headers
    * without '#'. Loaded records pass through addRecord, so duplicates and overflow are handled as
    * for live exceptions.
    */
   public void load() {
      File file = new File(this.path);
      if (file.exists()) {
         Vector lines = null;
         String summary = "";
         BufferedReader reader = null;

         try {
            reader = new BufferedReader(new FileReader(file.getAbsolutePath()));
         } catch (IOException e) {
            e.printStackTrace();
            return;
         }

         String line = "";

         try {
            while(true) {
               line = reader.readLine();
               if (line == null) {
                  break;
               }

               // a line not starting with "... " begins a new record: "<summary>#<first line>"
               if (!line.startsWith("... ")) {
                  if (lines != null && lines.size() > 1) {
                     this.addRecord(new ExceptionRecord(summary, (String[])lines.toArray(new String[lines.size()])));
                     summary = "";
                     lines = null;
                  }

                  // Splits on the first '#' only, so a '#' inside the message survives; a '#' in
                  // the summary would shift the split.
                  String[] parts = line.split("#", 2);
                  if (parts.length != 2) {
                     continue;
                  }

                  lines = new Vector();
                  summary = parts[0];
                  lines.add(parts[1]);
                  continue;
               }

               if (lines != null) {
                  // replaceFirst takes a regex in which each dot matches any character. The line
                  // already starts with the prefix, so only those four leading characters are
                  // removed.
                  lines.add(line.replaceFirst("... ", ""));
               }
            }

            if (lines != null && lines.size() > 1) {
               this.addRecord(new ExceptionRecord(summary, (String[])lines.toArray(new String[lines.size()])));
            }
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (reader != null) {
               try {
                  reader.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

      }
   }

   /**
    * Rewrites the file from scratch with the current records. Nothing is written when the ring is
    * empty, so an older file is left as is. A failed delete or create is only logged, and
    * FileWriter still opens the path.
    */
   public void save() {
      if (this.count > 0) {
         File file = new File(this.path);
         BufferedWriter writer = null;

         try {
            if (file.exists() && file.delete() == false) {
               RensarixLog.logDebug("logFile delete fail");
            }

            if (file.createNewFile() == false) {
               RensarixLog.logDebug("logFile create fail");
            }

            writer = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
            ExceptionRecord[] current = this.getRecords();
            if (current != null && current.length > 0) {
               ExceptionRecord[] records = current;
               int length = current.length;

               for(int index = 0; index < length; ++index) {
                  ExceptionRecord record = records[index];
                  // The header line format that load parses; a null message is written as the text
                  // "null".
                  writer.write(record.summary + "#" + record.lines[0] + "\n");

                  for(int line = 1; line < record.depth; ++line) {
                     writer.write("... " + record.lines[line] + "\n");
                  }
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (writer != null) {
               try {
                  writer.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

      }
   }
}
