package standinagent;

import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.Base64;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Element;

/**
 * STAND-IN part of the MIMB agent (see {@link MimbAgent}): the /fileaccess service. Its files live in one temporary
 * folder; a handle is the path of a file relative to it, and no handle reaches outside it.
 */
class AgentFiles
{
	/** The most bytes read in one GetTemporaryFileContent request. */
	private static final int MAX_BLOCK_SIZE = 4 * 1024 * 1024;

	private final Path root;

	AgentFiles(Path root)
	{
		this.root = root.toAbsolutePath().normalize();
	}

	Path getRoot()
	{
		return this.root;
	}

	void deleteAll()
	{
		try
		{
			delete(this.root);
		}
		catch (IOException e)
		{
			// left to the system's temporary folder clean-up
		}
	}

	private static void delete(Path path) throws IOException
	{
		try (Stream<Path> paths = Files.walk(path))
		{
			for (Path each : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
				Files.delete(each);
		}
	}

	/** The file of a handle: inside the folder, the folder itself for an empty handle. */
	private Path resolve(String handle) throws MimbAgent.Fault
	{
		Path path = this.root.resolve((handle == null) ? "" : handle).normalize();
		if (!path.startsWith(this.root))
			throw new MimbAgent.Fault("The file handle is outside the temporary folder: " + handle);
		return path;
	}

	private Path existing(String handle, boolean directory) throws MimbAgent.Fault
	{
		Path path = resolve(handle);
		if (directory ? !Files.isDirectory(path) : !Files.isRegularFile(path))
			throw new MimbAgent.Fault("No such temporary " + (directory ? "directory" : "file") + ": " + handle);
		return path;
	}

	private String handle(Path path)
	{
		return this.root.relativize(path).toString().replace('\\', '/');
	}

	/** A file name: the last part of a path, never empty, "." or "..". */
	private static String name(String text)
	{
		String name = (text == null) ? "" : text.replaceAll(".*[/\\\\]", "");
		return (name.isEmpty() || name.equals(".") || name.equals("..")) ? "file" : name;
	}

	private static String reply(String name, String attributes, String content)
	{
		return "<" + name + " xmlns=\"" + SoapUtil.NS_FILEACCESS.getUri() + "\" xmlns:c=\"" + SoapUtil.NS_COMMON.getUri() + "\"" + attributes
			+ ((content == null) ? "/>" : ">" + content + "</" + name + ">");
	}

	private static String attribute(String name, Object value)
	{
		return " " + name + "=\"" + XmlUtil.escapeXml(String.valueOf(value)) + "\"";
	}

	String serve(String name, Element request, byte[] file) throws Exception
	{
		String handle = request.getAttribute("fileHandle");
		String parent = request.getAttribute("parentDirectoryHandle");
		switch (name)
		{
		case "GenerateTemporaryFileRequest":
		case "GenerateTemporaryDirectoryRequest":
		{
			boolean directory = name.equals("GenerateTemporaryDirectoryRequest");
			String fileName = name(request.getAttribute(directory ? "directoryName" : "fileNameSuffix"));
			Path path;
			if (!parent.isEmpty())
			{
				// inside a directory the name is kept, as the files of a directory parameter need theirs
				path = existing(parent, true).resolve(fileName);
				if (directory)
					Files.createDirectory(path);
				else
					Files.createFile(path);
			}
			else
				path = directory ? Files.createTempDirectory(this.root, fileName + "-") : Files.createTempFile(this.root, "file-", "-" + fileName);
			return reply(name.replace("Request", "Response"), attribute("fileHandle", handle(path)) + attribute("filePath", path), null);
		}
		case "DeleteTemporaryFileRequest":
			Files.delete(existing(handle, false));
			return reply("DeleteTemporaryFileResponse", "", null);
		case "DeleteTemporaryDirectoryRequest":
		{
			Path path = existing(handle, true);
			if (path.equals(this.root))
				throw new MimbAgent.Fault("The temporary folder itself is not deleted.");
			delete(path);
			return reply("DeleteTemporaryDirectoryResponse", "", null);
		}
		case "UploadTemporaryFileRequest":
		case "AppendTemporaryFileRequest":
		{
			if (file == null)
				throw new MimbAgent.Fault("The request has no File part.");
			Path path = existing(handle, false);
			boolean append = name.equals("AppendTemporaryFileRequest");
			byte[] data = append ? decode(request.getAttribute("dataEncoding"), new String(file, StandardCharsets.UTF_8)) : file;
			if (append)
				Files.write(path, data, StandardOpenOption.APPEND);
			else
				Files.write(path, data);
			if (!request.getAttribute("fileLastModificationTime").isEmpty())
				Files.setLastModifiedTime(path, FileTime.fromMillis(Long.parseLong(request.getAttribute("fileLastModificationTime"))));
			return append ? reply("AppendTemporaryFileResponse", attribute("fileSize", Files.size(path)), null) : reply("UploadTemporaryFileResponse", "", null);
		}
		case "GetTemporaryFileContentRequest":
		{
			Path path = existing(handle, false);
			long offset = Long.parseLong(request.getAttribute("fileOffset"));
			int size = SoapUtil.getInt(request.getAttribute("dataBlockSize"));
			byte[] data = new byte[(size > 0 && size < MAX_BLOCK_SIZE) ? size : MAX_BLOCK_SIZE];
			int read;
			long length;
			try (RandomAccessFile in = new RandomAccessFile(path.toFile(), "r"))
			{
				length = in.length();
				in.seek(Math.min(Math.max(offset, 0), length));
				read = Math.max(in.read(data), 0);
			}
			String encoding = request.getAttribute("dataEncoding");
			return reply("GetTemporaryFileContentResponse", attribute("bytesRead", read) + attribute("isEndOfFile", offset + read >= length)
				+ attribute("dataEncoding", encoding), encode(encoding, data, read));
		}
		case "ListTemporaryFilesRequest":
			return reply("ListTemporaryFilesResponse", "", list(existing(handle, true)));
		default:
			throw new MimbAgent.Fault("Unknown request of the fileaccess service: " + name);
		}
	}

	private String list(Path directory) throws IOException
	{
		StringBuilder items = new StringBuilder();
		try (Stream<Path> children = Files.list(directory))
		{
			for (Path child : children.sorted().collect(Collectors.toList()))
			{
				boolean isDirectory = Files.isDirectory(child);
				items.append("<c:FileItem" + attribute("fileHandle", handle(child)) + attribute("filePath", child) + attribute("isDirectory", isDirectory)
					+ attribute("name", child.getFileName()) + ">");
				if (isDirectory)
					items.append("<c:DirectoryContent>" + list(child) + "</c:DirectoryContent>");
				items.append("</c:FileItem>");
			}
		}
		return items.toString();
	}

	private static byte[] decode(String encoding, String text) throws IOException, MimbAgent.Fault
	{
		byte[] data = Base64.getMimeDecoder().decode(text);
		if (encoding.equals("BASE64"))
			return data;
		if (encoding.equals("BASE64_GZIP"))
		{
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data)))
			{
				return in.readAllBytes();
			}
		}
		throw new MimbAgent.Fault("Unsupported data encoding: " + encoding);
	}

	private static String encode(String encoding, byte[] data, int length) throws IOException, MimbAgent.Fault
	{
		if (encoding.equals("BASE64"))
			return Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, length));
		if (encoding.equals("BASE64_GZIP"))
		{
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			try (OutputStream out = new GZIPOutputStream(compressed))
			{
				out.write(data, 0, length);
			}
			return Base64.getEncoder().encodeToString(compressed.toByteArray());
		}
		throw new MimbAgent.Fault("Unsupported data encoding: " + encoding);
	}
}
