/*
 * Keeps one process-wide list of polygon puzzle layouts, built on first use. The built-in grid
 * entry sits at index 0, followed by downloaded poster templates read from a JSON list file. Each
 * TemplateInfo holds one layout per picture count, and lookups by count and id walk the list in
 * order. Every public method that reads or changes the list goes through getList, so the first
 * call loads both the list file and the file of deleted ids. Changes stay in memory until
 * saveTemplate writes both files back.
 */
package cn.garmevio.puzzles;

import android.graphics.PointF;
import android.util.SparseArray;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.TemplateUpdate.HaiBaoUpdate;
import cn.garmevio.cameracs.FileUtils;

import java.io.File;
import java.util.ArrayList;

import my.veltedex.cFileUtils;
import my.zaldeZo.PLog;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The polygon puzzle templates: the built-in ones, and the poster templates that HaiBaoUpdate
 * downloads, which are kept in a list file beside their pictures.
 */
public class PolygonTemplateResource
{
	/**
	 * MIN_PICS to MAX_PICS is the range of picture counts the built-in entry has a grid for; any
	 * other count gets no built-in layout.
	 */
	public static final int MIN_PICS = 2;
	public static final int MAX_PICS = 8;

	/** One poster template: a layout for each picture count, sharing its name and thumbnail. */
	public static class TemplateInfo extends ResBase
	{
		/**
		 * Keyed by picture count, so get(count) returns null when this template has no layout for
		 * that many pictures.
		 */
		public SparseArray<PolygonTemplate> templates = new SparseArray<PolygonTemplate>();
		public int index;
		public boolean order;
		public int classify;
		public Object posxml;

		/**
		 * A built-in entry (restype 0) needs no files. A downloaded one is available only while
		 * its thumbnail, its position file, and the foreground and background of every layout all
		 * pass isReady; the loop stops at the first that fails.
		 */
		@Override
		public boolean isAvailable()
		{
			if(restype == 0)
			{
				return true;
			}
			boolean ok = isReady(thumb) && isReady(posxml);
			for(int i = 0; ok && i < templates.size(); i++)
			{
				PolygonTemplate temp = templates.valueAt(i);
				ok = isReady(temp.pic3_4) && isReady(temp.backgroud);
			}
			return ok;
		}
	}

	private static ArrayList<TemplateInfo> s_templates;
	/** The ids of the poster templates the user deleted, which the background update leaves out. */
	private static ArrayList<Integer> s_deleted = new ArrayList<Integer>();
	private static int s_availableCount;

	private static String getSavePath()
	{
		return Utils.getSdcardPath() + "/zaldeZo/appdata/templates/templates.json";
	}

	/**
	 * Created once under the class lock, with the built-in entry added before the saved ones so it
	 * sits at index 0, which getSimpleTemplates relies on. delTemplate and clearInvalidTemplate
	 * never remove it.
	 */
	private static synchronized ArrayList<TemplateInfo> getList()
	{
		if(s_templates == null)
		{
			s_templates = new ArrayList<TemplateInfo>();
			s_templates.add(makeBuiltIn());
			readSaved(s_templates);
		}
		return s_templates;
	}

	/** Built in: a grid for each picture count on a white background. */
	private static TemplateInfo makeBuiltIn()
	{
		TemplateInfo info = new TemplateInfo();
		info.id = 1;
		info.restype = 0;
		info.name = "grid";
		for(int n = MIN_PICS; n <= MAX_PICS; n++)
		{
			PolygonTemplate temp = new PolygonTemplate();
			// Each layout takes the entry's id so find can match it.
			temp.id = info.id;
			temp.restype = 0;
			// Columns are the rounded-up square root of n, and rows whatever that needs. For n =
			// 5, cols = 3 and rows = 2, so the last row holds two cells of half width: i = 4 spans
			// 0.52 to 0.98 across.
			int cols = (int)Math.ceil(Math.sqrt(n));
			int rows = (n + cols - 1) / cols;
			// Coordinates are fractions of the canvas from 0 to 1. The 0.02 inset on every side
			// leaves a 0.04 gap between neighbouring cells.
			float m = 0.02f;
			for(int i = 0; i < n; i++)
			{
				int row = i / cols;
				// The last row shares its width among the pictures left.
				int inRow = row == rows - 1 ? n - row * cols : cols;
				int col = i % cols;
				temp.polygons.add(rect((float)col / inRow + m, (float)row / rows + m, (float)(col + 1) / inRow - m, (float)(row + 1) / rows - m));
			}
			info.templates.put(n, temp);
		}
		return info;
	}

	/**
	 * Corners in the order top-left, top-right, bottom-right, bottom-left.
	 */
	private static PointF[] rect(float l, float t, float r, float b)
	{
		return new PointF[]{new PointF(l, t), new PointF(r, t), new PointF(r, b), new PointF(l, b)};
	}

