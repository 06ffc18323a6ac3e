/*
 * Opens a zip file and indexes its non-directory entries. Entries whose names contain "images/"
 * are kept for decoding bitmaps on demand. Entries containing "raw/" are extracted under
 * cUtils.temp_folder, and their extracted paths are recorded. get_pic decodes the first matching
 * image at the configured densities and adds its estimated size to a static counter; get_raw
 * returns the first matching extracted path. After releace or a failed open, both lookups return
 * their empty result.
 */
package my.veltedex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReadZip 
{
	ZipFile zipFile;
	List<ZipEntry> pics;
	List<String> raws;
	/**
	 * Running estimate, shared by all instances, of the bytes in decoded bitmaps at 4 per pixel;
	 * the shown code only adds to it.
	 */
	public static long total_bmp_mem = 0;
	/**
	 * Both densities default to 240, so there is no scaling; different values scale the bitmap by
	 * target divided by density.
	 */
	public int total_inDensity = 240;
	public int total_inTargetDensity = 240;
	/**
	 * This static flag is shared by every instance in the process.
	 */
	static boolean once_unzip_raw = false;

	
	public ReadZip(String zippath)
	{
		try
		{
			zipFile = new ZipFile(zippath);
			Enumeration<ZipEntry> e = (Enumeration<ZipEntry>) zipFile.entries();
			pics = new ArrayList<ZipEntry>();
			raws = new ArrayList<String>();
			while(e.hasMoreElements())
			{
				ZipEntry entry =e.nextElement();

				if(entry.isDirectory())
				{
					continue;		
				}
				// Names are matched by substring anywhere in the path, and "images/" is tested
				// before "raw/".
				if(entry.toString().indexOf("images/") != -1)
				{
					pics.add(entry);
				}
				else if(entry.toString().indexOf("raw/") != -1)
				{
					String fnm = cUtils.temp_folder + entry.toString();
					// Names that resolve outside the temp folder, such as "raw/../../x", are
					// rejected by comparing canonical paths with a trailing separator; such
					// entries are neither extracted nor listed.
					if(!new File(fnm).getCanonicalPath().startsWith(new File(cUtils.temp_folder).getCanonicalPath() + File.separator))
					{
						continue;
					}
					// raw entries are extracted to the temp folder only once per process
					if(!once_unzip_raw)
					{
						File filedir = new File(cUtils.temp_folder + "raw/");
						filedir.mkdirs();
						cUtils.trace("zip raw:" + fnm);
						OutputStream out = new FileOutputStream(fnm);
						InputStream in = null;
						try
						{
							in = zipFile.getInputStream(entry);
							byte[] buffer = new byte[1024];
							int length;
							while((length = in.read(buffer)) != -1)
							{
								out.write(buffer, 0, length);
							}
						}
						finally
						{
							try
							{
								if(in != null) in.close();
							}
							finally
							{
								out.close();
							}
						}
					}
					// The path is recorded even when extraction was skipped, since the file
					// extracted earlier is reused.
					raws.add(fnm);
				}
			}
			// The flag is set only after the whole loop completes; an IOException leaves it false,
			// so the next instance extracts again.
			once_unzip_raw = true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// On failure the zip is closed and the fields are cleared; raws stays set, but get_raw
			// also checks zipFile.
			if(zipFile != null)
			{
				try {
					zipFile.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
			zipFile = null;
			pics = null;
			System.out.println("zip open error");
		}

	}
	
	public void releace()
	{
		if(zipFile != null)
		{
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		zipFile = null;
		pics = null;
	}
	
	public Bitmap get_pic(String file_nm)
	{
		Bitmap res = null;
		if(zipFile == null || pics == null)
		{
			System.out.println("zip read error");
			cUtils.output_debug("zip read error.");
			return null;
		}
		for(int i=0;i < pics.size();i++)
		{
			// Substring match with the first hit winning, so "a.png" also matches "ba.png".
			if(pics.get(i).toString().indexOf(file_nm) != -1)
			{
				try 
				{
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inDensity = total_inDensity;
					op.inTargetDensity = total_inTargetDensity;
					InputStream is = zipFile.getInputStream(pics.get(i));
					try
					{
						res = BitmapFactory.decodeStream(is,null,op);
					}
					finally
					{
						is.close();
					}
					if(res != null)
						total_bmp_mem += res.getHeight()*res.getWidth()*4;
					// Returns at the first matching entry even when decoding gave null.
					return res;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return res;
	}
	
	public String get_raw(String file_nm)
	{
		String res = "";
		if(zipFile == null || raws == null)
		{
			System.out.println("zip read error");
			cUtils.output_debug("zip read error.");
			return res;
		}
		for(int i=0;i < raws.size();i++)
		{
			// Matches against the full extracted path, so any part of the path can match, and the
			// first hit wins.
			if(raws.get(i).indexOf(file_nm) != -1)
			{
					res = raws.get(i);
					return res;
			}
		}
		return res;
	}
}
