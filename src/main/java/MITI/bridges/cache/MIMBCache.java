package MITI.bridges.cache;

import static MITI.bridges.cache.MIMBCacheUtil.BRIDGE_CACHE_MAJOR_VERSION;
import static MITI.bridges.cache.MIMBCacheUtil.ID_FILE_NAME;
import static MITI.bridges.cache.MIMBCacheUtil.MAX_SEQ;
import static MITI.bridges.cache.MIMBCacheUtil.NATIVE_FILE_NAME;
import static MITI.bridges.cache.MIMBCacheUtil.XMI_FILE_NAME;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCCH;
import MITI.sdk.MIRDate;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Manage a local cache for resources that an MIMB bridge can request from its model source and store for future use.
 */
public class MIMBCache
{

  /**
   * These static flags affect every MIMBCache constructed after they are set.
   */
  private static boolean resetXmiCache = false;
  private static boolean resetNativeCache = false;

  public static boolean isResetXmiCache()
  {
    return resetXmiCache;
  }
  public static void setResetXmiCache(boolean resetXmiCache)
  {
    MIMBCache.resetXmiCache = resetXmiCache;
  }
  public static boolean isResetNativeCache()
  {
    return resetNativeCache;
  }
  public static void setResetNativeCache(boolean resetNativeCache)
  {
    MIMBCache.resetNativeCache = resetNativeCache;
  }

  private String environmentId;
  private File nativeDirectory;
  private File internalDirectory;

  private class CacheFile
  {
    private String fileId = null;
    private long time = 0;
    private boolean ready = false;
    private String resource = null;
    private File file = null;

    /**
     * Names must split on '.' into exactly six parts. For example, "orders..1000.r.model.xml"
     * gives id "orders." and resource "model.xml". Any other name stays invalid. The age comes
     * from the file's modification time, not from the time in the name.
     */
    CacheFile(File dirFile)
    {
      file = dirFile;
      String[] nameParts = file.getName().split("\\.");
      if (nameParts.length == 6)
      {
        fileId = nameParts[0] + "." + nameParts[1];
        // Only ready files have 'r' in part 3. Write and flag files have "w<n>" or "f<n>".
        ready = nameParts[3].charAt(0) == 'r';
        resource = nameParts[4] + "." + nameParts[5];
        time = file.lastModified();
      }
    }

    boolean isValid()
    {
      return fileId != null;
    }

    String getId()
    {
      return fileId;
    }

    boolean isInternal()
    {
      // Internal files are the id.txt records that map hashed names back to resources. The
      // collector never deletes them.
      return resource.equals(ID_FILE_NAME);
    }

    boolean isReady()
    {
      return ready;
    }

    File getFile()
    {
      return file;
    }
  }

  /**
   * Sorts newest first. Equal times compare as 0, so a TreeSet keeps only one file per timestamp,
   * and the others are neither kept nor deleted.
   */
  private final static Comparator<CacheFile> ByLatestTime = new Comparator<CacheFile>()
  {
    @Override
    public int compare(CacheFile arg0, CacheFile arg1)
    {
      long td = arg0.time - arg1.time;
      if (td < 0)
        return 1;
      else if (td > 0)
        return -1;
      return 0;
    }
  };

  private void garbageCollectOldFiles(File dir) throws IOException
  {
    HashMap<String, TreeSet<CacheFile>> fileLists = new HashMap<String, TreeSet<CacheFile>>();

    // group files by their id; files with names not matching the cache pattern are deleted
    for (File f : dir.listFiles())
    {
      // Entries listed may already have been removed by another process.
      if (f.exists())
      {
        CacheFile cf = new CacheFile(f);
        if (!cf.isValid())
        {
          // A file whose name does not follow the cache pattern is deleted.
          f.delete();
        }
        else
        {
          TreeSet<CacheFile> fname = fileLists.get(cf.getId());
          if (fname == null)
          {
            fname = new TreeSet<CacheFile>(ByLatestTime);
            fileLists.put(cf.getId(), fname);
          }
          fname.add(cf);
        }
      }
    }

    for (TreeSet<CacheFile> list : fileLists.values())
    {
      boolean foundLatest = false;
      boolean foundFinal = false;
      // Walks each group newest first. The first non-internal file and the first ready file are
      // kept, and every other one is deleted. For example, with w1 (newest), r and r (oldest),
      // only the oldest r goes.
      for (CacheFile f : list)
      {
        if (f.isInternal())
          continue;
        boolean toDelete = true;
        if (!foundLatest)
        {
          foundLatest = true;
          toDelete = false;
        }
        if (!foundFinal)
        {
          if (f.isReady())
          {
            foundFinal = true;
            toDelete = false;
          }
        }
        if (toDelete)
        {
          f.getFile().delete();
        }
      }
    }

  }

