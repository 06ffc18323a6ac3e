/*
 * Parses a GIF on its own thread once started. Each image is drawn onto one canvas the size of the
 * logical screen, and a bitmap of that canvas is stored per frame, so every stored frame is
 * complete. Only the decoding thread touches the canvas, the disposal state and the pending
 * control-extension values. The frame list and the current index are guarded by the object's lock,
 * so getImage, next and free can be called from other threads while decoding runs. The action
 * hears parseOk(true, n) after each frame and one final call with -1, unless the decoder was
 * freed.
 */
package my.Gif;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a/89a) on its own thread: the colour tables, the graphic control extension
 * (delay, transparent colour, disposal), interlaced images and the LZW image data. Each frame is
 * kept whole, as it shows after the frames before it; the action hears of each frame and of the
 * end. next() steps through the frames in a loop.
 */
public class GifDecoder extends Thread
{
	/**
	 * LZW codes are at most 12 bits wide, so the tables hold at most 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	public int width = 0;
	public int height = 0;

	private InputStream m_in;
	private byte[] m_data;
	private GifAction m_action;
	/**
	 * Volatile so that the read loop sees a free() made from another thread.
	 */
	private volatile boolean m_freed = false;
	private final ArrayList<GifDecoderFrame> m_frames = new ArrayList<GifDecoderFrame>();
	private int m_current = 0;

	private int[] m_gct;
	private int m_bgColor;
	private int[] m_canvas;
	/**
	 * Canvas as it was before an image with disposal 3, put back before the next image.
	 */
	private int[] m_saved;
	private boolean m_transparency = false;
	private int m_transIndex;
	/**
	 * Milliseconds; 0 means no delay was given.
	 */
	private int m_delay = 0;
	private int m_dispose = 0;
	private int m_lastDispose = 0;
	private int m_lastX, m_lastY, m_lastW, m_lastH;
	private byte[] m_block = new byte[256];

	public GifDecoder(byte[] data, GifAction action)
	{
		m_data = data;
		m_action = action;
	}

	public GifDecoder(InputStream is, GifAction action)
	{
		m_in = is;
		m_action = action;
	}

	/**
	 * How the data was given: 1 as bytes, 2 as a stream. Either way the decoder reads what it
	 * holds, so nothing needs to be kept.
	 */
	public void setDataType(int type)
	{
	}

	@Override
	public void run()
	{
		boolean ok;
		try
		{
			if(m_in == null)
			{
				m_in = new ByteArrayInputStream(m_data);
			}
			ok = readStream();
		}
		catch(Exception e)
		{
			ok = false;
		}
		finally
		{
			try
			{
				m_in.close();
			}
			catch(Exception e)
			{
			}
		}
		if(!m_freed && m_action != null)
		{
			// Success needs both a clean parse and at least one frame.
			m_action.parseOk(ok && getFrameCount() > 0, -1);
		}
	}

	/** Stops the decoding and drops the frames. */
	public synchronized void free()
	{
		m_freed = true;
		// readImage checks m_freed under the same lock before adding, so no frame arrives after
		// this clear.
		m_frames.clear();
		m_data = null;
	}

	public synchronized int getFrameCount()
	{
		return m_frames.size();
	}

	/** The frame shown now; null before the first is decoded. */
	public synchronized Bitmap getImage()
	{
		return m_frames.size() > 0 ? m_frames.get(m_current).image : null;
	}

	/** Moves on to the next frame, after the last to the first, and returns it. */
	public synchronized GifDecoderFrame next()
	{
		if(m_frames.size() == 0)
		{
			return null;
		}
		// With 3 frames and m_current at 2, (2+1)%3 gives 0. Since m_current starts at 0, the
		// first call returns the second frame.
		m_current = (m_current + 1) % m_frames.size();
		return m_frames.get(m_current);
	}

	private boolean readStream() throws IOException
	{
		StringBuilder id = new StringBuilder();
		for(int i = 0; i < 6; i++)
		{
			id.append((char)read());
		}
		if(!id.toString().startsWith("GIF"))
		{
			return false;
		}
		width = readShort();
		height = readShort();
		// Bit 7 says a global colour table follows; the low 3 bits give its size. The pixel aspect
		// byte is skipped below.
		int packed = read();
		int bgIndex = read();
		read();
		if((packed & 0x80) != 0)
		{
			// Size 2 << n: n = 0 gives 2 colours, n = 7 gives 256.
			m_gct = readColorTable(2 << (packed & 7));
			m_bgColor = m_gct[bgIndex];
		}
		// The canvas starts all zero, which is fully transparent.
		m_canvas = new int[width * height];
		while(!m_freed)
		{
			int code = read();
			if(code == 0x2C)
			{
				if(!readImage())
				{
					return false;
				}
			}
			else if(code == 0x21)
			{
				// 0xF9 is a graphic control block. Any other extension is passed over by its
				// sub-blocks.
				if(read() == 0xF9)
				{
					readGraphicControl();
				}
				else
				{
					skipBlocks();
				}
			}
			else if(code == 0x3B)
			{
				return true;
			}
			else if(code < 0)
			{
				// A file cut short keeps the frames read so far.
				return m_frames.size() > 0;
			}
			else if(code != 0)
			{
				// Any other byte stops parsing as failed, though frames already decoded are kept.
				return false;
			}
		}
		return false;
	}

	private void readGraphicControl() throws IOException
	{
		read();
		int packed = read();
		// Bits 2–4 hold the disposal and bit 0 the transparent flag. The delay is in hundredths of
		// a second, so 5 becomes 50 ms.
		m_dispose = (packed & 0x1c) >> 2;
		m_transparency = (packed & 1) != 0;
		m_delay = readShort() * 10;
		m_transIndex = read();
		read();
	}

