/*
 * Keeps the beautify settings of several faces as parallel arrays with one slot per face, all
 * sized together by Init. The getters without an argument read the slot at m_faceIndex, so Init
 * with at least one face must come first; with none, m_faceIndex is -1 and those reads fall
 * outside the arrays. Clone gives a copy whose levels and alphas can change without touching the
 * source.
 */
package cn.garmevio.beautify2;

import android.util.SparseIntArray;

import java.util.ArrayList;

import cn.garmevio.resource.MakeupRes;

/**
 * The beautify settings of each face of the picture: shape, eye, nose and smile levels and the
 * makeup. m_faceIndex is the face being edited.
 */
public class FaceLocalData
{
	public int m_faceNum;
	public int m_faceIndex = -1;
	/** Face type (101, 102, 104) and, per type, its level (0..100). */
	public int[] m_faceType_multi;
	/**
	 * Per face, the levels are keyed by face type, so each type keeps its own level and switching
	 * m_faceType_multi brings back the level last set for that type.
	 */
	public SparseIntArray[] m_faceLevelMap_multi;
	public int[] m_bigEyeLevel_multi;
	public int[] m_brightEyeLevel_multi;
	public int[] m_eyeBagsLevel_multi;
	public int[] m_highNoseLevel_multi;
	public int[] m_smileLevel_multi;
	/** The strength (0..100) of the whole makeup of each face. */
	public int[] m_asetAlpha_multi;
	public ArrayList<MakeupRes.MakeupData>[] m_makeupDatas_multi;
	public BeautifyResMgr2.MakeupAlpha[] m_makeupAlphas_multi;

	/**
	 * Java cannot create an array of a generic type, so a raw ArrayList array is made and the
	 * unchecked warning silenced.
	 */
	@SuppressWarnings("unchecked")
	public void Init(int faceNum)
	{
		m_faceNum = faceNum;
		m_faceIndex = faceNum > 0 ? 0 : -1;
		m_faceType_multi = new int[faceNum];
		m_faceLevelMap_multi = new SparseIntArray[faceNum];
		m_bigEyeLevel_multi = new int[faceNum];
		m_brightEyeLevel_multi = new int[faceNum];
		m_eyeBagsLevel_multi = new int[faceNum];
		m_highNoseLevel_multi = new int[faceNum];
		m_smileLevel_multi = new int[faceNum];
		m_asetAlpha_multi = new int[faceNum];
		m_makeupDatas_multi = new ArrayList[faceNum];
		m_makeupAlphas_multi = new BeautifyResMgr2.MakeupAlpha[faceNum];
		for(int i = 0; i < faceNum; i++)
		{
			// Defaults per face: type 102, no stored levels (so GetFaceLevel gives 0), and makeup
			// strength 100; the eye, nose and smile levels stay at the int default 0.
			m_faceType_multi[i] = 102;
			m_faceLevelMap_multi[i] = new SparseIntArray();
			m_asetAlpha_multi[i] = 100;
			m_makeupDatas_multi[i] = new ArrayList<MakeupRes.MakeupData>();
			m_makeupAlphas_multi[i] = new BeautifyResMgr2.MakeupAlpha();
		}
	}

	public void ResetData()
	{
		// Zero faces: every array becomes empty and m_faceIndex -1, dropping all per-face data.
		Init(0);
	}

	public FaceLocalData Clone()
	{
		FaceLocalData out = new FaceLocalData();
		out.Init(m_faceNum);
		out.m_faceIndex = m_faceIndex;
		for(int i = 0; i < m_faceNum; i++)
		{
			out.m_faceType_multi[i] = m_faceType_multi[i];
			// The level map is cloned and a new MakeupAlpha filled field by field, so changes to
			// the copy do not reach this object; the makeup list is new but holds the same
			// MakeupData objects.
			out.m_faceLevelMap_multi[i] = m_faceLevelMap_multi[i].clone();
			out.m_bigEyeLevel_multi[i] = m_bigEyeLevel_multi[i];
			out.m_brightEyeLevel_multi[i] = m_brightEyeLevel_multi[i];
			out.m_eyeBagsLevel_multi[i] = m_eyeBagsLevel_multi[i];
			out.m_highNoseLevel_multi[i] = m_highNoseLevel_multi[i];
			out.m_smileLevel_multi[i] = m_smileLevel_multi[i];
			out.m_asetAlpha_multi[i] = m_asetAlpha_multi[i];
			out.m_makeupDatas_multi[i].addAll(m_makeupDatas_multi[i]);
			BeautifyResMgr2.MakeupAlpha a = m_makeupAlphas_multi[i];
			BeautifyResMgr2.MakeupAlpha b = out.m_makeupAlphas_multi[i];
			b.m_eyebrowAlpha = a.m_eyebrowAlpha;
			b.m_eyeAlpha = a.m_eyeAlpha;
			b.m_kohlAlpha = a.m_kohlAlpha;
			b.m_eyelashUpAlpha = a.m_eyelashUpAlpha;
			b.m_eyelashDownAlpha = a.m_eyelashDownAlpha;
			b.m_eyelineUpAlpha = a.m_eyelineUpAlpha;
			b.m_eyelineDownAlpha = a.m_eyelineDownAlpha;
			b.m_cheekAlpha = a.m_cheekAlpha;
			b.m_lipAlpha = a.m_lipAlpha;
		}
		return out;
	}

	public int GetFaceType()
	{
		return m_faceType_multi[m_faceIndex];
	}

	/** The level of the current type of the face being edited. */
	public int GetFaceLevel()
	{
		return GetFaceLevel(m_faceIndex);
	}

	public int GetFaceLevel(int i)
	{
		// Looks up the level stored under face i's current type, 0 if never set; for example, type
		// 101 with map {101: 40, 102: 70} gives 40.
		return m_faceLevelMap_multi[i].get(m_faceType_multi[i], 0);
	}

	public int GetBigEyeLevel()
	{
		return m_bigEyeLevel_multi[m_faceIndex];
	}

	public int GetBrightEyeLevel()
	{
		return m_brightEyeLevel_multi[m_faceIndex];
	}

	public int GetEyeBagsLevel()
	{
		return m_eyeBagsLevel_multi[m_faceIndex];
	}

	public int GetHighNoseLevel()
	{
		return m_highNoseLevel_multi[m_faceIndex];
	}

	public int GetSmileLevel()
	{
		return m_smileLevel_multi[m_faceIndex];
	}
}
