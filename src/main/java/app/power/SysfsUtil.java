/*
 * Static helpers that read and write small text values at filesystem paths, and that read raw app
 * resources stored encrypted. Most reads go through readAll, which joins lines with "\n" and
 * trims. The exceptions are readSysfs, which reads the first line only, and readFileContents,
 * which does not trim. Errors are logged through RensarixLog and become null, false or an empty
 * string rather than being thrown. writeStringAtPath reports success; writeSysfsWithPolicy checks
 * the file first, returns nothing and, on non-user builds, relaxes StrictMode disk checks around
 * the write.
 */
package app.power;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class SysfsUtil
{
  /**
   * True for any build type other than "user", so it also covers userdebug, unlike RensarixLog's
   * eng-only flag; it controls both the StrictMode relaxation and write logging.
   */
  private static final boolean debugBuild = !"user".equals(Build.TYPE);

  public static boolean isReadable(String paramString)
  {
    // A null path makes the File constructor throw NullPointerException, which the catch turns
    // into false.
    try
    {
      File localFile = new File(paramString);
      return (localFile.exists()) && (localFile.canRead());
    }
    catch (Exception localException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localException.getMessage());
    }
    return false;
  }

  public static boolean isWritable(String paramString)
  {
    try
    {
      File localFile = new File(paramString);
      return (localFile.exists()) && (localFile.canWrite());
    }
    catch (Exception localException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localException.getMessage());
    }
    return false;
  }

  public static boolean fileExists(String paramString)
  {
    // A null path is caught in the same way, so false means either that the file is absent or that
    // the input is unusable.
    try
    {
      boolean bool = new File(paramString).exists();
      return bool;
    }
    catch (Exception localException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localException.getMessage());
    }
    return false;
  }

  public static InputStream openResourceStream(Context paramContext, int paramInt)
  {
    // Null covers both an unreadable resource and text that fails to decrypt; otherwise the
    // plaintext is re-encoded as UTF-8 into an in-memory stream.
    String str = readEncryptedResource(paramContext, paramInt);
    if (str == null) {
      return null;
    }
    try
    {
      byte[] arrayOfByte = str.getBytes("UTF-8");
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      return localByteArrayInputStream;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    return null;
  }

  public static String readEncryptedResource(Context paramContext, int paramInt)
  {
    // The resource is read as text, so decrypt receives trimmed, newline-normalised text rather
    // than the exact resource bytes.
    String str1 = readResource(paramContext, paramInt);
    if (str1 != null)
    {
      // key material for the resource decryptor
      String str2 = CarrierFeatures.fromXorArray(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
      AesDecryptor localAesDecryptor = new AesDecryptor(str2);
      // Any exception from decrypt is logged and turns the result into null.
      try
      {
        String str4 = localAesDecryptor.decrypt(str1);
        str1 = str4;
      }
      catch (Exception localException)
      {
        RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localException.getMessage());
        str1 = null;
      }
    }
    return str1;
  }

  public static String readFile(String paramString)
  {
    // Returns null on a null path or when the file cannot be opened; read errors after opening are
    // swallowed in readAll, so the text read so far comes back instead.
    if (paramString == null) {
      return null;
    }
    try
    {
      FileReader localFileReader = new FileReader(paramString);
      String str = readAll(localFileReader);
      localFileReader.close();
      return str;
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException.getMessage());
    }
    return null;
  }

  /**
   * Reading by line turns "\n", "\r" and "\r\n" endings into "\n", and the result is then trimmed:
   * "a\r\nb\n\n" gives "a\nb". Empty input gives "", not null. The finally block closes the
   * wrapper, which also closes paramReader.
   */
  private static String readAll(Reader paramReader)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    BufferedReader localBufferedReader = null;
    try
    {
      localBufferedReader = new BufferedReader(paramReader);
      for (;;)
      {
        String str1 = localBufferedReader.readLine();
        if (str1 == null) {
          break;
        }
        localStringBuilder.append(str1);
        localStringBuilder.append("\n");
      }
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException.getMessage());
    }
    finally
    {
      if (localBufferedReader != null)
      {
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localIOException2)
        {
          RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException2.getMessage());
        }
      }
    }
    return localStringBuilder.toString().trim();
  }

  public static String readResource(Context paramContext, int paramInt)
  {
    // An id of zero or below means no resource and returns null without calling Resources.
    if (paramInt <= 0) {
      return null;
    }
    try
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(paramContext.getResources().openRawResource(paramInt));
      String str = readAll(localInputStreamReader);
      localInputStreamReader.close();
      return str;
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException.getMessage());
    }
    return null;
  }

  /**
   * paramString1 is only a log tag. Only the first line is read and then trimmed, so a file
   * holding "  100\n200" gives "100"; a null path, an empty file or a read error gives null.
   */
  public static String readSysfs(String paramString1, String paramString2)
  {
    if (paramString2 == null) {
      return null;
    }
    BufferedReader localBufferedReader = null;
    String str = null;
    try
    {
      localBufferedReader = new BufferedReader(new FileReader(paramString2));
      str = localBufferedReader.readLine();
      // This trace goes through logDebugTagged, so it appears only on eng builds, even though
      // debugBuild is also true on userdebug.
      RensarixLog.logDebugTagged(paramString1, "readSysfs:: path = " + paramString2 + ", result = " + str);
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError(paramString1, "e = " + localIOException.getMessage());
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
      RensarixLog.logError(paramString1, "readSysfs:: path = " + paramString2);
    }
    finally
    {
      if (localBufferedReader != null)
      {
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localIOException2)
        {
          RensarixLog.logError(paramString1, "e = " + localIOException2.getMessage());
        }
      }
    }
    if (str != null) {
      str = str.trim();
    }
    return str;
  }

  /**
   * Unlike readFile, the result is untrimmed and every line keeps a trailing "\n": a file holding
   * "1\n2" gives "1\n2\n". A file that cannot be opened gives "".
   */
  public static String readFileContents(String paramString1, String paramString2)
  {
    BufferedReader localBufferedReader = null;
    StringBuilder localStringBuilder = new StringBuilder();
    try
    {
      localBufferedReader = new BufferedReader(new FileReader(paramString2));
      while (true)
      {
        String str = localBufferedReader.readLine();
        if (str == null) {
          break;
        }
        localStringBuilder.append(str);
        localStringBuilder.append("\n");
      }
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError(paramString1, "e = " + localIOException.getMessage());
    }
    finally
    {
      if (localBufferedReader != null)
      {
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localIOException2)
        {
          RensarixLog.logError(paramString1, "e = " + localIOException2.getMessage());
        }
      }
    }
    return localStringBuilder.toString();
  }

  /**
   * Writes the decimal text with no newline, so -5 becomes "-5".
   */
  public static boolean writeIntAtPath(String paramString, int paramInt)
  {
    return writeStringAtPath(paramString, "" + paramInt);
  }

  /**
   * FileWriter overwrites the file and uses the platform default charset. Write errors inside
   * writeAll are only logged, so true means that the writer opened and closed. A null path or
   * value logs at debug level and returns false.
   */
  public static boolean writeStringAtPath(String paramString1, String paramString2)
  {
    try
    {
      if ((paramString1 != null) && (paramString2 != null))
      {
        FileWriter localFileWriter = new FileWriter(paramString1);
        writeAll(localFileWriter, paramString2);
        localFileWriter.close();
        return true;
      }
      RensarixLog.logDebugTagged("RENSARIX_UTIL_IO", "error writeStringAtPath() path = " + paramString1 + ", str = " + paramString2);
    }
    catch (IOException localIOException)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException.getMessage());
    }
    return false;
  }

  /**
   * Closing the BufferedWriter flushes the buffered text and closes paramWriter; without that
   * close, the text could stay in the buffer and never reach the file.
   */
  private static void writeAll(Writer paramWriter, String paramString)
  {
    BufferedWriter localBufferedWriter = null;
    try
    {
      localBufferedWriter = new BufferedWriter(paramWriter);
      localBufferedWriter.write(paramString);
    }
    catch (IOException localIOException2)
    {
      RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException2.getMessage());
    }
    finally
    {
      if (localBufferedWriter != null)
      {
        try
        {
          localBufferedWriter.close();
        }
        catch (IOException localIOException3)
        {
          RensarixLog.logError("RENSARIX_UTIL_IO", "e = " + localIOException3.getMessage());
        }
      }
    }
  }

  /**
   * Logs only on non-user builds, because debugBuild is passed as the logging flag.
   */
  public static void writeSysfsInt(String paramString1, String paramString2, int paramInt)
  {
    writeSysfsWithPolicy(paramString1, paramString2, "" + paramInt, debugBuild);
  }

  public static void writeSysfs(String paramString1, String paramString2, String paramString3)
  {
    writeSysfsWithPolicy(paramString1, paramString2, paramString3, debugBuild);
  }

  /**
   * paramBoolean only switches logging; the StrictMode change depends solely on debugBuild. The
   * current thread policy is copied with disk reads and writes permitted, the write runs, and then
   * the saved policy is restored.
   */
  public static void writeSysfsWithPolicy(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    boolean bool = debugBuild;
    StrictMode.ThreadPolicy localThreadPolicy1;
    if (bool)
    {
      localThreadPolicy1 = StrictMode.getThreadPolicy();
      StrictMode.ThreadPolicy localThreadPolicy2 = new StrictMode.ThreadPolicy.Builder(localThreadPolicy1).permitDiskReads().permitDiskWrites().build();
      StrictMode.setThreadPolicy(localThreadPolicy2);
    }
    else
    {
      localThreadPolicy1 = null;
    }
    doWriteSysfs(paramString1, paramString2, paramString3, paramBoolean);
    if (bool) {
      StrictMode.setThreadPolicy(localThreadPolicy1);
    }
  }

  private static void doWriteSysfs(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
      // This method never creates the file, unlike writeStringAtPath, whose FileWriter would.
      File localFile = new File(paramString2);
      if ((localFile.exists()) && (localFile.canWrite()) && (paramString3 != null))
      {
         if (paramBoolean) {
            RensarixLog.logInfoTagged(paramString1, "writeSysfs:: path = " + paramString2 + ", value = " + paramString3);
         }
         FileOutputStream localFileOutputStream = null;
         try
         {
            // Opening without append truncates the file, and the value goes out as UTF-8 with no
            // newline, so "1" writes exactly one byte.
            localFileOutputStream = new FileOutputStream(paramString2);
            localFileOutputStream.write(paramString3.getBytes("UTF-8"));
            localFileOutputStream.flush();
         }
         catch (IOException localIOException1)
         {
            if (paramBoolean) {
               RensarixLog.logError(paramString1, "e = " + localIOException1.getMessage());}
         }
         finally
         {
            if (localFileOutputStream != null)
            {
               try
               {
                  localFileOutputStream.close();
               }
               catch (IOException localIOException2)
               {
                  if (paramBoolean) {
                     RensarixLog.logError(paramString1, "e = " + localIOException2.getMessage());}
               }
            }
         }
      }
      else if (paramBoolean) {
         // A null value on an existing, writable file still reaches this branch, and it logs true
         // for both checks.
         RensarixLog.logInfoTagged(paramString1, "writeSysfs:: path() : " + paramString2 + " exist() : " + localFile.exists() + " canWrite() : " + localFile.canWrite());}
  }
}