	private boolean readImage() throws IOException
	{
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		// A local table colours this image only. With neither a local nor a global table, parsing
		// fails.
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : m_gct;
		if(act == null)
		{
			return false;
		}
		byte[] pixels = decodeImageData(iw * ih);
		// Reads past the rest of the image data and its terminator, so the next read lands on a
		// block introducer.
		skipBlocks();

		// What the frame before asked to leave behind it.
		if(m_lastDispose == 2)
		{
			for(int y = m_lastY; y < m_lastY + m_lastH && y < height; y++)
			{
				for(int x = m_lastX; x < m_lastX + m_lastW && x < width; x++)
				{
					m_canvas[y * width + x] = m_transparency ? 0 : m_bgColor;
				}
			}
		}
		else if(m_lastDispose == 3 && m_saved != null)
		{
			System.arraycopy(m_saved, 0, m_canvas, 0, m_canvas.length);
		}
		if(m_dispose == 3)
		{
			// Saved before drawing, so the next image can return to this state.
			m_saved = m_canvas.clone();
		}

		// Interlaced rows come in four passes. For ih = 10 the order is 0,8 / 4 / 2,6 / 1,3,5,7,9.
		int pass = 1, inc = 8, line = 0;
		for(int i = 0; i < ih; i++)
		{
			int row = i;
			if(interlace)
			{
				while(line >= ih && pass < 4)
				{
					pass++;
					line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			row += iy;
			if(row >= height)
			{
				continue;
			}
			for(int x = 0; x < iw && ix + x < width; x++)
			{
				int index = pixels[i * iw + x] & 0xff;
				// A transparent index, or one past the table, leaves what earlier frames drew.
				if(index < act.length && !(m_transparency && index == m_transIndex))
				{
					m_canvas[row * width + ix + x] = act[index];
				}
			}
		}
		Bitmap bmp = Bitmap.createBitmap(m_canvas, width, height, Bitmap.Config.ARGB_8888);
		int count;
		synchronized(this)
		{
			if(m_freed)
			{
				return false;
			}
			// Frames with no delay show for 100 ms.
			m_frames.add(new GifDecoderFrame(bmp, m_delay > 0 ? m_delay : 100));
			count = m_frames.size();
		}
		m_lastDispose = m_dispose;
		m_lastX = ix;
		m_lastY = iy;
		m_lastW = iw;
		m_lastH = ih;
		// A graphic control extension holds for the one image after it.
		m_transparency = false;
		m_delay = 0;
		m_dispose = 0;
		if(m_action != null)
		{
			m_action.parseOk(true, count);
		}
		return true;
	}

	/**
	 * The LZW image data: npix colour indices, zeros where the data ends early.
	 */
	private byte[] decodeImageData(int npix) throws IOException
	{
		byte[] pixels = new byte[npix];
		// For example, min code size 8 gives clear 256, end 257, the first free code 258, and
		// codes 9 bits wide.
		int dataSize = read();
		int clear = 1 << dataSize;
		int eoi = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for(int c = 0; c < clear && c < MAX_CODES; c++)
		{
			suffix[c] = (byte)c;
		}
		int datum = 0, bits = 0, count = 0, bi = 0, first = 0, top = 0, pi = 0;
		while(pi < npix)
		{
			// A new code is read only once the stack is empty; otherwise each pass pops one pixel.
			if(top == 0)
			{
				if(bits < codeSize)
				{
					if(count == 0)
					{
						count = readBlock();
						// A zero block or the end of the stream ends the data, and the remaining
						// pixels stay 0.
						if(count <= 0)
						{
							break;
						}
						bi = 0;
					}
					// Codes are packed low bit first, so each new byte goes above the bits already
					// held.
					datum += (m_block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if(code > available || code == eoi)
				{
					break;
				}
				if(code == clear)
				{
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is a single pixel and adds no table entry.
				if(oldCode == -1)
				{
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table means the previous string plus its own first pixel.
				// Pushing first now makes that pixel come out last.
				if(code == available)
				{
					stack[top++] = (byte)first;
					code = oldCode;
				}
				while(code > clear)
				{
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte)first;
				if(available < MAX_CODES)
				{
					prefix[available] = (short)oldCode;
					suffix[available] = (byte)first;
					available++;
					// With 9-bit codes, available reaching 512 makes codes 10 bits wide and the
					// mask 511 + 512 = 1023.
					if((available & codeMask) == 0 && available < MAX_CODES)
					{
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			// The stack holds the string from last pixel to first, so popping gives the pixels in
			// order.
			pixels[pi++] = stack[top];
		}
		return pixels;
	}

	private int[] readColorTable(int ncolors) throws IOException
	{
		int[] tab = new int[ncolors];
		for(int i = 0; i < ncolors; i++)
		{
			int r = read(), g = read(), b = read();
			if(b < 0)
			{
				throw new IOException("colour table cut short");
			}
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private int readBlock() throws IOException
	{
		int size = read();
		int n = 0;
		// A stream read may return fewer bytes than asked, so this loops until the block is full.
		while(size > 0 && n < size)
		{
			int got = m_in.read(m_block, n, size - n);
			if(got < 0)
			{
				break;
			}
			n += got;
		}
		// Returns the bytes read, 0 for a terminator, and -1 at the end of the stream.
		return size > 0 ? n : size;
	}

	private void skipBlocks() throws IOException
	{
		while(readBlock() > 0)
		{
		}
	}

	private int read() throws IOException
	{
		return m_in.read();
	}

	private int readShort() throws IOException
	{
		// Little-endian: bytes 0x40, 0x01 give 320.
		return read() | (read() << 8);
	}
}