  /**
   * The result always ends with a separator, which the "%s%s.%d" format below relies on.
   */
  private final String getRootPath(String bridgeDirectory) throws MIRException
  {
    StringBuilder sbPath = new StringBuilder(MIMBCacheUtil.getMimbCacheDir().getAbsolutePath());
    sbPath.append(File.separatorChar).append(bridgeDirectory).append(File.separatorChar);
    return sbPath.toString();
  }

  /**
   * Constructs the cache folder for the specified bridge and environment. During construction the cache may be flushed based on the
   * values of the static variables MIMBCache.resetXmiCache and MIMBCache.resetNativeCache
   * @param bridgeId
   *          ID for the given bridge instance the cache should go to.
   */
  public MIMBCache(String bridgeId, String environmentId, int versionForMir, int versionForNative) throws MIRException
  {
    // Lowercased, so ids that differ only in case share one folder.
    this.environmentId = environmentId.toLowerCase();
    String bridgeRoot = getRootPath(bridgeId);
    String pathEnvironment = null;
    // An id usable as a directory name is used directly. Otherwise the folder is "<hash>.<seq>",
    // and its id.txt holds the real id to tell hash collisions apart.
    if (MIMBCacheUtil.isValidFileName(new File(bridgeRoot), this.environmentId))
    {
      StringBuilder sb = new StringBuilder();
      sb.append(bridgeRoot);
      if (!bridgeRoot.endsWith(File.separator))
        sb.append(File.separatorChar);
      sb.append(this.environmentId);
      pathEnvironment = sb.toString();
    }
    else
    {
      int seq = 0;
      String name = MIMBCacheUtil.getStringHashCode(this.environmentId);
      while (pathEnvironment == null)
      {
        String newEnvPath = String.format("%s%s.%d", bridgeRoot, name, seq);
        File envTest = new File(newEnvPath);
        File envIdFile = new File(envTest, ID_FILE_NAME);
        if (envTest.exists())
        {
          // A folder whose id.txt records another id is a hash collision, so the next sequence
          // number is tried.
          String idCompare = MIMBCacheUtil.readFile(envIdFile);
          if (!this.environmentId.equals(idCompare))
            seq++;
          else
            pathEnvironment = newEnvPath;
        }
        else
        {
          if (!envTest.mkdirs())
          {
            throw new MIRException(MBCCH.ERR_CANT_CREATE_FOLDER.getMessage(envTest.getPath()));
          }
          // createNewFile is atomic, so when another process created id.txt first, this one moves
          // on to the next sequence number.
          if (MIMBCacheUtil.createForWriting(envIdFile))
          {
            MIMBCacheUtil.writeFile(envIdFile, this.environmentId);
            pathEnvironment = newEnvPath;
          }
          else
          {
            seq++;
          }
        }
        // Gives up after MAX_SEQ (10000) sequence numbers.
        if (seq >= MAX_SEQ)
          throw new MIRException(MBCCH.ERR_GENERATE_FILE_NAME.getMessage(new Object[] { ID_FILE_NAME, bridgeRoot + this.environmentId }));
      }
    }

    File env = new File(pathEnvironment);
    // This is needed for the direct-name case, since the hashed branch has already created the
    // folder.
    if (!env.exists() && !env.mkdirs())
      throw new MIRException(MBCCH.ERR_CANT_CREATE_FOLDER.getMessage(pathEnvironment));

    // For example, versionForNative 3 gives "native_2.3" and 0 gives "native_2". The internal
    // folder always carries its version, as in "mir_2.0".
    String nativeFolder = "native_" + BRIDGE_CACHE_MAJOR_VERSION;
    if (versionForNative > 0)
      nativeFolder += "." + versionForNative;
    nativeDirectory = new File(pathEnvironment, nativeFolder);
    if (!nativeDirectory.exists() && !nativeDirectory.mkdirs())
      throw new MIRException(MBCCH.ERR_CANT_CREATE_FOLDER.getMessage(nativeDirectory.getAbsolutePath()));

    String internalFolder = "mir_" + BRIDGE_CACHE_MAJOR_VERSION + "." + versionForMir;
    internalDirectory = new File(pathEnvironment, internalFolder);
    if (!internalDirectory.exists() && !internalDirectory.mkdirs())
      throw new MIRException(MBCCH.ERR_CANT_CREATE_FOLDER.getMessage(internalDirectory.getAbsolutePath()));

    if (resetXmiCache || resetNativeCache)
      MBCCH.MSG_CLEARING_CACHE.log();

    // A reset flag empties the current folder but keeps it. Any other subfolder, such as one for
    // another version, is removed entirely, as is any file but id.txt. Names are compared ignoring
    // case.
    for (File f : env.listFiles())
    {
      if (f.isDirectory())
      {
        if (resetXmiCache && f.getName().equalsIgnoreCase(internalDirectory.getName()))
          deleteFiles(f);
        else if (resetNativeCache && f.getName().equalsIgnoreCase(nativeDirectory.getName()))
          deleteFiles(f);
        else if (!f.getName().equalsIgnoreCase(nativeDirectory.getName()) &&
            !f.getName().equalsIgnoreCase(internalDirectory.getName()))
        {
          deleteFiles(f);
          f.delete();
        }
      }
      else if (!f.getName().equalsIgnoreCase(ID_FILE_NAME))
        f.delete();
    }
    
  }

