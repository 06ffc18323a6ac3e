package cn.garmevio.camera3;

/**
 * The shutter's state: ready shoots at once, readyByTime starts the timer, and the two capturing
 * states run while a shot or a countdown is on.
 */
public enum CaptureState
{
	ready, readyByTime, capturing, capturingByTime
}
