/*
 * Runs a GLES20 filter that pairs beauty.vsh with beauty.fsh or a caller-given fragment shader,
 * and feeds it three 256-entry lookup tables plus seven float uniforms. The constructor fills the
 * tables in Java memory. onInit turns each table into a texture through createIndexTexture and
 * looks up the uniform locations. onDrawArraysPre pushes the current float fields and binds the
 * three textures before every draw, and onDestroy deletes them. onOutputSizeChanged and setSize
 * derive texel sizes and pick step1, step2 and delta from the shorter side; both overwrite those
 * three values, so setter calls meant to override them must come after the last size change.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Overrides the PFFilter init, destroy, pre-draw and size hooks. onInit and onOutputSizeChanged
 * call the superclass first and then set this class's own fields.
 */
public class PFBeauty extends PFFilter{

	/**
	 * Per-channel tables of 256 entries, one for each 8-bit input value. initData fills them
	 * during construction and onInit uploads them. They are protected, so a subclass can read them
	 * or replace them before onInit runs.
	 */
	protected byte[] mRedtable = null;
	protected byte[] mGreentable = null;
	protected byte[] mBluetable = null;
	/**
	 * Texture names returned by createIndexTexture for the red, green and blue tables, in that
	 * order. onDrawArraysPre binds them to texture1, texture2 and texture3, and onDestroy deletes
	 * all three.
	 */
	private int mIndexTexture0;
	private int mIndexTexture1;
	private int mIndexTexture2;

	/**
	 * Uniform locations found in onInit, each matched by name to one shader uniform. GLES20
	 * returns -1 for a name that is not an active uniform in the linked program.
	 */
	private int utexlwidth;
	private int utexlheight;
    private int udelta ;
    private int upercent ;
    private int ustep1 ;
    private int ustep2 ;
    private int uqflag ;

    /**
     * Size of one texel in texture coordinates, set to 1/width and 1/height on a size change. Both
     * stay 0 until onOutputSizeChanged or setSize runs.
     */
    private float texlwidth;
    private float texlheight;
    /**
     * Start values that apply only until the first size change, which replaces delta, step1 and
     * step2 with a band's values. The start pair 8.5 and 4.5 matches none of the four bands.
     * percent is not touched by a size change.
     */
    private float delta  = 0.0005f;
    private float percent = 0.9f;
    private float step1	= 8.5f;
    private float step2 = 4.5f;
    /**
     * Sent as the qflag uniform through setFloat, so it is kept as a float. It stays 0 unless
     * setQflag is called.
     */
    private float qualcommflag = 0.0f;

	/**
	 * Uses beauty.vsh and beauty.fsh. The tables are built here, after the superclass constructor
	 * returns.
	 */
	public PFBeauty(Context context) {
		super(context, "beauty.vsh", "beauty.fsh");
		initData();
	}

	/**
	 * Keeps beauty.vsh but takes the fragment shader name from the caller. That shader still needs
	 * the uniforms and samplers this class sets by name, or their lookups return -1.
	 */
	public PFBeauty(Context context, String fragmentShader) {
		super(context, "beauty.vsh", fragmentShader);
		initData();
	}
	