  /**
   * A utility to clean up the given folder.
   * @param dir
   */
  private void deleteFiles(File dir)
  {
    // listFiles returns null when dir is not a readable directory, and then nothing is deleted.
    File[] files = dir.listFiles();
    if (files != null)
    {
      for (File f : files)
      {
        if (f.isDirectory())
          deleteFiles(f);
        f.delete();
      }
    }
  }

  /**
   * Public wrapper to garbage collect old files on demand. For each resource keeps the most recent file and the most recent ready file
   * and deletes the others.
   */
  public void garbageCollectOldFiles() throws IOException
  {
    garbageCollectOldFiles(nativeDirectory);
    garbageCollectOldFiles(internalDirectory);
  }

  /**
   * Obtain the cache file object to store and retrieve the native requesting bridge data for the desired resource from the cache. Flush the file by
   * committing it to the cache when the work is done.
   * @param resource
   *          the ID or name for the resource data.
   * @param resourceLoaded
   *          date value to estimate the generation of the cache. A new file will be generated when a newer cache requested.
   * @param nativeExtension
   *          the extension for the native resource file being stored in the folder allowing to store more than one file.
   * @return cache file object to persist the native resource in a native form for future use.
   */
  public MIMBCacheResourceFile getNativeFile(String resource, MIRDate resourceLoaded, String nativeExtension) throws MIRException
  {
    // The extension must not contain a dot. "model." plus "xsd" gives "model.xsd", the two
    // trailing parts the six-part name pattern expects.
    assert nativeExtension.indexOf(".") < 0;
    return new MIMBCacheResourceFile(nativeDirectory, resource, resourceLoaded, NATIVE_FILE_NAME + nativeExtension.toLowerCase());
  }

  /**
   * Obtain the cache file object to store and retrieve the native requesting bridge data for the desired resource from the cache. Flush the file by
   * committing it to the cache when the work is done.
   * @param resource
   *          the ID or name for the resource data.
   * @param nativeExtension
   *          the extension for the native resource file being stored in the folder allowing to store more than one file.
   * @return cache file object to persist the native resource in a native form for future use.
   */
  public MIMBCacheResourceFile getNativeFile(String resource, String nativeExtension) throws MIRException
  {
    assert nativeExtension.indexOf(".") < 0;
    // A fixed date, so every call without one maps to the same file name for the resource.
    MIRDate loaded = new MIRDate(0);
    return new MIMBCacheResourceFile(nativeDirectory, resource, loaded, NATIVE_FILE_NAME + nativeExtension.toLowerCase());
  }

  /**
   * Obtain the cache file object to store and retrieve the internal MIR resource from the cache. Flush the file by committing it to the cache when the
   * work is done.
   * @param resource
   *          the ID or name for the resource data.
   * @param resourceLoaded
   *          date value to estimate the generation of the cache. A new file will be generated when a newer cache requested.
   * @return cache file object to persist the resource in the internal XML format for future use.
   */
  public MIMBCacheResourceFile getXmiFile(String resource, MIRDate resourceLoaded) throws MIRException
  {
    return new MIMBCacheResourceFile(internalDirectory, resource, resourceLoaded, XMI_FILE_NAME);
  }

  /**
   * Obtain the cache file object to store and retrieve the internal MIR resource from the cache. Flush the file by committing it to the cache when the
   * work is done.
   * @param resource
   *          the ID or name for the resource data.
   * @return cache file object to persist the resource in the internal XML format for future use.
   */
  public MIMBCacheResourceFile getXmiFile(String resource) throws MIRException
  {
    MIRDate loaded = new MIRDate(0);
    return new MIMBCacheResourceFile(internalDirectory, resource, loaded, XMI_FILE_NAME);
  }

} // end MIMBCache
