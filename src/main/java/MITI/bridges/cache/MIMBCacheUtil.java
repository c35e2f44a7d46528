/*
 * Static helpers shared by the cache classes. They supply constants for file names and the cache
 * layout version, and they locate the cache root under the data directory. They also build a
 * numeric hash for names that cannot serve as file names, test a name by creating a probe
 * directory, read and write UTF-8 text, and claim a file by creating it. String slicing helpers
 * and logging at fixed levels are included as well.
 */
package MITI.bridges.cache;

import MITI.MIRException;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRDate;
import MITI.server.services.common.LogEvent;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;

class MIMBCacheUtil
{
  static final int BRIDGE_CACHE_MAJOR_VERSION = 2;
  static final int IO_BUF_SIZE = 4096;
  static final String UTF8 = "UTF-8";
  static final String ID_FILE_NAME = "id.txt";
  static final String NATIVE_FILE_NAME = "model.";
  static final String XMI_FILE_NAME = "model.xml";
  /**
   * Upper bound on the sequence numbers tried when searching for a free name.
   */
  static final int MAX_SEQ = 10000;

  /**
   * Returns the MIMB cache directory under the data directory.
   */
  static File getMimbCacheDir() throws MIRException
  {
    // The cache root is the MIMB/cache subfolder of the configured data directory.
    File dataRoot = MIRSetup.getDefault().getDataDirectory();
    return new File(dataRoot, "MIMB" + File.separatorChar + "cache");
  }

  static boolean isEmpty(String st)
  {
    return st == null || st.length() == 0;
  }

  // unique hash to build a folder name for a too long a path
  static String getStringHashCode(String path)
  {
    // Example for "ab": the seed is 2<<24 = 33554432, then 31*33554432+97 = 1040187489, then
    // 31*1040187489+98 = 32245812257.
    long hash = path.length() << 24;
    for (int i = 0, len = path.length(); i < len; i++)
    {
      hash = 31 * hash + path.charAt(i);
    }
    if (hash < 0)
      hash = -hash;
    return String.valueOf(hash);
  }

  private static String invalidFileNameChars = "\\/:*?\"<>|";

  // checks the name by actually creating and deleting a test directory with it
  static boolean isValidFileName(File parent, String name)
  {
    for (int i = 0, len = name.length(); i < len; i++)
    {
      if (invalidFileNameChars.indexOf(name.charAt(i)) >= 0)
        return false;
    }
    // The probe uses a "__" suffix so it never touches the real name, and an already existing
    // probe directory counts as invalid.
    File testFileName = new File(parent, name + "__");
    if (testFileName.exists())
      return false;

    if (!testFileName.mkdirs())
      return false; // can't create

    // A probe that cannot be removed also makes the name invalid.
    return testFileName.delete();
  }

  static String readFile(File textFile)
  {
    return FileUtil.readContent(textFile, FileUtil.UTF8);
  }

  static void writeFile(File textFile, String content)
  {
    FileUtil.writeContent(textFile, content, FileUtil.UTF8);
  }

  static boolean createForWriting(File textFile) throws MIRException
  {
    try
    {
      // createNewFile creates the file only if it is absent, as one atomic step, so among callers
      // racing for one name just one gets true and thereby claims it.
      return textFile.createNewFile() && textFile.canWrite();
    }
    catch (IOException e)
    {
      throw new MIRException(e.getMessage(), e);
    }
  }

  static String mid(String text, int start, int length)
  {
    if (text == null)
    {
      return "";
    }
    int textLen = text.length();
    // Example: mid("abcdef", 4, 5) computes end 9, which is past length 6, and returns "ef"; a
    // start equal to the length returns an empty string.
    if (start > textLen || length == 0)
    {
      return "";
    }
    int end = start + length;
    if (end > textLen)
    {
      return text.substring(start);
    }
    return text.substring(start, end);
  }

  static String left(String text, int length)
  {
    if (text == null || length <= 0)
    {
      return "";
    }
    // Example: left("abc", 5) returns "abc" unchanged, while a zero or negative length returns an
    // empty string.
    if (length > text.length())
    {
      return text;
    }
    return text.substring(0, length);
  }

  /**
   * The wrappers below use fixed levels: 2 for error, 3 for warning, 5 for info and 6 for debug.
   */
  static void log(int level, String message, Throwable error)
  {
    LogEvent logEvent = new LogEvent();
    logEvent.setLevel(level);
    logEvent.setText(message);
    if (error != null)
      logEvent.setStackTrace(error);
    MIRLogger.getLogger().log(logEvent);
  }

  static final void logInfo(String message, Throwable error)
  {
    MIMBCacheUtil.log(5, message, error);
  }

  static final void logDebug(String message, Throwable error)
  {
    MIMBCacheUtil.log(6, message, error);
  }

  static final void logWarning(String message, Throwable error)
  {
    MIMBCacheUtil.log(3, message, error);
  }

  static final void logError(String message, Throwable error)
  {
    MIMBCacheUtil.log(2, message, error);
  }

  static long getTimeInMillis(MIRDate dateObject)
  {
    return dateObject.get().getTimeInMillis();
  }
}