	/**
	 * Builds the three lookup tables entry by entry; each index is an input channel value from 0
	 * to 255. Indices that are never assigned keep Java's default of 0.
	 */
	private void initData() {
		byte[] redTable = new byte[256];
		redTable[8] = 1;
		redTable[9] = 2;
		redTable[10] = 3;
		redTable[11] = 4;
		redTable[12] = 5;
		redTable[13] = 6;
		redTable[14] = 7;
		redTable[15] = 8;
		redTable[16] = 9;
		redTable[17] = 10;
		redTable[18] = 11;
		redTable[19] = 12;
		redTable[20] = 13;
		redTable[21] = 14;
		redTable[22] = 15;
		redTable[23] = 16;
		redTable[24] = 17;
		redTable[25] = 19;
		redTable[26] = 20;
		redTable[27] = 21;
		redTable[28] = 22;
		redTable[29] = 23;
		redTable[30] = 24;
		redTable[31] = 25;
		redTable[32] = 26;
		redTable[33] = 27;
		redTable[34] = 28;
		redTable[35] = 29;
		redTable[36] = 30;
		redTable[37] = 31;
		redTable[38] = 32;
		redTable[39] = 33;
		redTable[40] = 34;
		redTable[41] = 35;
		redTable[42] = 36;
		redTable[43] = 37;
		redTable[44] = 38;
		redTable[45] = 39;
		redTable[46] = 40;
		redTable[47] = 41;
		redTable[48] = 42;
		redTable[49] = 43;
		redTable[50] = 44;
		redTable[51] = 45;
		redTable[52] = 46;
		redTable[53] = 47;
		redTable[54] = 48;
		redTable[55] = 49;
		redTable[56] = 50;
		redTable[57] = 51;
		redTable[58] = 52;
		redTable[59] = 53;
		redTable[60] = 54;
		redTable[61] = 56;
		redTable[62] = 57;
		redTable[63] = 58;
		redTable[64] = 59;
		redTable[65] = 60;
		redTable[66] = 61;
		redTable[67] = 62;
		redTable[68] = 63;
		redTable[69] = 64;
		redTable[70] = 65;
		redTable[71] = 66;
		redTable[72] = 67;
		redTable[73] = 68;
		redTable[74] = 69;
		redTable[75] = 70;
		redTable[76] = 71;
		redTable[77] = 72;
		redTable[78] = 73;
		redTable[79] = 74;
		redTable[80] = 75;
		redTable[81] = 76;
		redTable[82] = 77;
		redTable[83] = 78;
		redTable[84] = 79;
		redTable[85] = 80;
		redTable[86] = 81;
		redTable[87] = 82;
		redTable[88] = 83;
		redTable[89] = 84;
		redTable[90] = 85;
		redTable[91] = 86;
		redTable[92] = 87;
		redTable[93] = 88;
		redTable[94] = 89;
		redTable[95] = 90;
		redTable[96] = 92;
		redTable[97] = 93;
		redTable[98] = 94;
		redTable[99] = 95;
		redTable[100] = 96;
		redTable[101] = 97;
		redTable[102] = 98;
		redTable[103] = 99;
		redTable[104] = 100;
		redTable[105] = 101;
		redTable[106] = 102;
		redTable[107] = 103;
		redTable[108] = 104;
		redTable[109] = 105;
		redTable[110] = 106;
		redTable[111] = 107;
		redTable[112] = 108;
		redTable[113] = 109;
		redTable[114] = 110;
		redTable[115] = 111;
		redTable[116] = 112;
		redTable[117] = 113;
		redTable[118] = 114;
		redTable[119] = 115;
		redTable[120] = 116;
		redTable[121] = 117;
		redTable[122] = 118;
		redTable[123] = 119;
		redTable[124] = 120;
		redTable[125] = 121;
		redTable[126] = 122;
		redTable[127] = 123;
		redTable[128] = 124;
		redTable[129] = 125;
		redTable[130] = 126;
		// Java bytes are signed, so entries above 127 are written as negative literals. Read as
		// unsigned, -0x80 is 128 and -0x01 is 255.
		redTable[131] = -0x80;
		redTable[132] = -0x7F;
		redTable[133] = -0x7E;
		redTable[134] = -0x7D;
		redTable[135] = -0x7C;
		redTable[136] = -0x7B;
		redTable[137] = -0x7A;
		redTable[138] = -0x79;
		redTable[139] = -0x78;
		redTable[140] = -0x77;
		redTable[141] = -0x76;
		redTable[142] = -0x75;
		redTable[143] = -0x74;
		redTable[144] = -0x73;
		redTable[145] = -0x72;
		redTable[146] = -0x71;
		redTable[147] = -0x70;
		redTable[148] = -0x6F;
		redTable[149] = -0x6E;
		redTable[150] = -0x6D;
		redTable[151] = -0x6C;
		redTable[152] = -0x6B;
		redTable[153] = -0x6A;
		redTable[154] = -0x69;
		redTable[155] = -0x68;
		redTable[156] = -0x67;
		redTable[157] = -0x66;
		redTable[158] = -0x65;
		redTable[159] = -0x64;
		redTable[160] = -0x63;
		redTable[161] = -0x62;
		redTable[162] = -0x61;
		redTable[163] = -0x60;
		redTable[164] = -0x5F;
		redTable[165] = -0x5E;
		redTable[166] = -0x5D;
		redTable[167] = -0x5B;
		redTable[168] = -0x5A;
		redTable[169] = -0x59;
		redTable[170] = -0x58;
		redTable[171] = -0x57;
		redTable[172] = -0x56;
		redTable[173] = -0x55;
		redTable[174] = -0x54;
		redTable[175] = -0x53;
		redTable[176] = -0x52;
		redTable[177] = -0x51;
		redTable[178] = -0x50;
		redTable[179] = -0x4F;
		redTable[180] = -0x4E;
		redTable[181] = -0x4D;
		redTable[182] = -0x4C;
		redTable[183] = -0x4B;
		redTable[184] = -0x4A;
		redTable[185] = -0x49;
		redTable[186] = -0x48;
		redTable[187] = -0x47;
		redTable[188] = -0x46;
		redTable[189] = -0x45;
		redTable[190] = -0x44;
		redTable[191] = -0x43;
		redTable[192] = -0x42;
		redTable[193] = -0x41;
		redTable[194] = -0x40;
		redTable[195] = -0x3F;
		redTable[196] = -0x3E;
		redTable[197] = -0x3D;
		redTable[198] = -0x3C;
		redTable[199] = -0x3B;
		redTable[200] = -0x3A;
		redTable[201] = -0x39;
		redTable[202] = -0x37;
		redTable[203] = -0x36;
		redTable[204] = -0x35;
		redTable[205] = -0x34;
		redTable[206] = -0x33;
		redTable[207] = -0x32;
		redTable[208] = -0x31;
		redTable[209] = -0x30;
		redTable[210] = -0x2F;
		redTable[211] = -0x2E;
		redTable[212] = -0x2D;
		redTable[213] = -0x2C;
		redTable[214] = -0x2B;
		redTable[215] = -0x2A;
		redTable[216] = -0x29;
		redTable[217] = -0x28;
		redTable[218] = -0x27;
		redTable[219] = -0x26;
		redTable[220] = -0x25;
		redTable[221] = -0x24;
		redTable[222] = -0x23;
		redTable[223] = -0x22;
		redTable[224] = -0x21;
		redTable[225] = -0x20;
		redTable[226] = -0x1F;
		redTable[227] = -0x1E;
		redTable[228] = -0x1D;
		redTable[229] = -0x1C;
		redTable[230] = -0x1B;
		redTable[231] = -0x1A;
		redTable[232] = -0x19;
		redTable[233] = -0x18;
		redTable[234] = -0x17;
		redTable[235] = -0x16;
		redTable[236] = -0x15;
		redTable[237] = -0x14;
		redTable[238] = -0x12;
		redTable[239] = -0x11;
		redTable[240] = -0x10;
		redTable[241] = -0x0F;
		redTable[242] = -0x0E;
		redTable[243] = -0x0D;
		redTable[244] = -0x0C;
		redTable[245] = -0x0B;
		redTable[246] = -0x0A;
		redTable[247] = -0x09;
		redTable[248] = -0x08;
		redTable[249] = -0x07;
		redTable[250] = -0x06;
		redTable[251] = -0x05;
		redTable[252] = -0x04;
		redTable[253] = -0x03;
		redTable[254] = -0x02;
		redTable[255] = -0x01;
		// The field receives the table only after every entry has been written.
		mRedtable = redTable;
		
		// Built the same way as the red table, with its own entries; unassigned indices again stay
		// 0.
		byte[] greenTable = new byte[256];
		greenTable[11] = 1;
		greenTable[12] = 2;
		greenTable[13] = 3;
		greenTable[14] = 4;
		greenTable[15] = 5;
		greenTable[16] = 6;
		greenTable[17] = 7;
		greenTable[18] = 8;
		greenTable[19] = 9;
		greenTable[20] = 10;
		greenTable[21] = 11;
		greenTable[22] = 12;
		greenTable[23] = 14;
		greenTable[24] = 15;
		greenTable[25] = 16;
		greenTable[26] = 17;
		greenTable[27] = 18;
		greenTable[28] = 19;
		greenTable[29] = 20;
		greenTable[30] = 21;
		greenTable[31] = 22;
		greenTable[32] = 23;
		greenTable[33] = 24;
		greenTable[34] = 25;
		greenTable[35] = 26;
		greenTable[36] = 27;
		greenTable[37] = 28;
		greenTable[38] = 29;
		greenTable[39] = 30;
		greenTable[40] = 31;
		greenTable[41] = 32;
		greenTable[42] = 33;
		greenTable[43] = 34;
		greenTable[44] = 35;
		greenTable[45] = 36;
		greenTable[46] = 37;
		greenTable[47] = 39;
		greenTable[48] = 40;
		greenTable[49] = 41;
		greenTable[50] = 42;
		greenTable[51] = 43;
		greenTable[52] = 44;
		greenTable[53] = 45;
		greenTable[54] = 46;
		greenTable[55] = 47;
		greenTable[56] = 48;
		greenTable[57] = 49;
		greenTable[58] = 50;
		greenTable[59] = 51;
		greenTable[60] = 52;
		greenTable[61] = 53;
		greenTable[62] = 54;
		greenTable[63] = 55;
		greenTable[64] = 56;
		greenTable[65] = 57;
		greenTable[66] = 58;
		greenTable[67] = 59;
		greenTable[68] = 60;
		greenTable[69] = 61;
		greenTable[70] = 62;
		greenTable[71] = 63;
		greenTable[72] = 65;
		greenTable[73] = 66;
		greenTable[74] = 67;
		greenTable[75] = 68;
		greenTable[76] = 69;
		greenTable[77] = 70;
		greenTable[78] = 71;
		greenTable[79] = 72;
		greenTable[80] = 73;
		greenTable[81] = 74;
		greenTable[82] = 75;
		greenTable[83] = 76;
		greenTable[84] = 77;
		greenTable[85] = 78;
		greenTable[86] = 79;
		greenTable[87] = 80;
		greenTable[88] = 81;
		greenTable[89] = 82;
		greenTable[90] = 83;
		greenTable[91] = 84;
		greenTable[92] = 85;
		greenTable[93] = 86;
		greenTable[94] = 87;
		greenTable[95] = 88;
		greenTable[96] = 90;
		greenTable[97] = 91;
		greenTable[98] = 92;
		greenTable[99] = 93;
		greenTable[100] = 94;
		greenTable[101] = 95;
		greenTable[102] = 96;
		greenTable[103] = 97;
		greenTable[104] = 98;
		greenTable[105] = 99;
		greenTable[106] = 100;
		greenTable[107] = 101;
		greenTable[108] = 102;
		greenTable[109] = 103;
		greenTable[110] = 104;
		greenTable[111] = 105;
		greenTable[112] = 106;
		greenTable[113] = 107;
		greenTable[114] = 108;
		greenTable[115] = 109;
		greenTable[116] = 110;
		greenTable[117] = 111;
		greenTable[118] = 112;
		greenTable[119] = 113;
		greenTable[120] = 114;
		greenTable[121] = 116;
		greenTable[122] = 117;
		greenTable[123] = 118;
		greenTable[124] = 119;
		greenTable[125] = 120;
		greenTable[126] = 121;
		greenTable[127] = 122;
		greenTable[128] = 123;
		greenTable[129] = 124;
		greenTable[130] = 125;
		greenTable[131] = 126;
		greenTable[132] = 127;
		greenTable[133] = -0x80;
		greenTable[134] = -0x7F;
		greenTable[135] = -0x7E;
		greenTable[136] = -0x7D;
		greenTable[137] = -0x7C;
		greenTable[138] = -0x7B;
		greenTable[139] = -0x7A;
		greenTable[140] = -0x79;
		greenTable[141] = -0x78;
		greenTable[142] = -0x77;
		greenTable[143] = -0x76;
		greenTable[144] = -0x75;
		greenTable[145] = -0x73;
		greenTable[146] = -0x72;
		greenTable[147] = -0x71;
		greenTable[148] = -0x70;
		greenTable[149] = -0x6F;
		greenTable[150] = -0x6E;
		greenTable[151] = -0x6D;
		greenTable[152] = -0x6C;
		greenTable[153] = -0x6B;
		greenTable[154] = -0x6A;
		greenTable[155] = -0x69;
		greenTable[156] = -0x68;
		greenTable[157] = -0x67;
		greenTable[158] = -0x66;
		greenTable[159] = -0x65;
		greenTable[160] = -0x64;
		greenTable[161] = -0x63;
		greenTable[162] = -0x62;
		greenTable[163] = -0x61;
		greenTable[164] = -0x60;
		greenTable[165] = -0x5F;
		greenTable[166] = -0x5E;
		greenTable[167] = -0x5D;
		greenTable[168] = -0x5C;
		greenTable[169] = -0x5B;
		greenTable[170] = -0x59;
		greenTable[171] = -0x58;
		greenTable[172] = -0x57;
		greenTable[173] = -0x56;
		greenTable[174] = -0x55;
		greenTable[175] = -0x54;
		greenTable[176] = -0x53;
		greenTable[177] = -0x52;
		greenTable[178] = -0x51;
		greenTable[179] = -0x50;
		greenTable[180] = -0x4F;
		greenTable[181] = -0x4E;
		greenTable[182] = -0x4D;
		greenTable[183] = -0x4C;
		greenTable[184] = -0x4B;
		greenTable[185] = -0x4A;
		greenTable[186] = -0x49;
		greenTable[187] = -0x48;
		greenTable[188] = -0x47;
		greenTable[189] = -0x46;
		greenTable[190] = -0x45;
		greenTable[191] = -0x44;
		greenTable[192] = -0x43;
		greenTable[193] = -0x42;
		greenTable[194] = -0x40;
		greenTable[195] = -0x3F;
		greenTable[196] = -0x3E;
		greenTable[197] = -0x3D;
		greenTable[198] = -0x3C;
		greenTable[199] = -0x3B;
		greenTable[200] = -0x3A;
		greenTable[201] = -0x39;
		greenTable[202] = -0x38;
		greenTable[203] = -0x37;
		greenTable[204] = -0x36;
		greenTable[205] = -0x35;
		greenTable[206] = -0x34;
		greenTable[207] = -0x33;
		greenTable[208] = -0x32;
		greenTable[209] = -0x31;
		greenTable[210] = -0x30;
		greenTable[211] = -0x2F;
		greenTable[212] = -0x2E;
		greenTable[213] = -0x2D;
		greenTable[214] = -0x2C;
		greenTable[215] = -0x2B;
		greenTable[216] = -0x2A;
		greenTable[217] = -0x29;
		greenTable[218] = -0x28;
		greenTable[219] = -0x26;
		greenTable[220] = -0x25;
		greenTable[221] = -0x24;
		greenTable[222] = -0x23;
		greenTable[223] = -0x22;
		greenTable[224] = -0x21;
		greenTable[225] = -0x20;
		greenTable[226] = -0x1F;
		greenTable[227] = -0x1E;
		greenTable[228] = -0x1D;
		greenTable[229] = -0x1C;
		greenTable[230] = -0x1B;
		greenTable[231] = -0x1A;
		greenTable[232] = -0x19;
		greenTable[233] = -0x18;
		greenTable[234] = -0x17;
		greenTable[235] = -0x16;
		greenTable[236] = -0x15;
		greenTable[237] = -0x14;
		greenTable[238] = -0x13;
		greenTable[239] = -0x12;
		greenTable[240] = -0x11;
		greenTable[241] = -0x10;
		greenTable[242] = -0x0F;
		greenTable[243] = -0x0D;
		greenTable[244] = -0x0C;
		greenTable[245] = -0x0B;
		greenTable[246] = -0x0A;
		greenTable[247] = -0x09;
		greenTable[248] = -0x08;
		greenTable[249] = -0x07;
		greenTable[250] = -0x06;
		greenTable[251] = -0x05;
		greenTable[252] = -0x04;
		greenTable[253] = -0x03;
		greenTable[254] = -0x02;
		greenTable[255] = -0x01;
		mGreentable = greenTable;
		
		// Built the same way as the other two tables; unassigned indices stay 0.
		byte[] blueTable = new byte[256];
		blueTable[13] = 1;
		blueTable[14] = 2;
		blueTable[15] = 3;
		blueTable[16] = 4;
		blueTable[17] = 5;
		blueTable[18] = 6;
		blueTable[19] = 7;
		blueTable[20] = 8;
		blueTable[21] = 9;
		blueTable[22] = 10;
		blueTable[23] = 12;
		blueTable[24] = 13;
		blueTable[25] = 14;
		blueTable[26] = 15;
		blueTable[27] = 16;
		blueTable[28] = 17;
		blueTable[29] = 18;
		blueTable[30] = 19;
		blueTable[31] = 20;
		blueTable[32] = 21;
		blueTable[33] = 22;
		blueTable[34] = 23;
		blueTable[35] = 24;
		blueTable[36] = 25;
		blueTable[37] = 26;
		blueTable[38] = 27;
		blueTable[39] = 28;
		blueTable[40] = 29;
		blueTable[41] = 30;
		blueTable[42] = 31;
		blueTable[43] = 33;
		blueTable[44] = 34;
		blueTable[45] = 35;
		blueTable[46] = 36;
		blueTable[47] = 37;
		blueTable[48] = 38;
		blueTable[49] = 39;
		blueTable[50] = 40;
		blueTable[51] = 41;
		blueTable[52] = 42;
		blueTable[53] = 43;
		blueTable[54] = 44;
		blueTable[55] = 45;
		blueTable[56] = 46;
		blueTable[57] = 47;
		blueTable[58] = 48;
		blueTable[59] = 49;
		blueTable[60] = 50;
		blueTable[61] = 51;
		blueTable[62] = 52;
		blueTable[63] = 54;
		blueTable[64] = 55;
		blueTable[65] = 56;
		blueTable[66] = 57;
		blueTable[67] = 58;
		blueTable[68] = 59;
		blueTable[69] = 60;
		blueTable[70] = 61;
		blueTable[71] = 62;
		blueTable[72] = 63;
		blueTable[73] = 64;
		blueTable[74] = 65;
		blueTable[75] = 66;
		blueTable[76] = 67;
		blueTable[77] = 68;
		blueTable[78] = 69;
		blueTable[79] = 70;
		blueTable[80] = 71;
		blueTable[81] = 72;
		blueTable[82] = 73;
		blueTable[83] = 75;
		blueTable[84] = 76;
		blueTable[85] = 77;
		blueTable[86] = 78;
		blueTable[87] = 79;
		blueTable[88] = 80;
		blueTable[89] = 81;
		blueTable[90] = 82;
		blueTable[91] = 83;
		blueTable[92] = 84;
		blueTable[93] = 85;
		blueTable[94] = 86;
		blueTable[95] = 87;
		blueTable[96] = 88;
		blueTable[97] = 89;
		blueTable[98] = 90;
		blueTable[99] = 91;
		blueTable[100] = 92;
		blueTable[101] = 93;
		blueTable[102] = 94;
		blueTable[103] = 95;
		blueTable[104] = 97;
		blueTable[105] = 98;
		blueTable[106] = 99;
		blueTable[107] = 100;
		blueTable[108] = 101;
		blueTable[109] = 102;
		blueTable[110] = 103;
		blueTable[111] = 104;
		blueTable[112] = 105;
		blueTable[113] = 106;
		blueTable[114] = 107;
		blueTable[115] = 108;
		blueTable[116] = 109;
		blueTable[117] = 110;
		blueTable[118] = 111;
		blueTable[119] = 112;
		blueTable[120] = 113;
		blueTable[121] = 114;
		blueTable[122] = 115;
		blueTable[123] = 116;
		blueTable[124] = 118;
		blueTable[125] = 119;
		blueTable[126] = 120;
		blueTable[127] = 121;
		blueTable[128] = 122;
		blueTable[129] = 123;
		blueTable[130] = 124;
		blueTable[131] = 125;
		blueTable[132] = 126;
		blueTable[133] = 127;
		blueTable[134] = -0x80;
		blueTable[135] = -0x7F;
		blueTable[136] = -0x7E;
		blueTable[137] = -0x7D;
		blueTable[138] = -0x7C;
		blueTable[139] = -0x7B;
		blueTable[140] = -0x7A;
		blueTable[141] = -0x79;
		blueTable[142] = -0x78;
		blueTable[143] = -0x77;
		blueTable[144] = -0x75;
		blueTable[145] = -0x74;
		blueTable[146] = -0x73;
		blueTable[147] = -0x72;
		blueTable[148] = -0x71;
		blueTable[149] = -0x70;
		blueTable[150] = -0x6F;
		blueTable[151] = -0x6E;
		blueTable[152] = -0x6D;
		blueTable[153] = -0x6C;
		blueTable[154] = -0x6B;
		blueTable[155] = -0x6A;
		blueTable[156] = -0x69;
		blueTable[157] = -0x68;
		blueTable[158] = -0x67;
		blueTable[159] = -0x66;
		blueTable[160] = -0x65;
		blueTable[161] = -0x64;
		blueTable[162] = -0x63;
		blueTable[163] = -0x62;
		blueTable[164] = -0x60;
		blueTable[165] = -0x5F;
		blueTable[166] = -0x5E;
		blueTable[167] = -0x5D;
		blueTable[168] = -0x5C;
		blueTable[169] = -0x5B;
		blueTable[170] = -0x5A;
		blueTable[171] = -0x59;
		blueTable[172] = -0x58;
		blueTable[173] = -0x57;
		blueTable[174] = -0x56;
		blueTable[175] = -0x55;
		blueTable[176] = -0x54;
		blueTable[177] = -0x53;
		blueTable[178] = -0x52;
		blueTable[179] = -0x51;
		blueTable[180] = -0x50;
		blueTable[181] = -0x4F;
		blueTable[182] = -0x4E;
		blueTable[183] = -0x4D;
		blueTable[184] = -0x4C;
		blueTable[185] = -0x4A;
		blueTable[186] = -0x49;
		blueTable[187] = -0x48;
		blueTable[188] = -0x47;
		blueTable[189] = -0x46;
		blueTable[190] = -0x45;
		blueTable[191] = -0x44;
		blueTable[192] = -0x43;
		blueTable[193] = -0x42;
		blueTable[194] = -0x41;
		blueTable[195] = -0x40;
		blueTable[196] = -0x3F;
		blueTable[197] = -0x3E;
		blueTable[198] = -0x3D;
		blueTable[199] = -0x3C;
		blueTable[200] = -0x3B;
		blueTable[201] = -0x3A;
		blueTable[202] = -0x39;
		blueTable[203] = -0x38;
		blueTable[204] = -0x37;
		blueTable[205] = -0x35;
		blueTable[206] = -0x34;
		blueTable[207] = -0x33;
		blueTable[208] = -0x32;
		blueTable[209] = -0x31;
		blueTable[210] = -0x30;
		blueTable[211] = -0x2F;
		blueTable[212] = -0x2E;
		blueTable[213] = -0x2D;
		blueTable[214] = -0x2C;
		blueTable[215] = -0x2B;
		blueTable[216] = -0x2A;
		blueTable[217] = -0x29;
		blueTable[218] = -0x28;
		blueTable[219] = -0x27;
		blueTable[220] = -0x26;
		blueTable[221] = -0x25;
		blueTable[222] = -0x24;
		blueTable[223] = -0x23;
		blueTable[224] = -0x22;
		blueTable[225] = -0x20;
		blueTable[226] = -0x1F;
		blueTable[227] = -0x1E;
		blueTable[228] = -0x1D;
		blueTable[229] = -0x1C;
		blueTable[230] = -0x1B;
		blueTable[231] = -0x1A;
		blueTable[232] = -0x19;
		blueTable[233] = -0x18;
		blueTable[234] = -0x17;
		blueTable[235] = -0x16;
		blueTable[236] = -0x15;
		blueTable[237] = -0x14;
		blueTable[238] = -0x13;
		blueTable[239] = -0x12;
		blueTable[240] = -0x11;
		blueTable[241] = -0x10;
		blueTable[242] = -0x0F;
		blueTable[243] = -0x0E;
		blueTable[244] = -0x0D;
		blueTable[245] = -0x0B;
		blueTable[246] = -0x0A;
		blueTable[247] = -0x09;
		blueTable[248] = -0x08;
		blueTable[249] = -0x07;
		blueTable[250] = -0x06;
		blueTable[251] = -0x05;
		blueTable[252] = -0x04;
		blueTable[253] = -0x03;
		blueTable[254] = -0x02;
		blueTable[255] = -0x01;
		mBluetable = blueTable;
	}
	