	private static String getDeletedPath()
	{
		return Utils.getSdcardPath() + "/zaldeZo/appdata/templates/deleted.json";
	}

	/**
	 * Called only from getList, once. A missing or unreadable deleted-ids file just leaves
	 * s_deleted empty.
	 */
	private static void readSaved(ArrayList<TemplateInfo> list)
	{
		try
		{
			JSONArray ids = new JSONArray(FileUtils.getSDString(getDeletedPath()));
			for(int i = 0; i < ids.length(); i++)
			{
				s_deleted.add(ids.getInt(i));
			}
		}
		catch(Exception e)
		{
			// none deleted yet
		}
		File file = new File(getSavePath());
		if(!file.exists())
		{
			return;
		}
		try
		{
			JSONArray arr = new JSONArray(FileUtils.getSDString(file.getPath()));
			// An entry missing a required key (id, type, classify, order, templates, or a layout's
			// color or count) throws and ends the loop. Entries already added stay; the rest are
			// dropped.
			for(int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				TemplateInfo info = new TemplateInfo();
				info.restype = 1;
				info.id = obj.getInt("id");
				info.type = obj.getInt("type");
				info.classify = obj.getInt("classify");
				info.order = obj.getBoolean("order");
				info.name = obj.optString("name", null);
				info.thumb = obj.optString("thumb", null);
				info.posxml = obj.optString("posxml", null);
				JSONArray temps = obj.getJSONArray("templates");
				for(int j = 0; j < temps.length(); j++)
				{
					JSONObject t = temps.getJSONObject(j);
					PolygonTemplate temp = new PolygonTemplate();
					temp.restype = 1;
					temp.pic3_4 = t.optString("fg", null);
					temp.backgroud = t.optString("bg", null);
					temp.clrBackground = t.getInt("color");
					// A repeated count keeps the last layout read for it.
					info.templates.put(t.getInt("count"), temp);
				}
				// The polygons are read again from the stored position file.
				HaiBaoUpdate.parsePosXml(info);
				stamp(info);
				list.add(info);
			}
		}
		catch(Exception e)
		{
			PLog.out(e.getMessage());
		}
	}

	/** The layouts carry the id and thumbnail of their poster template. */
	private static void stamp(TemplateInfo info)
	{
		for(int i = 0; i < info.templates.size(); i++)
		{
			PolygonTemplate temp = info.templates.valueAt(i);
			temp.id = info.id;
			temp.thumb = info.thumb;
			temp.name = info.name;
		}
	}

	/**
	 * Returns a copy taken under the lock, so callers can walk it while other threads add or
	 * delete entries.
	 */
	public static synchronized TemplateInfo[] getTemplates()
	{
		ArrayList<TemplateInfo> list = getList();
		return list.toArray(new TemplateInfo[list.size()]);
	}

	/** The layouts for this many pictures, built-in first, then the poster templates. */
	public static ArrayList<PolygonTemplate> getTemplates(int count)
	{
		ArrayList<PolygonTemplate> out = new ArrayList<PolygonTemplate>();
		TemplateInfo[] infos = getTemplates();
		for(int i = 0; i < infos.length; i++)
		{
			// Because the built-in entry is first, its grid leads the result. Counts outside 2 to
			// 8 can still match downloaded entries that have a layout for them.
			PolygonTemplate temp = infos[i].templates.get(count);
			if(temp != null)
			{
				out.add(temp);
			}
		}
		return out;
	}

	/** The plain layouts for this many pictures: the built-in grid, with no pictures of its own. */
	public static ArrayList<PolygonTemplate> getSimpleTemplates(int count)
	{
		ArrayList<PolygonTemplate> out = new ArrayList<PolygonTemplate>();
		// Index 0 is the built-in entry, so only its grid is offered; the result is empty for
		// counts outside MIN_PICS to MAX_PICS.
		PolygonTemplate temp = getList().get(0).templates.get(count);
		if(temp != null)
		{
			out.add(temp);
		}
		return out;
	}

	public static PolygonTemplate getTemplate(int count, int id)
	{
		return find(getTemplates(count), id);
	}

	public static PolygonTemplate getSimpleTemplate(int count, int id)
	{
		return find(getSimpleTemplates(count), id);
	}

