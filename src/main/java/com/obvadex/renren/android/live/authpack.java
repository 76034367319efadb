/*
 * Rebuilds a fixed 1136-byte array at run time from a chain of search loops instead of storing it
 * as a literal. sha1_32 reduces a buffer to the first four bytes of its SHA-1 digest as a signed
 * big-endian int. A calls sha1_32 after every trial byte and keeps the first candidate whose
 * digest prefix equals the constant named for that position. Positions are filled strictly from
 * index 0 upward, so each test hashes the already-chosen prefix, the trial byte and a tail that is
 * still all zero. No fields are shared; every call to A allocates a new array and recomputes every
 * digest from scratch.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.R;

import java.security.MessageDigest;

/**
 * Has no fields; the two static methods pass data only through arguments and return values, so
 * nothing carries over between calls and A redoes all of its hashing each time it runs.
 */
public class authpack {

    // First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
    public static int sha1_32(byte[] data) {
        // Declared before the try so it stays in scope after it; because the catch block returns,
        // bytes is definitely assigned whenever the code below it runs.
        byte[] bytes;
        try {
            // The algorithm is looked up by the name "SHA1" on every call, so each call uses a new
            // digest object. SHA-1 yields 20 bytes, and only the first four of them are read
            // below.
            bytes = MessageDigest.getInstance("SHA1").digest(data);
        } catch (Exception e) {
            // Any exception raised inside the try turns into 0. A genuine digest prefix can also
            // equal 0, so the returned value alone cannot tell the two cases apart; inside A, a
            // failing lookup makes every comparison see 0.
            return 0;
        }

        // Masking with 0xFF widens the signed byte to 0..255 before the shift; without it a byte
        // such as (byte) 0xA7, which is -89, would sign-extend to 0xFFFFFFA7. Shifted by 24 it
        // fills the top eight bits, so a first byte of 0x80 or more makes the result negative.
        int code = (0xFF & bytes[0]) << 24;
        // Each term lands in its own eight-bit field, so the additions never carry between fields
        // and give the same result as a bitwise OR. Example: digest bytes 0x12, 0x34, 0x56, 0x78
        // give 0x12000000 + 0x340000 + 0x5600 + 0x78 = 0x12345678, which is 305419896.
        code += (0xFF & bytes[1]) << 16;
        code += (0xFF & bytes[2]) << 8;
        // The shift by 0 leaves the fourth digest byte in the lowest eight bits; the remaining
        // sixteen digest bytes never affect the result.
        code += (0xFF & bytes[3]) << 0;

        // Digest byte 0 is the most significant. Only 32 of the 160 digest bits are compared, so
        // two buffers whose digests share their first four bytes look identical to every caller.
        return code;
    }

