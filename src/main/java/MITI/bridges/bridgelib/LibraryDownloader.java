package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * This class downloads bridge's library from defined by urls and returns path to them
 */
public class LibraryDownloader
{
	private File driversStorageFolder;

	private String[] driversUrls;

    private ArrayList<String> driversStoragePaths = new ArrayList<String>();

    /**
	 * Constructor
	 * 
	 * @param environment
	 *            - environment object which contains context of current conversion
	 */
	public LibraryDownloader(BridgeEnvironment environment)
	{
		// Drivers are stored under "download/MIMB" in the setup's data directory.
		this(new File(environment.getSetup().getDataDirectory(), "download/MIMB"));
	}

	/**
	 * Constructor
	 * 
	 * @param driversStorageFolder
	 *            - path to folder which should contain driver's library
	 */
	public LibraryDownloader(File driversStorageFolder)
	{
		this.driversStorageFolder = driversStorageFolder;
	}



	public void setDriversURLs(String[] driversUrls){
	    this.driversUrls = driversUrls;
    }

    public String[] getDriversURLs() {
        return this.driversUrls;
    }

    public ArrayList<String> getDriversStoragePaths(){
        return this.driversStoragePaths;
    }

	/**
	 * Download library
	 * 
	 * @throws MIRException
	 *            - if a driver url is malformed
	 */
	public void download() throws MIRException
	{
	    // Unset URLs are not an error; nothing is created or added to the stored paths.
	    if (driversUrls == null) {
            BLIB.DBG_DEBUG.log(new Object[]{"Drivers urls weren't set."});
            return;
        }
		// create a folder for drivers if needed
		if(!driversStorageFolder.exists())
		{
			driversStorageFolder.mkdirs();
			BLIB.DBG_DEBUG.log(new Object[]{"Created bridge drivers folder " + driversStorageFolder.getPath()});
		}

		MIRLogger l = MIRLogger.getLogger();

        BLIB.DBG_DEBUG.log(new Object[]{"Updating drivers ..."});

		// for all drivers
		for(int i = 0; i < driversUrls.length; i++)
		{
			// Paths accumulate across calls and are never cleared.
			try
			{
				// download this driver
				this.driversStoragePaths.addAll(downloadDriver(driversUrls[i], l));
			}
			catch(MalformedURLException e) {
				// The first malformed URL aborts the loop. Drivers handled before it stay on disk
				// and in the path list.
				throw new MIRException(e);
			}

		}
	}

	/**
	 * Extract driver name from url
	 * 
	 * @param driverUrl
	 *            - driver url
	 * @return extracted driver name
	 */
	private String extractDriverPath(String driverUrl)
	{
		String rUrl = driverUrl.substring(driverUrl.indexOf("://") + 3);
		return rUrl.substring(rUrl.indexOf("/") + 1);
	}

	/**
	 * Download specific driver
	 * 
	 * @param driverUrl
	 *            - driver url
	 * @param l
	 *            - logger to report operation stage
	 */
	private ArrayList<String> downloadDriver(String driverUrl, MIRLogger l) throws MalformedURLException
	{
		ArrayList<String > paths = new ArrayList<>();
		// create driver file in library folder
		File f = new File(driversStorageFolder, extractDriverPath(driverUrl));
		// This rejects URLs whose path normalizes outside the folder, such as ones containing
		// "..".
		if(!isInsideFolder(driversStorageFolder, f))
			throw new MalformedURLException("Driver path is outside of the drivers folder: " + driverUrl);
		// An existing file is not downloaded again, but it is still reported through
		// onFileDownloaded.
		if(!f.exists())
		{
			
			// create parent folders if not yet created
			f.getParentFile().mkdirs();
			
			// inform user about operation
			BLIB.DBG_DEBUG.log(new Object[]{"Downloading " + driverUrl});
			
			// download file
			MIRBridgeLib.downloadWebPageToFile(new URL(driverUrl), f, "mimb", l);						
		}

		paths.addAll(onFileDownloaded(f));
		return paths;
	}

	private static boolean isInsideFolder(File folder, File file)
	{
		Path base = folder.toPath().toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so a sibling "MIMB2" folder does not count
		// as inside "MIMB".
		return file.toPath().toAbsolutePath().normalize().startsWith(base);
	}

    /**
     * Subclasses can override this to report several paths for one downloaded file.
     */
    protected ArrayList<String> onFileDownloaded(File f)
	{
        ArrayList<String > paths = new ArrayList<>();
		paths.add(f.getPath());
		return paths;
	}

}
