/*
 * Builds a colour filter that passes an image through two sets of per-channel byte tables, on the
 * GPU through a fragment shader and on the CPU through a Bitmap. The constructor fills the
 * inherited mRedtable, mGreentable and mBluetable with a first set of 256-slot tables, and keeps a
 * second set in its own three private arrays. onInit turns the second set into three textures
 * after the parent's setup. onDrawArraysPre binds them by name before each draw, and onDestroy
 * deletes them before the parent tears down. The texture ids stay 0 until onInit, so construction,
 * then onInit, then draws, then onDestroy is the order the code relies on.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Adds a second set of red, green and blue tables on top of the parent's table-based filter. The
 * first set lives in inherited fields. Only the second set is owned, uploaded as textures and
 * freed by this class.
 */
public class PFColorFilterRosa extends PFColorFilterJasmine {
    /**
     * Second-set tables, filled by the constructor and read by onInit and filterBitmap. The
     * explicit null initializers run after the parent constructor returns, so any value written to
     * these fields while the parent constructor ran would be reset to null before the constructor
     * body below fills them.
     */
    private byte redtable1[] = null;
    private byte greentable1[] = null;
    private byte bluetable1[] = null;
    /**
     * Texture ids returned by createIndexTexture in onInit. All three hold 0 until then, and
     * onDestroy passes whatever they hold to glDeleteTextures, which ignores an id of 0.
     */
    private int mIndexTexture3; //red sampler
    private int mIndexTexture4; //green sampler
    private int mIndexTexture5; //blue sampler

