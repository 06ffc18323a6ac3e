/*
 * Subclasses read and write local resource records through a StringBuffer.
 */
package cn.garmevio.ResV2;

public abstract class ResLocal
{
	abstract void readRes(StringBuffer buf);
	abstract void saveRes(StringBuffer buf);
}
