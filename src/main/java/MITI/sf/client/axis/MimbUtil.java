package MITI.sf.client.axis;

import MITI.messages.MimbAxis.SFCL;
import MITI.sf.client.axis.gen.AppendTemporaryFileType;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DataEncodingType;
import MITI.sf.client.axis.gen.FileItemType;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileResponse;
import MITI.sf.client.axis.gen.GetOemLicenseTokenChallengeRequest;
import MITI.sf.client.axis.gen.GetOemLicenseTokenChallengeResponse;
import MITI.sf.client.axis.gen.GetTemporaryFileContentRequest;
import MITI.sf.client.axis.gen.GetTemporaryFileContentType;
import MITI.sf.client.axis.gen.ListTemporaryFilesRequest;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the MIMB client: the OEM licence token, and the transfer of the files and directories of the bridge
 * parameters to and from the temporary folder of the MIMB agent (the file access service).
 * The upload and create methods keep the local path of a parameter as its client specified text, give it the
 * server path MIMB uses as its value, and return the handle of the server file (to download and delete it).
 */
public final class MimbUtil
{
	/** The most bytes sent or read in one call. */
	private static final int BLOCK_SIZE = 1024 * 1024;

	private MimbUtil()
	{
	}

	/**
	 * Asks the MIMB agent for a temporary OEM licence token: the agent first replies with a challenge, whose answer
	 * is computed from the OEM licence by the OEM partner's own code, which this client does not hold.
	 *
	 * @param client the MIMB client
	 * @param oemLicenseString the OEM licence (partner token)
	 * @return the token
	 * @throws RemoteException if the agent refuses, or replies with a challenge this client cannot answer
	 */
	public static OEMLicenseToken getOemLicenseToken(AbstractMimbClient client, String oemLicenseString) throws RemoteException
	{
		GetOemLicenseTokenChallengeResponse challenge = client.getLicense().getOemLicenseTokenChallenge(new GetOemLicenseTokenChallengeRequest(oemLicenseString));
		throw new RemoteException("The OEM licence challenge" + ((challenge != null) ? " '" + challenge.getChallenge() + "'" : "")
			+ " cannot be answered: this client does not hold the OEM partner's challenge code.");
	}

	/** @return the local path of a parameter: its client specified text, or its value */
	private static String getLocalPath(BridgeParameterType param)
	{
		String localPath = param.getClientSpecifiedText();
		return (localPath == null || localPath.isEmpty()) ? param.get_value() : localPath;
	}

	public static String uploadFile(AbstractMimbClient client, BridgeParameterType param, boolean compress) throws IOException
	{
		String localPath = getLocalPath(param);
		File file = new File(localPath);
		GenerateTemporaryFileResponse generated = client.getFileAccess().generateTemporaryFile(new GenerateTemporaryFileRequest(file.getName(), null));
		sendFile(client, file, generated.getFileHandle(), compress);
		param.setClientSpecifiedText(localPath);
		param.set_value(generated.getFilePath());
		return generated.getFileHandle();
	}

	public static String uploadDirectory(AbstractMimbClient client, BridgeParameterType param, boolean compress) throws IOException
	{
		String localPath = getLocalPath(param);
		File directory = new File(localPath);
		if (!directory.exists())
			throw new IOException(SFCL.SOURCE_PATH_DOESNT_EXIST.getMessage(localPath));
		if (!directory.isDirectory())
			throw new IOException(SFCL.SOURCE_PATH_ISNT_DIR.getMessage(localPath));
		GenerateTemporaryDirectoryResponse generated = client.getFileAccess().generateTemporaryDirectory(new GenerateTemporaryDirectoryRequest(directory.getName(), null));
		sendDirectoryContent(client, directory, generated.getFileHandle(), compress);
		param.setClientSpecifiedText(localPath);
		param.set_value(generated.getFilePath());
		return generated.getFileHandle();
	}

	public static String createTempFile(AbstractMimbClient client, BridgeParameterType param) throws RemoteException
	{
		String localPath = getLocalPath(param);
		GenerateTemporaryFileResponse generated = client.getFileAccess().generateTemporaryFile(new GenerateTemporaryFileRequest(new File(localPath).getName(), null));
		param.setClientSpecifiedText(localPath);
		param.set_value(generated.getFilePath());
		return generated.getFileHandle();
	}