    /**
     * Builds all six tables eagerly. The statements below make no GL calls, so texture upload is
     * left to onInit, where a GL context is expected to be current.
     */
    public PFColorFilterRosa(Context context) {
        // Passes the fragment shader asset name to the parent. Java runs this call before any
        // statement below, so nothing the parent constructor does can see the tables built here.
        super(context, "colorfilter013_Rosa.fsh");
        {
            // Sized for every 8-bit index from 0 to 255. Slots not written below keep Java's
            // default of 0.
            byte[] r = new byte[256];
            // Each table is built inside its own brace block, so offset and the array variable are
            // scoped to that block and the next block can declare them again.
            int offset;
            // Red writes start at index 32: entry k is stored at index k + 32, and indices 0 to 31
            // are never written.
            offset = 32;
            // First written slot is r[32]. For example, index 32 holds 1 and index 33 holds 3,
            // while every index from 0 to 31 holds 0.
            r[0 + offset] = 1;
            r[1 + offset] = 3;
            r[2 + offset] = 3;
            r[3 + offset] = 4;
            r[4 + offset] = 5;
            r[5 + offset] = 6;
            r[6 + offset] = 6;
            r[7 + offset] = 8;
            r[8 + offset] = 9;
            r[9 + offset] = 9;
            r[10 + offset] = 10;
            r[11 + offset] = 11;
            r[12 + offset] = 12;
            r[13 + offset] = 14;
            r[14 + offset] = 15;
            r[15 + offset] = 15;
            r[16 + offset] = 16;
            r[17 + offset] = 17;
            r[18 + offset] = 18;
            r[19 + offset] = 19;
            r[20 + offset] = 21;
            r[21 + offset] = 22;
            r[22 + offset] = 23;
            r[23 + offset] = 24;
            r[24 + offset] = 25;
            r[25 + offset] = 26;
            r[26 + offset] = 28;
            r[27 + offset] = 29;
            r[28 + offset] = 30;
            r[29 + offset] = 31;
            r[30 + offset] = 32;
            r[31 + offset] = 33;
            r[32 + offset] = 34;
            r[33 + offset] = 37;
            r[34 + offset] = 38;
            r[35 + offset] = 39;
            r[36 + offset] = 40;
            r[37 + offset] = 42;
            r[38 + offset] = 43;
            r[39 + offset] = 46;
            r[40 + offset] = 47;
            r[41 + offset] = 48;
            r[42 + offset] = 49;
            r[43 + offset] = 51;
            r[44 + offset] = 52;
            r[45 + offset] = 54;
            r[46 + offset] = 56;
            r[47 + offset] = 57;
            r[48 + offset] = 59;
            r[49 + offset] = 61;
            r[50 + offset] = 62;
            r[51 + offset] = 64;
            r[52 + offset] = 65;
            r[53 + offset] = 68;
            r[54 + offset] = 70;
            r[55 + offset] = 71;
            r[56 + offset] = 72;
            r[57 + offset] = 75;
            r[58 + offset] = 76;
            r[59 + offset] = 77;
            r[60 + offset] = 81;
            r[61 + offset] = 82;
            r[62 + offset] = 83;
            r[63 + offset] = 85;
            r[64 + offset] = 87;
            r[65 + offset] = 89;
            r[66 + offset] = 90;
            r[67 + offset] = 92;
            r[68 + offset] = 95;
            r[69 + offset] = 96;
            r[70 + offset] = 99;
            r[71 + offset] = 100;
            r[72 + offset] = 101;
            r[73 + offset] = 104;
            r[74 + offset] = 105;
            r[75 + offset] = 107;
            r[76 + offset] = 110;
            r[77 + offset] = 112;
            r[78 + offset] = 113;
            r[79 + offset] = 115;
            r[80 + offset] = 117;
            r[81 + offset] = 118;
            r[82 + offset] = 121;
            r[83 + offset] = 122;
            r[84 + offset] = 123;
            r[85 + offset] = 127;
            // Java bytes are signed, so after 127 the literals continue at -128. The bit pattern
            // still rises by one, and code that masks the byte with 0xFF reads 128 here.
            r[86 + offset] = -128;
            r[87 + offset] = -127;
            r[88 + offset] = -124;
            r[89 + offset] = -123;
            r[90 + offset] = -122;
            r[91 + offset] = -119;
            r[92 + offset] = -118;
            r[93 + offset] = -115;
            r[94 + offset] = -114;
            r[95 + offset] = -113;
            r[96 + offset] = -111;
            r[97 + offset] = -108;
            r[98 + offset] = -107;
            r[99 + offset] = -105;
            r[100 + offset] = -104;
            r[101 + offset] = -103;
            r[102 + offset] = -100;
            r[103 + offset] = -99;
            r[104 + offset] = -98;
            r[105 + offset] = -97;
            r[106 + offset] = -95;
            r[107 + offset] = -94;
            r[108 + offset] = -92;
            r[109 + offset] = -90;
            r[110 + offset] = -89;
            r[111 + offset] = -88;
            r[112 + offset] = -85;
            r[113 + offset] = -84;
            r[114 + offset] = -83;
            r[115 + offset] = -82;
            r[116 + offset] = -80;
            r[117 + offset] = -79;
            r[118 + offset] = -78;
            r[119 + offset] = -77;
            r[120 + offset] = -75;
            r[121 + offset] = -74;
            r[122 + offset] = -73;
            r[123 + offset] = -72;
            r[124 + offset] = -70;
            r[125 + offset] = -69;
            r[126 + offset] = -68;
            r[127 + offset] = -67;
            r[128 + offset] = -66;
            r[129 + offset] = -64;
            r[130 + offset] = -63;
            r[131 + offset] = -62;
            // Two neighbouring indices, r[163] and r[164], hold the same value, so such repeats
            // are allowed in these tables.
            r[132 + offset] = -62;
            r[133 + offset] = -61;
            r[134 + offset] = -60;
            r[135 + offset] = -58;
            r[136 + offset] = -56;
            r[137 + offset] = -55;
            r[138 + offset] = -54;
            r[139 + offset] = -53;
            r[140 + offset] = -53;
            r[141 + offset] = -52;
            r[142 + offset] = -51;
            r[143 + offset] = -50;
            r[144 + offset] = -49;
            r[145 + offset] = -48;
            r[146 + offset] = -47;
            r[147 + offset] = -47;
            r[148 + offset] = -46;
            r[149 + offset] = -45;
            r[150 + offset] = -44;
            r[151 + offset] = -43;
            r[152 + offset] = -42;
            r[153 + offset] = -42;
            r[154 + offset] = -41;
            r[155 + offset] = -40;
            r[156 + offset] = -39;
            r[157 + offset] = -38;
            r[158 + offset] = -38;
            r[159 + offset] = -37;
            r[160 + offset] = -36;
            r[161 + offset] = -35;
            r[162 + offset] = -34;
            r[163 + offset] = -34;
            r[164 + offset] = -33;
            r[165 + offset] = -32;
            r[166 + offset] = -31;
            r[167 + offset] = -30;
            r[168 + offset] = -30;
            r[169 + offset] = -30;
            r[170 + offset] = -29;
            r[171 + offset] = -28;
            r[172 + offset] = -27;
            r[173 + offset] = -27;
            r[174 + offset] = -26;
            r[175 + offset] = -25;
            r[176 + offset] = -24;
            r[177 + offset] = -24;
            r[178 + offset] = -22;
            r[179 + offset] = -22;
            r[180 + offset] = -21;
            r[181 + offset] = -20;
            r[182 + offset] = -19;
            r[183 + offset] = -19;
            r[184 + offset] = -19;
            r[185 + offset] = -18;
            r[186 + offset] = -17;
            r[187 + offset] = -16;
            r[188 + offset] = -16;
            r[189 + offset] = -15;
            r[190 + offset] = -15;
            r[191 + offset] = -14;
            r[192 + offset] = -13;
            r[193 + offset] = -13;
            r[194 + offset] = -12;
            r[195 + offset] = -11;
            r[196 + offset] = -11;
            r[197 + offset] = -11;
            r[198 + offset] = -10;
            r[199 + offset] = -9;
            r[200 + offset] = -8;
            r[201 + offset] = -8;
            r[202 + offset] = -8;
            r[203 + offset] = -7;
            r[204 + offset] = -6;
            r[205 + offset] = -5;
            r[206 + offset] = -5;
            r[207 + offset] = -5;
            r[208 + offset] = -4;
            r[209 + offset] = -3;
            r[210 + offset] = -2;
            r[211 + offset] = -2;
            r[212 + offset] = -2;
            r[213 + offset] = -1;
            r[214 + offset] = -1;
            // From r[245] through r[255], all eleven slots hold -1, the all-ones bit pattern (255
            // when read unsigned).
            r[215 + offset] = -1;
            r[216 + offset] = -1;
            r[217 + offset] = -1;
            r[218 + offset] = -1;
            r[219 + offset] = -1;
            r[220 + offset] = -1;
            r[221 + offset] = -1;
            r[222 + offset] = -1;
            // Last write is r[223 + 32], which is r[255], the top index of the 256-byte array. One
            // more entry with the same offset would throw ArrayIndexOutOfBoundsException.
            r[223 + offset] = -1;
            // Replaces the inherited red table after the parent constructor has finished. Anything
            // the parent read from mRedtable during its own construction saw the earlier value.
            mRedtable = r;
        }

        {
            // Green uses the same layout as red: 256 slots, with writes from index 32 through 255.
            byte[] g = new byte[256];
            int offset;
            offset = 32;
            // g[32] = 1 is the first written green entry, and indices 0 to 31 stay 0 as with red.
            // Unlike red, index 33 also holds 1.
            g[0 + offset] = 1;
            g[1 + offset] = 1;
            g[2 + offset] = 3;
            g[3 + offset] = 4;
            g[4 + offset] = 5;
            g[5 + offset] = 6;
            g[6 + offset] = 6;
            g[7 + offset] = 6;
            g[8 + offset] = 8;
            g[9 + offset] = 9;
            g[10 + offset] = 10;
            g[11 + offset] = 11;
            g[12 + offset] = 11;
            g[13 + offset] = 12;
            g[14 + offset] = 14;
            g[15 + offset] = 15;
            g[16 + offset] = 15;
            g[17 + offset] = 16;
            g[18 + offset] = 17;
            g[19 + offset] = 18;
            g[20 + offset] = 19;
            g[21 + offset] = 21;
            g[22 + offset] = 22;
            g[23 + offset] = 23;
            g[24 + offset] = 24;
            g[25 + offset] = 25;
            g[26 + offset] = 26;
            g[27 + offset] = 28;
            g[28 + offset] = 29;
            g[29 + offset] = 30;
            g[30 + offset] = 31;
            g[31 + offset] = 32;
            g[32 + offset] = 33;
            g[33 + offset] = 34;
            g[34 + offset] = 35;
            g[35 + offset] = 37;
            g[36 + offset] = 39;
            g[37 + offset] = 40;
            g[38 + offset] = 42;
            g[39 + offset] = 43;
            g[40 + offset] = 44;
            g[41 + offset] = 46;
            g[42 + offset] = 48;
            g[43 + offset] = 49;
            g[44 + offset] = 51;
            g[45 + offset] = 52;
            g[46 + offset] = 54;
            g[47 + offset] = 56;
            g[48 + offset] = 57;
            g[49 + offset] = 59;
            g[50 + offset] = 61;
            g[51 + offset] = 62;
            g[52 + offset] = 64;
            g[53 + offset] = 65;
            g[54 + offset] = 68;
            g[55 + offset] = 70;
            g[56 + offset] = 71;
            g[57 + offset] = 73;
            g[58 + offset] = 75;
            g[59 + offset] = 76;
            g[60 + offset] = 77;
            g[61 + offset] = 81;
            g[62 + offset] = 82;
            g[63 + offset] = 83;
            g[64 + offset] = 86;
            g[65 + offset] = 87;
            g[66 + offset] = 89;
            g[67 + offset] = 90;
            g[68 + offset] = 92;
            g[69 + offset] = 95;
            g[70 + offset] = 96;
            g[71 + offset] = 99;
            g[72 + offset] = 100;
            g[73 + offset] = 101;
            g[74 + offset] = 103;
            g[75 + offset] = 105;
            g[76 + offset] = 107;
            g[77 + offset] = 108;
            g[78 + offset] = 110;
            g[79 + offset] = 113;
            g[80 + offset] = 114;
            g[81 + offset] = 115;
            g[82 + offset] = 117;
            g[83 + offset] = 119;
            g[84 + offset] = 121;
            g[85 + offset] = 122;
            g[86 + offset] = 123;
            g[87 + offset] = 125;
            g[88 + offset] = 127;
            // As in the red table, values above 127 are written as negative byte literals. Here
            // the run steps from 127 at g[120] straight to -127 at g[121].
            g[89 + offset] = -127;
            g[90 + offset] = -125;
            g[91 + offset] = -124;
            g[92 + offset] = -123;
            g[93 + offset] = -122;
            g[94 + offset] = -120;
            g[95 + offset] = -119;
            g[96 + offset] = -118;
            g[97 + offset] = -117;
            g[98 + offset] = -115;
            g[99 + offset] = -114;
            g[100 + offset] = -113;
            g[101 + offset] = -112;
            g[102 + offset] = -111;
            g[103 + offset] = -108;
            g[104 + offset] = -107;
            g[105 + offset] = -106;
            g[106 + offset] = -105;
            g[107 + offset] = -104;
            g[108 + offset] = -103;
            g[109 + offset] = -101;
            g[110 + offset] = -100;
            g[111 + offset] = -99;
            g[112 + offset] = -98;
            g[113 + offset] = -98;
            g[114 + offset] = -97;
            g[115 + offset] = -96;
            g[116 + offset] = -95;
            g[117 + offset] = -94;
            g[118 + offset] = -92;
            g[119 + offset] = -91;
            g[120 + offset] = -90;
            g[121 + offset] = -90;
            g[122 + offset] = -89;
            g[123 + offset] = -88;
            g[124 + offset] = -87;
            g[125 + offset] = -85;
            g[126 + offset] = -85;
            g[127 + offset] = -84;
            g[128 + offset] = -83;
            g[129 + offset] = -82;
            g[130 + offset] = -81;
            g[131 + offset] = -80;
            g[132 + offset] = -80;
            g[133 + offset] = -79;
            g[134 + offset] = -78;
            g[135 + offset] = -77;
            g[136 + offset] = -76;
            g[137 + offset] = -76;
            g[138 + offset] = -75;
            g[139 + offset] = -74;
            g[140 + offset] = -73;
            g[141 + offset] = -72;
            g[142 + offset] = -71;
            g[143 + offset] = -71;
            g[144 + offset] = -70;
            g[145 + offset] = -69;
            g[146 + offset] = -68;
            g[147 + offset] = -67;
            g[148 + offset] = -67;
            g[149 + offset] = -66;
            g[150 + offset] = -65;
            g[151 + offset] = -64;
            g[152 + offset] = -63;
            g[153 + offset] = -62;
            g[154 + offset] = -62;
            g[155 + offset] = -61;
            g[156 + offset] = -61;
            g[157 + offset] = -60;
            g[158 + offset] = -58;
            g[159 + offset] = -57;
            g[160 + offset] = -56;
            g[161 + offset] = -55;
            g[162 + offset] = -54;
            g[163 + offset] = -53;
            g[164 + offset] = -53;
            g[165 + offset] = -52;
            g[166 + offset] = -51;
            g[167 + offset] = -50;
            g[168 + offset] = -49;
            g[169 + offset] = -48;
            g[170 + offset] = -47;
            g[171 + offset] = -47;
            g[172 + offset] = -46;
            g[173 + offset] = -45;
            g[174 + offset] = -44;
            g[175 + offset] = -43;
            g[176 + offset] = -42;
            g[177 + offset] = -42;
            g[178 + offset] = -41;
            g[179 + offset] = -40;
            g[180 + offset] = -39;
            g[181 + offset] = -38;
            g[182 + offset] = -38;
            g[183 + offset] = -37;
            g[184 + offset] = -36;
            g[185 + offset] = -35;
            g[186 + offset] = -34;
            g[187 + offset] = -34;
            g[188 + offset] = -32;
            g[189 + offset] = -31;
            g[190 + offset] = -30;
            g[191 + offset] = -30;
            g[192 + offset] = -29;
            g[193 + offset] = -28;
            g[194 + offset] = -27;
            g[195 + offset] = -27;
            g[196 + offset] = -26;
            g[197 + offset] = -24;
            g[198 + offset] = -22;
            g[199 + offset] = -22;
            g[200 + offset] = -21;
            g[201 + offset] = -20;
            g[202 + offset] = -19;
            g[203 + offset] = -18;
            g[204 + offset] = -17;
            g[205 + offset] = -16;
            g[206 + offset] = -16;
            g[207 + offset] = -15;
            g[208 + offset] = -14;
            g[209 + offset] = -13;
            g[210 + offset] = -12;
            g[211 + offset] = -11;
            g[212 + offset] = -11;
            g[213 + offset] = -10;
            g[214 + offset] = -9;
            g[215 + offset] = -8;
            g[216 + offset] = -7;
            g[217 + offset] = -6;
            g[218 + offset] = -5;
            g[219 + offset] = -5;
            g[220 + offset] = -4;
            g[221 + offset] = -2;
            g[222 + offset] = -2;
            // g[223 + 32] is g[255], the final slot, so every green index from 32 upward is
            // written. Like red, it ends at -1.
            g[223 + offset] = -1;
            // Replaces the inherited green table in the same way mRedtable was replaced above.
            mGreentable = g;
        }

        {
            // Blue uses a much smaller offset than red and green, so its written range starts near
            // the bottom of the array.
            byte[] b = new byte[256];
            int offset;
            // With offset 5, entry k lands at index k + 5, so 251 entries (k from 0 to 250) are
            // written and only indices 0 to 4 stay 0.
            offset = 5;
            // b[5] = 1 is the first non-zero blue entry. For example, index 6 holds 3 and index 7
            // holds 4.
            b[0 + offset] = 1;
            b[1 + offset] = 3;
            b[2 + offset] = 4;
            b[3 + offset] = 5;
            b[4 + offset] = 6;
            b[5 + offset] = 6;
            b[6 + offset] = 8;
            b[7 + offset] = 9;
            b[8 + offset] = 10;
            b[9 + offset] = 11;
            b[10 + offset] = 14;
            b[11 + offset] = 15;
            b[12 + offset] = 15;
            b[13 + offset] = 16;
            b[14 + offset] = 17;
            b[15 + offset] = 18;
            b[16 + offset] = 19;
            b[17 + offset] = 21;
            b[18 + offset] = 22;
            b[19 + offset] = 23;
            b[20 + offset] = 24;
            b[21 + offset] = 25;
            b[22 + offset] = 26;
            b[23 + offset] = 28;
            b[24 + offset] = 29;
            b[25 + offset] = 30;
            b[26 + offset] = 31;
            b[27 + offset] = 32;
            b[28 + offset] = 33;
            b[29 + offset] = 34;
            b[30 + offset] = 35;
            b[31 + offset] = 37;
            b[32 + offset] = 38;
            b[33 + offset] = 39;
            b[34 + offset] = 40;
            b[35 + offset] = 42;
            b[36 + offset] = 43;
            b[37 + offset] = 44;
            b[38 + offset] = 46;
            b[39 + offset] = 47;
            b[40 + offset] = 48;
            b[41 + offset] = 49;
            b[42 + offset] = 49;
            b[43 + offset] = 51;
            b[44 + offset] = 52;
            b[45 + offset] = 53;
            b[46 + offset] = 54;
            b[47 + offset] = 56;
            b[48 + offset] = 57;
            b[49 + offset] = 59;
            b[50 + offset] = 60;
            b[51 + offset] = 61;
            b[52 + offset] = 62;
            b[53 + offset] = 64;
            b[54 + offset] = 65;
            b[55 + offset] = 66;
            b[56 + offset] = 66;
            b[57 + offset] = 68;
            b[58 + offset] = 70;
            b[59 + offset] = 71;
            b[60 + offset] = 72;
            b[61 + offset] = 73;
            b[62 + offset] = 75;
            b[63 + offset] = 76;
            b[64 + offset] = 77;
            b[65 + offset] = 77;
            b[66 + offset] = 78;
            b[67 + offset] = 81;
            b[68 + offset] = 82;
            b[69 + offset] = 83;
            b[70 + offset] = 85;
            b[71 + offset] = 86;
            b[72 + offset] = 87;
            b[73 + offset] = 87;
            b[74 + offset] = 89;
            b[75 + offset] = 90;
            b[76 + offset] = 91;
            b[77 + offset] = 92;
            b[78 + offset] = 95;
            b[79 + offset] = 96;
            b[80 + offset] = 97;
            b[81 + offset] = 97;
            b[82 + offset] = 99;
            b[83 + offset] = 100;
            b[84 + offset] = 101;
            b[85 + offset] = 103;
            b[86 + offset] = 104;
            b[87 + offset] = 105;
            b[88 + offset] = 105;
            b[89 + offset] = 107;
            b[90 + offset] = 108;
            b[91 + offset] = 110;
            b[92 + offset] = 112;
            b[93 + offset] = 113;
            b[94 + offset] = 114;
            b[95 + offset] = 115;
            b[96 + offset] = 117;
            b[97 + offset] = 117;
            b[98 + offset] = 118;
            b[99 + offset] = 119;
            b[100 + offset] = 121;
            b[101 + offset] = 122;
            b[102 + offset] = 123;
            b[103 + offset] = 125;
            b[104 + offset] = 127;
            // Blue's signed wrap point: b[109] holds 127 and b[110] holds -128, the next bit
            // pattern up.
            b[105 + offset] = -128;
            b[106 + offset] = -127;
            b[107 + offset] = -127;
            b[108 + offset] = -125;
            b[109 + offset] = -124;
            b[110 + offset] = -123;
            b[111 + offset] = -122;
            b[112 + offset] = -120;
            b[113 + offset] = -119;
            b[114 + offset] = -118;
            b[115 + offset] = -117;
            b[116 + offset] = -115;
            b[117 + offset] = -114;
            b[118 + offset] = -113;
            b[119 + offset] = -112;
            b[120 + offset] = -111;
            b[121 + offset] = -108;
            b[122 + offset] = -107;
            b[123 + offset] = -107;
            b[124 + offset] = -106;
            b[125 + offset] = -105;
            b[126 + offset] = -104;
            b[127 + offset] = -103;
            b[128 + offset] = -101;
            b[129 + offset] = -100;
            b[130 + offset] = -99;
            b[131 + offset] = -98;
            b[132 + offset] = -97;
            b[133 + offset] = -96;
            b[134 + offset] = -95;
            b[135 + offset] = -94;
            b[136 + offset] = -92;
            b[137 + offset] = -91;
            b[138 + offset] = -90;
            b[139 + offset] = -89;
            b[140 + offset] = -88;
            b[141 + offset] = -87;
            b[142 + offset] = -85;
            b[143 + offset] = -84;
            b[144 + offset] = -83;
            b[145 + offset] = -82;
            b[146 + offset] = -82;
            b[147 + offset] = -81;
            b[148 + offset] = -80;
            b[149 + offset] = -79;
            b[150 + offset] = -78;
            b[151 + offset] = -77;
            b[152 + offset] = -76;
            b[153 + offset] = -75;
            b[154 + offset] = -74;
            b[155 + offset] = -73;
            b[156 + offset] = -72;
            b[157 + offset] = -71;
            b[158 + offset] = -70;
            b[159 + offset] = -69;
            b[160 + offset] = -68;
            b[161 + offset] = -67;
            b[162 + offset] = -66;
            b[163 + offset] = -66;
            b[164 + offset] = -65;
            b[165 + offset] = -64;
            b[166 + offset] = -63;
            b[167 + offset] = -62;
            b[168 + offset] = -62;
            b[169 + offset] = -61;
            b[170 + offset] = -60;
            b[171 + offset] = -58;
            b[172 + offset] = -57;
            b[173 + offset] = -57;
            b[174 + offset] = -56;
            b[175 + offset] = -55;
            b[176 + offset] = -54;
            b[177 + offset] = -53;
            b[178 + offset] = -53;
            b[179 + offset] = -52;
            b[180 + offset] = -51;
            b[181 + offset] = -50;
            b[182 + offset] = -50;
            b[183 + offset] = -49;
            b[184 + offset] = -48;
            b[185 + offset] = -47;
            b[186 + offset] = -47;
            b[187 + offset] = -46;
            b[188 + offset] = -45;
            b[189 + offset] = -45;
            b[190 + offset] = -44;
            b[191 + offset] = -43;
            b[192 + offset] = -42;
            b[193 + offset] = -42;
            b[194 + offset] = -41;
            b[195 + offset] = -41;
            b[196 + offset] = -40;
            b[197 + offset] = -39;
            b[198 + offset] = -38;
            b[199 + offset] = -38;
            b[200 + offset] = -37;
            b[201 + offset] = -37;
            b[202 + offset] = -36;
            b[203 + offset] = -35;
            b[204 + offset] = -34;
            b[205 + offset] = -34;
            b[206 + offset] = -34;
            b[207 + offset] = -33;
            b[208 + offset] = -32;
            b[209 + offset] = -31;
            b[210 + offset] = -30;
            b[211 + offset] = -30;
            b[212 + offset] = -30;
            b[213 + offset] = -29;
            b[214 + offset] = -28;
            b[215 + offset] = -27;
            b[216 + offset] = -27;
            b[217 + offset] = -27;
            b[218 + offset] = -26;
            b[219 + offset] = -25;
            b[220 + offset] = -24;
            b[221 + offset] = -24;
            b[222 + offset] = -22;
            b[223 + offset] = -22;
            b[224 + offset] = -21;
            b[225 + offset] = -20;
            b[226 + offset] = -20;
            b[227 + offset] = -19;
            b[228 + offset] = -19;
            b[229 + offset] = -18;
            b[230 + offset] = -18;
            b[231 + offset] = -17;
            b[232 + offset] = -16;
            b[233 + offset] = -16;
            b[234 + offset] = -15;
            b[235 + offset] = -15;
            b[236 + offset] = -14;
            b[237 + offset] = -13;
            b[238 + offset] = -13;
            b[239 + offset] = -13;
            b[240 + offset] = -12;
            b[241 + offset] = -11;
            b[242 + offset] = -11;
            b[243 + offset] = -10;
            b[244 + offset] = -10;
            b[245 + offset] = -9;
            b[246 + offset] = -8;
            b[247 + offset] = -8;
            b[248 + offset] = -8;
            b[249 + offset] = -7;
            // b[250 + 5] is b[255], the last index, so 250 is the highest k the blue offset
            // allows. Unlike red and green, blue ends at -6 rather than -1.
            b[250 + offset] = -6;
            // Replaces the inherited blue table, the last of the three first-set assignments.
            mBluetable = b;
        }

        // Second-set red table, written as a literal indexed from 0 with no offset and no
        // zero-filled prefix. Index 0 holds 49, not 0. The same array reference is later passed
        // both to createIndexTexture and to applyTables.
        redtable1 = new byte[]{49, 52, 53, 54, 56, 57, 59, 59, 59, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 70, 71, 73, 73, 74, 75, 76,
                77, 78, 79, 80, 80, 80, 81, 82, 84, 85, 86, 86, 87, 88, 89, 90, 90, 91, 92, 93, 93, 94, 95, 96, 97, 98, 99, 100, 100, 100,
                101, 102, 103, 104, 105, 106, 106, 107, 108, 109, 110, 111, 111, 112, 113, 113, 114, 115, 116, 117, 118, 119, 120, 120, 121, 121,
                122, 123, 124, 125, 126, 127, 127, -128, -127, -126, -125, -125, -124, -123, -123, -122, -121, -120, -119, -118, -117, -116,
                -116, -116, -115, -115, -114, -113, -112, -111, -110, -109, -109, -108, -107, -106, -105, -104, -104, -103, -102, -102, -101,
                -100, -99, -98, -97, -96, -96, -96, -95, -94, -94, -93, -92, -91, -90, -89, -89, -88, -87, -86, -85, -84, -84, -83, -82, -82,
                -81, -80, -80, -79, -78, -77, -76, -76, -75, -74, -74, -73, -72, -71, -70, -69, -69, -68, -67, -66,
                -65, -65, -64, -63, -63, -62, -62, -61, -60, -59, -58, -57, -56,
                -55, -55, -54, -54, -53, -53, -52, -51, -50, -49, -49, -48, -47, -46, -45, -44, -43, -43, -42, -42, -42, -41,
                -40, -39, -38, -37, -36, -35, -35, -34, -33, -33, -32, -31, -30, -30, -29, -28, -28, -27, -26, -25, -24, -23, -22, -22,
                -22, -21, -20, -19, -19, -18, -17, -16, -15, -15, -14, -13, -12, -12, -11, -10, -9, -8, -8, -8, -7, -6, -5, -4, -3, -2, -1};

        // Second-set green table, also a literal starting at index 0, which holds 40. As a private
        // field it is read only by onInit and filterBitmap.
        greentable1 = new byte[]{40, 41, 42, 43, 45, 46, 47, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 106, 106, 107, 108, 109, 110, 111, 112, 113, 113, 114, 115, 115, 116, 117, 118, 119, 120, 120, 121, 122, 123, 124, 125, 126, 126, 127, 127, -128, -127, -126, -125, -124, -123, -123, -122, -121, -120, -120, -119, -118, -117, -116, -116, -115, -114, -113, -112, -111, -110, -109, -109, -109, -108, -107, -106, -105, -104, -103, -102, -102, -101, -100, -100, -99, -98,
                -97, -96, -96, -95, -94, -93, -92, -91, -90, -89, -89, -89, -88, -87, -86, -85, -84, -83, -82, -82, -81, -80, -79, -79, -78, -77, -76, -76, -75, -74, -73, -72, -71, -70, -69, -69, -69, -68, -67, -66, -65, -64,
                -63, -62, -62, -61, -60, -59, -59, -58, -57, -56, -55, -55, -54, -53, -52, -51, -50, -49, -49, -49, -48, -48, -47, -46, -45, -44, -43, -42, -42, -41, -40, -39, -38, -38, -37, -36, -35, -35, -34, -33, -32,
                -31, -30, -29, -28, -28, -28, -27, -26, -25, -24, -23, -22, -22, -21, -20, -19, -18, -17, -17, -16, -15, -15, -14, -13, -12, -11, -10, -9, -8, -8, -8, -7, -6, -5, -4, -3};

        // Second-set blue table, starting with 39 at index 0. Like the other two, it must be
        // assigned before onInit runs, and the constructor assigns it before returning.
        bluetable1 = new byte[]{39, 40, 42, 43, 44, 45, 46, 47, 48, 49, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 61, 62, 63, 65, 66, 67, 68, 69,
                70, 71, 72, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 96, 97, 98, 99, 100,
                101, 102, 103, 104, 105, 106, 107, 108, 108, 109, 110, 111, 112, 113, 113, 114, 115, 116, 117, 118, 118, 119, 120, 120, 121, 122, 123, 124,
                125, 126, 127, 127, -128, -128, -127, -126, -125, -124, -123, -123, -122, -121, -120, -119, -118, -117, -117, -116, -116, -115, -114, -113,
                -112, -111, -110, -110, -109, -109, -108, -107, -107, -106, -105, -104, -103, -102, -102, -101, -100, -99, -98, -97, -97, -96, -96, -95, -94, -93,
                -92, -91, -90, -89, -89, -88, -87, -87, -86, -85, -84, -83, -82, -82, -81, -80, -79, -78, -77, -76, -76, -76, -75, -74, -73, -72, -71, -70, -69,
                -69, -68, -67, -66, -66, -65, -64, -63, -62, -62, -61, -60, -59, -58, -57, -56, -56, -55, -55, -54, -53, -52, -51, -50, -49, -49, -48, -47, -46,
                -46, -45, -44, -43, -42, -42, -41, -40, -39, -38, -37, -36, -35, -35, -35, -35, -34, -33, -32, -31, -30, -29, -28, -28, -27, -26, -25,
                -25, -24, -23, -22, -22, -21, -20, -19, -18, -17, -16, -15, -15, -15, -14, -13, -12, -11, -10, -9, -8, -8, -7, -6, -5, -5, -4, -3};
    }

