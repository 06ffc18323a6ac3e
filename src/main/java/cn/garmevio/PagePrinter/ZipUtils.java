package cn.garmevio.PagePrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the pictures of a print order into the zip that is uploaded.
 */
public class ZipUtils
{
	/** Writes the files into zipFile, each under its own name. */
	public static void zipFiles(List<File> files, File zipFile) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			byte[] buf = new byte[10240];
			for(File file : files)
			{
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream is = new FileInputStream(file);
				try
				{
					int len;
					while((len = is.read(buf)) > 0)
					{
						zos.write(buf, 0, len);
					}
				}
				finally
				{
					is.close();
				}
				zos.closeEntry();
			}
		}
		finally
		{
			zos.close();
		}
	}
}
