package MITI.bridges.cache;

import static MITI.bridges.cache.MIMBCacheUtil.ID_FILE_NAME;
import static MITI.bridges.cache.MIMBCacheUtil.MAX_SEQ;
import static MITI.bridges.cache.MIMBCacheUtil.createForWriting;
import static MITI.bridges.cache.MIMBCacheUtil.getStringHashCode;
import static MITI.bridges.cache.MIMBCacheUtil.getTimeInMillis;
import static MITI.bridges.cache.MIMBCacheUtil.isValidFileName;
import static MITI.bridges.cache.MIMBCacheUtil.readFile;
import static MITI.bridges.cache.MIMBCacheUtil.writeFile;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCCH;
import MITI.sdk.MIRDate;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;

/**
 * Enables distributed writing and reading the temporary files in the cache.
 */
public class MIMBCacheResourceFile
{
  /**
   * Writers coordinate through atomic file creation. A flag file reserves slot i, data goes to the
   * matching write file, and setWritten renames it to the ready file.
   */
  private File readyFile; // final resource file
  private File flagFile; // wait flag file
  private File newFile; // file being written
  private boolean written;

  private static final String READY_FILE_FORMAT = "%s.%s.%d.r.%s";
  private static final String NEW_FILE_FORMAT = "%s.%s.%d.w%d.%s";
  private static final String FLAG_FILE_FORMAT = "%s.%s.%d.f%d.%s";

  /**
   * A cache file to store the resource. The cache unique name is generated
   * from the name passed in and resource date timestamp.
   * @param rootDirectory
   *          the cache directory.
   * @param resource
   *          a unique identifier that would be very unlikely to be the same for a different model (even same location) persisted over time. This will be
   *          hashed down into a unique name for the given cache if it is not usable as a file name.
   * @param resourceLoaded
   *          the time stamp representing the time the model was gathered which is expected to be listed in the name of the cache file.
   * @param fileName
   *          the name of the final file.
   * @throws MIRException
   *           If anything went wrong in the process of file creation.
   */
  public MIMBCacheResourceFile(File rootDirectory, String resource, MIRDate resourceLoaded, String fileName) throws MIRException
  {
    String resourceName = resource.toLowerCase(); // to prevent case mismatch and upper-lower case
    String fileIdCode = resourceName;
    String seq = "";
    long timeValue = getTimeInMillis(resourceLoaded);
    // For example, resource "Orders", a time of 1000 and "model.xml" give
    // "orders..1000.r.model.xml". The empty seq leaves the double dot.
    String readyFileName = String.format(READY_FILE_FORMAT, fileIdCode, seq, timeValue, fileName);
    if (!isValidFileName(rootDirectory, readyFileName))
    {
      // The id record is per resource time: "<hash>.<seq>.<time>.r.id.txt".
      fileIdCode = getStringHashCode(resourceName);
      for (int i = 0; i <= MAX_SEQ; i++)
      {
        seq = String.valueOf(i);
        String path = String.format(READY_FILE_FORMAT, fileIdCode, seq, timeValue, ID_FILE_NAME);
        File flagFile = new File(rootDirectory, path);
        if (flagFile.isFile())
        {
          String idCompare = readFile(flagFile);
          if (resourceName.equals(idCompare))
            break; // found id
        }
        else
        {
          // When another process created this record first, the next seq is tried without reading
          // it.
          if (createForWriting(flagFile))
          {
            writeFile(flagFile, resourceName);
            break;
          }
        }
        // Indexes 0 through MAX_SEQ allow up to 10001 attempts before failing.
        if (i >= MAX_SEQ)
        {
          throw new MIRException(MBCCH.ERR_GENERATE_FILE_NAME.getMessage(resourceName, FileUtil.getCanonicalPath(rootDirectory)));
        }
      } // for i
      readyFileName = String.format(READY_FILE_FORMAT, fileIdCode, seq, timeValue, fileName);
    } // (!isValidFileName)
    readyFile = new File(rootDirectory, readyFileName);
    // An existing ready file is used as is. No flag is taken and newFile stays null.
    if (readyFile.isFile())
    {
      written = true;
    }
    else
    {
      written = false;
      for (int i = 0; i <= MAX_SEQ; i++)
      {
        // Each concurrent writer claims its own index. A second writer gets "f1" and writes to the
        // matching "w1" file.
        flagFile = new File(rootDirectory, String.format(FLAG_FILE_FORMAT, fileIdCode, seq, timeValue, i, fileName));
        if (createForWriting(flagFile))
        {
          newFile = new File(rootDirectory, String.format(NEW_FILE_FORMAT, fileIdCode, seq, timeValue, i, fileName));
          break;
        }
        if (i >= MAX_SEQ)
        {
          throw new MIRException(MBCCH.ERR_GENERATE_FILE_NAME.getMessage(flagFile.getName(),FileUtil.getCanonicalPath(rootDirectory)));
        }
      } // for i
    } // readyFile.isFile
  } // MIMBCacheResourceFile

  /**
   * Check to see if the resource file exists and ready based on the cache file name.
   * @return <code>true</code> if the file already exists. <code>false</code> - if the file either does not exist yet or exist and not final (i.e. is being
   *         written by someone else at the moment).
   */
  public boolean isWritten()
  {
    return written;
  }

  /**
   * Commits the written file as the ready file and deletes the temporary files.
   * @return the ready file.
   * @throws IOException
   *           when the file cannot be renamed after some attempts or a temporary file cannot be deleted.
   */
  public File setWritten() throws IOException
  {
    // Once written, nothing is moved or deleted again.
    if (!written)
    {
      // Another writer may have produced the ready file meanwhile. This writer's output is then
      // discarded by the deletes below.
      if (!readyFile.isFile())
      {
        for (int i = 0; i <= 5; i++)
        {
          try
          {
            // Without REPLACE_EXISTING the move fails when the target exists. The other writer's
            // file is kept, and the loop stops.
            Files.move(newFile.toPath(), readyFile.toPath());
            break; // move succeeded
          }
          catch (FileAlreadyExistsException e) // the target already exists
          {
            break;
          }
          catch (IOException e)
          {
            // Up to six attempts with one-second pauses, then the last error is rethrown.
            if (i == 5)
              throw new IOException(MBCCH.ERR_FILE_RENAME.getMessage(newFile.getAbsolutePath(), e.getMessage()), e);
            // sleep 1 sec and retry
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException ei)
            {
            }
          } // catch exception
        } // for i
      } // not ready yet

      // After a successful move newFile is gone, so a delete that tolerates absence is needed.
      Files.deleteIfExists(newFile.toPath());
      Files.deleteIfExists(flagFile.toPath());
    } // !written
    written = true;
    return readyFile;
  }

  /**
   * Access to the file to read or write to
   */
  public File getFile()
  {
    // Before setWritten a writer gets its write file. Afterwards, or when the ready file already
    // existed, it gets the ready file.
    return written ? readyFile : newFile;
  }

}