    /**
     * Frees this class's three textures, then lets the parent release its own resources.
     */
    @Override
    public void onDestroy() {
        // One call deletes all three ids, and the count 3 must match the length of the inline
        // array. As with any GLES20 call, a GL context must be current on the calling thread.
        GLES20.glDeleteTextures(3, new int[]{mIndexTexture3, mIndexTexture4, mIndexTexture5}, 0);
        // Runs after the delete, so teardown mirrors onInit: the parent set up first there and
        // tears down last here.
        super.onDestroy();
    }

    /**
     * Parent setup runs first, and the three textures below are created only after it returns.
     */
    @Override
    public void onInit() {
        super.onInit();

        // Uploads the second-set tables in red, green, blue order. Each returned id goes into the
        // field that onDrawArraysPre binds and onDestroy deletes.
        mIndexTexture3 = createIndexTexture(redtable1);
        mIndexTexture4 = createIndexTexture(greentable1);
        mIndexTexture5 = createIndexTexture(bluetable1);
    }

    /**
     * Runs before each draw, and depends on onInit having stored the three texture ids.
     */
    @Override
    protected void onDrawArraysPre() {
        // The parent's bindings come first, then the three extra samplers are added on top.
        super.onDrawArraysPre();
        // Each name is paired with the texture built from the matching second-set table, so red,
        // green and blue stay in step with the fields filled in onInit.
        bindSampler("redTable2", mIndexTexture3);
        bindSampler("greenTable2", mIndexTexture4);
        bindSampler("blueTable2", mIndexTexture5);
    }

    /**
     * The photo goes through the second set after the first, as the shader reads them.
     */
    @Override
    public void filterBitmap(Bitmap bmp) {
        // Both calls act on the same Bitmap in sequence, and filterBitmap returns nothing, so the
        // caller sees bmp after both passes. Swapping the two calls would send unprocessed pixels
        // through the second set.
        super.filterBitmap(bmp);
        // Passes the same second-set arrays that onInit uploads as textures, so the CPU path and
        // the GPU path read identical tables.
        applyTables(bmp, redtable1, greentable1, bluetable1);
    }
}