	@Override
	public void onDestroy() {
		// Deletes the three table textures before the superclass tears down. If onInit never ran,
		// the names are still 0, and glDeleteTextures ignores 0.
		GLES20.glDeleteTextures(3, new int[] { mIndexTexture0, mIndexTexture1, mIndexTexture2 }, 0);
		super.onDestroy();
	}
	
	@Override
	public void onInit() {
		// The superclass call comes first because the lookups below read mGLProgId, which must
		// name the program this filter draws with.
		super.onInit();

		// Each table becomes its own texture. This order fixes which sampler gets which channel in
		// onDrawArraysPre.
		mIndexTexture0 = createIndexTexture(mRedtable);
		mIndexTexture1  = createIndexTexture(mGreentable);
		mIndexTexture2  = createIndexTexture(mBluetable);

		// Each string must match a uniform name in the shader exactly. texelWidth and texelHeight
		// receive the per-texel step computed on a size change.
		utexlwidth = GLES20.glGetUniformLocation(mGLProgId, "texelWidth");
		utexlheight = GLES20.glGetUniformLocation(mGLProgId, "texelHeight");
        udelta = GLES20.glGetUniformLocation(mGLProgId, "delta");
		upercent = GLES20.glGetUniformLocation(mGLProgId, "percent");
        ustep1 = GLES20.glGetUniformLocation(mGLProgId, "step1");
        ustep2 = GLES20.glGetUniformLocation(mGLProgId, "step2");
        uqflag = GLES20.glGetUniformLocation(mGLProgId, "qflag");
	}