    // Rebuilds the buffer one byte at a time: each position is stepped through its range
    // until the digest prefix of the whole buffer matches the expected value.
    public static byte[] A() {
        // Java fills a new array with zeros, and the length 1136 enters every digest, so changing
        // it alters every hash the loops compare. One loop follows for each index from 0 to 1135,
        // in ascending order, each working on this same array.
        byte[] MB = new byte[1136];

        // Index 0 tries 12 values, -89 through -78, which read as unsigned bytes are 167 through
        // 178. The digest tested here covers this one trial byte followed by 1135 zeros.
        for (int i = -89; i < -77; ++i) {
            // Every loop bound in this method keeps i within -128..127, so the cast never wraps;
            // (byte) -89 stores the bit pattern 0xA7, the same as unsigned 167.
            MB[0] = (byte) i;

            // The whole array is hashed, not just the new byte, so a match depends on the array
            // length and on every byte already placed to the left of this index.
            if (sha1_32(MB) == -1555644429) {
                // Stopping here keeps the value that matched; without the break the next pass
                // would overwrite it. If no candidate matches, MB[0] keeps -78, the last value
                // assigned, and the method carries on without any signal.
                break;
            }
        }

        // Index 1 scans 19 values, 68 to 86. MB[0] is fixed by now, so this digest covers two
        // chosen bytes and 1134 zeros; reordering the loops would change what every later digest
        // sees.
        for (int i = 68; i < 87; ++i) {
            MB[1] = (byte) i;

            // The test is exact equality over the full 32-bit prefix; a candidate that differs in
            // any of those bits is skipped and the next value of i is written over it.
            if (sha1_32(MB) == 1682617505) {
                break;
            }
        }

        // Six candidates, 102 to 107; with no match MB[2] would be left at 107, the final trial
        // value.
        for (int i = 102; i < 108; ++i) {
            MB[2] = (byte) i;

            if (sha1_32(MB) == 1134613271) {
                break;
            }
        }

        // 22 candidates, 2 to 23. Each trial costs one SHA-1 pass over all 1136 bytes, so this
        // loop runs at most 22 digests, fewer when the match comes early.
        for (int i = 2; i < 24; ++i) {
            MB[3] = (byte) i;

            if (sha1_32(MB) == 538657101) {
                break;
            }
        }

        // Only four values, -24 to -21, unsigned 232 to 235, so at most four digests are spent on
        // index 4.
        for (int i = -24; i < -20; ++i) {
            MB[4] = (byte) i;

            if (sha1_32(MB) == 65628753) {
                break;
            }
        }

        // Seven values, 55 to 61; indices 6 through 1135, 1130 bytes, are still zero while this
        // one is tested.
        for (int i = 55; i < 62; ++i) {
            MB[5] = (byte) i;

            if (sha1_32(MB) == -967552203) {
                break;
            }
        }

        // The range -7 to 21 crosses zero: as unsigned bytes it runs 249 to 255 and then 0 to 21,
        // 29 values in all, tried in the signed order written.
        for (int i = -7; i < 22; ++i) {
            MB[6] = (byte) i;

            if (sha1_32(MB) == -1330514569) {
                break;
            }
        }

        // 18 values, -109 to -92, which are unsigned 147 to 164; seven bytes are already fixed
        // ahead of this one.
        for (int i = -109; i < -91; ++i) {
            MB[7] = (byte) i;

            if (sha1_32(MB) == -670262578) {
                break;
            }
        }

        // Five candidates, 82 to 86; after a miss the byte would be left at 86.
        for (int i = 82; i < 87; ++i) {
            MB[8] = (byte) i;

            if (sha1_32(MB) == 956021239) {
                break;
            }
        }

        // Five negative candidates, -13 to -9, unsigned 243 to 247; nine bytes precede it and 1126
        // zeros follow.
        for (int i = -13; i < -8; ++i) {
            MB[9] = (byte) i;

            if (sha1_32(MB) == -927265435) {
                break;
            }
        }

        // 12 values, 39 to 50. Each loop fixes one more byte of the prefix that every later digest
        // includes.
        for (int i = 39; i < 51; ++i) {
            MB[10] = (byte) i;

            if (sha1_32(MB) == 1312406286) {
                break;
            }
        }

        // 15 candidates, 19 to 33; a miss leaves 33.
        for (int i = 19; i < 34; ++i) {
            MB[11] = (byte) i;

            if (sha1_32(MB) == 1345758015) {
                break;
            }
        }

        // Nine values, 34 to 42, tested with twelve fixed bytes ahead and 1123 zeros behind.
        for (int i = 34; i < 43; ++i) {
            MB[12] = (byte) i;

            if (sha1_32(MB) == -1250723360) {
                break;
            }
        }

        // 29 candidates, 5 to 33, one of the wider ranges; a late match costs up to 29 full-buffer
        // digests.
        for (int i = 5; i < 34; ++i) {
            MB[13] = (byte) i;

            if (sha1_32(MB) == -392041398) {
                break;
            }
        }

        // 22 values, 61 to 82; fourteen bytes are settled before this trial.
        for (int i = 61; i < 83; ++i) {
            MB[14] = (byte) i;

            if (sha1_32(MB) == 222389478) {
                break;
            }
        }

        // 11 values, 94 to 104; on no match index 15 keeps 104.
        for (int i = 94; i < 105; ++i) {
            MB[15] = (byte) i;

            if (sha1_32(MB) == 91895672) {
                break;
            }
        }

        // -2 to 23 spans 26 values and crosses zero; the first two trials store unsigned 254 and
        // 255 before 0 is reached.
        for (int i = -2; i < 24; ++i) {
            MB[16] = (byte) i;

            if (sha1_32(MB) == -1973093494) {
                break;
            }
        }

        // 16 values, 1 to 16; 0 lies outside the range, so after this loop the byte can no longer
        // be its initial zero.
        for (int i = 1; i < 17; ++i) {
            MB[17] = (byte) i;

            if (sha1_32(MB) == -1314329675) {
                break;
            }
        }

        // 19 negative values, -43 to -25, unsigned 213 to 231; 1117 zeros still follow.
        for (int i = -43; i < -24; ++i) {
            MB[18] = (byte) i;

            if (sha1_32(MB) == -1137469175) {
                break;
            }
        }

        // 27 candidates, -69 to -43, unsigned 187 to 213.
        for (int i = -69; i < -42; ++i) {
            MB[19] = (byte) i;

            if (sha1_32(MB) == 1732599594) {
                break;
            }
        }

        // 28 values from -11 to 16, crossing zero; unsigned 245 to 255 are tried first, then 0 to
        // 16.
        for (int i = -11; i < 17; ++i) {
            MB[20] = (byte) i;

            if (sha1_32(MB) == 1199864902) {
                break;
            }
        }

        for (int i = -84; i < -64; ++i) {
            MB[21] = (byte) i;

            if (sha1_32(MB) == 907739534) {
                break;
            }
        }

        // 27 values, -38 to -12, unsigned 218 to 244, with 22 bytes fixed ahead.
        for (int i = -38; i < -11; ++i) {
            MB[22] = (byte) i;

            if (sha1_32(MB) == 1214674933) {
                break;
            }
        }

        // 25 candidates, 84 to 108; a miss leaves 108.
        for (int i = 84; i < 109; ++i) {
            MB[23] = (byte) i;

            if (sha1_32(MB) == 480582356) {
                break;
            }
        }

        for (int i = 15; i < 37; ++i) {
            MB[24] = (byte) i;

            if (sha1_32(MB) == -2000887126) {
                break;
            }
        }

        // 21 values, 83 to 103; 25 bytes are settled and 1110 zeros remain.
        for (int i = 83; i < 104; ++i) {
            MB[25] = (byte) i;

            if (sha1_32(MB) == -1597545320) {
                break;
            }
        }

        // 25 values, 96 to 120, tested against the 26 bytes already chosen.
        for (int i = 96; i < 121; ++i) {
            MB[26] = (byte) i;

            if (sha1_32(MB) == 874666602) {
                break;
            }
        }

        for (int i = 19; i < 27; ++i) {
            MB[27] = (byte) i;

            if (sha1_32(MB) == 622912723) {
                break;
            }
        }

        // 22 values, 49 to 70; a miss leaves 70 at index 28.
        for (int i = 49; i < 71; ++i) {
            MB[28] = (byte) i;

            if (sha1_32(MB) == -1507876976) {
                break;
            }
        }

        // -1 to 29 is 31 values: the first trial stores 0xFF, the second 0x00, the byte's
        // untouched state, then 1 to 29 follow.
        for (int i = -1; i < 30; ++i) {
            MB[29] = (byte) i;

            if (sha1_32(MB) == -1622202134) {
                break;
            }
        }

        for (int i = 12; i < 20; ++i) {
            MB[30] = (byte) i;

            if (sha1_32(MB) == 2053498822) {
                break;
            }
        }

        // Four values, -98 to -95, unsigned 158 to 161.
        for (int i = -98; i < -94; ++i) {
            MB[31] = (byte) i;

            if (sha1_32(MB) == -514391155) {
                break;
            }
        }

        for (int i = 107; i < 115; ++i) {
            MB[32] = (byte) i;

            if (sha1_32(MB) == 2026038589) {
                break;
            }
        }

        // Five values, 106 to 110, with 33 fixed bytes ahead and 1102 zeros behind.
        for (int i = 106; i < 111; ++i) {
            MB[33] = (byte) i;

            if (sha1_32(MB) == -852208571) {
                break;
            }
        }

        for (int i = -28; i < -18; ++i) {
            MB[34] = (byte) i;

            if (sha1_32(MB) == -431257759) {
                break;
            }
        }

        // 18 values, -38 to -21, unsigned 218 to 235.
        for (int i = -38; i < -20; ++i) {
            MB[35] = (byte) i;

            if (sha1_32(MB) == 571404814) {
                break;
            }
        }

        // Nine values, 4 to 12; the zero it replaces is never retried because the range starts at
        // 4.
        for (int i = 4; i < 13; ++i) {
            MB[36] = (byte) i;

            if (sha1_32(MB) == -566557307) {
                break;
            }
        }

        for (int i = 69; i < 87; ++i) {
            MB[37] = (byte) i;

            if (sha1_32(MB) == 124393541) {
                break;
            }
        }

        // 19 values, 28 to 46; a miss leaves 46 at index 38.
        for (int i = 28; i < 47; ++i) {
            MB[38] = (byte) i;

            if (sha1_32(MB) == 1325531178) {
                break;
            }
        }

        for (int i = 22; i < 35; ++i) {
            MB[39] = (byte) i;

            if (sha1_32(MB) == -41049570) {
                break;
            }
        }

        // 15 values, 90 to 104, tested with 40 bytes fixed.
        for (int i = 90; i < 105; ++i) {
            MB[40] = (byte) i;

            if (sha1_32(MB) == 486802110) {
                break;
            }
        }

        // Four values, -123 to -120, unsigned 133 to 136.
        for (int i = -123; i < -119; ++i) {
            MB[41] = (byte) i;

            if (sha1_32(MB) == -1110760637) {
                break;
            }
        }

        for (int i = 95; i < 112; ++i) {
            MB[42] = (byte) i;

            if (sha1_32(MB) == -868357193) {
                break;
            }
        }

        // 15 values, -51 to -37, unsigned 205 to 219; 1092 zeros follow this index.
        for (int i = -51; i < -36; ++i) {
            MB[43] = (byte) i;

            if (sha1_32(MB) == -1247068240) {
                break;
            }
        }

        for (int i = -74; i < -53; ++i) {
            MB[44] = (byte) i;

            if (sha1_32(MB) == -1767973133) {
                break;
            }
        }

        // 23 candidates, 19 to 41.
        for (int i = 19; i < 42; ++i) {
            MB[45] = (byte) i;

            if (sha1_32(MB) == 1021931730) {
                break;
            }
        }

        for (int i = -103; i < -81; ++i) {
            MB[46] = (byte) i;

            if (sha1_32(MB) == 1766299076) {
                break;
            }
        }

        // 19 values, -122 to -104, unsigned 134 to 152; 47 bytes precede it.
        for (int i = -122; i < -103; ++i) {
            MB[47] = (byte) i;

            if (sha1_32(MB) == -848064408) {
                break;
            }
        }

        for (int i = -47; i < -39; ++i) {
            MB[48] = (byte) i;

            if (sha1_32(MB) == -362153478) {
                break;
            }
        }

        // 15 values, -50 to -36; a miss leaves -36, unsigned 220.
        for (int i = -50; i < -35; ++i) {
            MB[49] = (byte) i;

            if (sha1_32(MB) == -819956220) {
                break;
            }
        }

        for (int i = 5; i < 21; ++i) {
            MB[50] = (byte) i;

            if (sha1_32(MB) == -631111850) {
                break;
            }
        }

        // Nine values, 16 to 24, with 1084 zeros still trailing.
        for (int i = 16; i < 25; ++i) {
            MB[51] = (byte) i;

            if (sha1_32(MB) == -92531936) {
                break;
            }
        }

        // -3 to 12 crosses zero: 16 values, unsigned 253 to 255 and then 0 to 12.
        for (int i = -3; i < 13; ++i) {
            MB[52] = (byte) i;

            if (sha1_32(MB) == 155331671) {
                break;
            }
        }

        for (int i = -124; i < -106; ++i) {
            MB[53] = (byte) i;

            if (sha1_32(MB) == 1790823728) {
                break;
            }
        }

        // Only two candidates, 68 and 69. If 68 matches the loop ends after one digest; otherwise
        // MB[54] becomes 69 whether or not that value matches.
        for (int i = 68; i < 70; ++i) {
            MB[54] = (byte) i;

            if (sha1_32(MB) == -181401421) {
                break;
            }
        }

        for (int i = -111; i < -85; ++i) {
            MB[55] = (byte) i;

            if (sha1_32(MB) == -1219176222) {
                break;
            }
        }

        // 122 to 127, six values; the exclusive bound 128 makes 127, the largest byte value, the
        // last one tried, so nothing wraps.
        for (int i = 122; i < 128; ++i) {
            MB[56] = (byte) i;

            if (sha1_32(MB) == -742399461) {
                break;
            }
        }

        for (int i = 95; i < 116; ++i) {
            MB[57] = (byte) i;

            if (sha1_32(MB) == 961714757) {
                break;
            }
        }

        // 29 values, -33 to -5, unsigned 223 to 251.
        for (int i = -33; i < -4; ++i) {
            MB[58] = (byte) i;

            if (sha1_32(MB) == 1608069197) {
                break;
            }
        }

        for (int i = 100; i < 115; ++i) {
            MB[59] = (byte) i;

            if (sha1_32(MB) == -1623433189) {
                break;
            }
        }

        // 19 values, 51 to 69, tested with 60 bytes fixed and 1075 zeros behind.
        for (int i = 51; i < 70; ++i) {
            MB[60] = (byte) i;

            if (sha1_32(MB) == -838572509) {
                break;
            }
        }

        for (int i = 13; i < 28; ++i) {
            MB[61] = (byte) i;

            if (sha1_32(MB) == 1099848066) {
                break;
            }
        }

        for (int i = -120; i < -102; ++i) {
            MB[62] = (byte) i;

            if (sha1_32(MB) == -1513169396) {
                break;
            }
        }

        // 20 values, -126 to -107, unsigned 130 to 149.
        for (int i = -126; i < -106; ++i) {
            MB[63] = (byte) i;

            if (sha1_32(MB) == 1838539310) {
                break;
            }
        }

        for (int i = -18; i < -6; ++i) {
            MB[64] = (byte) i;

            if (sha1_32(MB) == 52530915) {
                break;
            }
        }

        for (int i = -88; i < -76; ++i) {
            MB[65] = (byte) i;

            if (sha1_32(MB) == 1556019588) {
                break;
            }
        }

        // 28 values, -74 to -47; a late match here costs up to 28 digests.
        for (int i = -74; i < -46; ++i) {
            MB[66] = (byte) i;

            if (sha1_32(MB) == -2024997241) {
                break;
            }
        }

        for (int i = -92; i < -79; ++i) {
            MB[67] = (byte) i;

            if (sha1_32(MB) == -288295985) {
                break;
            }
        }

        // 20 values, -22 to -3, unsigned 234 to 253; the bound -2 is exclusive.
        for (int i = -22; i < -2; ++i) {
            MB[68] = (byte) i;

            if (sha1_32(MB) == -1043931599) {
                break;
            }
        }

        for (int i = -77; i < -54; ++i) {
            MB[69] = (byte) i;

            if (sha1_32(MB) == 1366438329) {
                break;
            }
        }

        for (int i = 17; i < 37; ++i) {
            MB[70] = (byte) i;

            if (sha1_32(MB) == 767912835) {
                break;
            }
        }

        // Seven values, 10 to 16; 71 bytes are settled before this test.
        for (int i = 10; i < 17; ++i) {
            MB[71] = (byte) i;

            if (sha1_32(MB) == -1439747650) {
                break;
            }
        }

        for (int i = -65; i < -57; ++i) {
            MB[72] = (byte) i;

            if (sha1_32(MB) == 510110658) {
                break;
            }
        }

        // 15 values, 78 to 92; a miss leaves 92 at index 73.
        for (int i = 78; i < 93; ++i) {
            MB[73] = (byte) i;

            if (sha1_32(MB) == -462476558) {
                break;
            }
        }

        for (int i = 87; i < 106; ++i) {
            MB[74] = (byte) i;

            if (sha1_32(MB) == 1845343711) {
                break;
            }
        }

        // -14 to 2 crosses zero: 17 values, unsigned 242 to 255 and then 0 to 2.
        for (int i = -14; i < 3; ++i) {
            MB[75] = (byte) i;

            if (sha1_32(MB) == 1088770632) {
                break;
            }
        }

        for (int i = 57; i < 68; ++i) {
            MB[76] = (byte) i;

            if (sha1_32(MB) == -936950872) {
                break;
            }
        }

        // 23 values, -89 to -67, unsigned 167 to 189.
        for (int i = -89; i < -66; ++i) {
            MB[77] = (byte) i;

            if (sha1_32(MB) == 1422610108) {
                break;
            }
        }

        for (int i = -36; i < -25; ++i) {
            MB[78] = (byte) i;

            if (sha1_32(MB) == 1936122214) {
                break;
            }
        }

        // Starts at -128, the smallest byte, stored as 0x80; ten values up to -119, unsigned 128
        // to 137.
        for (int i = -128; i < -118; ++i) {
            MB[79] = (byte) i;

            if (sha1_32(MB) == 1018003108) {
                break;
            }
        }

        for (int i = -44; i < -25; ++i) {
            MB[80] = (byte) i;

            if (sha1_32(MB) == -268282704) {
                break;
            }
        }

        // 24 values from -10 to 13, crossing zero after ten negative trials.
        for (int i = -10; i < 14; ++i) {
            MB[81] = (byte) i;

            if (sha1_32(MB) == -1117479707) {
                break;
            }
        }

        for (int i = 57; i < 74; ++i) {
            MB[82] = (byte) i;

            if (sha1_32(MB) == -1431235860) {
                break;
            }
        }

        for (int i = 75; i < 82; ++i) {
            MB[83] = (byte) i;

            if (sha1_32(MB) == -10963806) {
                break;
            }
        }

        // 24 values, -43 to -20; 84 bytes fixed, 1051 zeros trailing.
        for (int i = -43; i < -19; ++i) {
            MB[84] = (byte) i;

            if (sha1_32(MB) == 2134840443) {
                break;
            }
        }

        for (int i = -62; i < -33; ++i) {
            MB[85] = (byte) i;

            if (sha1_32(MB) == -304109839) {
                break;
            }
        }

        for (int i = 103; i < 120; ++i) {
            MB[86] = (byte) i;

            if (sha1_32(MB) == 2023747366) {
                break;
            }
        }

        // -11 to 2, 14 values; unsigned 245 to 255 come first, then 0, 1, 2.
        for (int i = -11; i < 3; ++i) {
            MB[87] = (byte) i;

            if (sha1_32(MB) == -1253756600) {
                break;
            }
        }

        for (int i = 88; i < 100; ++i) {
            MB[88] = (byte) i;

            if (sha1_32(MB) == 2045826895) {
                break;
            }
        }

        // 23 values, 9 to 31.
        for (int i = 9; i < 32; ++i) {
            MB[89] = (byte) i;

            if (sha1_32(MB) == -1098271092) {
                break;
            }
        }

        for (int i = -42; i < -20; ++i) {
            MB[90] = (byte) i;

            if (sha1_32(MB) == 473789042) {
                break;
            }
        }

        // Seven values, 95 to 101; a miss leaves 101.
        for (int i = 95; i < 102; ++i) {
            MB[91] = (byte) i;

            if (sha1_32(MB) == 1805729193) {
                break;
            }
        }

        for (int i = 49; i < 66; ++i) {
            MB[92] = (byte) i;

            if (sha1_32(MB) == 1469002625) {
                break;
            }
        }

        // 17 values, -35 to -19, unsigned 221 to 237.
        for (int i = -35; i < -18; ++i) {
            MB[93] = (byte) i;

            if (sha1_32(MB) == 2018692710) {
                break;
            }
        }

        for (int i = 88; i < 99; ++i) {
            MB[94] = (byte) i;

            if (sha1_32(MB) == -1821289475) {
                break;
            }
        }

        for (int i = 62; i < 69; ++i) {
            MB[95] = (byte) i;

            if (sha1_32(MB) == 1459621756) {
                break;
            }
        }

        // 13 values, 48 to 60, hashed with 96 bytes fixed ahead.
        for (int i = 48; i < 61; ++i) {
            MB[96] = (byte) i;

            if (sha1_32(MB) == -901566817) {
                break;
            }
        }

        for (int i = 66; i < 89; ++i) {
            MB[97] = (byte) i;

            if (sha1_32(MB) == 904544028) {
                break;
            }
        }

        for (int i = -68; i < -51; ++i) {
            MB[98] = (byte) i;

            if (sha1_32(MB) == 288687820) {
                break;
            }
        }

        // 13 values, -98 to -86, unsigned 158 to 170.
        for (int i = -98; i < -85; ++i) {
            MB[99] = (byte) i;

            if (sha1_32(MB) == -1171630410) {
                break;
            }
        }

        for (int i = 17; i < 34; ++i) {
            MB[100] = (byte) i;

            if (sha1_32(MB) == 727369872) {
                break;
            }
        }

        for (int i = -78; i < -64; ++i) {
            MB[101] = (byte) i;

            if (sha1_32(MB) == 702293498) {
                break;
            }
        }

        // -128 to -110, 19 values, unsigned 128 to 146; 102 bytes precede it.
        for (int i = -128; i < -109; ++i) {
            MB[102] = (byte) i;

            if (sha1_32(MB) == -792464276) {
                break;
            }
        }

        for (int i = -109; i < -93; ++i) {
            MB[103] = (byte) i;

            if (sha1_32(MB) == 1749874250) {
                break;
            }
        }

        for (int i = -128; i < -118; ++i) {
            MB[104] = (byte) i;

            if (sha1_32(MB) == 1575648385) {
                break;
            }
        }

        // Ten values, -85 to -76; a miss leaves -76, unsigned 180.
        for (int i = -85; i < -75; ++i) {
            MB[105] = (byte) i;

            if (sha1_32(MB) == -411380884) {
                break;
            }
        }

        for (int i = -51; i < -39; ++i) {
            MB[106] = (byte) i;

            if (sha1_32(MB) == 556185697) {
                break;
            }
        }

        for (int i = -101; i < -88; ++i) {
            MB[107] = (byte) i;

            if (sha1_32(MB) == 1140460500) {
                break;
            }
        }

        // 13 values, 3 to 15, with 1027 zeros still trailing.
        for (int i = 3; i < 16; ++i) {
            MB[108] = (byte) i;

            if (sha1_32(MB) == -1786036607) {
                break;
            }
        }

        for (int i = 69; i < 82; ++i) {
            MB[109] = (byte) i;

            if (sha1_32(MB) == 1679054367) {
                break;
            }
        }

        for (int i = -35; i < -22; ++i) {
            MB[110] = (byte) i;

            if (sha1_32(MB) == 295097526) {
                break;
            }
        }

        // 18 values, 33 to 50.
        for (int i = 33; i < 51; ++i) {
            MB[111] = (byte) i;

            if (sha1_32(MB) == -1558230683) {
                break;
            }
        }

        for (int i = -32; i < -8; ++i) {
            MB[112] = (byte) i;

            if (sha1_32(MB) == -1512209930) {
                break;
            }
        }

        for (int i = 49; i < 70; ++i) {
            MB[113] = (byte) i;

            if (sha1_32(MB) == 619960375) {
                break;
            }
        }

        // Ten values, -28 to -19, unsigned 228 to 237.
        for (int i = -28; i < -18; ++i) {
            MB[114] = (byte) i;

            if (sha1_32(MB) == 1390925030) {
                break;
            }
        }

        for (int i = 78; i < 95; ++i) {
            MB[115] = (byte) i;

            if (sha1_32(MB) == 852218045) {
                break;
            }
        }

        for (int i = -41; i < -22; ++i) {
            MB[116] = (byte) i;

            if (sha1_32(MB) == 1556549989) {
                break;
            }
        }

        // 17 values, -118 to -102; 117 bytes fixed ahead.
        for (int i = -118; i < -101; ++i) {
            MB[117] = (byte) i;

            if (sha1_32(MB) == -389099286) {
                break;
            }
        }

        // 121 to 127, seven values ending at the largest byte value.
        for (int i = 121; i < 128; ++i) {
            MB[118] = (byte) i;

            if (sha1_32(MB) == -1406830457) {
                break;
            }
        }

        for (int i = 53; i < 69; ++i) {
            MB[119] = (byte) i;

            if (sha1_32(MB) == -812181883) {
                break;
            }
        }

        for (int i = 53; i < 67; ++i) {
            MB[120] = (byte) i;

            if (sha1_32(MB) == 2095841193) {
                break;
            }
        }

        // 12 values, -56 to -45, unsigned 200 to 211.
        for (int i = -56; i < -44; ++i) {
            MB[121] = (byte) i;

            if (sha1_32(MB) == 1240988711) {
                break;
            }
        }

        for (int i = -91; i < -71; ++i) {
            MB[122] = (byte) i;

            if (sha1_32(MB) == -475223329) {
                break;
            }
        }

        for (int i = 44; i < 61; ++i) {
            MB[123] = (byte) i;

            if (sha1_32(MB) == 2046689463) {
                break;
            }
        }

        // 18 values, 38 to 55; 1011 zeros follow.
        for (int i = 38; i < 56; ++i) {
            MB[124] = (byte) i;

            if (sha1_32(MB) == 123598753) {
                break;
            }
        }

        for (int i = -79; i < -56; ++i) {
            MB[125] = (byte) i;

            if (sha1_32(MB) == 760472741) {
                break;
            }
        }

        for (int i = -14; i < -6; ++i) {
            MB[126] = (byte) i;

            if (sha1_32(MB) == 252108645) {
                break;
            }
        }

        // 27 values, 19 to 45; a miss leaves 45 at index 127.
        for (int i = 19; i < 46; ++i) {
            MB[127] = (byte) i;

            if (sha1_32(MB) == -1364270754) {
                break;
            }
        }

        for (int i = -79; i < -57; ++i) {
            MB[128] = (byte) i;

            if (sha1_32(MB) == -2084380513) {
                break;
            }
        }

        for (int i = 97; i < 117; ++i) {
            MB[129] = (byte) i;

            if (sha1_32(MB) == -1376427846) {
                break;
            }
        }

        // -128 to -113, 16 values, unsigned 128 to 143.
        for (int i = -128; i < -112; ++i) {
            MB[130] = (byte) i;

            if (sha1_32(MB) == 555301251) {
                break;
            }
        }

        for (int i = 52; i < 70; ++i) {
            MB[131] = (byte) i;

            if (sha1_32(MB) == 1300399761) {
                break;
            }
        }

        for (int i = 61; i < 80; ++i) {
            MB[132] = (byte) i;

            if (sha1_32(MB) == -114710365) {
                break;
            }
        }

        // 25 values, -53 to -29; 133 bytes are settled before it.
        for (int i = -53; i < -28; ++i) {
            MB[133] = (byte) i;

            if (sha1_32(MB) == -726454061) {
                break;
            }
        }

        for (int i = 35; i < 52; ++i) {
            MB[134] = (byte) i;

            if (sha1_32(MB) == -941545675) {
                break;
            }
        }

        for (int i = 8; i < 33; ++i) {
            MB[135] = (byte) i;

            if (sha1_32(MB) == -2009323144) {
                break;
            }
        }

        // -128 to -104, 25 values, unsigned 128 to 152.
        for (int i = -128; i < -103; ++i) {
            MB[136] = (byte) i;

            if (sha1_32(MB) == -9932470) {
                break;
            }
        }

        for (int i = 87; i < 96; ++i) {
            MB[137] = (byte) i;

            if (sha1_32(MB) == -1193964191) {
                break;
            }
        }

        // -11 to 4 crosses zero, 16 values: eleven negatives, then 0 to 4.
        for (int i = -11; i < 5; ++i) {
            MB[138] = (byte) i;

            if (sha1_32(MB) == -266488240) {
                break;
            }
        }

        for (int i = 78; i < 86; ++i) {
            MB[139] = (byte) i;

            if (sha1_32(MB) == -1198803354) {
                break;
            }
        }

        for (int i = 64; i < 83; ++i) {
            MB[140] = (byte) i;

            if (sha1_32(MB) == 156024839) {
                break;
            }
        }

        // 27 values, 99 to 125; the exclusive bound 126 keeps 126 and 127 out of the search.
        for (int i = 99; i < 126; ++i) {
            MB[141] = (byte) i;

            if (sha1_32(MB) == 1031417183) {
                break;
            }
        }

        for (int i = 6; i < 20; ++i) {
            MB[142] = (byte) i;

            if (sha1_32(MB) == -1942914841) {
                break;
            }
        }

        for (int i = 24; i < 41; ++i) {
            MB[143] = (byte) i;

            if (sha1_32(MB) == -833170992) {
                break;
            }
        }

        // 14 values, 45 to 58.
        for (int i = 45; i < 59; ++i) {
            MB[144] = (byte) i;

            if (sha1_32(MB) == 586377053) {
                break;
            }
        }

        for (int i = -13; i < 7; ++i) {
            MB[145] = (byte) i;

            if (sha1_32(MB) == -47995878) {
                break;
            }
        }

        // 23 values, 90 to 112, with 146 fixed bytes ahead and 989 zeros behind.
        for (int i = 90; i < 113; ++i) {
            MB[146] = (byte) i;

            if (sha1_32(MB) == 1762249078) {
                break;
            }
        }

        for (int i = -79; i < -55; ++i) {
            MB[147] = (byte) i;

            if (sha1_32(MB) == 1776577682) {
                break;
            }
        }

        for (int i = 29; i < 40; ++i) {
            MB[148] = (byte) i;

            if (sha1_32(MB) == -1706600542) {
                break;
            }
        }

        // Six values, -54 to -49, unsigned 202 to 207.
        for (int i = -54; i < -48; ++i) {
            MB[149] = (byte) i;

            if (sha1_32(MB) == -1436611260) {
                break;
            }
        }

        for (int i = -90; i < -69; ++i) {
            MB[150] = (byte) i;

            if (sha1_32(MB) == -1164371645) {
                break;
            }
        }

        for (int i = -54; i < -30; ++i) {
            MB[151] = (byte) i;

            if (sha1_32(MB) == 252937640) {
                break;
            }
        }

        // 27 values, -37 to -11; a miss leaves -11, unsigned 245.
        for (int i = -37; i < -10; ++i) {
            MB[152] = (byte) i;

            if (sha1_32(MB) == -1308294211) {
                break;
            }
        }

        for (int i = 61; i < 81; ++i) {
            MB[153] = (byte) i;

            if (sha1_32(MB) == 1945512864) {
                break;
            }
        }

        for (int i = -84; i < -66; ++i) {
            MB[154] = (byte) i;

            if (sha1_32(MB) == 998527783) {
                break;
            }
        }

        // 15 values, -44 to -30.
        for (int i = -44; i < -29; ++i) {
            MB[155] = (byte) i;

            if (sha1_32(MB) == -753460349) {
                break;
            }
        }

        for (int i = 98; i < 110; ++i) {
            MB[156] = (byte) i;

            if (sha1_32(MB) == 905135179) {
                break;
            }
        }

        for (int i = 16; i < 23; ++i) {
            MB[157] = (byte) i;

            if (sha1_32(MB) == -676943280) {
                break;
            }
        }

        // 25 values, 100 to 124; 158 bytes precede this test.
        for (int i = 100; i < 125; ++i) {
            MB[158] = (byte) i;

            if (sha1_32(MB) == 1310802332) {
                break;
            }
        }

        for (int i = 87; i < 105; ++i) {
            MB[159] = (byte) i;

            if (sha1_32(MB) == 2011639937) {
                break;
            }
        }

        for (int i = 42; i < 60; ++i) {
            MB[160] = (byte) i;

            if (sha1_32(MB) == 176680616) {
                break;
            }
        }

        // 18 values, 70 to 87.
        for (int i = 70; i < 88; ++i) {
            MB[161] = (byte) i;

            if (sha1_32(MB) == -1172945105) {
                break;
            }
        }

        for (int i = -58; i < -31; ++i) {
            MB[162] = (byte) i;

            if (sha1_32(MB) == 808488941) {
                break;
            }
        }

        // 13 values, 111 to 123; 972 zeros remain beyond it.
        for (int i = 111; i < 124; ++i) {
            MB[163] = (byte) i;

            if (sha1_32(MB) == 1332718593) {
                break;
            }
        }

        for (int i = 40; i < 57; ++i) {
            MB[164] = (byte) i;

            if (sha1_32(MB) == 941378860) {
                break;
            }
        }

        for (int i = -72; i < -52; ++i) {
            MB[165] = (byte) i;

            if (sha1_32(MB) == -2033975990) {
                break;
            }
        }

        // Two candidates, -53 and -52, so at most two digests are spent on index 166.
        for (int i = -53; i < -51; ++i) {
            MB[166] = (byte) i;

            if (sha1_32(MB) == 238085700) {
                break;
            }
        }

        // -128 to -102, 27 values, unsigned 128 to 154.
        for (int i = -128; i < -101; ++i) {
            MB[167] = (byte) i;

            if (sha1_32(MB) == 646556164) {
                break;
            }
        }

        for (int i = -46; i < -19; ++i) {
            MB[168] = (byte) i;

            if (sha1_32(MB) == -592257658) {
                break;
            }
        }

        for (int i = -113; i < -87; ++i) {
            MB[169] = (byte) i;

            if (sha1_32(MB) == 1461998764) {
                break;
            }
        }

        // Nine values, 59 to 67.
        for (int i = 59; i < 68; ++i) {
            MB[170] = (byte) i;

            if (sha1_32(MB) == 1846738292) {
                break;
            }
        }

        for (int i = -36; i < -21; ++i) {
            MB[171] = (byte) i;

            if (sha1_32(MB) == -1849018442) {
                break;
            }
        }

        for (int i = -101; i < -81; ++i) {
            MB[172] = (byte) i;

            if (sha1_32(MB) == 1038967065) {
                break;
            }
        }

        // -17 to 3 crosses zero, 21 values: 17 negatives, then 0 to 3.
        for (int i = -17; i < 4; ++i) {
            MB[173] = (byte) i;

            if (sha1_32(MB) == -44289873) {
                break;
            }
        }

        for (int i = -29; i < -10; ++i) {
            MB[174] = (byte) i;

            if (sha1_32(MB) == 963175142) {
                break;
            }
        }

        for (int i = -80; i < -69; ++i) {
            MB[175] = (byte) i;

            if (sha1_32(MB) == -1908319728) {
                break;
            }
        }

        // 20 values, -88 to -69, unsigned 168 to 187.
        for (int i = -88; i < -68; ++i) {
            MB[176] = (byte) i;

            if (sha1_32(MB) == -784064289) {
                break;
            }
        }

        for (int i = -35; i < -26; ++i) {
            MB[177] = (byte) i;

            if (sha1_32(MB) == 1522809268) {
                break;
            }
        }

        // -4 to 12, 17 values; the fifth trial stores 0, the byte's original value.
        for (int i = -4; i < 13; ++i) {
            MB[178] = (byte) i;

            if (sha1_32(MB) == 345693527) {
                break;
            }
        }

        for (int i = -37; i < -9; ++i) {
            MB[179] = (byte) i;

            if (sha1_32(MB) == -357518181) {
                break;
            }
        }

        // Six values, -10 to -5, with 180 bytes fixed ahead.
        for (int i = -10; i < -4; ++i) {
            MB[180] = (byte) i;

            if (sha1_32(MB) == -1601471319) {
                break;
            }
        }

        for (int i = 109; i < 128; ++i) {
            MB[181] = (byte) i;

            if (sha1_32(MB) == 840007348) {
                break;
            }
        }

        for (int i = -59; i < -41; ++i) {
            MB[182] = (byte) i;

            if (sha1_32(MB) == -1363264145) {
                break;
            }
        }

        // 18 values, 110 to 127, reaching the top of the byte range.
        for (int i = 110; i < 128; ++i) {
            MB[183] = (byte) i;

            if (sha1_32(MB) == 724754865) {
                break;
            }
        }

        // Four values, 82 to 85; a miss leaves 85.
        for (int i = 82; i < 86; ++i) {
            MB[184] = (byte) i;

            if (sha1_32(MB) == -1219235949) {
                break;
            }
        }

        for (int i = -38; i < -19; ++i) {
            MB[185] = (byte) i;

            if (sha1_32(MB) == -1129908589) {
                break;
            }
        }

        for (int i = 67; i < 73; ++i) {
            MB[186] = (byte) i;

            if (sha1_32(MB) == -889031190) {
                break;
            }
        }

        // 18 values, -60 to -43, unsigned 196 to 213.
        for (int i = -60; i < -42; ++i) {
            MB[187] = (byte) i;

            if (sha1_32(MB) == -775936588) {
                break;
            }
        }

        for (int i = -84; i < -68; ++i) {
            MB[188] = (byte) i;

            if (sha1_32(MB) == 49284633) {
                break;
            }
        }

        for (int i = 62; i < 83; ++i) {
            MB[189] = (byte) i;

            if (sha1_32(MB) == -1303844319) {
                break;
            }
        }

        // 11 values, -65 to -55.
        for (int i = -65; i < -54; ++i) {
            MB[190] = (byte) i;

            if (sha1_32(MB) == 558195328) {
                break;
            }
        }

        for (int i = 83; i < 99; ++i) {
            MB[191] = (byte) i;

            if (sha1_32(MB) == -958888073) {
                break;
            }
        }

        for (int i = 104; i < 124; ++i) {
            MB[192] = (byte) i;

            if (sha1_32(MB) == -826774469) {
                break;
            }
        }

        // 19 values, -77 to -59; 193 bytes settled, 942 zeros trailing.
        for (int i = -77; i < -58; ++i) {
            MB[193] = (byte) i;

            if (sha1_32(MB) == 1406990833) {
                break;
            }
        }

        for (int i = -79; i < -63; ++i) {
            MB[194] = (byte) i;

            if (sha1_32(MB) == 1250769825) {
                break;
            }
        }

        // Five values, -42 to -38.
        for (int i = -42; i < -37; ++i) {
            MB[195] = (byte) i;

            if (sha1_32(MB) == 197686772) {
                break;
            }
        }

        for (int i = -23; i < -12; ++i) {
            MB[196] = (byte) i;

            if (sha1_32(MB) == 1721360487) {
                break;
            }
        }

        for (int i = -4; i < 22; ++i) {
            MB[197] = (byte) i;

            if (sha1_32(MB) == 1998397937) {
                break;
            }
        }

        // Five values, -109 to -105, unsigned 147 to 151.
        for (int i = -109; i < -104; ++i) {
            MB[198] = (byte) i;

            if (sha1_32(MB) == 1190543070) {
                break;
            }
        }

        for (int i = -14; i < -5; ++i) {
            MB[199] = (byte) i;

            if (sha1_32(MB) == 1242453708) {
                break;
            }
        }

        for (int i = -71; i < -64; ++i) {
            MB[200] = (byte) i;

            if (sha1_32(MB) == 1379608241) {
                break;
            }
        }

        // Eight values, -40 to -33.
        for (int i = -40; i < -32; ++i) {
            MB[201] = (byte) i;

            if (sha1_32(MB) == -1195542455) {
                break;
            }
        }

        for (int i = -100; i < -92; ++i) {
            MB[202] = (byte) i;

            if (sha1_32(MB) == 1647438696) {
                break;
            }
        }

        for (int i = -41; i < -33; ++i) {
            MB[203] = (byte) i;

            if (sha1_32(MB) == -1377775638) {
                break;
            }
        }

        // 17 values, 35 to 51, tested with 204 fixed bytes.
        for (int i = 35; i < 52; ++i) {
            MB[204] = (byte) i;

            if (sha1_32(MB) == -1653123293) {
                break;
            }
        }

        for (int i = 59; i < 67; ++i) {
            MB[205] = (byte) i;

            if (sha1_32(MB) == -377744760) {
                break;
            }
        }

        // Seven values, 100 to 106.
        for (int i = 100; i < 107; ++i) {
            MB[206] = (byte) i;

            if (sha1_32(MB) == 500135921) {
                break;
            }
        }

        for (int i = -20; i < -7; ++i) {
            MB[207] = (byte) i;

            if (sha1_32(MB) == 1836888063) {
                break;
            }
        }

        for (int i = 33; i < 47; ++i) {
            MB[208] = (byte) i;

            if (sha1_32(MB) == 407819638) {
                break;
            }
        }

        // 21 values, -26 to -6, unsigned 230 to 250.
        for (int i = -26; i < -5; ++i) {
            MB[209] = (byte) i;

            if (sha1_32(MB) == 934118405) {
                break;
            }
        }

        for (int i = 23; i < 36; ++i) {
            MB[210] = (byte) i;

            if (sha1_32(MB) == -1985602522) {
                break;
            }
        }

        for (int i = -90; i < -72; ++i) {
            MB[211] = (byte) i;

            if (sha1_32(MB) == 1559338885) {
                break;
            }
        }

        // 13 values, 11 to 23; 923 zeros still follow.
        for (int i = 11; i < 24; ++i) {
            MB[212] = (byte) i;

            if (sha1_32(MB) == 2125837867) {
                break;
            }
        }

        for (int i = -80; i < -69; ++i) {
            MB[213] = (byte) i;

            if (sha1_32(MB) == -824748192) {
                break;
            }
        }

        for (int i = -55; i < -35; ++i) {
            MB[214] = (byte) i;

            if (sha1_32(MB) == -1509466442) {
                break;
            }
        }

        // 22 values, 71 to 92.
        for (int i = 71; i < 93; ++i) {
            MB[215] = (byte) i;

            if (sha1_32(MB) == 1931023859) {
                break;
            }
        }

        for (int i = 25; i < 41; ++i) {
            MB[216] = (byte) i;

            if (sha1_32(MB) == -2132866006) {
                break;
            }
        }

        for (int i = 46; i < 57; ++i) {
            MB[217] = (byte) i;

            if (sha1_32(MB) == -349585708) {
                break;
            }
        }

        // 17 values, 52 to 68; a miss leaves 68 at index 218.
        for (int i = 52; i < 69; ++i) {
            MB[218] = (byte) i;

            if (sha1_32(MB) == 1276117863) {
                break;
            }
        }

        for (int i = -128; i < -114; ++i) {
            MB[219] = (byte) i;

            if (sha1_32(MB) == 1065006881) {
                break;
            }
        }

        for (int i = -25; i < -14; ++i) {
            MB[220] = (byte) i;

            if (sha1_32(MB) == 1376944227) {
                break;
            }
        }

        // Two candidates, -75 and -74; at most two digests for index 221.
        for (int i = -75; i < -73; ++i) {
            MB[221] = (byte) i;

            if (sha1_32(MB) == -1825639183) {
                break;
            }
        }

        for (int i = -36; i < -16; ++i) {
            MB[222] = (byte) i;

            if (sha1_32(MB) == -766149554) {
                break;
            }
        }

        // 26 values, -73 to -48, unsigned 183 to 208.
        for (int i = -73; i < -47; ++i) {
            MB[223] = (byte) i;

            if (sha1_32(MB) == 44387820) {
                break;
            }
        }

        for (int i = -62; i < -48; ++i) {
            MB[224] = (byte) i;

            if (sha1_32(MB) == -1121783564) {
                break;
            }
        }

        // 28 values, -62 to -35, with 225 bytes settled ahead.
        for (int i = -62; i < -34; ++i) {
            MB[225] = (byte) i;

            if (sha1_32(MB) == -2074512253) {
                break;
            }
        }

        for (int i = -125; i < -117; ++i) {
            MB[226] = (byte) i;

            if (sha1_32(MB) == -1384986060) {
                break;
            }
        }

        for (int i = 82; i < 91; ++i) {
            MB[227] = (byte) i;

            if (sha1_32(MB) == 72580066) {
                break;
            }
        }

        // Eight values, 118 to 125; 126 and 127 lie outside the bound.
        for (int i = 118; i < 126; ++i) {
            MB[228] = (byte) i;

            if (sha1_32(MB) == 2039889096) {
                break;
            }
        }

        for (int i = -117; i < -100; ++i) {
            MB[229] = (byte) i;

            if (sha1_32(MB) == 1636903165) {
                break;
            }
        }

        for (int i = 17; i < 28; ++i) {
            MB[230] = (byte) i;

            if (sha1_32(MB) == -544628868) {
                break;
            }
        }

        // -128 to -109, 20 values, unsigned 128 to 147.
        for (int i = -128; i < -108; ++i) {
            MB[231] = (byte) i;

            if (sha1_32(MB) == 184029127) {
                break;
            }
        }

        for (int i = -104; i < -89; ++i) {
            MB[232] = (byte) i;

            if (sha1_32(MB) == -770323932) {
                break;
            }
        }

        for (int i = -120; i < -106; ++i) {
            MB[233] = (byte) i;

            if (sha1_32(MB) == 1007948128) {
                break;
            }
        }

        // Ten values, 21 to 30.
        for (int i = 21; i < 31; ++i) {
            MB[234] = (byte) i;

            if (sha1_32(MB) == -1992648235) {
                break;
            }
        }

        for (int i = 77; i < 87; ++i) {
            MB[235] = (byte) i;

            if (sha1_32(MB) == 193586506) {
                break;
            }
        }

        for (int i = -15; i < -2; ++i) {
            MB[236] = (byte) i;

            if (sha1_32(MB) == -602335353) {
                break;
            }
        }

        // -4 to 25, 30 values crossing zero: four negatives, then 0 to 25.
        for (int i = -4; i < 26; ++i) {
            MB[237] = (byte) i;

            if (sha1_32(MB) == -224578279) {
                break;
            }
        }

        for (int i = 101; i < 120; ++i) {
            MB[238] = (byte) i;

            if (sha1_32(MB) == 1973724049) {
                break;
            }
        }

        for (int i = 1; i < 11; ++i) {
            MB[239] = (byte) i;

            if (sha1_32(MB) == 798390186) {
                break;
            }
        }

        // Ten values, -126 to -117; 895 zeros trail this index.
        for (int i = -126; i < -116; ++i) {
            MB[240] = (byte) i;

            if (sha1_32(MB) == -159407389) {
                break;
            }
        }

        for (int i = -11; i < -5; ++i) {
            MB[241] = (byte) i;

            if (sha1_32(MB) == 735079982) {
                break;
            }
        }

        for (int i = 96; i < 116; ++i) {
            MB[242] = (byte) i;

            if (sha1_32(MB) == -920962070) {
                break;
            }
        }

        // 23 values, -95 to -73, unsigned 161 to 183.
        for (int i = -95; i < -72; ++i) {
            MB[243] = (byte) i;

            if (sha1_32(MB) == -1359686785) {
                break;
            }
        }

        for (int i = 9; i < 28; ++i) {
            MB[244] = (byte) i;

            if (sha1_32(MB) == 225141403) {
                break;
            }
        }

        for (int i = 94; i < 115; ++i) {
            MB[245] = (byte) i;

            if (sha1_32(MB) == -746594807) {
                break;
            }
        }

        // 108 to 127, 20 values, up to the largest byte value.
        for (int i = 108; i < 128; ++i) {
            MB[246] = (byte) i;

            if (sha1_32(MB) == -2080419022) {
                break;
            }
        }

        for (int i = -4; i < 7; ++i) {
            MB[247] = (byte) i;

            if (sha1_32(MB) == 842795365) {
                break;
            }
        }

        for (int i = 2; i < 19; ++i) {
            MB[248] = (byte) i;

            if (sha1_32(MB) == 274587315) {
                break;
            }
        }

        // 17 values, -107 to -91; 249 bytes fixed ahead.
        for (int i = -107; i < -90; ++i) {
            MB[249] = (byte) i;

            if (sha1_32(MB) == 89772732) {
                break;
            }
        }

        for (int i = -1; i < 18; ++i) {
            MB[250] = (byte) i;

            if (sha1_32(MB) == 143841668) {
                break;
            }
        }

        for (int i = 4; i < 13; ++i) {
            MB[251] = (byte) i;

            if (sha1_32(MB) == 363000772) {
                break;
            }
        }

        // 12 values, 2 to 13.
        for (int i = 2; i < 14; ++i) {
            MB[252] = (byte) i;

            if (sha1_32(MB) == 537816881) {
                break;
            }
        }

        for (int i = -123; i < -112; ++i) {
            MB[253] = (byte) i;

            if (sha1_32(MB) == -17426662) {
                break;
            }
        }

        for (int i = 49; i < 71; ++i) {
            MB[254] = (byte) i;

            if (sha1_32(MB) == 1563523622) {
                break;
            }
        }

        // 14 values, -92 to -79, unsigned 164 to 177.
        for (int i = -92; i < -78; ++i) {
            MB[255] = (byte) i;

            if (sha1_32(MB) == -218970079) {
                break;
            }
        }

        for (int i = 35; i < 49; ++i) {
            MB[256] = (byte) i;

            if (sha1_32(MB) == 1084043290) {
                break;
            }
        }

        for (int i = 76; i < 91; ++i) {
            MB[257] = (byte) i;

            if (sha1_32(MB) == 1131111144) {
                break;
            }
        }

        // 23 values, -90 to -68.
        for (int i = -90; i < -67; ++i) {
            MB[258] = (byte) i;

            if (sha1_32(MB) == -114940206) {
                break;
            }
        }

        for (int i = 77; i < 91; ++i) {
            MB[259] = (byte) i;

            if (sha1_32(MB) == -383054179) {
                break;
            }
        }

        // Starts at 0, so the first trial hashes the array exactly as it already stands, with
        // MB[260] still zero; 13 values, 0 to 12.
        for (int i = 0; i < 13; ++i) {
            MB[260] = (byte) i;

            if (sha1_32(MB) == 822027037) {
                break;
            }
        }

        for (int i = -46; i < -29; ++i) {
            MB[261] = (byte) i;

            if (sha1_32(MB) == -123972826) {
                break;
            }
        }

        for (int i = 38; i < 53; ++i) {
            MB[262] = (byte) i;

            if (sha1_32(MB) == 1192281893) {
                break;
            }
        }

        // Eight values, -91 to -84.
        for (int i = -91; i < -83; ++i) {
            MB[263] = (byte) i;

            if (sha1_32(MB) == 2044596760) {
                break;
            }
        }

        for (int i = -63; i < -40; ++i) {
            MB[264] = (byte) i;

            if (sha1_32(MB) == 1892019760) {
                break;
            }
        }

        for (int i = -84; i < -65; ++i) {
            MB[265] = (byte) i;

            if (sha1_32(MB) == -670065604) {
                break;
            }
        }

        // 12 values, 63 to 74; 869 zeros follow.
        for (int i = 63; i < 75; ++i) {
            MB[266] = (byte) i;

            if (sha1_32(MB) == 1606040895) {
                break;
            }
        }

        for (int i = -101; i < -89; ++i) {
            MB[267] = (byte) i;

            if (sha1_32(MB) == 1056526924) {
                break;
            }
        }

        for (int i = 57; i < 66; ++i) {
            MB[268] = (byte) i;

            if (sha1_32(MB) == -1750336443) {
                break;
            }
        }

        // 11 values, -97 to -87, unsigned 159 to 169.
        for (int i = -97; i < -86; ++i) {
            MB[269] = (byte) i;

            if (sha1_32(MB) == -1185571286) {
                break;
            }
        }

        for (int i = 87; i < 95; ++i) {
            MB[270] = (byte) i;

            if (sha1_32(MB) == 1424535967) {
                break;
            }
        }

        for (int i = 15; i < 34; ++i) {
            MB[271] = (byte) i;

            if (sha1_32(MB) == -2328060) {
                break;
            }
        }

        // 15 values, 53 to 67, hashed with 272 fixed bytes.
        for (int i = 53; i < 68; ++i) {
            MB[272] = (byte) i;

            if (sha1_32(MB) == -408792800) {
                break;
            }
        }

        for (int i = 65; i < 78; ++i) {
            MB[273] = (byte) i;

            if (sha1_32(MB) == 478308748) {
                break;
            }
        }

        for (int i = -116; i < -110; ++i) {
            MB[274] = (byte) i;

            if (sha1_32(MB) == 1020634537) {
                break;
            }
        }

        // The range holds only -113, so MB[275] is set to it unconditionally, and the digest
        // computed next decides nothing because the loop ends either way.
        for (int i = -113; i < -112; ++i) {
            MB[275] = (byte) i;

            if (sha1_32(MB) == -1936171629) {
                break;
            }
        }

        for (int i = 26; i < 50; ++i) {
            MB[276] = (byte) i;

            if (sha1_32(MB) == 27775486) {
                break;
            }
        }

        for (int i = -13; i < 11; ++i) {
            MB[277] = (byte) i;

            if (sha1_32(MB) == 1468047415) {
                break;
            }
        }

        // Two values, -110 and -109; a miss leaves -109, unsigned 147.
        for (int i = -110; i < -108; ++i) {
            MB[278] = (byte) i;

            if (sha1_32(MB) == -1438715735) {
                break;
            }
        }

        for (int i = -111; i < -101; ++i) {
            MB[279] = (byte) i;

            if (sha1_32(MB) == -1731778370) {
                break;
            }
        }

        for (int i = -109; i < -98; ++i) {
            MB[280] = (byte) i;

            if (sha1_32(MB) == -1782405675) {
                break;
            }
        }

        // Five values, 123 to 127, ending at the largest byte.
        for (int i = 123; i < 128; ++i) {
            MB[281] = (byte) i;

            if (sha1_32(MB) == -1699985083) {
                break;
            }
        }

        for (int i = 34; i < 57; ++i) {
            MB[282] = (byte) i;

            if (sha1_32(MB) == -812017537) {
                break;
            }
        }

        for (int i = 53; i < 66; ++i) {
            MB[283] = (byte) i;

            if (sha1_32(MB) == -550420350) {
                break;
            }
        }

        // 28 values, -46 to -19, unsigned 210 to 237.
        for (int i = -46; i < -18; ++i) {
            MB[284] = (byte) i;

            if (sha1_32(MB) == -1530376927) {
                break;
            }
        }

        for (int i = 106; i < 114; ++i) {
            MB[285] = (byte) i;

            if (sha1_32(MB) == 1383754384) {
                break;
            }
        }

        for (int i = 9; i < 25; ++i) {
            MB[286] = (byte) i;

            if (sha1_32(MB) == -786441018) {
                break;
            }
        }

        // -12 to -1, twelve values; the exclusive bound 0 keeps this byte negative, unsigned 244
        // to 255.
        for (int i = -12; i < 0; ++i) {
            MB[287] = (byte) i;

            if (sha1_32(MB) == -935568961) {
                break;
            }
        }

        // Eight values, -3 to 4, crossing zero on the fourth trial.
        for (int i = -3; i < 5; ++i) {
            MB[288] = (byte) i;

            if (sha1_32(MB) == -629538244) {
                break;
            }
        }

        for (int i = -62; i < -47; ++i) {
            MB[289] = (byte) i;

            if (sha1_32(MB) == -950832879) {
                break;
            }
        }

        for (int i = -9; i < 16; ++i) {
            MB[290] = (byte) i;

            if (sha1_32(MB) == -950832879) {
                break;
            }
        }

        for (int i = -84; i < -71; ++i) {
            MB[291] = (byte) i;

            if (sha1_32(MB) == -39639413) {
                break;
            }
        }

        // 13 values, -127 to -115; 292 bytes fixed ahead.
        for (int i = -127; i < -114; ++i) {
            MB[292] = (byte) i;

            if (sha1_32(MB) == 39297956) {
                break;
            }
        }

        for (int i = 88; i < 93; ++i) {
            MB[293] = (byte) i;

            if (sha1_32(MB) == 1063950894) {
                break;
            }
        }

        for (int i = -80; i < -64; ++i) {
            MB[294] = (byte) i;

            if (sha1_32(MB) == -700626270) {
                break;
            }
        }

        // 13 values, 61 to 73.
        for (int i = 61; i < 74; ++i) {
            MB[295] = (byte) i;

            if (sha1_32(MB) == 1054045194) {
                break;
            }
        }

        for (int i = -72; i < -43; ++i) {
            MB[296] = (byte) i;

            if (sha1_32(MB) == -307934093) {
                break;
            }
        }

        // -128 to -121, eight values, unsigned 128 to 135.
        for (int i = -128; i < -120; ++i) {
            MB[297] = (byte) i;

            if (sha1_32(MB) == 1059675444) {
                break;
            }
        }

        for (int i = 28; i < 54; ++i) {
            MB[298] = (byte) i;

            if (sha1_32(MB) == 548628412) {
                break;
            }
        }

        for (int i = -95; i < -77; ++i) {
            MB[299] = (byte) i;

            if (sha1_32(MB) == -195433649) {
                break;
            }
        }

        // 16 values, -17 to -2; the bound -1 is exclusive, so 255 unsigned is never tried.
        for (int i = -17; i < -1; ++i) {
            MB[300] = (byte) i;

            if (sha1_32(MB) == 837812791) {
                break;
            }
        }

        for (int i = 82; i < 104; ++i) {
            MB[301] = (byte) i;

            if (sha1_32(MB) == -1178046384) {
                break;
            }
        }

        for (int i = -121; i < -94; ++i) {
            MB[302] = (byte) i;

            if (sha1_32(MB) == 489040301) {
                break;
            }
        }

        // Eight values, 120 to 127.
        for (int i = 120; i < 128; ++i) {
            MB[303] = (byte) i;

            if (sha1_32(MB) == 171494972) {
                break;
            }
        }

        for (int i = -126; i < -118; ++i) {
            MB[304] = (byte) i;

            if (sha1_32(MB) == 2116956277) {
                break;
            }
        }

        for (int i = 66; i < 87; ++i) {
            MB[305] = (byte) i;

            if (sha1_32(MB) == -285955326) {
                break;
            }
        }

        // 13 values, -30 to -18; 829 zeros trail it.
        for (int i = -30; i < -17; ++i) {
            MB[306] = (byte) i;

            if (sha1_32(MB) == 1218723553) {
                break;
            }
        }

        for (int i = -116; i < -92; ++i) {
            MB[307] = (byte) i;

            if (sha1_32(MB) == 1489641400) {
                break;
            }
        }

        for (int i = -120; i < -95; ++i) {
            MB[308] = (byte) i;

            if (sha1_32(MB) == -665331835) {
                break;
            }
        }

        // Five values, -70 to -66.
        for (int i = -70; i < -65; ++i) {
            MB[309] = (byte) i;

            if (sha1_32(MB) == -924398954) {
                break;
            }
        }

        for (int i = -111; i < -106; ++i) {
            MB[310] = (byte) i;

            if (sha1_32(MB) == -887925663) {
                break;
            }
        }

        for (int i = -89; i < -82; ++i) {
            MB[311] = (byte) i;

            if (sha1_32(MB) == 1784590445) {
                break;
            }
        }

        // 16 values, -42 to -27, unsigned 214 to 229.
        for (int i = -42; i < -26; ++i) {
            MB[312] = (byte) i;

            if (sha1_32(MB) == -299928894) {
                break;
            }
        }

        for (int i = 37; i < 45; ++i) {
            MB[313] = (byte) i;

            if (sha1_32(MB) == -2036411616) {
                break;
            }
        }

        // Three values, 1 to 3; the byte leaves its initial zero whatever the outcome.
        for (int i = 1; i < 4; ++i) {
            MB[314] = (byte) i;

            if (sha1_32(MB) == 587263834) {
                break;
            }
        }

        for (int i = 65; i < 81; ++i) {
            MB[315] = (byte) i;

            if (sha1_32(MB) == 289703615) {
                break;
            }
        }

        for (int i = -100; i < -77; ++i) {
            MB[316] = (byte) i;

            if (sha1_32(MB) == 1208025907) {
                break;
            }
        }

        // 14 values, -61 to -48.
        for (int i = -61; i < -47; ++i) {
            MB[317] = (byte) i;

            if (sha1_32(MB) == 1076071632) {
                break;
            }
        }

        for (int i = 16; i < 38; ++i) {
            MB[318] = (byte) i;

            if (sha1_32(MB) == -941021916) {
                break;
            }
        }

        for (int i = -57; i < -41; ++i) {
            MB[319] = (byte) i;

            if (sha1_32(MB) == 558555999) {
                break;
            }
        }

        // 23 values, -105 to -83, with 320 fixed bytes ahead.
        for (int i = -105; i < -82; ++i) {
            MB[320] = (byte) i;

            if (sha1_32(MB) == 1998397517) {
                break;
            }
        }

        for (int i = -128; i < -117; ++i) {
            MB[321] = (byte) i;

            if (sha1_32(MB) == 1696022866) {
                break;
            }
        }

        for (int i = 61; i < 76; ++i) {
            MB[322] = (byte) i;

            if (sha1_32(MB) == 324516724) {
                break;
            }
        }

        // 27 values, 49 to 75.
        for (int i = 49; i < 76; ++i) {
            MB[323] = (byte) i;

            if (sha1_32(MB) == -1047912352) {
                break;
            }
        }

        for (int i = -33; i < -14; ++i) {
            MB[324] = (byte) i;

            if (sha1_32(MB) == -727462438) {
                break;
            }
        }

        for (int i = -81; i < -56; ++i) {
            MB[325] = (byte) i;

            if (sha1_32(MB) == -1343190538) {
                break;
            }
        }

        // -20 to 6, 27 values crossing zero after twenty negative trials.
        for (int i = -20; i < 7; ++i) {
            MB[326] = (byte) i;

            if (sha1_32(MB) == -1982957015) {
                break;
            }
        }

        for (int i = 67; i < 80; ++i) {
            MB[327] = (byte) i;

            if (sha1_32(MB) == 1233786637) {
                break;
            }
        }

        for (int i = -34; i < -20; ++i) {
            MB[328] = (byte) i;

            if (sha1_32(MB) == -2042080859) {
                break;
            }
        }

        // 19 values, -83 to -65, unsigned 173 to 191.
        for (int i = -83; i < -64; ++i) {
            MB[329] = (byte) i;

            if (sha1_32(MB) == 937621351) {
                break;
            }
        }

        for (int i = -119; i < -99; ++i) {
            MB[330] = (byte) i;

            if (sha1_32(MB) == 723245510) {
                break;
            }
        }

        for (int i = -44; i < -29; ++i) {
            MB[331] = (byte) i;

            if (sha1_32(MB) == -1065255150) {
                break;
            }
        }

        // 24 values, 92 to 115; 803 zeros remain after it.
        for (int i = 92; i < 116; ++i) {
            MB[332] = (byte) i;

            if (sha1_32(MB) == -1932620828) {
                break;
            }
        }

        for (int i = -23; i < -5; ++i) {
            MB[333] = (byte) i;

            if (sha1_32(MB) == 774550177) {
                break;
            }
        }

        for (int i = -128; i < -107; ++i) {
            MB[334] = (byte) i;

            if (sha1_32(MB) == -190876781) {
                break;
            }
        }

        // 25 values, -62 to -38.
        for (int i = -62; i < -37; ++i) {
            MB[335] = (byte) i;

            if (sha1_32(MB) == 134924461) {
                break;
            }
        }

        for (int i = 38; i < 59; ++i) {
            MB[336] = (byte) i;

            if (sha1_32(MB) == -129898915) {
                break;
            }
        }

        for (int i = -65; i < -54; ++i) {
            MB[337] = (byte) i;

            if (sha1_32(MB) == -1409414665) {
                break;
            }
        }

        // 24 values, -122 to -99; a miss leaves -99, unsigned 157.
        for (int i = -122; i < -98; ++i) {
            MB[338] = (byte) i;

            if (sha1_32(MB) == 701197535) {
                break;
            }
        }

        for (int i = -88; i < -67; ++i) {
            MB[339] = (byte) i;

            if (sha1_32(MB) == 253193548) {
                break;
            }
        }

        for (int i = 65; i < 80; ++i) {
            MB[340] = (byte) i;

            if (sha1_32(MB) == 479173250) {
                break;
            }
        }

        // 17 values, 111 to 127.
        for (int i = 111; i < 128; ++i) {
            MB[341] = (byte) i;

            if (sha1_32(MB) == 277527010) {
                break;
            }
        }

        for (int i = 106; i < 110; ++i) {
            MB[342] = (byte) i;

            if (sha1_32(MB) == 1499698606) {
                break;
            }
        }

        for (int i = 40; i < 69; ++i) {
            MB[343] = (byte) i;

            if (sha1_32(MB) == 761978241) {
                break;
            }
        }

        // -128 to -107, 22 values, unsigned 128 to 149.
        for (int i = -128; i < -106; ++i) {
            MB[344] = (byte) i;

            if (sha1_32(MB) == 2036462042) {
                break;
            }
        }

        for (int i = -80; i < -76; ++i) {
            MB[345] = (byte) i;

            if (sha1_32(MB) == 753575919) {
                break;
            }
        }

        for (int i = 3; i < 20; ++i) {
            MB[346] = (byte) i;

            if (sha1_32(MB) == 2084574501) {
                break;
            }
        }

        // 14 values, -38 to -25; 347 bytes precede it.
        for (int i = -38; i < -24; ++i) {
            MB[347] = (byte) i;

            if (sha1_32(MB) == 645267068) {
                break;
            }
        }

        for (int i = 118; i < 128; ++i) {
            MB[348] = (byte) i;

            if (sha1_32(MB) == 1437625587) {
                break;
            }
        }

        for (int i = -61; i < -46; ++i) {
            MB[349] = (byte) i;

            if (sha1_32(MB) == 1551479224) {
                break;
            }
        }

        // 20 values, -125 to -106.
        for (int i = -125; i < -105; ++i) {
            MB[350] = (byte) i;

            if (sha1_32(MB) == -764948436) {
                break;
            }
        }

        for (int i = 97; i < 121; ++i) {
            MB[351] = (byte) i;

            if (sha1_32(MB) == 1210764111) {
                break;
            }
        }

        for (int i = -12; i < -7; ++i) {
            MB[352] = (byte) i;

            if (sha1_32(MB) == 1300977710) {
                break;
            }
        }

        // 28 values, -58 to -31, unsigned 198 to 225.
        for (int i = -58; i < -30; ++i) {
            MB[353] = (byte) i;

            if (sha1_32(MB) == 1888079777) {
                break;
            }
        }

        for (int i = 24; i < 48; ++i) {
            MB[354] = (byte) i;

            if (sha1_32(MB) == -675612488) {
                break;
            }
        }

        for (int i = 70; i < 85; ++i) {
            MB[355] = (byte) i;

            if (sha1_32(MB) == 1524216167) {
                break;
            }
        }

        // 18 values, -112 to -95.
        for (int i = -112; i < -94; ++i) {
            MB[356] = (byte) i;

            if (sha1_32(MB) == 2030761928) {
                break;
            }
        }

        for (int i = -55; i < -35; ++i) {
            MB[357] = (byte) i;

            if (sha1_32(MB) == 219451287) {
                break;
            }
        }

        for (int i = 101; i < 122; ++i) {
            MB[358] = (byte) i;

            if (sha1_32(MB) == -708522961) {
                break;
            }
        }

        // 19 values, -37 to -19; 776 zeros trail it.
        for (int i = -37; i < -18; ++i) {
            MB[359] = (byte) i;

            if (sha1_32(MB) == 782071996) {
                break;
            }
        }

        for (int i = -88; i < -70; ++i) {
            MB[360] = (byte) i;

            if (sha1_32(MB) == -1328244185) {
                break;
            }
        }

        for (int i = 78; i < 103; ++i) {
            MB[361] = (byte) i;

            if (sha1_32(MB) == 1920935232) {
                break;
            }
        }

        // -9 to 13 crosses zero, 23 values.
        for (int i = -9; i < 14; ++i) {
            MB[362] = (byte) i;

            if (sha1_32(MB) == 1531787096) {
                break;
            }
        }

        for (int i = 39; i < 59; ++i) {
            MB[363] = (byte) i;

            if (sha1_32(MB) == -1052764863) {
                break;
            }
        }

        for (int i = 78; i < 97; ++i) {
            MB[364] = (byte) i;

            if (sha1_32(MB) == 1014905484) {
                break;
            }
        }

        // Single candidate 123: MB[365] is always set to 123 and the check that follows cannot
        // change that.
        for (int i = 123; i < 124; ++i) {
            MB[365] = (byte) i;

            if (sha1_32(MB) == -2037785001) {
                break;
            }
        }

        for (int i = -98; i < -73; ++i) {
            MB[366] = (byte) i;

            if (sha1_32(MB) == -1651916811) {
                break;
            }
        }

        for (int i = 111; i < 128; ++i) {
            MB[367] = (byte) i;

            if (sha1_32(MB) == -282292323) {
                break;
            }
        }

        // 18 values, -34 to -17, unsigned 222 to 239.
        for (int i = -34; i < -16; ++i) {
            MB[368] = (byte) i;

            if (sha1_32(MB) == 211475091) {
                break;
            }
        }

        for (int i = -91; i < -67; ++i) {
            MB[369] = (byte) i;

            if (sha1_32(MB) == -2035429270) {
                break;
            }
        }

        for (int i = -128; i < -107; ++i) {
            MB[370] = (byte) i;

            if (sha1_32(MB) == 1831797501) {
                break;
            }
        }

        // 12 values, -54 to -43; 371 bytes fixed ahead.
        for (int i = -54; i < -42; ++i) {
            MB[371] = (byte) i;

            if (sha1_32(MB) == -813141059) {
                break;
            }
        }

        for (int i = 99; i < 115; ++i) {
            MB[372] = (byte) i;

            if (sha1_32(MB) == 882698989) {
                break;
            }
        }

        for (int i = -89; i < -76; ++i) {
            MB[373] = (byte) i;

            if (sha1_32(MB) == -1004935726) {
                break;
            }
        }

        // Ten values, -102 to -93.
        for (int i = -102; i < -92; ++i) {
            MB[374] = (byte) i;

            if (sha1_32(MB) == 747878218) {
                break;
            }
        }

        for (int i = 60; i < 79; ++i) {
            MB[375] = (byte) i;

            if (sha1_32(MB) == 867743779) {
                break;
            }
        }

        for (int i = 21; i < 30; ++i) {
            MB[376] = (byte) i;

            if (sha1_32(MB) == -343970243) {
                break;
            }
        }

        // 20 values, -36 to -17.
        for (int i = -36; i < -16; ++i) {
            MB[377] = (byte) i;

            if (sha1_32(MB) == 1786388375) {
                break;
            }
        }

        for (int i = -125; i < -100; ++i) {
            MB[378] = (byte) i;

            if (sha1_32(MB) == -1921565993) {
                break;
            }
        }

        for (int i = 35; i < 61; ++i) {
            MB[379] = (byte) i;

            if (sha1_32(MB) == -464490926) {
                break;
            }
        }

        // Eight values, -68 to -61, unsigned 188 to 195.
        for (int i = -68; i < -60; ++i) {
            MB[380] = (byte) i;

            if (sha1_32(MB) == 1558452043) {
                break;
            }
        }

        for (int i = 105; i < 118; ++i) {
            MB[381] = (byte) i;

            if (sha1_32(MB) == 317901372) {
                break;
            }
        }

        for (int i = 94; i < 117; ++i) {
            MB[382] = (byte) i;

            if (sha1_32(MB) == -1373132139) {
                break;
            }
        }

        // 22 values, -41 to -20; 752 zeros follow.
        for (int i = -41; i < -19; ++i) {
            MB[383] = (byte) i;

            if (sha1_32(MB) == 1553129369) {
                break;
            }
        }

        for (int i = -128; i < -111; ++i) {
            MB[384] = (byte) i;

            if (sha1_32(MB) == 1541096453) {
                break;
            }
        }

        for (int i = -110; i < -93; ++i) {
            MB[385] = (byte) i;

            if (sha1_32(MB) == 1253576027) {
                break;
            }
        }

        // 11 values, 117 to 127.
        for (int i = 117; i < 128; ++i) {
            MB[386] = (byte) i;

            if (sha1_32(MB) == 1766936333) {
                break;
            }
        }

        for (int i = -114; i < -91; ++i) {
            MB[387] = (byte) i;

            if (sha1_32(MB) == 271231818) {
                break;
            }
        }

        for (int i = 10; i < 25; ++i) {
            MB[388] = (byte) i;

            if (sha1_32(MB) == 1733132964) {
                break;
            }
        }

        // 22 values, 105 to 126; the exclusive bound 127 keeps the largest byte out of this
        // search.
        for (int i = 105; i < 127; ++i) {
            MB[389] = (byte) i;

            if (sha1_32(MB) == -964595273) {
                break;
            }
        }

        for (int i = -31; i < -24; ++i) {
            MB[390] = (byte) i;

            if (sha1_32(MB) == 902523242) {
                break;
            }
        }

        for (int i = 26; i < 37; ++i) {
            MB[391] = (byte) i;

            if (sha1_32(MB) == -36102345) {
                break;
            }
        }

        // 12 values, 53 to 64, with 392 fixed bytes.
        for (int i = 53; i < 65; ++i) {
            MB[392] = (byte) i;

            if (sha1_32(MB) == -661174060) {
                break;
            }
        }

        for (int i = -75; i < -52; ++i) {
            MB[393] = (byte) i;

            if (sha1_32(MB) == 1035544614) {
                break;
            }
        }

        for (int i = 100; i < 121; ++i) {
            MB[394] = (byte) i;

            if (sha1_32(MB) == 1890178881) {
                break;
            }
        }

        // 21 values, -29 to -9.
        for (int i = -29; i < -8; ++i) {
            MB[395] = (byte) i;

            if (sha1_32(MB) == 1796450239) {
                break;
            }
        }

        for (int i = 64; i < 87; ++i) {
            MB[396] = (byte) i;

            if (sha1_32(MB) == 1610183330) {
                break;
            }
        }

        for (int i = -78; i < -72; ++i) {
            MB[397] = (byte) i;

            if (sha1_32(MB) == 986734192) {
                break;
            }
        }

        // 20 values, 44 to 63; a miss leaves 63.
        for (int i = 44; i < 64; ++i) {
            MB[398] = (byte) i;

            if (sha1_32(MB) == 987789386) {
                break;
            }
        }

        for (int i = -38; i < -15; ++i) {
            MB[399] = (byte) i;

            if (sha1_32(MB) == 868800766) {
                break;
            }
        }

        for (int i = 19; i < 39; ++i) {
            MB[400] = (byte) i;

            if (sha1_32(MB) == -1475441717) {
                break;
            }
        }

        // Seven values, -103 to -97, unsigned 153 to 159.
        for (int i = -103; i < -96; ++i) {
            MB[401] = (byte) i;

            if (sha1_32(MB) == 1151148786) {
                break;
            }
        }

        for (int i = 66; i < 89; ++i) {
            MB[402] = (byte) i;

            if (sha1_32(MB) == -44460324) {
                break;
            }
        }

        // Five values, -128 to -124, at the bottom of the byte range.
        for (int i = -128; i < -123; ++i) {
            MB[403] = (byte) i;

            if (sha1_32(MB) == 1176210491) {
                break;
            }
        }

        // Five values, -117 to -113.
        for (int i = -117; i < -112; ++i) {
            MB[404] = (byte) i;

            if (sha1_32(MB) == 1248148302) {
                break;
            }
        }

        for (int i = -43; i < -33; ++i) {
            MB[405] = (byte) i;

            if (sha1_32(MB) == -1394829514) {
                break;
            }
        }

        for (int i = -45; i < -30; ++i) {
            MB[406] = (byte) i;

            if (sha1_32(MB) == -1448186500) {
                break;
            }
        }

        // -128 to -104, 25 values; 407 bytes settled ahead.
        for (int i = -128; i < -103; ++i) {
            MB[407] = (byte) i;

            if (sha1_32(MB) == 1728477635) {
                break;
            }
        }

        for (int i = -10; i < 3; ++i) {
            MB[408] = (byte) i;

            if (sha1_32(MB) == 2011759940) {
                break;
            }
        }

        for (int i = -23; i < 0; ++i) {
            MB[409] = (byte) i;

            if (sha1_32(MB) == -121925974) {
                break;
            }
        }

        // 19 values, 90 to 108.
        for (int i = 90; i < 109; ++i) {
            MB[410] = (byte) i;

            if (sha1_32(MB) == 1807943004) {
                break;
            }
        }

        for (int i = -6; i < 10; ++i) {
            MB[411] = (byte) i;

            if (sha1_32(MB) == 1378561414) {
                break;
            }
        }

        for (int i = 31; i < 49; ++i) {
            MB[412] = (byte) i;

            if (sha1_32(MB) == 1146277325) {
                break;
            }
        }

        // -8 to 7 crosses zero: 16 values centred on 0, unsigned 248 to 255 then 0 to 7.
        for (int i = -8; i < 8; ++i) {
            MB[413] = (byte) i;

            if (sha1_32(MB) == -76780446) {
                break;
            }
        }

        for (int i = 115; i < 128; ++i) {
            MB[414] = (byte) i;

            if (sha1_32(MB) == 407203408) {
                break;
            }
        }

        for (int i = 102; i < 121; ++i) {
            MB[415] = (byte) i;

            if (sha1_32(MB) == -1698170822) {
                break;
            }
        }

        // 25 values, -30 to -6; 719 zeros trail this index.
        for (int i = -30; i < -5; ++i) {
            MB[416] = (byte) i;

            if (sha1_32(MB) == -122632061) {
                break;
            }
        }

        for (int i = -68; i < -55; ++i) {
            MB[417] = (byte) i;

            if (sha1_32(MB) == -1802148633) {
                break;
            }
        }

        for (int i = -33; i < -16; ++i) {
            MB[418] = (byte) i;

            if (sha1_32(MB) == -1374182574) {
                break;
            }
        }

        // 15 values, -105 to -91.
        for (int i = -105; i < -90; ++i) {
            MB[419] = (byte) i;

            if (sha1_32(MB) == 475843741) {
                break;
            }
        }

        for (int i = -126; i < -113; ++i) {
            MB[420] = (byte) i;

            if (sha1_32(MB) == 2072042573) {
                break;
            }
        }

        for (int i = -111; i < -89; ++i) {
            MB[421] = (byte) i;

            if (sha1_32(MB) == 228545168) {
                break;
            }
        }

        // 22 values, -17 to 4, crossing zero on the 18th trial.
        for (int i = -17; i < 5; ++i) {
            MB[422] = (byte) i;

            if (sha1_32(MB) == -1359857940) {
                break;
            }
        }

        for (int i = -57; i < -51; ++i) {
            MB[423] = (byte) i;

            if (sha1_32(MB) == -1695103493) {
                break;
            }
        }

        for (int i = -109; i < -93; ++i) {
            MB[424] = (byte) i;

            if (sha1_32(MB) == -387071946) {
                break;
            }
        }

        for (int i = 104; i < 121; ++i) {
            MB[425] = (byte) i;

            if (sha1_32(MB) == 1125277193) {
                break;
            }
        }

        // 31 values, 2 to 32, among the widest ranges in the method; a match at the end costs 31
        // full digests.
        for (int i = 2; i < 33; ++i) {
            MB[426] = (byte) i;

            if (sha1_32(MB) == 1134696173) {
                break;
            }
        }

        for (int i = -102; i < -78; ++i) {
            MB[427] = (byte) i;

            if (sha1_32(MB) == 1236922343) {
                break;
            }
        }

        for (int i = 56; i < 79; ++i) {
            MB[428] = (byte) i;

            if (sha1_32(MB) == -16715360) {
                break;
            }
        }

        // Ten values, -102 to -93.
        for (int i = -102; i < -92; ++i) {
            MB[429] = (byte) i;

            if (sha1_32(MB) == 1995115638) {
                break;
            }
        }

        for (int i = 5; i < 24; ++i) {
            MB[430] = (byte) i;

            if (sha1_32(MB) == 499219114) {
                break;
            }
        }

        // Ten values, 118 to 127.
        for (int i = 118; i < 128; ++i) {
            MB[431] = (byte) i;

            if (sha1_32(MB) == 577530632) {
                break;
            }
        }

        for (int i = 95; i < 114; ++i) {
            MB[432] = (byte) i;

            if (sha1_32(MB) == -1453209111) {
                break;
            }
        }

        for (int i = -5; i < 12; ++i) {
            MB[433] = (byte) i;

            if (sha1_32(MB) == -1792257243) {
                break;
            }
        }

        // Four values, 31 to 34; 434 bytes precede it.
        for (int i = 31; i < 35; ++i) {
            MB[434] = (byte) i;

            if (sha1_32(MB) == -1934911597) {
                break;
            }
        }

        for (int i = -76; i < -56; ++i) {
            MB[435] = (byte) i;

            if (sha1_32(MB) == 765299332) {
                break;
            }
        }

        for (int i = 54; i < 77; ++i) {
            MB[436] = (byte) i;

            if (sha1_32(MB) == -1241539715) {
                break;
            }
        }

        // 12 values, 41 to 52.
        for (int i = 41; i < 53; ++i) {
            MB[437] = (byte) i;

            if (sha1_32(MB) == -1999281103) {
                break;
            }
        }

        for (int i = 107; i < 124; ++i) {
            MB[438] = (byte) i;

            if (sha1_32(MB) == 405476489) {
                break;
            }
        }

        for (int i = 59; i < 83; ++i) {
            MB[439] = (byte) i;

            if (sha1_32(MB) == -1211624796) {
                break;
            }
        }

        // -128 to -104, 25 values, unsigned 128 to 152.
        for (int i = -128; i < -103; ++i) {
            MB[440] = (byte) i;

            if (sha1_32(MB) == 824325868) {
                break;
            }
        }

        for (int i = 54; i < 66; ++i) {
            MB[441] = (byte) i;

            if (sha1_32(MB) == 193438841) {
                break;
            }
        }

        for (int i = -82; i < -63; ++i) {
            MB[442] = (byte) i;

            if (sha1_32(MB) == -1648230780) {
                break;
            }
        }

        // 19 values, 77 to 95; 692 zeros follow.
        for (int i = 77; i < 96; ++i) {
            MB[443] = (byte) i;

            if (sha1_32(MB) == 194925942) {
                break;
            }
        }

        for (int i = 22; i < 36; ++i) {
            MB[444] = (byte) i;

            if (sha1_32(MB) == 941324230) {
                break;
            }
        }

        for (int i = 10; i < 23; ++i) {
            MB[445] = (byte) i;

            if (sha1_32(MB) == 196758664) {
                break;
            }
        }

        // 13 values, 38 to 50.
        for (int i = 38; i < 51; ++i) {
            MB[446] = (byte) i;

            if (sha1_32(MB) == 539880390) {
                break;
            }
        }

        for (int i = -3; i < 16; ++i) {
            MB[447] = (byte) i;

            if (sha1_32(MB) == 1863633678) {
                break;
            }
        }

        // Eight values, -82 to -75.
        for (int i = -82; i < -74; ++i) {
            MB[448] = (byte) i;

            if (sha1_32(MB) == 526535850) {
                break;
            }
        }

        for (int i = 79; i < 105; ++i) {
            MB[449] = (byte) i;

            if (sha1_32(MB) == -1336491781) {
                break;
            }
        }

        for (int i = -8; i < 7; ++i) {
            MB[450] = (byte) i;

            if (sha1_32(MB) == -1336491781) {
                break;
            }
        }

        for (int i = -123; i < -111; ++i) {
            MB[451] = (byte) i;

            if (sha1_32(MB) == 1828486439) {
                break;
            }
        }

        // Eight values, 64 to 71, hashed with 452 fixed bytes.
        for (int i = 64; i < 72; ++i) {
            MB[452] = (byte) i;

            if (sha1_32(MB) == -567978849) {
                break;
            }
        }

        for (int i = 80; i < 89; ++i) {
            MB[453] = (byte) i;

            if (sha1_32(MB) == 1982532972) {
                break;
            }
        }

        for (int i = 85; i < 107; ++i) {
            MB[454] = (byte) i;

            if (sha1_32(MB) == 907711673) {
                break;
            }
        }

        // Seven values, 5 to 11.
        for (int i = 5; i < 12; ++i) {
            MB[455] = (byte) i;

            if (sha1_32(MB) == 881067137) {
                break;
            }
        }

        for (int i = -98; i < -88; ++i) {
            MB[456] = (byte) i;

            if (sha1_32(MB) == 1875138238) {
                break;
            }
        }

        for (int i = -67; i < -50; ++i) {
            MB[457] = (byte) i;

            if (sha1_32(MB) == -992714045) {
                break;
            }
        }

        // 24 values, 39 to 62; a miss leaves 62.
        for (int i = 39; i < 63; ++i) {
            MB[458] = (byte) i;

            if (sha1_32(MB) == -693517290) {
                break;
            }
        }

        for (int i = -38; i < -11; ++i) {
            MB[459] = (byte) i;

            if (sha1_32(MB) == 2130966299) {
                break;
            }
        }

        // Only -34 is in range, so MB[460] becomes -34 regardless of the digest result.
        for (int i = -34; i < -33; ++i) {
            MB[460] = (byte) i;

            if (sha1_32(MB) == 1892412113) {
                break;
            }
        }

        for (int i = 40; i < 67; ++i) {
            MB[461] = (byte) i;

            if (sha1_32(MB) == -221427025) {
                break;
            }
        }

        for (int i = -64; i < -45; ++i) {
            MB[462] = (byte) i;

            if (sha1_32(MB) == -1108994417) {
                break;
            }
        }

        // 14 values, -15 to -2, unsigned 241 to 254.
        for (int i = -15; i < -1; ++i) {
            MB[463] = (byte) i;

            if (sha1_32(MB) == 1731265913) {
                break;
            }
        }

        for (int i = 61; i < 74; ++i) {
            MB[464] = (byte) i;

            if (sha1_32(MB) == -1841071845) {
                break;
            }
        }

        for (int i = -55; i < -34; ++i) {
            MB[465] = (byte) i;

            if (sha1_32(MB) == 1135721415) {
                break;
            }
        }

        // 21 values, -29 to -9; 669 zeros trail it.
        for (int i = -29; i < -8; ++i) {
            MB[466] = (byte) i;

            if (sha1_32(MB) == -959338643) {
                break;
            }
        }

        for (int i = -111; i < -101; ++i) {
            MB[467] = (byte) i;

            if (sha1_32(MB) == -1477284395) {
                break;
            }
        }

        for (int i = 67; i < 87; ++i) {
            MB[468] = (byte) i;

            if (sha1_32(MB) == -1052729644) {
                break;
            }
        }

        // 12 values, -14 to -3.
        for (int i = -14; i < -2; ++i) {
            MB[469] = (byte) i;

            if (sha1_32(MB) == 1962776811) {
                break;
            }
        }

        for (int i = -60; i < -39; ++i) {
            MB[470] = (byte) i;

            if (sha1_32(MB) == -391822187) {
                break;
            }
        }

        // Ten values, 118 to 127.
        for (int i = 118; i < 128; ++i) {
            MB[471] = (byte) i;

            if (sha1_32(MB) == -777996036) {
                break;
            }
        }

        for (int i = -54; i < -30; ++i) {
            MB[472] = (byte) i;

            if (sha1_32(MB) == 868440399) {
                break;
            }
        }

        for (int i = -26; i < -19; ++i) {
            MB[473] = (byte) i;

            if (sha1_32(MB) == -83101674) {
                break;
            }
        }

        // 15 values, 19 to 33, with 474 bytes fixed.
        for (int i = 19; i < 34; ++i) {
            MB[474] = (byte) i;

            if (sha1_32(MB) == -2086546363) {
                break;
            }
        }

        for (int i = 47; i < 64; ++i) {
            MB[475] = (byte) i;

            if (sha1_32(MB) == -1522704116) {
                break;
            }
        }

        // Six values, 122 to 127.
        for (int i = 122; i < 128; ++i) {
            MB[476] = (byte) i;

            if (sha1_32(MB) == 1732138705) {
                break;
            }
        }

        for (int i = 53; i < 75; ++i) {
            MB[477] = (byte) i;

            if (sha1_32(MB) == 228039301) {
                break;
            }
        }

        for (int i = -115; i < -102; ++i) {
            MB[478] = (byte) i;

            if (sha1_32(MB) == -1571719347) {
                break;
            }
        }

        for (int i = 72; i < 100; ++i) {
            MB[479] = (byte) i;

            if (sha1_32(MB) == -1259552513) {
                break;
            }
        }

        // 20 values, 103 to 122.
        for (int i = 103; i < 123; ++i) {
            MB[480] = (byte) i;

            if (sha1_32(MB) == -465432526) {
                break;
            }
        }

        for (int i = -16; i < 0; ++i) {
            MB[481] = (byte) i;

            if (sha1_32(MB) == -493646821) {
                break;
            }
        }

        for (int i = 82; i < 110; ++i) {
            MB[482] = (byte) i;

            if (sha1_32(MB) == -332655886) {
                break;
            }
        }

        // 31 values, 90 to 120; up to 31 digests for index 483.
        for (int i = 90; i < 121; ++i) {
            MB[483] = (byte) i;

            if (sha1_32(MB) == 177983412) {
                break;
            }
        }

        for (int i = 6; i < 21; ++i) {
            MB[484] = (byte) i;

            if (sha1_32(MB) == -522161916) {
                break;
            }
        }

        // 24 values, 90 to 113.
        for (int i = 90; i < 114; ++i) {
            MB[485] = (byte) i;

            if (sha1_32(MB) == -95232536) {
                break;
            }
        }

        for (int i = -87; i < -65; ++i) {
            MB[486] = (byte) i;

            if (sha1_32(MB) == -1846094852) {
                break;
            }
        }

        // One candidate, 66: the assignment alone decides MB[487].
        for (int i = 66; i < 67; ++i) {
            MB[487] = (byte) i;

            if (sha1_32(MB) == 728354898) {
                break;
            }
        }

        for (int i = 14; i < 28; ++i) {
            MB[488] = (byte) i;

            if (sha1_32(MB) == -1481986603) {
                break;
            }
        }

        for (int i = -100; i < -81; ++i) {
            MB[489] = (byte) i;

            if (sha1_32(MB) == -174183931) {
                break;
            }
        }

        // 16 values, 112 to 127; 645 zeros follow.
        for (int i = 112; i < 128; ++i) {
            MB[490] = (byte) i;

            if (sha1_32(MB) == 1718691349) {
                break;
            }
        }

        for (int i = -54; i < -29; ++i) {
            MB[491] = (byte) i;

            if (sha1_32(MB) == -732559413) {
                break;
            }
        }

        for (int i = 43; i < 50; ++i) {
            MB[492] = (byte) i;

            if (sha1_32(MB) == -1863232284) {
                break;
            }
        }

        // 14 values, -107 to -94, unsigned 149 to 162.
        for (int i = -107; i < -93; ++i) {
            MB[493] = (byte) i;

            if (sha1_32(MB) == 1659099794) {
                break;
            }
        }

        for (int i = -44; i < -25; ++i) {
            MB[494] = (byte) i;

            if (sha1_32(MB) == -1292419582) {
                break;
            }
        }

        for (int i = -71; i < -54; ++i) {
            MB[495] = (byte) i;

            if (sha1_32(MB) == 1916815802) {
                break;
            }
        }

        // Ten values, 9 to 18.
        for (int i = 9; i < 19; ++i) {
            MB[496] = (byte) i;

            if (sha1_32(MB) == -1557428858) {
                break;
            }
        }

        for (int i = -59; i < -35; ++i) {
            MB[497] = (byte) i;

            if (sha1_32(MB) == -527004693) {
                break;
            }
        }

        for (int i = -106; i < -90; ++i) {
            MB[498] = (byte) i;

            if (sha1_32(MB) == -60630623) {
                break;
            }
        }

        // 13 values, 80 to 92; 499 bytes precede it.
        for (int i = 80; i < 93; ++i) {
            MB[499] = (byte) i;

            if (sha1_32(MB) == -456777112) {
                break;
            }
        }

        for (int i = -29; i < -6; ++i) {
            MB[500] = (byte) i;

            if (sha1_32(MB) == -1013878817) {
                break;
            }
        }

        for (int i = 60; i < 68; ++i) {
            MB[501] = (byte) i;

            if (sha1_32(MB) == -1604804468) {
                break;
            }
        }

        // 24 values, 97 to 120.
        for (int i = 97; i < 121; ++i) {
            MB[502] = (byte) i;

            if (sha1_32(MB) == -142679921) {
                break;
            }
        }

        for (int i = -40; i < -33; ++i) {
            MB[503] = (byte) i;

            if (sha1_32(MB) == -1678840889) {
                break;
            }
        }

        for (int i = 11; i < 24; ++i) {
            MB[504] = (byte) i;

            if (sha1_32(MB) == -627428083) {
                break;
            }
        }

        // -7 to 14 crosses zero, 22 values.
        for (int i = -7; i < 15; ++i) {
            MB[505] = (byte) i;

            if (sha1_32(MB) == -1959896294) {
                break;
            }
        }

        for (int i = 118; i < 128; ++i) {
            MB[506] = (byte) i;

            if (sha1_32(MB) == -459473116) {
                break;
            }
        }

        for (int i = -27; i < -4; ++i) {
            MB[507] = (byte) i;

            if (sha1_32(MB) == 653530067) {
                break;
            }
        }

        for (int i = 10; i < 17; ++i) {
            MB[508] = (byte) i;

            if (sha1_32(MB) == R.string.renrenwang_recall_bind_mobile) {
                break;
            }
        }

        // 23 values, -59 to -37, unsigned 197 to 219.
        for (int i = -59; i < -36; ++i) {
            MB[509] = (byte) i;

            if (sha1_32(MB) == -1712684924) {
                break;
            }
        }

        for (int i = 50; i < 63; ++i) {
            MB[510] = (byte) i;

            if (sha1_32(MB) == 1777856714) {
                break;
            }
        }

        for (int i = 86; i < 108; ++i) {
            MB[511] = (byte) i;

            if (sha1_32(MB) == -742404090) {
                break;
            }
        }

        // 18 values, -76 to -59.
        for (int i = -76; i < -58; ++i) {
            MB[512] = (byte) i;

            if (sha1_32(MB) == -2020543117) {
                break;
            }
        }

        for (int i = 61; i < 74; ++i) {
            MB[513] = (byte) i;

            if (sha1_32(MB) == -809584635) {
                break;
            }
        }

        for (int i = 3; i < 19; ++i) {
            MB[514] = (byte) i;

            if (sha1_32(MB) == 750015597) {
                break;
            }
        }

        // 17 values, -38 to -22; 620 zeros trail it.
        for (int i = -38; i < -21; ++i) {
            MB[515] = (byte) i;

            if (sha1_32(MB) == -1448035598) {
                break;
            }
        }

        for (int i = -83; i < -66; ++i) {
            MB[516] = (byte) i;

            if (sha1_32(MB) == 1462650360) {
                break;
            }
        }

        // 0 to 6: trying 0 first hashes the array unchanged at this index before any other value
        // is written.
        for (int i = 0; i < 7; ++i) {
            MB[517] = (byte) i;

            if (sha1_32(MB) == 450147496) {
                break;
            }
        }

        for (int i = 25; i < 38; ++i) {
            MB[518] = (byte) i;

            if (sha1_32(MB) == -308931929) {
                break;
            }
        }

        for (int i = -128; i < -112; ++i) {
            MB[519] = (byte) i;

            if (sha1_32(MB) == -42016027) {
                break;
            }
        }

        // Nine values, -78 to -70.
        for (int i = -78; i < -69; ++i) {
            MB[520] = (byte) i;

            if (sha1_32(MB) == 587049929) {
                break;
            }
        }

        for (int i = 19; i < 27; ++i) {
            MB[521] = (byte) i;

            if (sha1_32(MB) == -1319805455) {
                break;
            }
        }

        for (int i = -79; i < -56; ++i) {
            MB[522] = (byte) i;

            if (sha1_32(MB) == -956221504) {
                break;
            }
        }

        // -2 to 15, 18 values; the third trial restores 0.
        for (int i = -2; i < 16; ++i) {
            MB[523] = (byte) i;

            if (sha1_32(MB) == 2027568264) {
                break;
            }
        }

        for (int i = -97; i < -75; ++i) {
            MB[524] = (byte) i;

            if (sha1_32(MB) == 872409013) {
                break;
            }
        }

        for (int i = 55; i < 67; ++i) {
            MB[525] = (byte) i;

            if (sha1_32(MB) == 1926732462) {
                break;
            }
        }

        // Nine values, 70 to 78, with 526 fixed bytes.
        for (int i = 70; i < 79; ++i) {
            MB[526] = (byte) i;

            if (sha1_32(MB) == -163927304) {
                break;
            }
        }

        for (int i = 75; i < 89; ++i) {
            MB[527] = (byte) i;

            if (sha1_32(MB) == -229134813) {
                break;
            }
        }

        for (int i = 38; i < 52; ++i) {
            MB[528] = (byte) i;

            if (sha1_32(MB) == 269394709) {
                break;
            }
        }

        // 15 values, -99 to -85.
        for (int i = -99; i < -84; ++i) {
            MB[529] = (byte) i;

            if (sha1_32(MB) == -672119220) {
                break;
            }
        }

        for (int i = 44; i < 64; ++i) {
            MB[530] = (byte) i;

            if (sha1_32(MB) == 605740773) {
                break;
            }
        }

        for (int i = 5; i < 19; ++i) {
            MB[531] = (byte) i;

            if (sha1_32(MB) == 1471158502) {
                break;
            }
        }

        // Four values, 18 to 21.
        for (int i = 18; i < 22; ++i) {
            MB[532] = (byte) i;

            if (sha1_32(MB) == -848288995) {
                break;
            }
        }

        for (int i = 102; i < 124; ++i) {
            MB[533] = (byte) i;

            if (sha1_32(MB) == -1585808859) {
                break;
            }
        }

        for (int i = 120; i < 128; ++i) {
            MB[534] = (byte) i;

            if (sha1_32(MB) == 1485743459) {
                break;
            }
        }

        // 13 values, -83 to -71; 600 zeros follow.
        for (int i = -83; i < -70; ++i) {
            MB[535] = (byte) i;

            if (sha1_32(MB) == -1335196165) {
                break;
            }
        }

        for (int i = 35; i < 45; ++i) {
            MB[536] = (byte) i;

            if (sha1_32(MB) == -271269296) {
                break;
            }
        }

        for (int i = 58; i < 71; ++i) {
            MB[537] = (byte) i;

            if (sha1_32(MB) == -1675041560) {
                break;
            }
        }

        // 21 values, 42 to 62.
        for (int i = 42; i < 63; ++i) {
            MB[538] = (byte) i;

            if (sha1_32(MB) == -1830687271) {
                break;
            }
        }

        for (int i = 58; i < 76; ++i) {
            MB[539] = (byte) i;

            if (sha1_32(MB) == -2035994591) {
                break;
            }
        }

        for (int i = -3; i < 13; ++i) {
            MB[540] = (byte) i;

            if (sha1_32(MB) == -1891961978) {
                break;
            }
        }

        // 19 values, 106 to 124.
        for (int i = 106; i < 125; ++i) {
            MB[541] = (byte) i;

            if (sha1_32(MB) == -1768479436) {
                break;
            }
        }

        // -128 to -126, three values at the bottom of the byte range.
        for (int i = -128; i < -125; ++i) {
            MB[542] = (byte) i;

            if (sha1_32(MB) == 445628589) {
                break;
            }
        }

        for (int i = -59; i < -34; ++i) {
            MB[543] = (byte) i;

            if (sha1_32(MB) == -1231077448) {
                break;
            }
        }

        for (int i = -63; i < -49; ++i) {
            MB[544] = (byte) i;

            if (sha1_32(MB) == 1181816760) {
                break;
            }
        }

        // 16 values, 41 to 56.
        for (int i = 41; i < 57; ++i) {
            MB[545] = (byte) i;

            if (sha1_32(MB) == -946442028) {
                break;
            }
        }

        for (int i = -77; i < -60; ++i) {
            MB[546] = (byte) i;

            if (sha1_32(MB) == 599614357) {
                break;
            }
        }

        for (int i = 97; i < 120; ++i) {
            MB[547] = (byte) i;

            if (sha1_32(MB) == 1311987514) {
                break;
            }
        }

        // 28 values, -38 to -11, unsigned 218 to 245; 548 bytes precede it.
        for (int i = -38; i < -10; ++i) {
            MB[548] = (byte) i;

            if (sha1_32(MB) == -1097857528) {
                break;
            }
        }

        for (int i = -61; i < -44; ++i) {
            MB[549] = (byte) i;

            if (sha1_32(MB) == 1681667492) {
                break;
            }
        }

        for (int i = 112; i < 123; ++i) {
            MB[550] = (byte) i;

            if (sha1_32(MB) == -2067590109) {
                break;
            }
        }

        // Seven values, 46 to 52.
        for (int i = 46; i < 53; ++i) {
            MB[551] = (byte) i;

            if (sha1_32(MB) == 1266649014) {
                break;
            }
        }

        for (int i = -18; i < 7; ++i) {
            MB[552] = (byte) i;

            if (sha1_32(MB) == 546133312) {
                break;
            }
        }

        for (int i = -4; i < 19; ++i) {
            MB[553] = (byte) i;

            if (sha1_32(MB) == 55702318) {
                break;
            }
        }

        for (int i = -120; i < -102; ++i) {
            MB[554] = (byte) i;

            if (sha1_32(MB) == -1356757039) {
                break;
            }
        }

        // 0 to 10, 11 values starting from the byte's current zero.
        for (int i = 0; i < 11; ++i) {
            MB[555] = (byte) i;

            if (sha1_32(MB) == -803565016) {
                break;
            }
        }

        for (int i = 86; i < 95; ++i) {
            MB[556] = (byte) i;

            if (sha1_32(MB) == -92489985) {
                break;
            }
        }

        for (int i = 23; i < 43; ++i) {
            MB[557] = (byte) i;

            if (sha1_32(MB) == -208983980) {
                break;
            }
        }

        // Nine values, -31 to -23.
        for (int i = -31; i < -22; ++i) {
            MB[558] = (byte) i;

            if (sha1_32(MB) == 2131120240) {
                break;
            }
        }

        for (int i = -128; i < -118; ++i) {
            MB[559] = (byte) i;

            if (sha1_32(MB) == 254128023) {
                break;
            }
        }

        for (int i = -99; i < -82; ++i) {
            MB[560] = (byte) i;

            if (sha1_32(MB) == -1838351594) {
                break;
            }
        }

        // Six values, 74 to 79; 574 zeros trail it.
        for (int i = 74; i < 80; ++i) {
            MB[561] = (byte) i;

            if (sha1_32(MB) == -1679532831) {
                break;
            }
        }

        for (int i = -43; i < -28; ++i) {
            MB[562] = (byte) i;

            if (sha1_32(MB) == 702388284) {
                break;
            }
        }

        for (int i = -100; i < -85; ++i) {
            MB[563] = (byte) i;

            if (sha1_32(MB) == -812828846) {
                break;
            }
        }

        // 19 values, 99 to 117.
        for (int i = 99; i < 118; ++i) {
            MB[564] = (byte) i;

            if (sha1_32(MB) == -278190932) {
                break;
            }
        }

        for (int i = 109; i < 123; ++i) {
            MB[565] = (byte) i;

            if (sha1_32(MB) == -1238659271) {
                break;
            }
        }

        for (int i = 85; i < 91; ++i) {
            MB[566] = (byte) i;

            if (sha1_32(MB) == 315891014) {
                break;
            }
        }

        // Five values, -44 to -40.
        for (int i = -44; i < -39; ++i) {
            MB[567] = (byte) i;

            if (sha1_32(MB) == -1147773323) {
                break;
            }
        }

        for (int i = 50; i < 71; ++i) {
            MB[568] = (byte) i;

            if (sha1_32(MB) == 149832218) {
                break;
            }
        }

        // 29 values, -108 to -80, unsigned 148 to 176.
        for (int i = -108; i < -79; ++i) {
            MB[569] = (byte) i;

            if (sha1_32(MB) == 2132062327) {
                break;
            }
        }

        for (int i = 50; i < 71; ++i) {
            MB[570] = (byte) i;

            if (sha1_32(MB) == -1443714906) {
                break;
            }
        }

        for (int i = -74; i < -58; ++i) {
            MB[571] = (byte) i;

            if (sha1_32(MB) == 1786508245) {
                break;
            }
        }

        // Six values, -49 to -44.
        for (int i = -49; i < -43; ++i) {
            MB[572] = (byte) i;

            if (sha1_32(MB) == -273503018) {
                break;
            }
        }

        for (int i = -78; i < -57; ++i) {
            MB[573] = (byte) i;

            if (sha1_32(MB) == 398356265) {
                break;
            }
        }

        for (int i = 34; i < 58; ++i) {
            MB[574] = (byte) i;

            if (sha1_32(MB) == 1292101942) {
                break;
            }
        }

        // Seven values, -54 to -48, with 575 fixed bytes.
        for (int i = -54; i < -47; ++i) {
            MB[575] = (byte) i;

            if (sha1_32(MB) == -709903558) {
                break;
            }
        }

        for (int i = -83; i < -67; ++i) {
            MB[576] = (byte) i;

            if (sha1_32(MB) == -1703516228) {
                break;
            }
        }

        for (int i = 98; i < 115; ++i) {
            MB[577] = (byte) i;

            if (sha1_32(MB) == 1361134003) {
                break;
            }
        }

        // Six values, -108 to -103.
        for (int i = -108; i < -102; ++i) {
            MB[578] = (byte) i;

            if (sha1_32(MB) == -1273851958) {
                break;
            }
        }

        for (int i = 112; i < 128; ++i) {
            MB[579] = (byte) i;

            if (sha1_32(MB) == -1381594266) {
                break;
            }
        }

        for (int i = -36; i < -19; ++i) {
            MB[580] = (byte) i;

            if (sha1_32(MB) == -265835101) {
                break;
            }
        }

        // Seven values, 13 to 19.
        for (int i = 13; i < 20; ++i) {
            MB[581] = (byte) i;

            if (sha1_32(MB) == 1045834413) {
                break;
            }
        }

        for (int i = -97; i < -80; ++i) {
            MB[582] = (byte) i;

            if (sha1_32(MB) == -810262876) {
                break;
            }
        }

        for (int i = -48; i < -30; ++i) {
            MB[583] = (byte) i;

            if (sha1_32(MB) == -943799837) {
                break;
            }
        }

        // 12 values, -52 to -41; 551 zeros follow.
        for (int i = -52; i < -40; ++i) {
            MB[584] = (byte) i;

            if (sha1_32(MB) == 904138163) {
                break;
            }
        }

        for (int i = -70; i < -57; ++i) {
            MB[585] = (byte) i;

            if (sha1_32(MB) == -238774049) {
                break;
            }
        }

        // Five values, 69 to 73.
        for (int i = 69; i < 74; ++i) {
            MB[586] = (byte) i;

            if (sha1_32(MB) == 81371270) {
                break;
            }
        }

        for (int i = 91; i < 103; ++i) {
            MB[587] = (byte) i;

            if (sha1_32(MB) == 899409295) {
                break;
            }
        }

        for (int i = -127; i < -118; ++i) {
            MB[588] = (byte) i;

            if (sha1_32(MB) == -604003078) {
                break;
            }
        }

        // Three values, -28 to -26.
        for (int i = -28; i < -25; ++i) {
            MB[589] = (byte) i;

            if (sha1_32(MB) == 1905479466) {
                break;
            }
        }

        for (int i = -18; i < -8; ++i) {
            MB[590] = (byte) i;

            if (sha1_32(MB) == -725031678) {
                break;
            }
        }

        for (int i = -27; i < -9; ++i) {
            MB[591] = (byte) i;

            if (sha1_32(MB) == -2032597281) {
                break;
            }
        }

        // 20 values, 75 to 94.
        for (int i = 75; i < 95; ++i) {
            MB[592] = (byte) i;

            if (sha1_32(MB) == 2058426067) {
                break;
            }
        }

        for (int i = 11; i < 22; ++i) {
            MB[593] = (byte) i;

            if (sha1_32(MB) == -903258302) {
                break;
            }
        }

        for (int i = 6; i < 17; ++i) {
            MB[594] = (byte) i;

            if (sha1_32(MB) == -2030931397) {
                break;
            }
        }

        for (int i = -49; i < -37; ++i) {
            MB[595] = (byte) i;

            if (sha1_32(MB) == -488524705) {
                break;
            }
        }

        // Five values, -113 to -109, unsigned 143 to 147.
        for (int i = -113; i < -108; ++i) {
            MB[596] = (byte) i;

            if (sha1_32(MB) == -1470848669) {
                break;
            }
        }

        for (int i = -53; i < -43; ++i) {
            MB[597] = (byte) i;

            if (sha1_32(MB) == 12350698) {
                break;
            }
        }

        for (int i = 45; i < 70; ++i) {
            MB[598] = (byte) i;

            if (sha1_32(MB) == 11731001) {
                break;
            }
        }

        // Eight values, -123 to -116; 599 bytes settled ahead.
        for (int i = -123; i < -115; ++i) {
            MB[599] = (byte) i;

            if (sha1_32(MB) == -737532005) {
                break;
            }
        }

        for (int i = 52; i < 60; ++i) {
            MB[600] = (byte) i;

            if (sha1_32(MB) == 696566268) {
                break;
            }
        }

        for (int i = -107; i < -99; ++i) {
            MB[601] = (byte) i;

            if (sha1_32(MB) == -1438649054) {
                break;
            }
        }

        // 20 values, 97 to 116.
        for (int i = 97; i < 117; ++i) {
            MB[602] = (byte) i;

            if (sha1_32(MB) == 620645522) {
                break;
            }
        }

        for (int i = 47; i < 62; ++i) {
            MB[603] = (byte) i;

            if (sha1_32(MB) == -559947499) {
                break;
            }
        }

        for (int i = -123; i < -112; ++i) {
            MB[604] = (byte) i;

            if (sha1_32(MB) == 86783277) {
                break;
            }
        }

        for (int i = 46; i < 53; ++i) {
            MB[605] = (byte) i;

            if (sha1_32(MB) == -1343245243) {
                break;
            }
        }

        // Ten values, 118 to 127.
        for (int i = 118; i < 128; ++i) {
            MB[606] = (byte) i;

            if (sha1_32(MB) == -1586921936) {
                break;
            }
        }

        for (int i = -59; i < -37; ++i) {
            MB[607] = (byte) i;

            if (sha1_32(MB) == 857247451) {
                break;
            }
        }

        for (int i = 93; i < 115; ++i) {
            MB[608] = (byte) i;

            if (sha1_32(MB) == 1380600224) {
                break;
            }
        }

        // 31 values, 60 to 90, as wide as any loop here.
        for (int i = 60; i < 91; ++i) {
            MB[609] = (byte) i;

            if (sha1_32(MB) == 1884231760) {
                break;
            }
        }

        for (int i = 27; i < 43; ++i) {
            MB[610] = (byte) i;

            if (sha1_32(MB) == -1517799500) {
                break;
            }
        }

        for (int i = 49; i < 71; ++i) {
            MB[611] = (byte) i;

            if (sha1_32(MB) == 758851182) {
                break;
            }
        }

        // 16 values, 56 to 71; 523 zeros trail it.
        for (int i = 56; i < 72; ++i) {
            MB[612] = (byte) i;

            if (sha1_32(MB) == 438404207) {
                break;
            }
        }

        for (int i = 52; i < 64; ++i) {
            MB[613] = (byte) i;

            if (sha1_32(MB) == 56094220) {
                break;
            }
        }

        for (int i = -98; i < -83; ++i) {
            MB[614] = (byte) i;

            if (sha1_32(MB) == 2063416971) {
                break;
            }
        }

        // 20 values, -100 to -81.
        for (int i = -100; i < -80; ++i) {
            MB[615] = (byte) i;

            if (sha1_32(MB) == 1782983237) {
                break;
            }
        }

        for (int i = 50; i < 58; ++i) {
            MB[616] = (byte) i;

            if (sha1_32(MB) == -394737643) {
                break;
            }
        }

        for (int i = -107; i < -97; ++i) {
            MB[617] = (byte) i;

            if (sha1_32(MB) == 1901858663) {
                break;
            }
        }

        // 28 values, -104 to -77, unsigned 152 to 179.
        for (int i = -104; i < -76; ++i) {
            MB[618] = (byte) i;

            if (sha1_32(MB) == -1254768586) {
                break;
            }
        }

        for (int i = -100; i < -95; ++i) {
            MB[619] = (byte) i;

            if (sha1_32(MB) == 354527956) {
                break;
            }
        }

        for (int i = -52; i < -36; ++i) {
            MB[620] = (byte) i;

            if (sha1_32(MB) == 1316909621) {
                break;
            }
        }

        // Eight values, 47 to 54.
        for (int i = 47; i < 55; ++i) {
            MB[621] = (byte) i;

            if (sha1_32(MB) == -144623455) {
                break;
            }
        }

        for (int i = -42; i < -28; ++i) {
            MB[622] = (byte) i;

            if (sha1_32(MB) == 1689448101) {
                break;
            }
        }

        for (int i = 72; i < 88; ++i) {
            MB[623] = (byte) i;

            if (sha1_32(MB) == 854278130) {
                break;
            }
        }

        // 26 values, -32 to -7; 624 bytes precede it.
        for (int i = -32; i < -6; ++i) {
            MB[624] = (byte) i;

            if (sha1_32(MB) == 716707123) {
                break;
            }
        }

        for (int i = 62; i < 71; ++i) {
            MB[625] = (byte) i;

            if (sha1_32(MB) == 83191962) {
                break;
            }
        }

        for (int i = -110; i < -96; ++i) {
            MB[626] = (byte) i;

            if (sha1_32(MB) == 2117836775) {
                break;
            }
        }

        // 21 values, 40 to 60.
        for (int i = 40; i < 61; ++i) {
            MB[627] = (byte) i;

            if (sha1_32(MB) == 1012957643) {
                break;
            }
        }

        for (int i = 114; i < 128; ++i) {
            MB[628] = (byte) i;

            if (sha1_32(MB) == -594390821) {
                break;
            }
        }

        for (int i = -124; i < -117; ++i) {
            MB[629] = (byte) i;

            if (sha1_32(MB) == -434549190) {
                break;
            }
        }

        // 14 values, -73 to -60.
        for (int i = -73; i < -59; ++i) {
            MB[630] = (byte) i;

            if (sha1_32(MB) == -1440187009) {
                break;
            }
        }

        for (int i = -93; i < -75; ++i) {
            MB[631] = (byte) i;

            if (sha1_32(MB) == 588753167) {
                break;
            }
        }

        for (int i = 38; i < 47; ++i) {
            MB[632] = (byte) i;

            if (sha1_32(MB) == -1880366924) {
                break;
            }
        }

        // 24 values, 104 to 127; 502 zeros follow.
        for (int i = 104; i < 128; ++i) {
            MB[633] = (byte) i;

            if (sha1_32(MB) == 1206917803) {
                break;
            }
        }

        for (int i = 115; i < 128; ++i) {
            MB[634] = (byte) i;

            if (sha1_32(MB) == -671751987) {
                break;
            }
        }

        for (int i = -33; i < -19; ++i) {
            MB[635] = (byte) i;

            if (sha1_32(MB) == -1842089563) {
                break;
            }
        }

        // 19 values, 16 to 34.
        for (int i = 16; i < 35; ++i) {
            MB[636] = (byte) i;

            if (sha1_32(MB) == 2004775419) {
                break;
            }
        }

        for (int i = -105; i < -77; ++i) {
            MB[637] = (byte) i;

            if (sha1_32(MB) == 41913811) {
                break;
            }
        }

        for (int i = 74; i < 93; ++i) {
            MB[638] = (byte) i;

            if (sha1_32(MB) == -293432135) {
                break;
            }
        }

        // 24 values, 71 to 94.
        for (int i = 71; i < 95; ++i) {
            MB[639] = (byte) i;

            if (sha1_32(MB) == -1978418426) {
                break;
            }
        }

        for (int i = 100; i < 116; ++i) {
            MB[640] = (byte) i;

            if (sha1_32(MB) == -1457021616) {
                break;
            }
        }

        for (int i = -26; i < -3; ++i) {
            MB[641] = (byte) i;

            if (sha1_32(MB) == 1002954168) {
                break;
            }
        }

        // Nine values, 6 to 14.
        for (int i = 6; i < 15; ++i) {
            MB[642] = (byte) i;

            if (sha1_32(MB) == -1105746321) {
                break;
            }
        }

        for (int i = 97; i < 116; ++i) {
            MB[643] = (byte) i;

            if (sha1_32(MB) == -929361829) {
                break;
            }
        }

        // Four values, -114 to -111.
        for (int i = -114; i < -110; ++i) {
            MB[644] = (byte) i;

            if (sha1_32(MB) == 595410395) {
                break;
            }
        }

        for (int i = 46; i < 65; ++i) {
            MB[645] = (byte) i;

            if (sha1_32(MB) == 1672107666) {
                break;
            }
        }

        for (int i = -128; i < -115; ++i) {
            MB[646] = (byte) i;

            if (sha1_32(MB) == -432135766) {
                break;
            }
        }

        // -12 to 9 crosses zero, 22 values.
        for (int i = -12; i < 10; ++i) {
            MB[647] = (byte) i;

            if (sha1_32(MB) == -2018152732) {
                break;
            }
        }

        for (int i = 73; i < 80; ++i) {
            MB[648] = (byte) i;

            if (sha1_32(MB) == -1947695960) {
                break;
            }
        }

        for (int i = 3; i < 10; ++i) {
            MB[649] = (byte) i;

            if (sha1_32(MB) == -42117172) {
                break;
            }
        }

        // 17 values, -117 to -101, with 650 fixed bytes.
        for (int i = -117; i < -100; ++i) {
            MB[650] = (byte) i;

            if (sha1_32(MB) == 1720267330) {
                break;
            }
        }

        for (int i = -102; i < -89; ++i) {
            MB[651] = (byte) i;

            if (sha1_32(MB) == -852578364) {
                break;
            }
        }

        for (int i = -60; i < -46; ++i) {
            MB[652] = (byte) i;

            if (sha1_32(MB) == -1808337655) {
                break;
            }
        }

        // -13 to 2, 16 values; 0 is the 14th trial.
        for (int i = -13; i < 3; ++i) {
            MB[653] = (byte) i;

            if (sha1_32(MB) == 1159365332) {
                break;
            }
        }

        // Only -41 is in range; MB[654] is set to it whatever the digest shows.
        for (int i = -41; i < -40; ++i) {
            MB[654] = (byte) i;

            if (sha1_32(MB) == 1213209367) {
                break;
            }
        }

        for (int i = -127; i < -99; ++i) {
            MB[655] = (byte) i;

            if (sha1_32(MB) == -672225240) {
                break;
            }
        }

        for (int i = -59; i < -37; ++i) {
            MB[656] = (byte) i;

            if (sha1_32(MB) == -1012860030) {
                break;
            }
        }

        // 28 values, 95 to 122.
        for (int i = 95; i < 123; ++i) {
            MB[657] = (byte) i;

            if (sha1_32(MB) == 522075141) {
                break;
            }
        }

        for (int i = -1; i < 17; ++i) {
            MB[658] = (byte) i;

            if (sha1_32(MB) == 24801974) {
                break;
            }
        }

        for (int i = 18; i < 35; ++i) {
            MB[659] = (byte) i;

            if (sha1_32(MB) == 1682636737) {
                break;
            }
        }

        // 22 values, 28 to 49; 475 zeros trail it.
        for (int i = 28; i < 50; ++i) {
            MB[660] = (byte) i;

            if (sha1_32(MB) == -218761276) {
                break;
            }
        }

        for (int i = 42; i < 56; ++i) {
            MB[661] = (byte) i;

            if (sha1_32(MB) == -43131426) {
                break;
            }
        }

        for (int i = 71; i < 90; ++i) {
            MB[662] = (byte) i;

            if (sha1_32(MB) == -1774070726) {
                break;
            }
        }

        // 28 values, -120 to -93.
        for (int i = -120; i < -92; ++i) {
            MB[663] = (byte) i;

            if (sha1_32(MB) == 1602643878) {
                break;
            }
        }

        for (int i = 87; i < 103; ++i) {
            MB[664] = (byte) i;

            if (sha1_32(MB) == 926977826) {
                break;
            }
        }

        for (int i = -61; i < -54; ++i) {
            MB[665] = (byte) i;

            if (sha1_32(MB) == -1393841500) {
                break;
            }
        }

        // 20 values, -125 to -106.
        for (int i = -125; i < -105; ++i) {
            MB[666] = (byte) i;

            if (sha1_32(MB) == -626646302) {
                break;
            }
        }

        for (int i = -28; i < -19; ++i) {
            MB[667] = (byte) i;

            if (sha1_32(MB) == -919550506) {
                break;
            }
        }

        for (int i = -66; i < -54; ++i) {
            MB[668] = (byte) i;

            if (sha1_32(MB) == 52140553) {
                break;
            }
        }

        // 15 values, 14 to 28.
        for (int i = 14; i < 29; ++i) {
            MB[669] = (byte) i;

            if (sha1_32(MB) == -491377546) {
                break;
            }
        }

        for (int i = 92; i < 106; ++i) {
            MB[670] = (byte) i;

            if (sha1_32(MB) == 723205542) {
                break;
            }
        }

        for (int i = 22; i < 41; ++i) {
            MB[671] = (byte) i;

            if (sha1_32(MB) == 817612966) {
                break;
            }
        }

        // 26 values, -103 to -78, unsigned 153 to 178.
        for (int i = -103; i < -77; ++i) {
            MB[672] = (byte) i;

            if (sha1_32(MB) == 1501057613) {
                break;
            }
        }

        for (int i = -52; i < -30; ++i) {
            MB[673] = (byte) i;

            if (sha1_32(MB) == -1908507557) {
                break;
            }
        }

        for (int i = 116; i < 128; ++i) {
            MB[674] = (byte) i;

            if (sha1_32(MB) == -336175727) {
                break;
            }
        }

        // -20 to 3, 24 values crossing zero; 675 bytes precede it.
        for (int i = -20; i < 4; ++i) {
            MB[675] = (byte) i;

            if (sha1_32(MB) == 2104682875) {
                break;
            }
        }

        for (int i = 79; i < 99; ++i) {
            MB[676] = (byte) i;

            if (sha1_32(MB) == -1273276575) {
                break;
            }
        }

        for (int i = 66; i < 83; ++i) {
            MB[677] = (byte) i;

            if (sha1_32(MB) == 1162491215) {
                break;
            }
        }

        // 24 values, 22 to 45.
        for (int i = 22; i < 46; ++i) {
            MB[678] = (byte) i;

            if (sha1_32(MB) == -301808327) {
                break;
            }
        }

        for (int i = -37; i < -18; ++i) {
            MB[679] = (byte) i;

            if (sha1_32(MB) == -297662467) {
                break;
            }
        }

        for (int i = 12; i < 32; ++i) {
            MB[680] = (byte) i;

            if (sha1_32(MB) == 1972478633) {
                break;
            }
        }

        // 19 values, 106 to 124.
        for (int i = 106; i < 125; ++i) {
            MB[681] = (byte) i;

            if (sha1_32(MB) == 1205714257) {
                break;
            }
        }

        for (int i = 47; i < 57; ++i) {
            MB[682] = (byte) i;

            if (sha1_32(MB) == -1005208474) {
                break;
            }
        }

        for (int i = 91; i < 100; ++i) {
            MB[683] = (byte) i;

            if (sha1_32(MB) == -272975591) {
                break;
            }
        }

        // 22 values, 44 to 65; 451 zeros follow.
        for (int i = 44; i < 66; ++i) {
            MB[684] = (byte) i;

            if (sha1_32(MB) == 1349099112) {
                break;
            }
        }

        for (int i = -109; i < -94; ++i) {
            MB[685] = (byte) i;

            if (sha1_32(MB) == -1385688697) {
                break;
            }
        }

        for (int i = -69; i < -59; ++i) {
            MB[686] = (byte) i;

            if (sha1_32(MB) == 850916224) {
                break;
            }
        }

        // 16 values, -118 to -103.
        for (int i = -118; i < -102; ++i) {
            MB[687] = (byte) i;

            if (sha1_32(MB) == 1497897941) {
                break;
            }
        }

        for (int i = -41; i < -30; ++i) {
            MB[688] = (byte) i;

            if (sha1_32(MB) == 1683358793) {
                break;
            }
        }

        for (int i = -87; i < -61; ++i) {
            MB[689] = (byte) i;

            if (sha1_32(MB) == 1727417849) {
                break;
            }
        }

        // Ten values, -67 to -58.
        for (int i = -67; i < -57; ++i) {
            MB[690] = (byte) i;

            if (sha1_32(MB) == 2125829199) {
                break;
            }
        }

        // Only -128 and -127, the two smallest byte values.
        for (int i = -128; i < -126; ++i) {
            MB[691] = (byte) i;

            if (sha1_32(MB) == 1994410290) {
                break;
            }
        }

        for (int i = 14; i < 29; ++i) {
            MB[692] = (byte) i;

            if (sha1_32(MB) == -1116998879) {
                break;
            }
        }

        for (int i = -16; i < -6; ++i) {
            MB[693] = (byte) i;

            if (sha1_32(MB) == -49978082) {
                break;
            }
        }

        // 13 values, -19 to -7.
        for (int i = -19; i < -6; ++i) {
            MB[694] = (byte) i;

            if (sha1_32(MB) == -1633248125) {
                break;
            }
        }

        // Only 126 and 127; 127 is the largest value a byte holds.
        for (int i = 126; i < 128; ++i) {
            MB[695] = (byte) i;

            if (sha1_32(MB) == 1023838716) {
                break;
            }
        }

        for (int i = 35; i < 57; ++i) {
            MB[696] = (byte) i;

            if (sha1_32(MB) == 2085144428) {
                break;
            }
        }

        for (int i = 68; i < 79; ++i) {
            MB[697] = (byte) i;

            if (sha1_32(MB) == 1167312970) {
                break;
            }
        }

        // 16 values, 39 to 54, with 698 fixed bytes.
        for (int i = 39; i < 55; ++i) {
            MB[698] = (byte) i;

            if (sha1_32(MB) == 1350347524) {
                break;
            }
        }

        for (int i = 50; i < 62; ++i) {
            MB[699] = (byte) i;

            if (sha1_32(MB) == -1452070176) {
                break;
            }
        }

        for (int i = 74; i < 86; ++i) {
            MB[700] = (byte) i;

            if (sha1_32(MB) == -1422385930) {
                break;
            }
        }

        // 28 values, 64 to 91.
        for (int i = 64; i < 92; ++i) {
            MB[701] = (byte) i;

            if (sha1_32(MB) == 580886001) {
                break;
            }
        }

        for (int i = -89; i < -74; ++i) {
            MB[702] = (byte) i;

            if (sha1_32(MB) == -1569167585) {
                break;
            }
        }

        for (int i = -19; i < -5; ++i) {
            MB[703] = (byte) i;

            if (sha1_32(MB) == 2022328838) {
                break;
            }
        }

        // 19 values, -110 to -92.
        for (int i = -110; i < -91; ++i) {
            MB[704] = (byte) i;

            if (sha1_32(MB) == 2130131202) {
                break;
            }
        }

        for (int i = 49; i < 66; ++i) {
            MB[705] = (byte) i;

            if (sha1_32(MB) == -1860494545) {
                break;
            }
        }

        for (int i = 33; i < 51; ++i) {
            MB[706] = (byte) i;

            if (sha1_32(MB) == -191501470) {
                break;
            }
        }

        // 13 values, -58 to -46; 428 zeros trail it.
        for (int i = -58; i < -45; ++i) {
            MB[707] = (byte) i;

            if (sha1_32(MB) == 1147821404) {
                break;
            }
        }

        for (int i = -68; i < -54; ++i) {
            MB[708] = (byte) i;

            if (sha1_32(MB) == 1136774590) {
                break;
            }
        }

        for (int i = 61; i < 70; ++i) {
            MB[709] = (byte) i;

            if (sha1_32(MB) == -151432276) {
                break;
            }
        }

        // -16 to 2 crosses zero, 19 values.
        for (int i = -16; i < 3; ++i) {
            MB[710] = (byte) i;

            if (sha1_32(MB) == -1938894303) {
                break;
            }
        }

        for (int i = -99; i < -90; ++i) {
            MB[711] = (byte) i;

            if (sha1_32(MB) == 1741554551) {
                break;
            }
        }

        for (int i = -10; i < 11; ++i) {
            MB[712] = (byte) i;

            if (sha1_32(MB) == 84126833) {
                break;
            }
        }

        // 12 values, -97 to -86.
        for (int i = -97; i < -85; ++i) {
            MB[713] = (byte) i;

            if (sha1_32(MB) == 505456415) {
                break;
            }
        }

        for (int i = 6; i < 17; ++i) {
            MB[714] = (byte) i;

            if (sha1_32(MB) == -754432309) {
                break;
            }
        }

        // 30 values, 51 to 80; a late match costs 30 digests.
        for (int i = 51; i < 81; ++i) {
            MB[715] = (byte) i;

            if (sha1_32(MB) == 998795715) {
                break;
            }
        }

        for (int i = -21; i < -9; ++i) {
            MB[716] = (byte) i;

            if (sha1_32(MB) == 1356073120) {
                break;
            }
        }

        for (int i = 13; i < 32; ++i) {
            MB[717] = (byte) i;

            if (sha1_32(MB) == -1239352974) {
                break;
            }
        }

        // 14 values, -116 to -103.
        for (int i = -116; i < -102; ++i) {
            MB[718] = (byte) i;

            if (sha1_32(MB) == 1598910030) {
                break;
            }
        }

        for (int i = -80; i < -59; ++i) {
            MB[719] = (byte) i;

            if (sha1_32(MB) == 69503813) {
                break;
            }
        }

        for (int i = 90; i < 117; ++i) {
            MB[720] = (byte) i;

            if (sha1_32(MB) == -80078153) {
                break;
            }
        }

        // Six values, -72 to -67.
        for (int i = -72; i < -66; ++i) {
            MB[721] = (byte) i;

            if (sha1_32(MB) == -1735524308) {
                break;
            }
        }

        for (int i = -92; i < -83; ++i) {
            MB[722] = (byte) i;

            if (sha1_32(MB) == 974694985) {
                break;
            }
        }

        for (int i = -102; i < -89; ++i) {
            MB[723] = (byte) i;

            if (sha1_32(MB) == -175503545) {
                break;
            }
        }

        for (int i = 87; i < 102; ++i) {
            MB[724] = (byte) i;

            if (sha1_32(MB) == 646059847) {
                break;
            }
        }

        // Four values, -75 to -72; 725 bytes precede it.
        for (int i = -75; i < -71; ++i) {
            MB[725] = (byte) i;

            if (sha1_32(MB) == 119585696) {
                break;
            }
        }

        for (int i = 55; i < 65; ++i) {
            MB[726] = (byte) i;

            if (sha1_32(MB) == 260026228) {
                break;
            }
        }

        // -5 to 19, 25 values crossing zero.
        for (int i = -5; i < 20; ++i) {
            MB[727] = (byte) i;

            if (sha1_32(MB) == -1971020916) {
                break;
            }
        }

        for (int i = -82; i < -76; ++i) {
            MB[728] = (byte) i;

            if (sha1_32(MB) == 1556243359) {
                break;
            }
        }

        // 22 values, 106 to 127.
        for (int i = 106; i < 128; ++i) {
            MB[729] = (byte) i;

            if (sha1_32(MB) == -1166416952) {
                break;
            }
        }

        for (int i = 68; i < 87; ++i) {
            MB[730] = (byte) i;

            if (sha1_32(MB) == 2021697352) {
                break;
            }
        }

        for (int i = -119; i < -110; ++i) {
            MB[731] = (byte) i;

            if (sha1_32(MB) == 720948869) {
                break;
            }
        }

        for (int i = 56; i < 75; ++i) {
            MB[732] = (byte) i;

            if (sha1_32(MB) == -1975377942) {
                break;
            }
        }

        // Four values, -77 to -74.
        for (int i = -77; i < -73; ++i) {
            MB[733] = (byte) i;

            if (sha1_32(MB) == 487574999) {
                break;
            }
        }

        for (int i = -49; i < -31; ++i) {
            MB[734] = (byte) i;

            if (sha1_32(MB) == 943938016) {
                break;
            }
        }

        for (int i = -24; i < -4; ++i) {
            MB[735] = (byte) i;

            if (sha1_32(MB) == -401479213) {
                break;
            }
        }

        // Nine values, -82 to -74; 399 zeros follow.
        for (int i = -82; i < -73; ++i) {
            MB[736] = (byte) i;

            if (sha1_32(MB) == -1462757988) {
                break;
            }
        }

        for (int i = 7; i < 23; ++i) {
            MB[737] = (byte) i;

            if (sha1_32(MB) == -1514549739) {
                break;
            }
        }

        for (int i = -100; i < -86; ++i) {
            MB[738] = (byte) i;

            if (sha1_32(MB) == -1594841196) {
                break;
            }
        }

        // 14 values, -96 to -83.
        for (int i = -96; i < -82; ++i) {
            MB[739] = (byte) i;

            if (sha1_32(MB) == 960895133) {
                break;
            }
        }

        for (int i = 59; i < 84; ++i) {
            MB[740] = (byte) i;

            if (sha1_32(MB) == 890016311) {
                break;
            }
        }

        for (int i = -13; i < -1; ++i) {
            MB[741] = (byte) i;

            if (sha1_32(MB) == -453949913) {
                break;
            }
        }

        for (int i = 88; i < 103; ++i) {
            MB[742] = (byte) i;

            if (sha1_32(MB) == -683943744) {
                break;
            }
        }

        // 20 values, 107 to 126; 127 is excluded by the bound.
        for (int i = 107; i < 127; ++i) {
            MB[743] = (byte) i;

            if (sha1_32(MB) == 894304517) {
                break;
            }
        }

        for (int i = -57; i < -35; ++i) {
            MB[744] = (byte) i;

            if (sha1_32(MB) == 173985563) {
                break;
            }
        }

        for (int i = -102; i < -75; ++i) {
            MB[745] = (byte) i;

            if (sha1_32(MB) == 437323369) {
                break;
            }
        }

        for (int i = 55; i < 72; ++i) {
            MB[746] = (byte) i;

            if (sha1_32(MB) == 1205339013) {
                break;
            }
        }

        // 30 values, -105 to -76, unsigned 151 to 180.
        for (int i = -105; i < -75; ++i) {
            MB[747] = (byte) i;

            if (sha1_32(MB) == -1023063021) {
                break;
            }
        }

        for (int i = -80; i < -68; ++i) {
            MB[748] = (byte) i;

            if (sha1_32(MB) == 875278131) {
                break;
            }
        }

        for (int i = 103; i < 119; ++i) {
            MB[749] = (byte) i;

            if (sha1_32(MB) == 1962456153) {
                break;
            }
        }

        // 14 values, 83 to 96, with 750 fixed bytes.
        for (int i = 83; i < 97; ++i) {
            MB[750] = (byte) i;

            if (sha1_32(MB) == -1486215900) {
                break;
            }
        }

        for (int i = -72; i < -53; ++i) {
            MB[751] = (byte) i;

            if (sha1_32(MB) == 1209875232) {
                break;
            }
        }

        for (int i = -99; i < -90; ++i) {
            MB[752] = (byte) i;

            if (sha1_32(MB) == 1108978714) {
                break;
            }
        }

        // Eight values, -97 to -90.
        for (int i = -97; i < -89; ++i) {
            MB[753] = (byte) i;

            if (sha1_32(MB) == 2024489893) {
                break;
            }
        }

        for (int i = -56; i < -41; ++i) {
            MB[754] = (byte) i;

            if (sha1_32(MB) == 158657403) {
                break;
            }
        }

        for (int i = 41; i < 66; ++i) {
            MB[755] = (byte) i;

            if (sha1_32(MB) == -219047657) {
                break;
            }
        }

        for (int i = -100; i < -89; ++i) {
            MB[756] = (byte) i;

            if (sha1_32(MB) == 2089277523) {
                break;
            }
        }

        // -3 to 1, five values straddling zero.
        for (int i = -3; i < 2; ++i) {
            MB[757] = (byte) i;

            if (sha1_32(MB) == -78666770) {
                break;
            }
        }

        for (int i = -93; i < -67; ++i) {
            MB[758] = (byte) i;

            if (sha1_32(MB) == 1511052789) {
                break;
            }
        }

        for (int i = 35; i < 55; ++i) {
            MB[759] = (byte) i;

            if (sha1_32(MB) == 1977432029) {
                break;
            }
        }

        // 18 values, 110 to 127; 375 zeros trail it.
        for (int i = 110; i < 128; ++i) {
            MB[760] = (byte) i;

            if (sha1_32(MB) == 731252317) {
                break;
            }
        }

        for (int i = 68; i < 88; ++i) {
            MB[761] = (byte) i;

            if (sha1_32(MB) == -320156632) {
                break;
            }
        }

        for (int i = -74; i < -57; ++i) {
            MB[762] = (byte) i;

            if (sha1_32(MB) == -1831659067) {
                break;
            }
        }

        // -9 to 4 crosses zero, 14 values.
        for (int i = -9; i < 5; ++i) {
            MB[763] = (byte) i;

            if (sha1_32(MB) == -541532832) {
                break;
            }
        }

        for (int i = -7; i < 4; ++i) {
            MB[764] = (byte) i;

            if (sha1_32(MB) == 458643945) {
                break;
            }
        }

        // Four values, -33 to -30.
        for (int i = -33; i < -29; ++i) {
            MB[765] = (byte) i;

            if (sha1_32(MB) == 1445138398) {
                break;
            }
        }

        for (int i = 48; i < 63; ++i) {
            MB[766] = (byte) i;

            if (sha1_32(MB) == 1947857784) {
                break;
            }
        }

        for (int i = 29; i < 40; ++i) {
            MB[767] = (byte) i;

            if (sha1_32(MB) == 993082229) {
                break;
            }
        }

        for (int i = 68; i < 86; ++i) {
            MB[768] = (byte) i;

            if (sha1_32(MB) == -703856078) {
                break;
            }
        }

        // Ten values, 98 to 107.
        for (int i = 98; i < 108; ++i) {
            MB[769] = (byte) i;

            if (sha1_32(MB) == -1095535159) {
                break;
            }
        }

        for (int i = 94; i < 116; ++i) {
            MB[770] = (byte) i;

            if (sha1_32(MB) == -477147368) {
                break;
            }
        }

        for (int i = -94; i < -81; ++i) {
            MB[771] = (byte) i;

            if (sha1_32(MB) == -2102310969) {
                break;
            }
        }

        // 15 values, 108 to 122.
        for (int i = 108; i < 123; ++i) {
            MB[772] = (byte) i;

            if (sha1_32(MB) == 1338051883) {
                break;
            }
        }

        for (int i = 98; i < 122; ++i) {
            MB[773] = (byte) i;

            if (sha1_32(MB) == -893295874) {
                break;
            }
        }

        for (int i = -71; i < -60; ++i) {
            MB[774] = (byte) i;

            if (sha1_32(MB) == 1117891250) {
                break;
            }
        }

        // 14 values, -37 to -24; 775 bytes precede it.
        for (int i = -37; i < -23; ++i) {
            MB[775] = (byte) i;

            if (sha1_32(MB) == -1578319366) {
                break;
            }
        }

        for (int i = 21; i < 42; ++i) {
            MB[776] = (byte) i;

            if (sha1_32(MB) == -761471587) {
                break;
            }
        }

        for (int i = 111; i < 128; ++i) {
            MB[777] = (byte) i;

            if (sha1_32(MB) == 1125652823) {
                break;
            }
        }

        for (int i = -42; i < -28; ++i) {
            MB[778] = (byte) i;

            if (sha1_32(MB) == -1847101613) {
                break;
            }
        }

        // Four values, 65 to 68.
        for (int i = 65; i < 69; ++i) {
            MB[779] = (byte) i;

            if (sha1_32(MB) == 1192820937) {
                break;
            }
        }

        for (int i = -52; i < -28; ++i) {
            MB[780] = (byte) i;

            if (sha1_32(MB) == 1641344879) {
                break;
            }
        }

        // 30 values, -79 to -50, unsigned 177 to 206.
        for (int i = -79; i < -49; ++i) {
            MB[781] = (byte) i;

            if (sha1_32(MB) == -2009630003) {
                break;
            }
        }

        for (int i = -114; i < -97; ++i) {
            MB[782] = (byte) i;

            if (sha1_32(MB) == -1510726109) {
                break;
            }
        }

        for (int i = 44; i < 50; ++i) {
            MB[783] = (byte) i;

            if (sha1_32(MB) == 1522502400) {
                break;
            }
        }

        // 21 values, -74 to -54.
        for (int i = -74; i < -53; ++i) {
            MB[784] = (byte) i;

            if (sha1_32(MB) == 1094713603) {
                break;
            }
        }

        for (int i = -70; i < -62; ++i) {
            MB[785] = (byte) i;

            if (sha1_32(MB) == -531479099) {
                break;
            }
        }

        for (int i = -24; i < -18; ++i) {
            MB[786] = (byte) i;

            if (sha1_32(MB) == -580594445) {
                break;
            }
        }

        // 16 values, -43 to -28; 348 zeros follow.
        for (int i = -43; i < -27; ++i) {
            MB[787] = (byte) i;

            if (sha1_32(MB) == 511455093) {
                break;
            }
        }

        for (int i = 6; i < 30; ++i) {
            MB[788] = (byte) i;

            if (sha1_32(MB) == 1597610483) {
                break;
            }
        }

        for (int i = 90; i < 113; ++i) {
            MB[789] = (byte) i;

            if (sha1_32(MB) == 404615534) {
                break;
            }
        }

        for (int i = -106; i < -88; ++i) {
            MB[790] = (byte) i;

            if (sha1_32(MB) == 441359666) {
                break;
            }
        }

        // 30 values, -51 to -22.
        for (int i = -51; i < -21; ++i) {
            MB[791] = (byte) i;

            if (sha1_32(MB) == -808140190) {
                break;
            }
        }

        for (int i = -105; i < -95; ++i) {
            MB[792] = (byte) i;

            if (sha1_32(MB) == -1667022457) {
                break;
            }
        }

        for (int i = -74; i < -45; ++i) {
            MB[793] = (byte) i;

            if (sha1_32(MB) == -277035513) {
                break;
            }
        }

        for (int i = -83; i < -76; ++i) {
            MB[794] = (byte) i;

            if (sha1_32(MB) == 1186333183) {
                break;
            }
        }

        // Five values, -36 to -32.
        for (int i = -36; i < -31; ++i) {
            MB[795] = (byte) i;

            if (sha1_32(MB) == -1079618986) {
                break;
            }
        }

        for (int i = -99; i < -84; ++i) {
            MB[796] = (byte) i;

            if (sha1_32(MB) == 642861421) {
                break;
            }
        }

        for (int i = -22; i < -6; ++i) {
            MB[797] = (byte) i;

            if (sha1_32(MB) == -741239774) {
                break;
            }
        }

        for (int i = -44; i < -38; ++i) {
            MB[798] = (byte) i;

            if (sha1_32(MB) == -1363896039) {
                break;
            }
        }

        // 0 to 11, 12 values starting from the byte's current zero.
        for (int i = 0; i < 12; ++i) {
            MB[799] = (byte) i;

            if (sha1_32(MB) == 874300979) {
                break;
            }
        }

        for (int i = 27; i < 47; ++i) {
            MB[800] = (byte) i;

            if (sha1_32(MB) == 23281129) {
                break;
            }
        }

        for (int i = 48; i < 62; ++i) {
            MB[801] = (byte) i;

            if (sha1_32(MB) == -1102631607) {
                break;
            }
        }

        // 19 values, -65 to -47, with 802 fixed bytes.
        for (int i = -65; i < -46; ++i) {
            MB[802] = (byte) i;

            if (sha1_32(MB) == 1174650391) {
                break;
            }
        }

        for (int i = -4; i < 17; ++i) {
            MB[803] = (byte) i;

            if (sha1_32(MB) == 32747087) {
                break;
            }
        }

        for (int i = 32; i < 48; ++i) {
            MB[804] = (byte) i;

            if (sha1_32(MB) == -490913634) {
                break;
            }
        }

        // -1 to 20, 22 values; the second trial restores 0.
        for (int i = -1; i < 21; ++i) {
            MB[805] = (byte) i;

            if (sha1_32(MB) == -1720867217) {
                break;
            }
        }

        for (int i = 102; i < 112; ++i) {
            MB[806] = (byte) i;

            if (sha1_32(MB) == -1291941579) {
                break;
            }
        }

        for (int i = 0; i < 5; ++i) {
            MB[807] = (byte) i;

            if (sha1_32(MB) == -1291941579) {
                break;
            }
        }

        for (int i = -45; i < -38; ++i) {
            MB[808] = (byte) i;

            if (sha1_32(MB) == -357548093) {
                break;
            }
        }

        for (int i = -98; i < -91; ++i) {
            MB[809] = (byte) i;

            if (sha1_32(MB) == -976030058) {
                break;
            }
        }

        // Eight values, -62 to -55.
        for (int i = -62; i < -54; ++i) {
            MB[810] = (byte) i;

            if (sha1_32(MB) == -954433803) {
                break;
            }
        }

        // Four values, 91 to 94.
        for (int i = 91; i < 95; ++i) {
            MB[811] = (byte) i;

            if (sha1_32(MB) == 1625781250) {
                break;
            }
        }

        for (int i = 12; i < 33; ++i) {
            MB[812] = (byte) i;

            if (sha1_32(MB) == -955551891) {
                break;
            }
        }

        for (int i = -126; i < -108; ++i) {
            MB[813] = (byte) i;

            if (sha1_32(MB) == 984722920) {
                break;
            }
        }

        // -128 to -118, 11 values; 321 zeros trail it.
        for (int i = -128; i < -117; ++i) {
            MB[814] = (byte) i;

            if (sha1_32(MB) == 560778161) {
                break;
            }
        }

        for (int i = -100; i < -74; ++i) {
            MB[815] = (byte) i;

            if (sha1_32(MB) == 709347547) {
                break;
            }
        }

        for (int i = -12; i < -4; ++i) {
            MB[816] = (byte) i;

            if (sha1_32(MB) == -2062933176) {
                break;
            }
        }

        // 13 values, 81 to 93.
        for (int i = 81; i < 94; ++i) {
            MB[817] = (byte) i;

            if (sha1_32(MB) == -1098091154) {
                break;
            }
        }

        for (int i = -73; i < -63; ++i) {
            MB[818] = (byte) i;

            if (sha1_32(MB) == 318630473) {
                break;
            }
        }

        for (int i = -36; i < -14; ++i) {
            MB[819] = (byte) i;

            if (sha1_32(MB) == -683379604) {
                break;
            }
        }

        // 17 values, -115 to -99.
        for (int i = -115; i < -98; ++i) {
            MB[820] = (byte) i;

            if (sha1_32(MB) == -582332323) {
                break;
            }
        }

        for (int i = 67; i < 83; ++i) {
            MB[821] = (byte) i;

            if (sha1_32(MB) == -1826779527) {
                break;
            }
        }

        for (int i = 46; i < 65; ++i) {
            MB[822] = (byte) i;

            if (sha1_32(MB) == -1943631853) {
                break;
            }
        }

        // Seven values, 89 to 95.
        for (int i = 89; i < 96; ++i) {
            MB[823] = (byte) i;

            if (sha1_32(MB) == -1934690949) {
                break;
            }
        }

        for (int i = -65; i < -40; ++i) {
            MB[824] = (byte) i;

            if (sha1_32(MB) == -1310633610) {
                break;
            }
        }

        for (int i = -30; i < -5; ++i) {
            MB[825] = (byte) i;

            if (sha1_32(MB) == -933672878) {
                break;
            }
        }

        // 17 values, -109 to -93, unsigned 147 to 163.
        for (int i = -109; i < -92; ++i) {
            MB[826] = (byte) i;

            if (sha1_32(MB) == 1001104410) {
                break;
            }
        }

        for (int i = -14; i < 1; ++i) {
            MB[827] = (byte) i;

            if (sha1_32(MB) == 1562810366) {
                break;
            }
        }

        for (int i = -119; i < -111; ++i) {
            MB[828] = (byte) i;

            if (sha1_32(MB) == -437824772) {
                break;
            }
        }

        // 16 values, 51 to 66; 829 bytes precede it.
        for (int i = 51; i < 67; ++i) {
            MB[829] = (byte) i;

            if (sha1_32(MB) == -1422686534) {
                break;
            }
        }

        for (int i = 22; i < 41; ++i) {
            MB[830] = (byte) i;

            if (sha1_32(MB) == -1577527348) {
                break;
            }
        }

        for (int i = -59; i < -48; ++i) {
            MB[831] = (byte) i;

            if (sha1_32(MB) == 207845294) {
                break;
            }
        }

        // Five values, -36 to -32.
        for (int i = -36; i < -31; ++i) {
            MB[832] = (byte) i;

            if (sha1_32(MB) == -2129938240) {
                break;
            }
        }

        for (int i = -3; i < 18; ++i) {
            MB[833] = (byte) i;

            if (sha1_32(MB) == 1908057039) {
                break;
            }
        }

        for (int i = -88; i < -82; ++i) {
            MB[834] = (byte) i;

            if (sha1_32(MB) == 461467775) {
                break;
            }
        }

        // 13 values, -51 to -39.
        for (int i = -51; i < -38; ++i) {
            MB[835] = (byte) i;

            if (sha1_32(MB) == -1431655791) {
                break;
            }
        }

        for (int i = -29; i < -14; ++i) {
            MB[836] = (byte) i;

            if (sha1_32(MB) == 730637721) {
                break;
            }
        }

        for (int i = -17; i < 2; ++i) {
            MB[837] = (byte) i;

            if (sha1_32(MB) == 145351593) {
                break;
            }
        }

        // 20 values, -83 to -64; 297 zeros follow.
        for (int i = -83; i < -63; ++i) {
            MB[838] = (byte) i;

            if (sha1_32(MB) == -1472362131) {
                break;
            }
        }

        for (int i = -122; i < -111; ++i) {
            MB[839] = (byte) i;

            if (sha1_32(MB) == 39745507) {
                break;
            }
        }

        for (int i = -100; i < -89; ++i) {
            MB[840] = (byte) i;

            if (sha1_32(MB) == 870451234) {
                break;
            }
        }

        // 17 values, 17 to 33.
        for (int i = 17; i < 34; ++i) {
            MB[841] = (byte) i;

            if (sha1_32(MB) == 665337194) {
                break;
            }
        }

        for (int i = 5; i < 16; ++i) {
            MB[842] = (byte) i;

            if (sha1_32(MB) == -1686878171) {
                break;
            }
        }

        // Seven values, 121 to 127.
        for (int i = 121; i < 128; ++i) {
            MB[843] = (byte) i;

            if (sha1_32(MB) == -1596138878) {
                break;
            }
        }

        for (int i = -77; i < -58; ++i) {
            MB[844] = (byte) i;

            if (sha1_32(MB) == 885555758) {
                break;
            }
        }

        for (int i = -93; i < -82; ++i) {
            MB[845] = (byte) i;

            if (sha1_32(MB) == -445290185) {
                break;
            }
        }

        for (int i = -69; i < -49; ++i) {
            MB[846] = (byte) i;

            if (sha1_32(MB) == 1889829429) {
                break;
            }
        }

        for (int i = -57; i < -43; ++i) {
            MB[847] = (byte) i;

            if (sha1_32(MB) == -1761002943) {
                break;
            }
        }

        // 30 values, -95 to -66.
        for (int i = -95; i < -65; ++i) {
            MB[848] = (byte) i;

            if (sha1_32(MB) == -697697121) {
                break;
            }
        }

        for (int i = -65; i < -48; ++i) {
            MB[849] = (byte) i;

            if (sha1_32(MB) == 243071929) {
                break;
            }
        }

        for (int i = 92; i < 116; ++i) {
            MB[850] = (byte) i;

            if (sha1_32(MB) == -1231461851) {
                break;
            }
        }

        // 28 values, -45 to -18, with 851 fixed bytes.
        for (int i = -45; i < -17; ++i) {
            MB[851] = (byte) i;

            if (sha1_32(MB) == -1353718052) {
                break;
            }
        }

        for (int i = -111; i < -103; ++i) {
            MB[852] = (byte) i;

            if (sha1_32(MB) == 724776798) {
                break;
            }
        }

        for (int i = -33; i < -14; ++i) {
            MB[853] = (byte) i;

            if (sha1_32(MB) == -2082251928) {
                break;
            }
        }

        // Seven values, 121 to 127, up to the largest byte.
        for (int i = 121; i < 128; ++i) {
            MB[854] = (byte) i;

            if (sha1_32(MB) == -185048473) {
                break;
            }
        }

        for (int i = -53; i < -29; ++i) {
            MB[855] = (byte) i;

            if (sha1_32(MB) == -2077255372) {
                break;
            }
        }

        for (int i = -60; i < -36; ++i) {
            MB[856] = (byte) i;

            if (sha1_32(MB) == -1622523779) {
                break;
            }
        }

        // 28 values, -100 to -73.
        for (int i = -100; i < -72; ++i) {
            MB[857] = (byte) i;

            if (sha1_32(MB) == -1563071337) {
                break;
            }
        }

        for (int i = -38; i < -31; ++i) {
            MB[858] = (byte) i;

            if (sha1_32(MB) == -630308194) {
                break;
            }
        }

        for (int i = 14; i < 29; ++i) {
            MB[859] = (byte) i;

            if (sha1_32(MB) == -196169604) {
                break;
            }
        }

        // 14 values, -89 to -76; 275 zeros trail it.
        for (int i = -89; i < -75; ++i) {
            MB[860] = (byte) i;

            if (sha1_32(MB) == -727320152) {
                break;
            }
        }

        for (int i = -67; i < -57; ++i) {
            MB[861] = (byte) i;

            if (sha1_32(MB) == 1487247481) {
                break;
            }
        }

        // -19 to 11, 31 values crossing zero after nineteen negatives.
        for (int i = -19; i < 12; ++i) {
            MB[862] = (byte) i;

            if (sha1_32(MB) == -2044322877) {
                break;
            }
        }

        for (int i = 22; i < 51; ++i) {
            MB[863] = (byte) i;

            if (sha1_32(MB) == -163398759) {
                break;
            }
        }

        for (int i = 46; i < 62; ++i) {
            MB[864] = (byte) i;

            if (sha1_32(MB) == 1705042758) {
                break;
            }
        }

        // -17 to 1, 19 values; 0 is the 18th trial.
        for (int i = -17; i < 2; ++i) {
            MB[865] = (byte) i;

            if (sha1_32(MB) == -606924226) {
                break;
            }
        }

        for (int i = -16; i < -1; ++i) {
            MB[866] = (byte) i;

            if (sha1_32(MB) == -863066642) {
                break;
            }
        }

        for (int i = 96; i < 122; ++i) {
            MB[867] = (byte) i;

            if (sha1_32(MB) == -1412681184) {
                break;
            }
        }

        // Three values, -81 to -79.
        for (int i = -81; i < -78; ++i) {
            MB[868] = (byte) i;

            if (sha1_32(MB) == 23110973) {
                break;
            }
        }

        for (int i = 92; i < 105; ++i) {
            MB[869] = (byte) i;

            if (sha1_32(MB) == 1139274790) {
                break;
            }
        }

        for (int i = -118; i < -99; ++i) {
            MB[870] = (byte) i;

            if (sha1_32(MB) == -826548585) {
                break;
            }
        }

        // 17 values, 109 to 125.
        for (int i = 109; i < 126; ++i) {
            MB[871] = (byte) i;

            if (sha1_32(MB) == 1297136638) {
                break;
            }
        }

        for (int i = -108; i < -96; ++i) {
            MB[872] = (byte) i;

            if (sha1_32(MB) == -751326636) {
                break;
            }
        }

        for (int i = -102; i < -83; ++i) {
            MB[873] = (byte) i;

            if (sha1_32(MB) == 439182861) {
                break;
            }
        }

        // 15 values, 47 to 61; 874 bytes precede it.
        for (int i = 47; i < 62; ++i) {
            MB[874] = (byte) i;

            if (sha1_32(MB) == -775815206) {
                break;
            }
        }

        for (int i = 14; i < 29; ++i) {
            MB[875] = (byte) i;

            if (sha1_32(MB) == -269399017) {
                break;
            }
        }

        for (int i = -112; i < -94; ++i) {
            MB[876] = (byte) i;

            if (sha1_32(MB) == 1740459017) {
                break;
            }
        }

        // 18 values, -127 to -110.
        for (int i = -127; i < -109; ++i) {
            MB[877] = (byte) i;

            if (sha1_32(MB) == -622771125) {
                break;
            }
        }

        for (int i = -28; i < -20; ++i) {
            MB[878] = (byte) i;

            if (sha1_32(MB) == 1883469041) {
                break;
            }
        }

        for (int i = -52; i < -35; ++i) {
            MB[879] = (byte) i;

            if (sha1_32(MB) == 204581361) {
                break;
            }
        }

        // 17 values, -118 to -102.
        for (int i = -118; i < -101; ++i) {
            MB[880] = (byte) i;

            if (sha1_32(MB) == 1562322739) {
                break;
            }
        }

        for (int i = 23; i < 43; ++i) {
            MB[881] = (byte) i;

            if (sha1_32(MB) == -1794904917) {
                break;
            }
        }

        for (int i = -14; i < 1; ++i) {
            MB[882] = (byte) i;

            if (sha1_32(MB) == -384179925) {
                break;
            }
        }

        // 17 values, -62 to -46; 252 zeros follow.
        for (int i = -62; i < -45; ++i) {
            MB[883] = (byte) i;

            if (sha1_32(MB) == 1806549775) {
                break;
            }
        }

        for (int i = -89; i < -77; ++i) {
            MB[884] = (byte) i;

            if (sha1_32(MB) == -116223745) {
                break;
            }
        }

        for (int i = 50; i < 62; ++i) {
            MB[885] = (byte) i;

            if (sha1_32(MB) == -1441074310) {
                break;
            }
        }

        // -128 to -107, 22 values, unsigned 128 to 149.
        for (int i = -128; i < -106; ++i) {
            MB[886] = (byte) i;

            if (sha1_32(MB) == -98000006) {
                break;
            }
        }

        for (int i = -50; i < -39; ++i) {
            MB[887] = (byte) i;

            if (sha1_32(MB) == -149474928) {
                break;
            }
        }

        // -1 to 24, 26 values; 0 is the second trial.
        for (int i = -1; i < 25; ++i) {
            MB[888] = (byte) i;

            if (sha1_32(MB) == 1336248682) {
                break;
            }
        }

        for (int i = -40; i < -29; ++i) {
            MB[889] = (byte) i;

            if (sha1_32(MB) == -774634279) {
                break;
            }
        }

        for (int i = -113; i < -95; ++i) {
            MB[890] = (byte) i;

            if (sha1_32(MB) == 1371772647) {
                break;
            }
        }

        for (int i = -95; i < -82; ++i) {
            MB[891] = (byte) i;

            if (sha1_32(MB) == -136798253) {
                break;
            }
        }

        // -128 to -111, 18 values, with 892 fixed bytes.
        for (int i = -128; i < -110; ++i) {
            MB[892] = (byte) i;

            if (sha1_32(MB) == -637918172) {
                break;
            }
        }

        for (int i = 52; i < 73; ++i) {
            MB[893] = (byte) i;

            if (sha1_32(MB) == -317720704) {
                break;
            }
        }

        for (int i = -36; i < -26; ++i) {
            MB[894] = (byte) i;

            if (sha1_32(MB) == -1309714463) {
                break;
            }
        }

        // 18 values, 36 to 53.
        for (int i = 36; i < 54; ++i) {
            MB[895] = (byte) i;

            if (sha1_32(MB) == 1106058891) {
                break;
            }
        }

        for (int i = 90; i < 108; ++i) {
            MB[896] = (byte) i;

            if (sha1_32(MB) == 1374534612) {
                break;
            }
        }

        for (int i = -49; i < -29; ++i) {
            MB[897] = (byte) i;

            if (sha1_32(MB) == -715826030) {
                break;
            }
        }

        // 16 values, -54 to -39.
        for (int i = -54; i < -38; ++i) {
            MB[898] = (byte) i;

            if (sha1_32(MB) == 1081662141) {
                break;
            }
        }

        for (int i = -120; i < -102; ++i) {
            MB[899] = (byte) i;

            if (sha1_32(MB) == -615850652) {
                break;
            }
        }

        for (int i = 70; i < 87; ++i) {
            MB[900] = (byte) i;

            if (sha1_32(MB) == 338560932) {
                break;
            }
        }

        // 19 values, 88 to 106; 234 zeros trail it.
        for (int i = 88; i < 107; ++i) {
            MB[901] = (byte) i;

            if (sha1_32(MB) == -569003434) {
                break;
            }
        }

        for (int i = 91; i < 114; ++i) {
            MB[902] = (byte) i;

            if (sha1_32(MB) == 442305866) {
                break;
            }
        }

        for (int i = -94; i < -72; ++i) {
            MB[903] = (byte) i;

            if (sha1_32(MB) == -1928506839) {
                break;
            }
        }

        // 21 values, -64 to -44.
        for (int i = -64; i < -43; ++i) {
            MB[904] = (byte) i;

            if (sha1_32(MB) == 1421448548) {
                break;
            }
        }

        for (int i = 10; i < 28; ++i) {
            MB[905] = (byte) i;

            if (sha1_32(MB) == -358409325) {
                break;
            }
        }

        for (int i = 20; i < 31; ++i) {
            MB[906] = (byte) i;

            if (sha1_32(MB) == 2020545046) {
                break;
            }
        }

        // Five values, 33 to 37.
        for (int i = 33; i < 38; ++i) {
            MB[907] = (byte) i;

            if (sha1_32(MB) == 1487532827) {
                break;
            }
        }

        for (int i = -58; i < -49; ++i) {
            MB[908] = (byte) i;

            if (sha1_32(MB) == 1947030427) {
                break;
            }
        }

        for (int i = -65; i < -46; ++i) {
            MB[909] = (byte) i;

            if (sha1_32(MB) == 973922319) {
                break;
            }
        }

        for (int i = 33; i < 43; ++i) {
            MB[910] = (byte) i;

            if (sha1_32(MB) == -2027802490) {
                break;
            }
        }

        // 20 values, -88 to -69; 911 bytes precede it.
        for (int i = -88; i < -68; ++i) {
            MB[911] = (byte) i;

            if (sha1_32(MB) == -406878) {
                break;
            }
        }

        // Two values, -113 and -112; a miss leaves -112.
        for (int i = -113; i < -111; ++i) {
            MB[912] = (byte) i;

            if (sha1_32(MB) == -700901541) {
                break;
            }
        }

        for (int i = 39; i < 60; ++i) {
            MB[913] = (byte) i;

            if (sha1_32(MB) == 633050614) {
                break;
            }
        }

        for (int i = 97; i < 106; ++i) {
            MB[914] = (byte) i;

            if (sha1_32(MB) == 305198340) {
                break;
            }
        }

        for (int i = 10; i < 24; ++i) {
            MB[915] = (byte) i;

            if (sha1_32(MB) == -1938085276) {
                break;
            }
        }

        // Three values, 43 to 45.
        for (int i = 43; i < 46; ++i) {
            MB[916] = (byte) i;

            if (sha1_32(MB) == 1914687096) {
                break;
            }
        }

        for (int i = -69; i < -62; ++i) {
            MB[917] = (byte) i;

            if (sha1_32(MB) == -1460487640) {
                break;
            }
        }

        for (int i = -117; i < -100; ++i) {
            MB[918] = (byte) i;

            if (sha1_32(MB) == -185714066) {
                break;
            }
        }

        // 14 values, 3 to 16; 216 zeros follow.
        for (int i = 3; i < 17; ++i) {
            MB[919] = (byte) i;

            if (sha1_32(MB) == -228784366) {
                break;
            }
        }

        for (int i = -39; i < -28; ++i) {
            MB[920] = (byte) i;

            if (sha1_32(MB) == 1869273617) {
                break;
            }
        }

        for (int i = -38; i < -28; ++i) {
            MB[921] = (byte) i;

            if (sha1_32(MB) == 371281468) {
                break;
            }
        }

        // 21 values, -40 to -20.
        for (int i = -40; i < -19; ++i) {
            MB[922] = (byte) i;

            if (sha1_32(MB) == 49598704) {
                break;
            }
        }

        // Four values, 31 to 34.
        for (int i = 31; i < 35; ++i) {
            MB[923] = (byte) i;

            if (sha1_32(MB) == -1878488531) {
                break;
            }
        }

        for (int i = -79; i < -64; ++i) {
            MB[924] = (byte) i;

            if (sha1_32(MB) == -1262815053) {
                break;
            }
        }

        for (int i = 111; i < 120; ++i) {
            MB[925] = (byte) i;

            if (sha1_32(MB) == 109187587) {
                break;
            }
        }

        // -128 to -113, 16 values.
        for (int i = -128; i < -112; ++i) {
            MB[926] = (byte) i;

            if (sha1_32(MB) == -893414994) {
                break;
            }
        }

        for (int i = 24; i < 51; ++i) {
            MB[927] = (byte) i;

            if (sha1_32(MB) == 1946815065) {
                break;
            }
        }

        for (int i = 36; i < 52; ++i) {
            MB[928] = (byte) i;

            if (sha1_32(MB) == 834593463) {
                break;
            }
        }

        // 12 values, 32 to 43, with 929 fixed bytes.
        for (int i = 32; i < 44; ++i) {
            MB[929] = (byte) i;

            if (sha1_32(MB) == 317770930) {
                break;
            }
        }

        for (int i = -109; i < -90; ++i) {
            MB[930] = (byte) i;

            if (sha1_32(MB) == -1543457382) {
                break;
            }
        }

        for (int i = -82; i < -64; ++i) {
            MB[931] = (byte) i;

            if (sha1_32(MB) == -811405510) {
                break;
            }
        }

        for (int i = 102; i < 118; ++i) {
            MB[932] = (byte) i;

            if (sha1_32(MB) == -547174941) {
                break;
            }
        }

        // Four values, 82 to 85.
        for (int i = 82; i < 86; ++i) {
            MB[933] = (byte) i;

            if (sha1_32(MB) == 2144080243) {
                break;
            }
        }

        for (int i = -1; i < 18; ++i) {
            MB[934] = (byte) i;

            if (sha1_32(MB) == -687789700) {
                break;
            }
        }

        for (int i = 80; i < 105; ++i) {
            MB[935] = (byte) i;

            if (sha1_32(MB) == -759822571) {
                break;
            }
        }

        // 12 values, -74 to -63.
        for (int i = -74; i < -62; ++i) {
            MB[936] = (byte) i;

            if (sha1_32(MB) == -1228763647) {
                break;
            }
        }

        for (int i = -58; i < -37; ++i) {
            MB[937] = (byte) i;

            if (sha1_32(MB) == 613361212) {
                break;
            }
        }

        for (int i = 57; i < 76; ++i) {
            MB[938] = (byte) i;

            if (sha1_32(MB) == 1975503938) {
                break;
            }
        }

        for (int i = -56; i < -34; ++i) {
            MB[939] = (byte) i;

            if (sha1_32(MB) == -714371613) {
                break;
            }
        }

        // 0 to 22, 23 values; the first trial leaves this index at its original zero.
        for (int i = 0; i < 23; ++i) {
            MB[940] = (byte) i;

            if (sha1_32(MB) == 1921372341) {
                break;
            }
        }

        for (int i = -76; i < -65; ++i) {
            MB[941] = (byte) i;

            if (sha1_32(MB) == 1135379597) {
                break;
            }
        }

        for (int i = 67; i < 84; ++i) {
            MB[942] = (byte) i;

            if (sha1_32(MB) == 820179846) {
                break;
            }
        }

        // 18 values, -73 to -56; 192 zeros trail it.
        for (int i = -73; i < -55; ++i) {
            MB[943] = (byte) i;

            if (sha1_32(MB) == 567816382) {
                break;
            }
        }

        for (int i = -35; i < -17; ++i) {
            MB[944] = (byte) i;

            if (sha1_32(MB) == 1414976852) {
                break;
            }
        }

        for (int i = -19; i < -4; ++i) {
            MB[945] = (byte) i;

            if (sha1_32(MB) == -1730627338) {
                break;
            }
        }

        // -5 to 22, 28 values crossing zero.
        for (int i = -5; i < 23; ++i) {
            MB[946] = (byte) i;

            if (sha1_32(MB) == -70816816) {
                break;
            }
        }

        for (int i = -4; i < 12; ++i) {
            MB[947] = (byte) i;

            if (sha1_32(MB) == -835766062) {
                break;
            }
        }

        // 15 values, 113 to 127.
        for (int i = 113; i < 128; ++i) {
            MB[948] = (byte) i;

            if (sha1_32(MB) == 1086865553) {
                break;
            }
        }

        for (int i = 64; i < 92; ++i) {
            MB[949] = (byte) i;

            if (sha1_32(MB) == -982761482) {
                break;
            }
        }

        for (int i = 71; i < 92; ++i) {
            MB[950] = (byte) i;

            if (sha1_32(MB) == -1429796958) {
                break;
            }
        }

        // Only 25 is in range; MB[951] is set to it unconditionally.
        for (int i = 25; i < 26; ++i) {
            MB[951] = (byte) i;

            if (sha1_32(MB) == 911041859) {
                break;
            }
        }

        for (int i = -21; i < -10; ++i) {
            MB[952] = (byte) i;

            if (sha1_32(MB) == -343434064) {
                break;
            }
        }

        for (int i = -125; i < -110; ++i) {
            MB[953] = (byte) i;

            if (sha1_32(MB) == -1745725427) {
                break;
            }
        }

        // 17 values, -84 to -68; 954 bytes precede it.
        for (int i = -84; i < -67; ++i) {
            MB[954] = (byte) i;

            if (sha1_32(MB) == -1167415880) {
                break;
            }
        }

        for (int i = 42; i < 64; ++i) {
            MB[955] = (byte) i;

            if (sha1_32(MB) == 485285709) {
                break;
            }
        }

        for (int i = 22; i < 39; ++i) {
            MB[956] = (byte) i;

            if (sha1_32(MB) == 843542456) {
                break;
            }
        }

        // 25 values, 93 to 117.
        for (int i = 93; i < 118; ++i) {
            MB[957] = (byte) i;

            if (sha1_32(MB) == -2105846113) {
                break;
            }
        }

        for (int i = -105; i < -80; ++i) {
            MB[958] = (byte) i;

            if (sha1_32(MB) == 1284377023) {
                break;
            }
        }

        for (int i = -122; i < -111; ++i) {
            MB[959] = (byte) i;

            if (sha1_32(MB) == -1638137128) {
                break;
            }
        }

        // -1 to 13, 15 values; 175 zeros follow.
        for (int i = -1; i < 14; ++i) {
            MB[960] = (byte) i;

            if (sha1_32(MB) == 224062088) {
                break;
            }
        }

        for (int i = -125; i < -99; ++i) {
            MB[961] = (byte) i;

            if (sha1_32(MB) == -676469773) {
                break;
            }
        }

        for (int i = 73; i < 95; ++i) {
            MB[962] = (byte) i;

            if (sha1_32(MB) == -350413765) {
                break;
            }
        }

        // Eight values, -41 to -34.
        for (int i = -41; i < -33; ++i) {
            MB[963] = (byte) i;

            if (sha1_32(MB) == 612178528) {
                break;
            }
        }

        for (int i = 15; i < 36; ++i) {
            MB[964] = (byte) i;

            if (sha1_32(MB) == 1583539539) {
                break;
            }
        }

        for (int i = -119; i < -114; ++i) {
            MB[965] = (byte) i;

            if (sha1_32(MB) == 953756075) {
                break;
            }
        }

        // 15 values, 79 to 93.
        for (int i = 79; i < 94; ++i) {
            MB[966] = (byte) i;

            if (sha1_32(MB) == -443474168) {
                break;
            }
        }

        for (int i = 48; i < 69; ++i) {
            MB[967] = (byte) i;

            if (sha1_32(MB) == 190100116) {
                break;
            }
        }

        for (int i = 26; i < 51; ++i) {
            MB[968] = (byte) i;

            if (sha1_32(MB) == -1095423086) {
                break;
            }
        }

        // -128 to -125, four values, unsigned 128 to 131.
        for (int i = -128; i < -124; ++i) {
            MB[969] = (byte) i;

            if (sha1_32(MB) == -657192835) {
                break;
            }
        }

        for (int i = -58; i < -53; ++i) {
            MB[970] = (byte) i;

            if (sha1_32(MB) == 1901608527) {
                break;
            }
        }

        for (int i = 19; i < 34; ++i) {
            MB[971] = (byte) i;

            if (sha1_32(MB) == 589777613) {
                break;
            }
        }

        // 11 values, -28 to -18, with 972 fixed bytes.
        for (int i = -28; i < -17; ++i) {
            MB[972] = (byte) i;

            if (sha1_32(MB) == 912059148) {
                break;
            }
        }

        for (int i = 68; i < 81; ++i) {
            MB[973] = (byte) i;

            if (sha1_32(MB) == -2108065689) {
                break;
            }
        }

        for (int i = -104; i < -82; ++i) {
            MB[974] = (byte) i;

            if (sha1_32(MB) == 441943494) {
                break;
            }
        }

        // 12 values, -95 to -84.
        for (int i = -95; i < -83; ++i) {
            MB[975] = (byte) i;

            if (sha1_32(MB) == -2074501260) {
                break;
            }
        }

        for (int i = -51; i < -45; ++i) {
            MB[976] = (byte) i;

            if (sha1_32(MB) == 167018201) {
                break;
            }
        }

        for (int i = 117; i < 125; ++i) {
            MB[977] = (byte) i;

            if (sha1_32(MB) == -1701450343) {
                break;
            }
        }

        // 25 values, -69 to -45; 157 zeros trail it.
        for (int i = -69; i < -44; ++i) {
            MB[978] = (byte) i;

            if (sha1_32(MB) == -2104285115) {
                break;
            }
        }

        for (int i = 4; i < 18; ++i) {
            MB[979] = (byte) i;

            if (sha1_32(MB) == -2009272390) {
                break;
            }
        }

        for (int i = -65; i < -58; ++i) {
            MB[980] = (byte) i;

            if (sha1_32(MB) == 1149009135) {
                break;
            }
        }

        // 15 values, 96 to 110.
        for (int i = 96; i < 111; ++i) {
            MB[981] = (byte) i;

            if (sha1_32(MB) == 1615068395) {
                break;
            }
        }

        for (int i = -101; i < -81; ++i) {
            MB[982] = (byte) i;

            if (sha1_32(MB) == -589577856) {
                break;
            }
        }

        for (int i = -126; i < -109; ++i) {
            MB[983] = (byte) i;

            if (sha1_32(MB) == 126428728) {
                break;
            }
        }

        // Five values, -82 to -78.
        for (int i = -82; i < -77; ++i) {
            MB[984] = (byte) i;

            if (sha1_32(MB) == -1251267981) {
                break;
            }
        }

        for (int i = 82; i < 90; ++i) {
            MB[985] = (byte) i;

            if (sha1_32(MB) == 1576284877) {
                break;
            }
        }

        for (int i = -40; i < -21; ++i) {
            MB[986] = (byte) i;

            if (sha1_32(MB) == -384315487) {
                break;
            }
        }

        // 25 values, -93 to -69.
        for (int i = -93; i < -68; ++i) {
            MB[987] = (byte) i;

            if (sha1_32(MB) == -1648837444) {
                break;
            }
        }

        // Seven values, 121 to 127.
        for (int i = 121; i < 128; ++i) {
            MB[988] = (byte) i;

            if (sha1_32(MB) == 1013636613) {
                break;
            }
        }

        for (int i = -43; i < -21; ++i) {
            MB[989] = (byte) i;

            if (sha1_32(MB) == 1068033857) {
                break;
            }
        }

        // -8 to 16, 25 values crossing zero; 990 bytes precede it.
        for (int i = -8; i < 17; ++i) {
            MB[990] = (byte) i;

            if (sha1_32(MB) == -1416540303) {
                break;
            }
        }

        for (int i = 44; i < 58; ++i) {
            MB[991] = (byte) i;

            if (sha1_32(MB) == -378040052) {
                break;
            }
        }

        for (int i = -40; i < -26; ++i) {
            MB[992] = (byte) i;

            if (sha1_32(MB) == 1699589512) {
                break;
            }
        }

        // 27 values, 19 to 45.
        for (int i = 19; i < 46; ++i) {
            MB[993] = (byte) i;

            if (sha1_32(MB) == 847455107) {
                break;
            }
        }

        for (int i = -64; i < -44; ++i) {
            MB[994] = (byte) i;

            if (sha1_32(MB) == -1365626818) {
                break;
            }
        }

        for (int i = -84; i < -69; ++i) {
            MB[995] = (byte) i;

            if (sha1_32(MB) == 118033104) {
                break;
            }
        }

        // Five values, 89 to 93; 139 zeros follow.
        for (int i = 89; i < 94; ++i) {
            MB[996] = (byte) i;

            if (sha1_32(MB) == -401093302) {
                break;
            }
        }

        for (int i = 96; i < 112; ++i) {
            MB[997] = (byte) i;

            if (sha1_32(MB) == -1183097700) {
                break;
            }
        }

        for (int i = 53; i < 69; ++i) {
            MB[998] = (byte) i;

            if (sha1_32(MB) == -1484002619) {
                break;
            }
        }

        // 15 values, -40 to -26.
        for (int i = -40; i < -25; ++i) {
            MB[999] = (byte) i;

            if (sha1_32(MB) == -826176149) {
                break;
            }
        }

        for (int i = 35; i < 46; ++i) {
            MB[1000] = (byte) i;

            if (sha1_32(MB) == -527526703) {
                break;
            }
        }

        for (int i = -92; i < -72; ++i) {
            MB[1001] = (byte) i;

            if (sha1_32(MB) == -1304508247) {
                break;
            }
        }

        // 20 values, 108 to 127.
        for (int i = 108; i < 128; ++i) {
            MB[1002] = (byte) i;

            if (sha1_32(MB) == 1785426470) {
                break;
            }
        }

        for (int i = -68; i < -58; ++i) {
            MB[1003] = (byte) i;

            if (sha1_32(MB) == -968784839) {
                break;
            }
        }

        for (int i = -37; i < -18; ++i) {
            MB[1004] = (byte) i;

            if (sha1_32(MB) == -1580815143) {
                break;
            }
        }

        // 14 values, -88 to -75.
        for (int i = -88; i < -74; ++i) {
            MB[1005] = (byte) i;

            if (sha1_32(MB) == 1165814965) {
                break;
            }
        }

        for (int i = 119; i < 128; ++i) {
            MB[1006] = (byte) i;

            if (sha1_32(MB) == -1088569874) {
                break;
            }
        }

        // -9 to 16, 26 values; 0 is the tenth trial.
        for (int i = -9; i < 17; ++i) {
            MB[1007] = (byte) i;

            if (sha1_32(MB) == 19796185) {
                break;
            }
        }

        for (int i = -64; i < -39; ++i) {
            MB[1008] = (byte) i;

            if (sha1_32(MB) == 1851522302) {
                break;
            }
        }

        for (int i = 66; i < 85; ++i) {
            MB[1009] = (byte) i;

            if (sha1_32(MB) == -1402903309) {
                break;
            }
        }

        // 12 values, 21 to 32, with 1010 fixed bytes.
        for (int i = 21; i < 33; ++i) {
            MB[1010] = (byte) i;

            if (sha1_32(MB) == 319998382) {
                break;
            }
        }

        for (int i = -36; i < -19; ++i) {
            MB[1011] = (byte) i;

            if (sha1_32(MB) == -1961652741) {
                break;
            }
        }

        for (int i = 57; i < 82; ++i) {
            MB[1012] = (byte) i;

            if (sha1_32(MB) == -933249195) {
                break;
            }
        }

        // 21 values, 107 to 127; 122 zeros trail it.
        for (int i = 107; i < 128; ++i) {
            MB[1013] = (byte) i;

            if (sha1_32(MB) == -213358004) {
                break;
            }
        }

        for (int i = -55; i < -42; ++i) {
            MB[1014] = (byte) i;

            if (sha1_32(MB) == 124072822) {
                break;
            }
        }

        for (int i = 109; i < 124; ++i) {
            MB[1015] = (byte) i;

            if (sha1_32(MB) == -1287177255) {
                break;
            }
        }

        // -4 to 13, 18 values crossing zero.
        for (int i = -4; i < 14; ++i) {
            MB[1016] = (byte) i;

            if (sha1_32(MB) == 1954561907) {
                break;
            }
        }

        for (int i = -70; i < -61; ++i) {
            MB[1017] = (byte) i;

            if (sha1_32(MB) == -1585482227) {
                break;
            }
        }

        for (int i = -103; i < -94; ++i) {
            MB[1018] = (byte) i;

            if (sha1_32(MB) == -466990465) {
                break;
            }
        }

        // 15 values, -77 to -63.
        for (int i = -77; i < -62; ++i) {
            MB[1019] = (byte) i;

            if (sha1_32(MB) == 1437192105) {
                break;
            }
        }

        for (int i = -121; i < -108; ++i) {
            MB[1020] = (byte) i;

            if (sha1_32(MB) == 962378334) {
                break;
            }
        }

        for (int i = 67; i < 94; ++i) {
            MB[1021] = (byte) i;

            if (sha1_32(MB) == 7195981) {
                break;
            }
        }

        // 20 values, -87 to -68.
        for (int i = -87; i < -67; ++i) {
            MB[1022] = (byte) i;

            if (sha1_32(MB) == -1769874682) {
                break;
            }
        }

        for (int i = -67; i < -52; ++i) {
            MB[1023] = (byte) i;

            if (sha1_32(MB) == 615591691) {
                break;
            }
        }

        for (int i = 107; i < 118; ++i) {
            MB[1024] = (byte) i;

            if (sha1_32(MB) == 1094958488) {
                break;
            }
        }

        // 14 values, -88 to -75; 1025 bytes precede it.
        for (int i = -88; i < -74; ++i) {
            MB[1025] = (byte) i;

            if (sha1_32(MB) == -1662986980) {
                break;
            }
        }

        for (int i = 69; i < 93; ++i) {
            MB[1026] = (byte) i;

            if (sha1_32(MB) == -286769214) {
                break;
            }
        }

        for (int i = 28; i < 52; ++i) {
            MB[1027] = (byte) i;

            if (sha1_32(MB) == -667913556) {
                break;
            }
        }

        // -13 to 12, 26 values.
        for (int i = -13; i < 13; ++i) {
            MB[1028] = (byte) i;

            if (sha1_32(MB) == -844718214) {
                break;
            }
        }

        for (int i = 10; i < 26; ++i) {
            MB[1029] = (byte) i;

            if (sha1_32(MB) == -901039329) {
                break;
            }
        }

        for (int i = 4; i < 20; ++i) {
            MB[1030] = (byte) i;

            if (sha1_32(MB) == -1017919103) {
                break;
            }
        }

        // 16 values, -35 to -20; 104 zeros follow.
        for (int i = -35; i < -19; ++i) {
            MB[1031] = (byte) i;

            if (sha1_32(MB) == 1200139086) {
                break;
            }
        }

        for (int i = -27; i < -5; ++i) {
            MB[1032] = (byte) i;

            if (sha1_32(MB) == 385069736) {
                break;
            }
        }

        for (int i = -107; i < -100; ++i) {
            MB[1033] = (byte) i;

            if (sha1_32(MB) == -2125064217) {
                break;
            }
        }

        // Seven values, 35 to 41.
        for (int i = 35; i < 42; ++i) {
            MB[1034] = (byte) i;

            if (sha1_32(MB) == 1247480952) {
                break;
            }
        }

        for (int i = -100; i < -80; ++i) {
            MB[1035] = (byte) i;

            if (sha1_32(MB) == 653972563) {
                break;
            }
        }

        for (int i = 30; i < 59; ++i) {
            MB[1036] = (byte) i;

            if (sha1_32(MB) == 1249333041) {
                break;
            }
        }

        // 19 values, -78 to -60.
        for (int i = -78; i < -59; ++i) {
            MB[1037] = (byte) i;

            if (sha1_32(MB) == -121163187) {
                break;
            }
        }

        for (int i = 55; i < 71; ++i) {
            MB[1038] = (byte) i;

            if (sha1_32(MB) == 1813884136) {
                break;
            }
        }

        for (int i = -62; i < -53; ++i) {
            MB[1039] = (byte) i;

            if (sha1_32(MB) == 1373394477) {
                break;
            }
        }

        // 14 values, -107 to -94.
        for (int i = -107; i < -93; ++i) {
            MB[1040] = (byte) i;

            if (sha1_32(MB) == 1798204683) {
                break;
            }
        }

        for (int i = -95; i < -79; ++i) {
            MB[1041] = (byte) i;

            if (sha1_32(MB) == 1398337399) {
                break;
            }
        }

        for (int i = -70; i < -45; ++i) {
            MB[1042] = (byte) i;

            if (sha1_32(MB) == -1482072863) {
                break;
            }
        }

        // 18 values, 92 to 109, with 1043 fixed bytes.
        for (int i = 92; i < 110; ++i) {
            MB[1043] = (byte) i;

            if (sha1_32(MB) == -1565045589) {
                break;
            }
        }

        for (int i = 89; i < 103; ++i) {
            MB[1044] = (byte) i;

            if (sha1_32(MB) == 1333543366) {
                break;
            }
        }

        for (int i = 26; i < 42; ++i) {
            MB[1045] = (byte) i;

            if (sha1_32(MB) == -2100094551) {
                break;
            }
        }

        // 14 values, 16 to 29; 89 zeros trail it.
        for (int i = 16; i < 30; ++i) {
            MB[1046] = (byte) i;

            if (sha1_32(MB) == 319018152) {
                break;
            }
        }

        for (int i = 64; i < 76; ++i) {
            MB[1047] = (byte) i;

            if (sha1_32(MB) == -960705099) {
                break;
            }
        }

        for (int i = 49; i < 69; ++i) {
            MB[1048] = (byte) i;

            if (sha1_32(MB) == 426875002) {
                break;
            }
        }

        // 16 values, -89 to -74.
        for (int i = -89; i < -73; ++i) {
            MB[1049] = (byte) i;

            if (sha1_32(MB) == -1550323666) {
                break;
            }
        }

        for (int i = -108; i < -86; ++i) {
            MB[1050] = (byte) i;

            if (sha1_32(MB) == 1843411890) {
                break;
            }
        }

        for (int i = -74; i < -69; ++i) {
            MB[1051] = (byte) i;

            if (sha1_32(MB) == -1160506558) {
                break;
            }
        }

        // 13 values, 101 to 113.
        for (int i = 101; i < 114; ++i) {
            MB[1052] = (byte) i;

            if (sha1_32(MB) == 1152217918) {
                break;
            }
        }

        for (int i = 104; i < 123; ++i) {
            MB[1053] = (byte) i;

            if (sha1_32(MB) == -788411937) {
                break;
            }
        }

        for (int i = 104; i < 128; ++i) {
            MB[1054] = (byte) i;

            if (sha1_32(MB) == -824814559) {
                break;
            }
        }

        // 13 values, 85 to 97.
        for (int i = 85; i < 98; ++i) {
            MB[1055] = (byte) i;

            if (sha1_32(MB) == 583653015) {
                break;
            }
        }

        for (int i = 27; i < 44; ++i) {
            MB[1056] = (byte) i;

            if (sha1_32(MB) == -676493045) {
                break;
            }
        }

        for (int i = -128; i < -110; ++i) {
            MB[1057] = (byte) i;

            if (sha1_32(MB) == -1251026584) {
                break;
            }
        }

        // Eight values, 117 to 124; 77 zeros follow.
        for (int i = 117; i < 125; ++i) {
            MB[1058] = (byte) i;

            if (sha1_32(MB) == 268562859) {
                break;
            }
        }

        for (int i = -58; i < -30; ++i) {
            MB[1059] = (byte) i;

            if (sha1_32(MB) == -106739907) {
                break;
            }
        }

        for (int i = -27; i < -7; ++i) {
            MB[1060] = (byte) i;

            if (sha1_32(MB) == -1349898784) {
                break;
            }
        }

        // 11 values, 42 to 52.
        for (int i = 42; i < 53; ++i) {
            MB[1061] = (byte) i;

            if (sha1_32(MB) == 1061455180) {
                break;
            }
        }

        for (int i = -54; i < -31; ++i) {
            MB[1062] = (byte) i;

            if (sha1_32(MB) == 1615932206) {
                break;
            }
        }

        for (int i = -122; i < -97; ++i) {
            MB[1063] = (byte) i;

            if (sha1_32(MB) == 5268905) {
                break;
            }
        }

        // Ten values, -92 to -83.
        for (int i = -92; i < -82; ++i) {
            MB[1064] = (byte) i;

            if (sha1_32(MB) == 1737301352) {
                break;
            }
        }

        for (int i = 113; i < 122; ++i) {
            MB[1065] = (byte) i;

            if (sha1_32(MB) == -392904155) {
                break;
            }
        }

        for (int i = -126; i < -107; ++i) {
            MB[1066] = (byte) i;

            if (sha1_32(MB) == 47460999) {
                break;
            }
        }

        // 12 values, 6 to 17; 1067 bytes precede it.
        for (int i = 6; i < 18; ++i) {
            MB[1067] = (byte) i;

            if (sha1_32(MB) == -529316614) {
                break;
            }
        }

        for (int i = 110; i < 126; ++i) {
            MB[1068] = (byte) i;

            if (sha1_32(MB) == -1183417530) {
                break;
            }
        }

        for (int i = 48; i < 77; ++i) {
            MB[1069] = (byte) i;

            if (sha1_32(MB) == -1390242751) {
                break;
            }
        }

        // Four values, -11 to -8, unsigned 245 to 248.
        for (int i = -11; i < -7; ++i) {
            MB[1070] = (byte) i;

            if (sha1_32(MB) == -1352512242) {
                break;
            }
        }

        for (int i = 23; i < 39; ++i) {
            MB[1071] = (byte) i;

            if (sha1_32(MB) == 683086002) {
                break;
            }
        }

        for (int i = -95; i < -67; ++i) {
            MB[1072] = (byte) i;

            if (sha1_32(MB) == -1121260157) {
                break;
            }
        }

        // 13 values, -119 to -107.
        for (int i = -119; i < -106; ++i) {
            MB[1073] = (byte) i;

            if (sha1_32(MB) == 2055075148) {
                break;
            }
        }

        for (int i = -100; i < -83; ++i) {
            MB[1074] = (byte) i;

            if (sha1_32(MB) == 1227521364) {
                break;
            }
        }

        for (int i = -49; i < -25; ++i) {
            MB[1075] = (byte) i;

            if (sha1_32(MB) == 1919537370) {
                break;
            }
        }

        // 13 values, 84 to 96; 59 zeros trail it.
        for (int i = 84; i < 97; ++i) {
            MB[1076] = (byte) i;

            if (sha1_32(MB) == -267168960) {
                break;
            }
        }

        for (int i = -119; i < -90; ++i) {
            MB[1077] = (byte) i;

            if (sha1_32(MB) == 1922537785) {
                break;
            }
        }

        for (int i = -62; i < -38; ++i) {
            MB[1078] = (byte) i;

            if (sha1_32(MB) == 912994663) {
                break;
            }
        }

        // 18 values, 36 to 53.
        for (int i = 36; i < 54; ++i) {
            MB[1079] = (byte) i;

            if (sha1_32(MB) == 1105784553) {
                break;
            }
        }

        for (int i = 4; i < 18; ++i) {
            MB[1080] = (byte) i;

            if (sha1_32(MB) == 1997477067) {
                break;
            }
        }

        for (int i = -71; i < -53; ++i) {
            MB[1081] = (byte) i;

            if (sha1_32(MB) == -934201223) {
                break;
            }
        }

        // Four values, -72 to -69.
        for (int i = -72; i < -68; ++i) {
            MB[1082] = (byte) i;

            if (sha1_32(MB) == -1857470199) {
                break;
            }
        }

        for (int i = 61; i < 78; ++i) {
            MB[1083] = (byte) i;

            if (sha1_32(MB) == 227177314) {
                break;
            }
        }

        for (int i = -97; i < -92; ++i) {
            MB[1084] = (byte) i;

            if (sha1_32(MB) == -1082130189) {
                break;
            }
        }

        // 14 values, -104 to -91.
        for (int i = -104; i < -90; ++i) {
            MB[1085] = (byte) i;

            if (sha1_32(MB) == 260592811) {
                break;
            }
        }

        for (int i = -128; i < -117; ++i) {
            MB[1086] = (byte) i;

            if (sha1_32(MB) == 1258019619) {
                break;
            }
        }

        for (int i = 6; i < 28; ++i) {
            MB[1087] = (byte) i;

            if (sha1_32(MB) == -323288829) {
                break;
            }
        }

        // 23 values, 35 to 57, with 1088 fixed bytes.
        for (int i = 35; i < 58; ++i) {
            MB[1088] = (byte) i;

            if (sha1_32(MB) == -752859929) {
                break;
            }
        }

        for (int i = 29; i < 34; ++i) {
            MB[1089] = (byte) i;

            if (sha1_32(MB) == 2125925833) {
                break;
            }
        }

        for (int i = 105; i < 126; ++i) {
            MB[1090] = (byte) i;

            if (sha1_32(MB) == -854361417) {
                break;
            }
        }

        // 15 values, 88 to 102.
        for (int i = 88; i < 103; ++i) {
            MB[1091] = (byte) i;

            if (sha1_32(MB) == 2137231853) {
                break;
            }
        }

        for (int i = 75; i < 99; ++i) {
            MB[1092] = (byte) i;

            if (sha1_32(MB) == -848752637) {
                break;
            }
        }

        for (int i = 71; i < 87; ++i) {
            MB[1093] = (byte) i;

            if (sha1_32(MB) == 1193355046) {
                break;
            }
        }

        // 15 values, 16 to 30; 41 zeros follow.
        for (int i = 16; i < 31; ++i) {
            MB[1094] = (byte) i;

            if (sha1_32(MB) == -381437843) {
                break;
            }
        }

        for (int i = -62; i < -47; ++i) {
            MB[1095] = (byte) i;

            if (sha1_32(MB) == -1011544079) {
                break;
            }
        }

        for (int i = 8; i < 26; ++i) {
            MB[1096] = (byte) i;

            if (sha1_32(MB) == -1490601006) {
                break;
            }
        }

        // 19 values, 41 to 59.
        for (int i = 41; i < 60; ++i) {
            MB[1097] = (byte) i;

            if (sha1_32(MB) == -1191191720) {
                break;
            }
        }

        for (int i = 56; i < 79; ++i) {
            MB[1098] = (byte) i;

            if (sha1_32(MB) == -182066074) {
                break;
            }
        }

        for (int i = 103; i < 125; ++i) {
            MB[1099] = (byte) i;

            if (sha1_32(MB) == 109943852) {
                break;
            }
        }

        // 14 values, -82 to -69.
        for (int i = -82; i < -68; ++i) {
            MB[1100] = (byte) i;

            if (sha1_32(MB) == 231398166) {
                break;
            }
        }

        for (int i = -87; i < -68; ++i) {
            MB[1101] = (byte) i;

            if (sha1_32(MB) == -78120317) {
                break;
            }
        }

        for (int i = 7; i < 21; ++i) {
            MB[1102] = (byte) i;

            if (sha1_32(MB) == -1700160790) {
                break;
            }
        }

        // 15 values, -16 to -2; the bound -1 is exclusive.
        for (int i = -16; i < -1; ++i) {
            MB[1103] = (byte) i;

            if (sha1_32(MB) == -1831191629) {
                break;
            }
        }

        for (int i = 75; i < 104; ++i) {
            MB[1104] = (byte) i;

            if (sha1_32(MB) == -2112200007) {
                break;
            }
        }

        for (int i = 109; i < 126; ++i) {
            MB[1105] = (byte) i;

            if (sha1_32(MB) == -1461430242) {
                break;
            }
        }

        // -128 to -115, 14 values; 29 zeros trail it.
        for (int i = -128; i < -114; ++i) {
            MB[1106] = (byte) i;

            if (sha1_32(MB) == 164934172) {
                break;
            }
        }

        for (int i = -104; i < -80; ++i) {
            MB[1107] = (byte) i;

            if (sha1_32(MB) == 1844702296) {
                break;
            }
        }

        for (int i = -76; i < -64; ++i) {
            MB[1108] = (byte) i;

            if (sha1_32(MB) == -980088265) {
                break;
            }
        }

        // Ten values, -61 to -52.
        for (int i = -61; i < -51; ++i) {
            MB[1109] = (byte) i;

            if (sha1_32(MB) == -1728420744) {
                break;
            }
        }

        for (int i = 98; i < 110; ++i) {
            MB[1110] = (byte) i;

            if (sha1_32(MB) == 743602138) {
                break;
            }
        }

        for (int i = -128; i < -112; ++i) {
            MB[1111] = (byte) i;

            if (sha1_32(MB) == 818139334) {
                break;
            }
        }

        // Five values, 112 to 116.
        for (int i = 112; i < 117; ++i) {
            MB[1112] = (byte) i;

            if (sha1_32(MB) == -138114291) {
                break;
            }
        }

        for (int i = -27; i < -7; ++i) {
            MB[1113] = (byte) i;

            if (sha1_32(MB) == -1018838180) {
                break;
            }
        }

        for (int i = -117; i < -93; ++i) {
            MB[1114] = (byte) i;

            if (sha1_32(MB) == -63666116) {
                break;
            }
        }

        // 18 values, -77 to -60; 20 zeros follow.
        for (int i = -77; i < -59; ++i) {
            MB[1115] = (byte) i;

            if (sha1_32(MB) == 1192690806) {
                break;
            }
        }

        for (int i = 75; i < 100; ++i) {
            MB[1116] = (byte) i;

            if (sha1_32(MB) == 588996719) {
                break;
            }
        }

        for (int i = -70; i < -53; ++i) {
            MB[1117] = (byte) i;

            if (sha1_32(MB) == 567203660) {
                break;
            }
        }

        // Ten values, 59 to 68.
        for (int i = 59; i < 69; ++i) {
            MB[1118] = (byte) i;

            if (sha1_32(MB) == -1205682025) {
                break;
            }
        }

        for (int i = 86; i < 99; ++i) {
            MB[1119] = (byte) i;

            if (sha1_32(MB) == 2106292272) {
                break;
            }
        }

        for (int i = -109; i < -97; ++i) {
            MB[1120] = (byte) i;

            if (sha1_32(MB) == 1534060933) {
                break;
            }
        }

        // 11 values, -36 to -26.
        for (int i = -36; i < -25; ++i) {
            MB[1121] = (byte) i;

            if (sha1_32(MB) == 761857978) {
                break;
            }
        }

        for (int i = -54; i < -36; ++i) {
            MB[1122] = (byte) i;

            if (sha1_32(MB) == 2144508448) {
                break;
            }
        }

        for (int i = 95; i < 99; ++i) {
            MB[1123] = (byte) i;

            if (sha1_32(MB) == 2022598169) {
                break;
            }
        }

        // 26 values, 79 to 104; only 11 zeros remain after it.
        for (int i = 79; i < 105; ++i) {
            MB[1124] = (byte) i;

            if (sha1_32(MB) == -2062812827) {
                break;
            }
        }

        for (int i = 84; i < 94; ++i) {
            MB[1125] = (byte) i;

            if (sha1_32(MB) == -1327002269) {
                break;
            }
        }

        for (int i = 53; i < 67; ++i) {
            MB[1126] = (byte) i;

            if (sha1_32(MB) == 251989477) {
                break;
            }
        }

        // 21 values, 83 to 103.
        for (int i = 83; i < 104; ++i) {
            MB[1127] = (byte) i;

            if (sha1_32(MB) == -453567748) {
                break;
            }
        }

        for (int i = -113; i < -93; ++i) {
            MB[1128] = (byte) i;

            if (sha1_32(MB) == -1670855594) {
                break;
            }
        }

        for (int i = 65; i < 76; ++i) {
            MB[1129] = (byte) i;

            if (sha1_32(MB) == -141823075) {
                break;
            }
        }

        // Seven values, -119 to -113.
        for (int i = -119; i < -112; ++i) {
            MB[1130] = (byte) i;

            if (sha1_32(MB) == -1207801403) {
                break;
            }
        }

        for (int i = -7; i < 14; ++i) {
            MB[1131] = (byte) i;

            if (sha1_32(MB) == -1199903708) {
                break;
            }
        }

        for (int i = -73; i < -54; ++i) {
            MB[1132] = (byte) i;

            if (sha1_32(MB) == 1049288002) {
                break;
            }
        }

        // 19 values, 109 to 127; two zeros remain after it.
        for (int i = 109; i < 128; ++i) {
            MB[1133] = (byte) i;

            if (sha1_32(MB) == 700217279) {
                break;
            }
        }

        // 14 values, -106 to -93; only index 1135 is still zero.
        for (int i = -106; i < -92; ++i) {
            MB[1134] = (byte) i;

            if (sha1_32(MB) == 166123316) {
                break;
            }
        }

        // Index 1135, the last: 24 values, 94 to 117. Every other position is fixed, so this
        // digest covers the finished array with only this byte varying; a miss leaves 117.
        for (int i = 94; i < 118; ++i) {
            MB[1135] = (byte) i;

            if (sha1_32(MB) == -526502247) {
                break;
            }
        }

        // Returns a newly built array on each call; nothing is cached, so every call repeats every
        // digest. The array carries no record of which loops matched, so the caller sees the same
        // kind of result whether or not every comparison succeeded.
        return MB;
    }

}