	public static String createTempDir(AbstractMimbClient client, BridgeParameterType param) throws RemoteException
	{
		String localPath = getLocalPath(param);
		GenerateTemporaryDirectoryResponse generated = client.getFileAccess().generateTemporaryDirectory(new GenerateTemporaryDirectoryRequest(new File(localPath).getName(), null));
		param.setClientSpecifiedText(localPath);
		param.set_value(generated.getFilePath());
		return generated.getFileHandle();
	}

	private static void sendDirectoryContent(AbstractMimbClient client, File directory, String directoryHandle, boolean compress) throws IOException
	{
		File[] children = directory.listFiles();
		if (children == null)
			return;
		for (File child : children)
		{
			if (child.isDirectory())
			{
				GenerateTemporaryDirectoryResponse generated = client.getFileAccess().generateTemporaryDirectory(new GenerateTemporaryDirectoryRequest(child.getName(), directoryHandle));
				sendDirectoryContent(client, child, generated.getFileHandle(), compress);
			}
			else
			{
				GenerateTemporaryFileResponse generated = client.getFileAccess().generateTemporaryFile(new GenerateTemporaryFileRequest(child.getName(), directoryHandle));
				sendFile(client, child, generated.getFileHandle(), compress);
			}
		}
	}

	/** Sends a file as a whole, or compressed in appended blocks. */
	private static void sendFile(AbstractMimbClient client, File file, String handle, boolean compress) throws IOException
	{
		if (!compress)
		{
			client.getFileAccess().uploadTemporaryFile(new UploadTemporaryFileRequest(handle, file));
			return;
		}
		byte[] block = new byte[BLOCK_SIZE];
		try (InputStream in = new FileInputStream(file))
		{
			int count;
			while ((count = in.readNBytes(block, 0, block.length)) > 0)
			{
				ByteArrayOutputStream compressed = new ByteArrayOutputStream();
				try (OutputStream out = new GZIPOutputStream(compressed))
				{
					out.write(block, 0, count);
				}
				AppendTemporaryFileType append = new AppendTemporaryFileType();
				append.setFileHandle(handle);
				append.setDataEncoding(DataEncodingType.BASE64_GZIP);
				append.setFileLastModificationTime(file.lastModified());
				append.set_value(Base64.getEncoder().encodeToString(compressed.toByteArray()));
				client.getFileAccess().appendTemporaryFile(append);
			}
		}
	}

	private static byte[] decode(DataEncodingType encoding, String value) throws IOException
	{
		byte[] data = Base64.getMimeDecoder().decode((value == null) ? "" : value);
		if (DataEncodingType.BASE64.equals(encoding))
			return data;
		if (DataEncodingType.BASE64_GZIP.equals(encoding))
		{
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data)))
			{
				return in.readAllBytes();
			}
		}
		throw new IOException(SFCL.UNSUPPORTED_ENCODING.getMessage(String.valueOf(encoding)));
	}

	public static void downloadFile(AbstractMimbClient client, String localPath, String handle, boolean compress) throws IOException
	{
		DataEncodingType encoding = compress ? DataEncodingType.BASE64_GZIP : DataEncodingType.BASE64;
		File file = new File(localPath);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			long offset = 0;
			while (true)
			{
				GetTemporaryFileContentType content = client.getFileAccess().getTemporaryFileContent(new GetTemporaryFileContentRequest(handle, offset, encoding, BLOCK_SIZE));
				out.write(decode(content.getDataEncoding(), content.get_value()));
				offset += content.getBytesRead();
				if (content.isIsEndOfFile() || content.getBytesRead() == 0)
					break;
			}
		}
	}

	public static void downloadDirectory(AbstractMimbClient client, String localPath, String handle, boolean compress) throws IOException
	{
		File directory = new File(localPath);
		directory.mkdirs();
		receiveItems(client, directory, client.getFileAccess().listTemporaryFiles(new ListTemporaryFilesRequest(handle)).getFileItem(), compress);
	}

	private static void receiveItems(AbstractMimbClient client, File directory, FileItemType[] items, boolean compress) throws IOException
	{
		if (items == null)
			return;
		for (FileItemType item : items)
		{
			// only the name of the item: the server does not choose where the files go
			File file = new File(directory, new File(item.getName()).getName());
			if (Boolean.TRUE.equals(item.getIsDirectory()))
			{
				file.mkdirs();
				if (item.getDirectoryContent() != null)
					receiveItems(client, file, item.getDirectoryContent().getFileItem(), compress);
			}
			else
				downloadFile(client, file.getPath(), item.getFileHandle(), compress);
		}
	}
}