	@Override
	protected void onDrawArraysPre() {
		// Runs before every draw, so a value changed by a setter or a size change reaches the
		// shader on the next draw with no extra call.
		setFloat(utexlwidth, texlwidth);
		setFloat(utexlheight, texlheight);
		setFloat(udelta, delta);
		setFloat(upercent, percent);
		setFloat(ustep1,step1);
		setFloat(ustep2,step2);
		setFloat(uqflag,qualcommflag);
		// The samplers texture1 to texture3 take the red, green and blue table textures in that
		// order. Swapping the arguments swaps which table the shader reads for each channel.
		bindSampler("texture1",mIndexTexture0);
		bindSampler("texture2",mIndexTexture1);
		bindSampler("texture3",mIndexTexture2);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);

		// This is float division, so a width or height of 0 gives Infinity rather than an
		// exception. For example, a width of 720 gives about 0.00139.
		texlwidth = 1.f / width ;
		texlheight = 1.f / height;

		// The band is picked by the shorter side, so orientation does not matter. For 720x1280 the
		// shorter side is 720, which fails <= 640 and passes <= 850, giving step1 5.5, step2 2.5
		// and delta 0.0005. Any values set earlier through setDelta or setStep are lost here.
		int minval = Math.min(width,height);
		if(minval <= 640)
		{
			// The smallest band covers a shorter side up to 640; for example, 480x640 gives 480.
			step1 = 3.5f;
			step2 = 1.5f;
			delta = 0.0005f;
		}
		else if(minval <= 850)
		{
			step1 = 5.5f;
			step2 = 2.5f;
			delta = 0.0005f;
		}
		else if(minval <= 1100)
		{
			// 1080x1920 lands here, since 1080 is above 850 and at most 1100.
			step1 = 11.5f;
			step2 = 5.5f;
			delta = 0.0007f;
		}
		else
		{
			// Every shorter side above 1100 lands here; for example, 1440x2560 gives 1440.
			step1 = 18.5f;
			step2 = 8.5f;
			delta = 0.0009f;
		}
	}

	/**
	 * Performs the same derivation as onOutputSizeChanged but does not call the superclass, so the
	 * superclass's onOutputSizeChanged does not run. Only this class's texel sizes and band values
	 * change.
	 */
	public void setSize(int width, int height) {
		texlwidth = 1.f / width ;
		texlheight = 1.f / height;

		// The bands match those in onOutputSizeChanged, so a shorter side of 900 gets step1 11.5
		// and step2 5.5 from either method.
		int minval = Math.min(width,height);
		if(minval <= 640)
		{
			step1 = 3.5f;
			step2 = 1.5f;
			delta = 0.0005f;
		}
		else if(minval <= 850)
		{
			step1 = 5.5f;
			step2 = 2.5f;
			delta = 0.0005f;
		}
		else if(minval <= 1100)
		{
			step1 = 11.5f;
			step2 = 5.5f;
			delta = 0.0007f;
		}
		else
		{
			step1 = 18.5f;
			step2 = 8.5f;
			delta = 0.0009f;
		}
	}

	/**
	 * The int is widened to float for the qflag uniform, so 1 is sent as 1.0. It takes effect at
	 * the next draw.
	 */
	public void setQflag(int qflag) {
		qualcommflag = qflag;
	}

	/**
	 * Overrides delta only until the next onOutputSizeChanged or setSize, both of which reset it
	 * from the band. The value is not range-checked.
	 */
	public void setDelta(float _d)
	{
		delta = _d;
	}

	/**
	 * No size change touches percent, so this value holds until the next call. The value is not
	 * range-checked.
	 */
	public void setPercent(float _p)
	{
		percent = _p;
	}

	/**
	 * Sets step1 and step2 together. As with setDelta, a later size change replaces both with band
	 * values.
	 */
	public void setStep(float _s1,float _s2)
	{
		step1 = _s1;
		step2 = _s2;
	}
}