	/**
	 * Returns the first layout whose id matches, or null when none does. Layouts get their ids
	 * from makeBuiltIn or stamp.
	 */
	private static PolygonTemplate find(ArrayList<PolygonTemplate> list, int id)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).id == id)
			{
				return list.get(i);
			}
		}
		return null;
	}

	/** Takes the server's newer name, type, class and order for a stored template. */
	public static synchronized void setTemplateInfo(TemplateInfo info)
	{
		ArrayList<TemplateInfo> list = getList();
		for(int i = 0; i < list.size(); i++)
		{
			TemplateInfo local = list.get(i);
			// Only downloaded entries are updated, and every one with the id is changed. stamp
			// then copies the new name onto the layouts. index lives in memory only, since
			// saveTemplate does not write it.
			if(local.id == info.id && local.restype == 1)
			{
				local.name = info.name;
				local.type = info.type;
				local.classify = info.classify;
				local.order = info.order;
				local.index = info.index;
				stamp(local);
			}
		}
	}

	/** Adds a downloaded template, or replaces the stored one with its id. */
	public static synchronized void addTemplate(TemplateInfo info)
	{
		ArrayList<TemplateInfo> list = getList();
		// Stamping first lets lookups by id find the layouts at once. Integer.valueOf makes remove
		// drop the id as a value rather than as a list position, so a re-downloaded template is no
		// longer reported by isTemplateDeleted.
		stamp(info);
		s_deleted.remove(Integer.valueOf(info.id));
		for(int i = 0; i < list.size(); i++)
		{
			// An entry matching both id and restype is replaced in place, keeping its position;
			// otherwise the new one goes last.
			if(list.get(i).id == info.id && list.get(i).restype == info.restype)
			{
				list.set(i, info);
				return;
			}
		}
		list.add(info);
	}

	/** Deletes a downloaded template and its files; the background update won't fetch it again. */
	public static synchronized void delTemplate(int id)
	{
		ArrayList<TemplateInfo> list = getList();
		// Walks backwards so a removal does not shift entries still to be checked.
		for(int i = list.size() - 1; i >= 0; i--)
		{
			TemplateInfo info = list.get(i);
			if(info.id == id && info.restype == 1)
			{
				list.remove(i);
				ArrayList<Object> files = new ArrayList<Object>();
				files.add(info.thumb);
				files.add(info.posxml);
				for(int j = 0; j < info.templates.size(); j++)
				{
					files.add(info.templates.valueAt(j).pic3_4);
					files.add(info.templates.valueAt(j).backgroud);
				}
				for(Object file : files)
				{
					// Only strings starting with "/" are deleted as files; values of other types
					// and other strings are left alone.
					if(file instanceof String && ((String)file).startsWith("/"))
					{
						new File((String)file).delete();
					}
				}
				// The id is recorded once; nothing reaches the disk until saveTemplate runs.
				if(!s_deleted.contains(id))
				{
					s_deleted.add(id);
				}
			}
		}
	}

	/** Drops the stored templates whose files are gone. */
	public static synchronized void clearInvalidTemplate()
	{
		ArrayList<TemplateInfo> list = getList();
		// Walks backwards so removals skip nothing; the built-in entry always passes isAvailable.
		for(int i = list.size() - 1; i >= 0; i--)
		{
			if(!list.get(i).isAvailable())
			{
				list.remove(i);
			}
		}
	}

	/** Writes the downloaded templates to the list file. */
	public static synchronized void saveTemplate()
	{
		try
		{
			JSONArray arr = new JSONArray();
			ArrayList<TemplateInfo> list = getList();
			for(int i = 0; i < list.size(); i++)
			{
				TemplateInfo info = list.get(i);
				// Built-in entries are left out, since makeBuiltIn rebuilds them on every load.
				if(info.restype != 1)
				{
					continue;
				}
				JSONObject obj = new JSONObject();
				obj.put("id", info.id);
				obj.put("type", info.type);
				obj.put("classify", info.classify);
				obj.put("order", info.order);
				// A null name, thumb or posxml makes put leave the key out, and readSaved's
				// optString turns that back into null.
				obj.put("name", info.name);
				obj.put("thumb", info.thumb);
				obj.put("posxml", info.posxml);
				JSONArray temps = new JSONArray();
				for(int j = 0; j < info.templates.size(); j++)
				{
					PolygonTemplate temp = info.templates.valueAt(j);
					JSONObject t = new JSONObject();
					t.put("count", info.templates.keyAt(j));
					t.put("fg", temp.pic3_4);
					t.put("bg", temp.backgroud);
					t.put("color", temp.clrBackground);
					temps.put(t);
				}
				obj.put("templates", temps);
				arr.put(obj);
			}
			File file = new File(getSavePath());
			// Both files go into the list file's folder. An exception logs and stops, so the list
			// file may be written while the deleted-ids file is not.
			cFileUtils.write2SDFromString(file.getParent() + "/", file.getName(), arr.toString());
			cFileUtils.write2SDFromString(file.getParent() + "/", new File(getDeletedPath()).getName(), new JSONArray(s_deleted).toString());
		}
		catch(Exception e)
		{
			PLog.out(e.getMessage());
		}
	}

	public static synchronized boolean isTemplateDeleted(int id)
	{
		// Called for its side effect: it loads s_deleted from disk on first use.
		getList();
		return s_deleted.contains(id);
	}

	public static void setAvailableTemplateCount(int count)
	{
		s_availableCount = count;
	}

	public static int getAvailableTemplateCount()
	{
		return s_availableCount;
	}
}
