package cn.garmevio.camera3;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.cameraconfig.ComoPreferences;

import my.zaldeZo.R;

/**
 * The camera's sounds: the timer's tick (11), the focus (12), and the voice that guides a face
 * into the picture: 1 hold still, 2 right, 3 up, 4 left, 5 down, 6 voice guide on.
 */
public class CameraSound
{
	/** The sound playing, -1 for none. */
	public int paly_id = -1;
	/** A guiding voice is playing; the page waits for it. */
	public boolean sound_busy = false;
	/** How long (ms) the next lead voice (1 or 6) keeps the guide busy. */
	public int sound_lead_wait_t = 1500;
	/** Counters the page keeps for its face detection. */
	public int test_f = 0;
	public int test_noface = 0;

	private SoundPool mPool;
	private int[] mSounds = new int[13];
	private int mStream;
	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mDone = new Runnable()
	{
		@Override
		public void run()
		{
			sound_busy = false;
			paly_id = -1;
		}
	};

	public void initSounds(Context context)
	{
		mContext = context;
		if(mPool != null)
		{
			return;
		}
		mPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSounds[1] = mPool.load(context, R.raw.self_capture_sound_center, 1);
		mSounds[2] = mPool.load(context, R.raw.self_capture_sound_right, 1);
		mSounds[3] = mPool.load(context, R.raw.self_capture_sound_up, 1);
		mSounds[4] = mPool.load(context, R.raw.self_capture_sound_left, 1);
		mSounds[5] = mPool.load(context, R.raw.self_capture_sound_down, 1);
		mSounds[6] = mPool.load(context, R.raw.self_capture_sound_on, 1);
		mSounds[11] = mPool.load(context, R.raw.tickta, 1);
		mSounds[12] = mPool.load(context, R.raw.focusing, 1);
	}

	/**
	 * Plays sound id; index counts the ticks of a countdown. A guiding voice keeps sound_busy
	 * until it is over; the voice-guide prompt (6) counts its uses.
	 */
	public void playSound(int index, int id)
	{
		if(mPool == null || id < 0 || id >= mSounds.length || mSounds[id] == 0)
		{
			return;
		}
		mStream = mPool.play(mSounds[id], 1, 1, 1, 0, 1);
		if(id <= 6)
		{
			paly_id = id;
			sound_busy = true;
			mHandler.removeCallbacks(mDone);
			mHandler.postDelayed(mDone, id == 1 || id == 6 ? sound_lead_wait_t : 1500);
			if(id == 6)
			{
				ComoPreferences prefs = ComoPreferences.getInstanse(mContext);
				prefs.putInt("global_use_zipai_sound_count", prefs.getInt("global_use_zipai_sound_count", 0) + 1);
			}
		}
	}

	public void stopSound()
	{
		if(mPool != null)
		{
			mPool.stop(mStream);
		}
		mHandler.removeCallbacks(mDone);
		mDone.run();
	}

	public void clear_sound()
	{
		stopSound();
		if(mPool != null)
		{
			mPool.release();
			mPool = null;
		}
	}
}
