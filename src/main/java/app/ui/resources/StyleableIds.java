/*
 * Holds fixed tables of attribute resource ids, each a separate int array, and then gives some of
 * those same array objects a second name under which views and widgets read them. Nothing here
 * computes: the class is static data built once, when the class initializes, with the groups first
 * in text order and the named aliases after them. A reader gives an entry meaning by its position
 * within its group, so one id can sit at different positions in different groups. Each field is
 * final, which fixes the reference but not the contents, so a write to an element is seen by every
 * holder of that array.
 */
package app.ui.resources;

/**
 * Attribute resource id arrays used for styled attribute lookups.
 */
public final class StyleableIds {

    /**
     * This group has 29 entries, so its valid positions are 0 to 28, and the values rise from
     * 0x7f040046 to 0x7f04041d. Five of its ids recur in styleableGroup05 at other positions:
     * 0x7f0401df is position 13 here but position 3 there. A position taken for one group
     * therefore cannot be used to read another.
     */
    public static final int[] styleableGroup01 = new int[]{
        0x7f040046, 0x7f04004d, 0x7f04004e, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4,
        0x7f0400f5, 0x7f04011d, 0x7f040152, 0x7f040153, 0x7f04017e, 0x7f0401df, 0x7f0401e6, 0x7f0401ee,
        0x7f0401ef, 0x7f0401f2, 0x7f040200, 0x7f040214, 0x7f040287, 0x7f0402e7, 0x7f040322, 0x7f040334,
        0x7f040335, 0x7f04039c, 0x7f0403a0, 0x7f040411, 0x7f04041d
    };

    /**
     * This group has a single id, so 0 is its only valid position. The same id also opens
     * styleableGroup46, styleableGroup95 and styleableGroup117, but each of those is its own
     * array, so changing this element leaves them as they are.
     */
    public static final int[] styleableGroup02 = new int[]{
        0x010100b3
    };

    /**
     * This group holds one entry, 0x0101013f. The same id also appears in styleableGroup29,
     * styleableGroup41, styleableGroup42, styleableGroup44, styleableGroup209 and
     * styleableGroup212, each at its own position.
     */
    public static final int[] styleableGroup03 = new int[]{
        0x0101013f
    };

    /**
     * This group has zero length. A loop over it runs no times, and reading any position, even 0,
     * throws ArrayIndexOutOfBoundsException. styleableGroup109, styleableGroup110 and
     * styleableGroup111 are built the same way but are distinct objects, so == between any two of
     * them is false.
     */
    public static final int[] styleableGroup04 = new int[0];

    /**
     * This group has six entries at positions 0 to 5. All but 0x7f0400bc, at position 2, also
     * occur in styleableGroup01.
     */
    public static final int[] styleableGroup05 = new int[]{
        0x7f040046, 0x7f04004d, 0x7f0400bc, 0x7f0401df, 0x7f0403a0, 0x7f04041d
    };

    public static final int[] styleableGroup06 = new int[]{
        0x7f040198, 0x7f040206
    };

    /**
     * The id at position 0 alone fills styleableGroup83 and styleableGroup101, and it leads
     * styleableGroup99, styleableGroup100 and styleableGroup151. The id at position 1, 0x7f040000,
     * is also position 1 in styleableGroup152.
     */
    public static final int[] styleableGroup07 = new int[]{
        0x01010003, 0x7f040000, 0x7f040136, 0x7f040137, 0x7f0403da
    };

    /**
     * This group has eight entries. Its position-0 id, 0x010100f2, also leads styleableGroup170,
     * styleableGroup171 and styleableGroup183, but it is position 3 in styleableGroup169 and
     * position 1 in styleableGroup205 and styleableGroup221.
     */
    public static final int[] styleableGroup08 = new int[]{
        0x010100f2, 0x7f04007e, 0x7f04007f, 0x7f04027c, 0x7f04027d, 0x7f0402e2, 0x7f040371, 0x7f040377
    };

    /**
     * This group holds the same six ids in the same order as styleableGroup196, yet it is a
     * separate array. Arrays.equals on the two returns true while == returns false, and a write to
     * one does not reach the other.
     */
    public static final int[] styleableGroup09 = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    /**
     * Here 0x01010199 is position 1, but it is position 0 in styleableGroup11 and
     * styleableGroup197. The index used to read it therefore depends on which group is passed.
     */
    public static final int[] styleableGroup10 = new int[]{
        0x010100d0, 0x01010199
    };

    public static final int[] styleableGroup11 = new int[]{
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    /**
     * This group has eight entries, with values from the 0x0101 range at positions 0 to 2 and from
     * the 0x7f04 range at 3 to 7. The id at position 3, 0x7f04017e, is position 12 in
     * styleableGroup01 and position 1 in styleableGroup25.
     */
    public static final int[] styleableGroup12 = new int[]{
        0x010100d4, 0x0101048f, 0x01010540, 0x7f04017e, 0x7f040199, 0x7f040272, 0x7f040273, 0x7f040395
    };

    /**
     * Four ids, 0x7f04038f, 0x7f040390, 0x7f040392 and 0x7f040393, at positions 0 to 3. Because
     * 0x7f040391 is absent, the last two are at positions 2 and 3, not 3 and 4.
     */
    public static final int[] styleableGroup13 = new int[]{
        0x7f04038f, 0x7f040390, 0x7f040392, 0x7f040393
    };

    public static final int[] styleableGroup14 = new int[]{
        0x7f04026f, 0x7f040270
    };

    public static final int[] styleableGroup15 = new int[]{
        0x01010119, 0x7f040385, 0x7f04040f, 0x7f040410
    };

    /**
     * Here 0x01010142 is position 0, while styleableGroup201 holds it at position 2 after two
     * lower ids.
     */
    public static final int[] styleableGroup16 = new int[]{
        0x01010142, 0x7f04040a, 0x7f04040b, 0x7f04040c
    };

    /**
     * This group has seven entries. Its position-0 id, 0x01010034, is also position 0 in
     * styleableGroup18, styleableGroup31, styleableGroup134, styleableGroup210 and
     * styleableGroup212.
     */
    public static final int[] styleableGroup17 = new int[]{
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
    };

    /**
     * This group has 21 entries, positions 0 to 20. Its ids 0x7f0401c8, 0x7f0401d2, 0x7f0403de and
     * 0x7f0403fa are also the last four entries of styleableGroup207, at positions 12 to 15 there.
     */
    public static final int[] styleableGroup18 = new int[]{
        0x01010034, 0x7f04003f, 0x7f040040, 0x7f040041, 0x7f040042, 0x7f040043, 0x7f04016b, 0x7f04016c,
        0x7f04016d, 0x7f04016e, 0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f0401b2, 0x7f0401c8,
        0x7f0401d2, 0x7f04022c, 0x7f040275, 0x7f0403de, 0x7f0403fa
    };

    /**
     * With 127 entries, positions 0 to 126, this group has the most entries here. After the two
     * ids at positions 0 and 1, it runs from 0x7f040001 to 0x7f04045b. Within that run 0x7f04000e
     * is passed over between 0x7f04000d and 0x7f04000f, although styleableGroup140 holds it. So
     * 0x7f04000f sits at position 15, not 16.
     */
    public static final int[] styleableGroup19 = new int[]{
        0x01010057, 0x010100ae, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006,
        0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000f,
        0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017,
        0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f,
        0x7f040020, 0x7f040021, 0x7f040025, 0x7f040029, 0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04003e,
        0x7f040065, 0x7f040077, 0x7f040078, 0x7f040079, 0x7f04007a, 0x7f04007b, 0x7f040081, 0x7f040082,
        0x7f04008f, 0x7f040098, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9,
        0x7f0400ca, 0x7f0400d1, 0x7f0400d2, 0x7f0400d9, 0x7f0400ff, 0x7f040149, 0x7f04014e, 0x7f04014f,
        0x7f040154, 0x7f040156, 0x7f040176, 0x7f040177, 0x7f04017a, 0x7f04017b, 0x7f04017d, 0x7f0401ee,
        0x7f0401fe, 0x7f040278, 0x7f040279, 0x7f04027a, 0x7f04027b, 0x7f04027e, 0x7f04027f, 0x7f040280,
        0x7f040281, 0x7f040282, 0x7f040283, 0x7f040284, 0x7f040285, 0x7f040286, 0x7f040303, 0x7f040304,
        0x7f040305, 0x7f040321, 0x7f040323, 0x7f040339, 0x7f04033b, 0x7f04033c, 0x7f04033d, 0x7f040356,
        0x7f040359, 0x7f04035b, 0x7f04035c, 0x7f040382, 0x7f040383, 0x7f0403ae, 0x7f0403e9, 0x7f0403eb,
        0x7f0403ec, 0x7f0403ed, 0x7f0403ef, 0x7f0403f0, 0x7f0403f1, 0x7f0403f2, 0x7f0403f5, 0x7f0403f6,
        0x7f04041f, 0x7f040420, 0x7f040421, 0x7f040422, 0x7f040447, 0x7f040452, 0x7f040453, 0x7f040454,
        0x7f040455, 0x7f040456, 0x7f040457, 0x7f040458, 0x7f040459, 0x7f04045a, 0x7f04045b
    };

    /**
     * The single id here also appears in styleableGroup166, at position 15 there.
     */
    public static final int[] styleableGroup20 = new int[]{
        0x7f040344
    };

    public static final int[] styleableGroup21 = new int[]{
        0x7f0402ae
    };

    /**
     * Two entries. The id at position 1 is also present in styleableGroup19.
     */
    public static final int[] styleableGroup22 = new int[]{
        0x0101030e, 0x7f04035b
    };

    public static final int[] styleableGroup23 = new int[]{
        0x7f040047, 0x7f040051, 0x7f040053, 0x7f0401f0, 0x7f0402a8, 0x7f0402ee, 0x7f040446
    };

    /**
     * This group has nine entries, positions 0 to 8, with one id from the 0x0101 range first.
     */
    public static final int[] styleableGroup24 = new int[]{
        0x01010139, 0x7f0401e4, 0x7f040201, 0x7f0402b6, 0x7f040369, 0x7f04036b, 0x7f04042a, 0x7f04042d,
        0x7f04042f
    };

    /**
     * This group has 11 entries. Its last three, 0x7f0402fc, 0x7f0402fe and 0x7f0402ff at
     * positions 8 to 10, also open styleableGroup106. In styleableGroup106, and in
     * styleableGroup27, those three are followed by 0x7f040302.
     */
    public static final int[] styleableGroup25 = new int[]{
        0x7f04004f, 0x7f04017e, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f0401e7,
        0x7f0402fc, 0x7f0402fe, 0x7f0402ff
    };

    public static final int[] styleableGroup26 = new int[]{
        0x7f04020f
    };

    /**
     * This group has 18 entries, positions 0 to 17, with the two 0x0101-range ids at positions 0
     * and 1.
     */
    public static final int[] styleableGroup27 = new int[]{
        0x0101011f, 0x01010440, 0x7f04004f, 0x7f04005b, 0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f04005f,
        0x7f040061, 0x7f040062, 0x7f040063, 0x7f0401d9, 0x7f0402fc, 0x7f0402fe, 0x7f0402ff, 0x7f040302,
        0x7f040360, 0x7f040363
    };

    public static final int[] styleableGroup28 = new int[]{
        0x7f040031
    };

    /**
     * This group has 13 entries. Positions 8 to 12 hold 0x7f0400f6, f7, f9, fa and fc, while
     * styleableGroup185 holds the unbroken run from 0x7f0400f6 to 0x7f0400fc, including f8 and fb.
     */
    public static final int[] styleableGroup29 = new int[]{
        0x0101013f, 0x01010140, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040089, 0x7f04008a, 0x7f04008b,
        0x7f0400f6, 0x7f0400f7, 0x7f0400f9, 0x7f0400fa, 0x7f0400fc
    };

    /**
     * Six entries. styleableGroup203 and styleableGroup204 hold these same ids but insert
     * 0x0101036b and 0x0101036c at positions 3 and 4. That moves 0x7f040151 from position 3 here
     * to position 5 there.
     */
    public static final int[] styleableGroup30 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x7f040151, 0x7f0403a6, 0x7f0403a7
    };

    /**
     * This group has 42 entries, positions 0 to 41. The first seven are from the 0x0101 range, and
     * the pair 0x7f040360, 0x7f040363 sits at positions 37 and 38.
     */
    public static final int[] styleableGroup31 = new int[]{
        0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f040092,
        0x7f040093, 0x7f040096, 0x7f040097, 0x7f040099, 0x7f04009a, 0x7f04009b, 0x7f04009d, 0x7f04009e,
        0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa,
        0x7f0400ac, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f0400bb,
        0x7f04018c, 0x7f0401e5, 0x7f0401f3, 0x7f0401f8, 0x7f040347, 0x7f040360, 0x7f040363, 0x7f04036d,
        0x7f0403f7, 0x7f0403fb
    };

    /**
     * Seven entries. The ids 0x7f04035e and 0x7f04037a also close styleableGroup126, where they
     * are positions 1 and 2 rather than 4 and 6.
     */
    public static final int[] styleableGroup32 = new int[]{
        0x7f040091, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f04035e, 0x7f040378, 0x7f04037a
    };

    /**
     * This group is 13 unbroken ids, from 0x7f0402ba to 0x7f0402c6. Position p therefore holds
     * 0x7f0402ba plus p; for example, position 5 holds 0x7f0402bf and position 12 holds
     * 0x7f0402c6.
     */
    public static final int[] styleableGroup33 = new int[]{
        0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1,
        0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6
    };

    public static final int[] styleableGroup34 = new int[]{
        0x7f040202, 0x7f040204, 0x7f040205
    };

    public static final int[] styleableGroup35 = new int[]{
        0x7f0400b1, 0x7f0400b4
    };

    /**
     * Three entries. The id at position 1, 0x7f0402a0, alone fills styleableGroup176, where it is
     * position 0.
     */
    public static final int[] styleableGroup36 = new int[]{
        0x7f0400b2, 0x7f0402a0, 0x7f04035f
    };

    /**
     * This group has 20 entries, positions 0 to 19, all from the 0x7f04 range.
     */
    public static final int[] styleableGroup37 = new int[]{
        0x7f0400c0, 0x7f0400c1, 0x7f0400fd, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f,
        0x7f0401a0, 0x7f0401a1, 0x7f0401a4, 0x7f0401d4, 0x7f0402ab, 0x7f04034c, 0x7f04034e, 0x7f040396,
        0x7f040411, 0x7f040413, 0x7f040414, 0x7f04041e
    };

    public static final int[] styleableGroup38 = new int[]{
        0x7f040236, 0x7f040237
    };

    /**
     * Here 0x010101a5 is position 0, as it is in styleableGroup103.
     */
    public static final int[] styleableGroup39 = new int[]{
        0x010101a5, 0x0101031f, 0x7f040032
    };

    public static final int[] styleableGroup40 = new int[]{
        0x01010107, 0x7f04007c, 0x7f040083, 0x7f040084
    };

    /**
     * This group has 109 entries, positions 0 to 108, and ends with 0x7f040448. It shares a long
     * run from 0x7f040238 to 0x7f04026a with styleableGroup42, styleableGroup44 and
     * styleableGroup115. Offsets still differ between them: 0x0101031f is position 13 here but 15
     * in styleableGroup44.
     */
    public static final int[] styleableGroup41 = new int[]{
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x0101031f, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5,
        0x010103b6, 0x010103fa, 0x01010440, 0x7f040035, 0x7f040056, 0x7f040057, 0x7f040058, 0x7f04008d,
        0x7f0400ec, 0x7f04016a, 0x7f0401b4, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8, 0x7f0401b9,
        0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f0401bf, 0x7f0401c0, 0x7f0401c2,
        0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f040238, 0x7f040239, 0x7f04023a, 0x7f04023b,
        0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243,
        0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248, 0x7f040249, 0x7f04024a, 0x7f04024b,
        0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251, 0x7f040252, 0x7f040253,
        0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b,
        0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040263, 0x7f040264,
        0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026a, 0x7f0402dc, 0x7f0402dd,
        0x7f04030c, 0x7f040314, 0x7f040433, 0x7f040435, 0x7f040448
    };

    /**
     * This group has 90 entries, positions 0 to 89. It carries the same 0x7f040238 to 0x7f04026a
     * run as styleableGroup41 but starts from a different set of 0x0101 ids, so the run begins at
     * a different position.
     */
    public static final int[] styleableGroup42 = new int[]{
        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100dc, 0x0101011f,
        0x01010120, 0x0101013f, 0x01010140, 0x010103b3, 0x010103b4, 0x01010440, 0x7f040056, 0x7f040057,
        0x7f040058, 0x7f04008d, 0x7f0400e9, 0x7f0400ec, 0x7f0401b4, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7,
        0x7f0401b8, 0x7f0401b9, 0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f0401bf,
        0x7f0401c0, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f04022f, 0x7f040238,
        0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240,
        0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
        0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250,
        0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258,
        0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260,
        0x7f040261, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269,
        0x7f04026a, 0x7f04026e
    };

    public static final int[] styleableGroup43 = new int[]{
        0x7f0400ee, 0x7f040318
    };

    /**
     * This group has 111 entries. Compared with styleableGroup41, it adds 0x010101b5 and
     * 0x010101b6 at positions 13 and 14, and 0x7f040147 at position 35. It does not end with
     * 0x7f040448, so its last entry, at position 110, is 0x7f040435.
     */
    public static final int[] styleableGroup44 = new int[]{
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010101b5, 0x010101b6, 0x0101031f,
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 0x7f040035, 0x7f040056, 0x7f040057,
        0x7f040058, 0x7f04008d, 0x7f0400ec, 0x7f040147, 0x7f04016a, 0x7f0401b4, 0x7f0401b5, 0x7f0401b6,
        0x7f0401b7, 0x7f0401b8, 0x7f0401b9, 0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be,
        0x7f0401bf, 0x7f0401c0, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f040238,
        0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240,
        0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
        0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250,
        0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258,
        0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260,
        0x7f040261, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269,
        0x7f04026a, 0x7f0402dc, 0x7f0402dd, 0x7f04030c, 0x7f040314, 0x7f040433, 0x7f040435
    };

    public static final int[] styleableGroup45 = new int[]{
        0x7f040228, 0x7f040394
    };

    /**
     * Seven entries. It opens with the same id that alone makes up styleableGroup02.
     */
    public static final int[] styleableGroup46 = new int[]{
        0x010100b3, 0x7f040233, 0x7f040234, 0x7f040235, 0x7f040262, 0x7f04026b, 0x7f04026c
    };

    /**
     * This group has nine entries. 0x7f040117 to 0x7f04011c are unbroken at positions 1 to 6, then
     * 0x7f04011e and 0x7f04011f follow. 0x7f04011d falls between them but is absent here;
     * styleableGroup01 holds it.
     */
    public static final int[] styleableGroup47 = new int[]{
        0x7f04003d, 0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04011b, 0x7f04011c, 0x7f04011e,
        0x7f04011f
    };

    /**
     * Seven entries. Its ids 0x7f040160 to 0x7f040163 are positions 0 to 3 here and in
     * styleableGroup222, but positions 1 to 4 in styleableGroup194.
     */
    public static final int[] styleableGroup48 = new int[]{
        0x7f040160, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040166, 0x7f040336, 0x7f04035d
    };

    /**
     * This group and every group down to styleableGroup81 draw only on ids from 0x7f040120 to
     * 0x7f040134. DAppCompatImageView below names this same object.
     */
    public static final int[] styleableGroup49 = new int[]{
        0x7f040120, 0x7f04012f, 0x7f040134
    };

    /**
     * Five entries. DAppCompatTextView below refers to this array object itself, so a write
     * through either name is seen through the other.
     */
    public static final int[] styleableGroup50 = new int[]{
        0x7f040121, 0x7f040122, 0x7f040127, 0x7f04012f, 0x7f040130
    };

    /**
     * This group has the same two ids as styleableGroup57, styleableGroup60, styleableGroup67 and
     * styleableGroup73, but all five are distinct arrays. Through DBarChartView,
     * DCoordinatorLayout, DDiscipleRecyclerView, DListView and scrollView, five names reach five
     * separate objects with equal contents.
     */
    public static final int[] styleableGroup51 = new int[]{
        0x7f040121, 0x7f04012f
    };

    /**
     * Four entries, read as DButton. Here 0x7f04012f is position 1; in styleableGroup81 the same
     * id is position 0, and in styleableGroup79 it is position 4.
     */
    public static final int[] styleableGroup52 = new int[]{
        0x7f040121, 0x7f04012f, 0x7f040130, 0x7f040133
    };

    /**
     * Two entries, reachable as DCardView.
     */
    public static final int[] styleableGroup53 = new int[]{
        0x7f040120, 0x7f040121
    };

    /**
     * One entry, 0x7f04012c, reachable as circleProgressBar. Its only valid position is 0.
     */
    public static final int[] styleableGroup54 = new int[]{
        0x7f04012c
    };

    public static final int[] styleableGroup55 = new int[]{
        0x7f040125
    };

    /**
     * Three entries, reachable as DConstraintLayout.
     */
    public static final int[] styleableGroup56 = new int[]{
        0x7f040120, 0x7f040121, 0x7f04012f
    };

    public static final int[] styleableGroup57 = new int[]{
        0x7f040121, 0x7f04012f
    };

    /**
     * This group has the same two ids as styleableGroup69, held in a separate array.
     */
    public static final int[] styleableGroup58 = new int[]{
        0x7f040121, 0x7f040130
    };

    /**
     * This group has the same five ids, in the same order, as styleableGroup62, yet the two are
     * distinct objects. DCustomEllipsizeTextView and DEditTextSelectable therefore point at
     * different arrays.
     */
    public static final int[] styleableGroup59 = new int[]{
        0x7f040121, 0x7f040127, 0x7f04012f, 0x7f040130, 0x7f040131
    };

    public static final int[] styleableGroup60 = new int[]{
        0x7f040121, 0x7f04012f
    };

    /**
     * Five entries, read as DEditText. Unlike its neighbours it has 0x7f04012a at position 2 and
     * no 0x7f040121.
     */
    public static final int[] styleableGroup61 = new int[]{
        0x7f040120, 0x7f040122, 0x7f04012a, 0x7f04012f, 0x7f040130
    };

    public static final int[] styleableGroup62 = new int[]{
        0x7f040121, 0x7f040127, 0x7f04012f, 0x7f040130, 0x7f040131
    };

    /**
     * Two entries, reachable as DFloatingActionButton. 0x7f040134 is position 1 here but position
     * 2 in styleableGroup49.
     */
    public static final int[] styleableGroup63 = new int[]{
        0x7f040122, 0x7f040134
    };

    /**
     * This group has the same four ids as styleableGroup66, styleableGroup72 and styleableGroup80.
     * Those back DFrameLayout, DLinearLayout, relativeLayout and DView, each with its own copy.
     */
    public static final int[] styleableGroup64 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012f
    };

    /**
     * This group has six entries, positions 0 to 5, and is reachable as DImageView. 0x7f04012d at
     * position 3 appears in no other group from styleableGroup49 to styleableGroup81.
     */
    public static final int[] styleableGroup65 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012d, 0x7f04012f, 0x7f040134
    };

    public static final int[] styleableGroup66 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012f
    };

    public static final int[] styleableGroup67 = new int[]{
        0x7f040121, 0x7f04012f
    };

    /**
     * Three entries, reachable as DMaterialCardView. 0x7f040123 and 0x7f040124 appear in no other
     * group in this span.
     */
    public static final int[] styleableGroup68 = new int[]{
        0x7f040121, 0x7f040123, 0x7f040124
    };

    public static final int[] styleableGroup69 = new int[]{
        0x7f040121, 0x7f040130
    };

    /**
     * One entry, 0x7f04012e, reachable as progressBar.
     */
    public static final int[] styleableGroup70 = new int[]{
        0x7f04012e
    };

    public static final int[] styleableGroup71 = new int[]{
        0x7f040130, 0x7f040134
    };

    public static final int[] styleableGroup72 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012f
    };

    public static final int[] styleableGroup73 = new int[]{
        0x7f040121, 0x7f04012f
    };

    /**
     * This group holds the one id that also fills styleableGroup76, the array behind
     * swipeRefreshLayout. The two are separate objects.
     */
    public static final int[] styleableGroup74 = new int[]{
        0x7f040121
    };

    public static final int[] styleableGroup75 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012f, 0x7f040134
    };

    public static final int[] styleableGroup76 = new int[]{
        0x7f040121
    };

    /**
     * This group has seven entries and is reachable as DTextInputEditText. It matches
     * styleableGroup79 through position 5 and then ends with 0x7f040131. styleableGroup79 instead
     * continues with 0x7f040132 and 0x7f040133.
     */
    public static final int[] styleableGroup77 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f040127, 0x7f04012f, 0x7f040130, 0x7f040131
    };

    /**
     * Three entries, reachable as DTextInputLayout. None of its ids is shared with another group
     * in this span.
     */
    public static final int[] styleableGroup78 = new int[]{
        0x7f040126, 0x7f040128, 0x7f04012a
    };

    /**
     * This group has eight entries, positions 0 to 7, reachable as DTextView. It is the longest
     * group from styleableGroup49 to styleableGroup81.
     */
    public static final int[] styleableGroup79 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f040127, 0x7f04012f, 0x7f040130, 0x7f040132, 0x7f040133
    };

    public static final int[] styleableGroup80 = new int[]{
        0x7f040120, 0x7f040121, 0x7f040122, 0x7f04012f
    };

    /**
     * One entry, reachable as DViewSwitcher. Its only valid position, 0, holds 0x7f04012f.
     */
    public static final int[] styleableGroup81 = new int[]{
        0x7f04012f
    };

    /**
     * This group has 13 entries, and each of them also appears in styleableGroup165 and
     * styleableGroup166, at higher positions. For example, 0x7f040319 is position 4 here, 6 in
     * styleableGroup165 and 11 in styleableGroup166.
     */
    public static final int[] styleableGroup82 = new int[]{
        0x7f040026, 0x7f040027, 0x7f040055, 0x7f040076, 0x7f040319, 0x7f04031a, 0x7f04034f, 0x7f040350,
        0x7f040351, 0x7f040352, 0x7f040353, 0x7f040428, 0x7f04043d
    };

    /**
     * This group holds the same single id as styleableGroup101, in a separate array.
     */
    public static final int[] styleableGroup83 = new int[]{
        0x01010003
    };

    /**
     * This group has 12 entries. Positions 0 to 5 are the unbroken ids 0x010101f2 to 0x010101f7.
     */
    public static final int[] styleableGroup84 = new int[]{
        0x010101f2, 0x010101f3, 0x010101f4, 0x010101f5, 0x010101f6, 0x010101f7, 0x7f04014a, 0x7f04014b,
        0x7f04014c, 0x7f040150, 0x7f0402ea, 0x7f040324
    };

    /**
     * This group is nine unbroken ids. Position p holds 0x7f040157 plus p; for example, position 8
     * holds 0x7f04015f.
     */
    public static final int[] styleableGroup85 = new int[]{
        0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e,
        0x7f04015f
    };

    public static final int[] styleableGroup86 = new int[]{
        0x7f04003b, 0x7f04003c, 0x7f040054, 0x7f0400c3, 0x7f04016f, 0x7f0401d8, 0x7f040381, 0x7f0403fe
    };

    public static final int[] styleableGroup87 = new int[]{
        0x7f04017e
    };

    /**
     * The single id here is also the last entry, position 4, of styleableGroup120.
     * styleableGroup149 equals styleableGroup120 without it.
     */
    public static final int[] styleableGroup88 = new int[]{
        0x7f040442
    };

    public static final int[] styleableGroup89 = new int[]{
        0x7f04043a
    };

    public static final int[] styleableGroup90 = new int[]{
        0x7f0400bf, 0x7f04017e, 0x7f0401a2, 0x7f0401e5, 0x7f04036d, 0x7f040375
    };

    /**
     * Two entries. styleableGroup93 holds only the first of them, 0x7f040059.
     */
    public static final int[] styleableGroup91 = new int[]{
        0x7f040059, 0x7f04005a
    };

    /**
     * This group has 17 entries, positions 0 to 16. The pair 0x7f040360, 0x7f040363 is at
     * positions 13 and 14.
     */
    public static final int[] styleableGroup92 = new int[]{
        0x0101000e, 0x7f04004f, 0x7f040050, 0x7f040064, 0x7f04017e, 0x7f04018c, 0x7f0401aa, 0x7f0401ab,
        0x7f0401e5, 0x7f0401f1, 0x7f0402aa, 0x7f040333, 0x7f040347, 0x7f040360, 0x7f040363, 0x7f04036d,
        0x7f040440
    };

    public static final int[] styleableGroup93 = new int[]{
        0x7f040059
    };

    public static final int[] styleableGroup94 = new int[]{
        0x010100af, 0x010100c4, 0x7f04013c, 0x7f04021d, 0x7f040230, 0x7f040276, 0x7f040450
    };

    public static final int[] styleableGroup95 = new int[]{
        0x010100b3, 0x7f04026d, 0x7f040271
    };

    /**
     * This group is seven unbroken ids, from 0x7f0401ca to 0x7f0401d0, so position p holds
     * 0x7f0401ca plus p.
     */
    public static final int[] styleableGroup96 = new int[]{
        0x7f0401ca, 0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0
    };

    /**
     * This group has ten entries, five from the 0x0101 range then five from the 0x7f04 range.
     */
    public static final int[] styleableGroup97 = new int[]{
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401c7, 0x7f0401d1, 0x7f0401d2,
        0x7f0401d3, 0x7f04043b
    };

    public static final int[] styleableGroup98 = new int[]{
        0x01010109, 0x01010200, 0x7f0401d5
    };

    /**
     * Three entries. 0x010100d1 is position 2 here but position 1 in styleableGroup100, which
     * lacks 0x010100d0.
     */
    public static final int[] styleableGroup99 = new int[]{
        0x01010003, 0x010100d0, 0x010100d1
    };

    public static final int[] styleableGroup100 = new int[]{
        0x01010003, 0x010100d1
    };

    public static final int[] styleableGroup101 = new int[]{
        0x01010003
    };

    /**
     * This group has 12 entries, all from the 0x0101 range.
     */
    public static final int[] styleableGroup102 = new int[]{
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int[] styleableGroup103 = new int[]{
        0x010101a5, 0x01010514
    };

    /**
     * Nine entries, positions 0 to 8.
     */
    public static final int[] styleableGroup104 = new int[]{
        0x7f040034, 0x7f040075, 0x7f0400fe, 0x7f040114, 0x7f0402fa, 0x7f040348, 0x7f040349, 0x7f04034a,
        0x7f04044a
    };

    /**
     * One entry, 0x7f04012b, read as ImageHorizontalListWidget. It lies in the same 0x7f040120 to
     * 0x7f040134 span as the groups from styleableGroup49 to styleableGroup81.
     */
    public static final int[] styleableGroup105 = new int[]{
        0x7f04012b
    };

    public static final int[] styleableGroup106 = new int[]{
        0x7f0402fc, 0x7f0402fe, 0x7f0402ff, 0x7f040302
    };

    /**
     * This group has 18 entries. styleableGroup108 and styleableGroup113 leave out 0x01010320 and
     * 0x01010321, so 0x01010322, at position 3 here, is position 1 in both of them.
     */
    public static final int[] styleableGroup107 = new int[]{
        0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f040116, 0x7f0401d7, 0x7f0402dc, 0x7f0402de,
        0x7f040433, 0x7f040435
    };

    /**
     * This group has 20 entries, positions 0 to 19, and ends with 0x7f04044c to 0x7f04044f.
     * styleableGroup113 ends with 0x7f04044b to 0x7f04044e instead, so 0x7f04044c is position 16
     * here and 17 there.
     */
    public static final int[] styleableGroup108 = new int[]{
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f040116, 0x7f0401d7, 0x7f0402dc, 0x7f0402de, 0x7f040433, 0x7f040435,
        0x7f04044c, 0x7f04044d, 0x7f04044e, 0x7f04044f
    };

    /**
     * This is an empty group, like styleableGroup04. Indexing it at any position throws.
     */
    public static final int[] styleableGroup109 = new int[0];

    public static final int[] styleableGroup110 = new int[0];

    public static final int[] styleableGroup111 = new int[0];

    /**
     * This group has 12 entries, positions 0 to 11, all from the 0x7f04 range.
     */
    public static final int[] styleableGroup112 = new int[]{
        0x7f040116, 0x7f04016a, 0x7f0401d7, 0x7f040226, 0x7f0402de, 0x7f04030c, 0x7f04030e, 0x7f04030f,
        0x7f040310, 0x7f040311, 0x7f04037b, 0x7f040433
    };

    /**
     * This group has 20 entries. It shares its first 16 with styleableGroup108 and differs only in
     * the last four.
     */
    public static final int[] styleableGroup113 = new int[]{
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f040116, 0x7f0401d7, 0x7f0402dc, 0x7f0402de, 0x7f040433, 0x7f040435,
        0x7f04044b, 0x7f04044c, 0x7f04044d, 0x7f04044e
    };

    /**
     * Ten entries, all from the 0x7f04 range.
     */
    public static final int[] styleableGroup114 = new int[]{
        0x7f0401d7, 0x7f0402de, 0x7f0402df, 0x7f0402e0, 0x7f0402f1, 0x7f0402f3, 0x7f0402f4, 0x7f040437,
        0x7f040438, 0x7f040439
    };

    /**
     * This group has 68 entries, positions 0 to 67. Its 0x7f040238 to 0x7f04026a run goes straight
     * from 0x7f040256 to 0x7f040258, whereas styleableGroup41, styleableGroup42 and
     * styleableGroup44 include 0x7f040257. Positions after that point are therefore one lower here
     * than a straight count would give.
     */
    public static final int[] styleableGroup115 = new int[]{
        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
        0x010103b6, 0x7f040056, 0x7f040057, 0x7f040058, 0x7f04008d, 0x7f0400ec, 0x7f040238, 0x7f040239,
        0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241,
        0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248, 0x7f040249,
        0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251,
        0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040258, 0x7f040259, 0x7f04025a,
        0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040263,
        0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026a, 0x7f0402a9,
        0x7f0402ad, 0x7f0402b5, 0x7f0402b9
    };

    /**
     * Nine entries. The 0x0101 ids come first, at positions 0 to 4.
     */
    public static final int[] styleableGroup116 = new int[]{
        0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f040153, 0x7f040155, 0x7f0402b0,
        0x7f04036c
    };

    public static final int[] styleableGroup117 = new int[]{
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };

    public static final int[] styleableGroup118 = new int[]{
        0x7f0401ff, 0x7f040203
    };

    public static final int[] styleableGroup119 = new int[]{
        0x010102ac, 0x010102ad
    };

    /**
     * Five entries. Dropping the last, 0x7f040442, gives exactly the contents of
     * styleableGroup149.
     */
    public static final int[] styleableGroup120 = new int[]{
        0x010100b2, 0x010101f8, 0x7f04018e, 0x7f04018f, 0x7f040442
    };

    public static final int[] styleableGroup121 = new int[]{
        0x7f0400ad, 0x7f0401fc, 0x7f0401fd
    };

    /**
     * This group is four unbroken ids, from 0x7f040048 to 0x7f04004b.
     */
    public static final int[] styleableGroup122 = new int[]{
        0x7f040048, 0x7f040049, 0x7f04004a, 0x7f04004b
    };

    /**
     * This group is five unbroken ids, from 0x7f040289 to 0x7f04028d.
     */
    public static final int[] styleableGroup123 = new int[]{
        0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f04028d
    };

    /**
     * One entry. The same id is position 2 in styleableGroup182.
     */
    public static final int[] styleableGroup124 = new int[]{
        0x01010220
    };

    /**
     * This group has 21 entries. 0x010101b7 to 0x010101ba are at positions 1 to 4 here, but at 0
     * to 3 in styleableGroup128. 0x7f040107 is position 8.
     */
    public static final int[] styleableGroup125 = new int[]{
        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f04004f, 0x7f040050,
        0x7f040107, 0x7f04017e, 0x7f0401f2, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f9, 0x7f0401fa,
        0x7f040347, 0x7f040360, 0x7f040363, 0x7f040398, 0x7f040399
    };

    public static final int[] styleableGroup126 = new int[]{
        0x7f040090, 0x7f04035e, 0x7f04037a
    };

    /**
     * Ten entries. One id from the 0x0101 range comes first, at position 0.
     */
    public static final int[] styleableGroup127 = new int[]{
        0x0101020d, 0x7f040138, 0x7f040139, 0x7f04013a, 0x7f04013b, 0x7f0402ec, 0x7f04033a, 0x7f04045c,
        0x7f04045d, 0x7f04045e
    };

    public static final int[] styleableGroup128 = new int[]{
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f04020d, 0x7f040216, 0x7f040217, 0x7f04021e,
        0x7f04021f, 0x7f040223
    };

    /**
     * This group has 12 entries. The pair 0x7f040360, 0x7f040363 is at positions 7 and 8.
     */
    public static final int[] styleableGroup129 = new int[]{
        0x010101e5, 0x7f040088, 0x7f040092, 0x7f040094, 0x7f040095, 0x7f040096, 0x7f040347, 0x7f040360,
        0x7f040363, 0x7f040391, 0x7f040398, 0x7f040399
    };

    /**
     * This group has the same two ids as styleableGroup131, held in a separate array. Its id at
     * position 1 alone fills styleableGroup202.
     */
    public static final int[] styleableGroup130 = new int[]{
        0x7f040083, 0x7f040441
    };

    public static final int[] styleableGroup131 = new int[]{
        0x7f040083, 0x7f040441
    };

    /**
     * This pair also appears in styleableGroup27, 31, 92, 125, 129, 159, 185 and 209, always
     * adjacent but at a different offset in each.
     */
    public static final int[] styleableGroup132 = new int[]{
        0x7f040360, 0x7f040363
    };

    /**
     * This group differs from styleableGroup134 only at position 0; positions 1 and 2 hold the
     * same ids in both.
     */
    public static final int[] styleableGroup133 = new int[]{
        0x010104b6, 0x0101057f, 0x7f040275
    };

    public static final int[] styleableGroup134 = new int[]{
        0x01010034, 0x0101057f, 0x7f040275
    };

    public static final int[] styleableGroup135 = new int[]{
        0x7f0400b3, 0x7f040227
    };

    public static final int[] styleableGroup136 = new int[]{
        0x7f0402e6, 0x7f04039d, 0x7f040412
    };

    /**
     * This group holds the same single id as styleableGroup161, in a separate array.
     */
    public static final int[] styleableGroup137 = new int[]{
        0x7f0402a9
    };

    public static final int[] styleableGroup138 = new int[]{
        0x7f04002d
    };

    public static final int[] styleableGroup139 = new int[]{
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };

    /**
     * This group has 23 entries, positions 0 to 22. It holds 0x7f04000e at position 13, which the
     * run in styleableGroup19 passes over.
     */
    public static final int[] styleableGroup140 = new int[]{
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1,
        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f04000e, 0x7f040022, 0x7f040024,
        0x7f040033, 0x7f0400ef, 0x7f0401f9, 0x7f0401fa, 0x7f0402f0, 0x7f04036a, 0x7f040424
    };

    /**
     * Nine entries. Seven are from the 0x0101 range, at positions 0 to 6.
     */
    public static final int[] styleableGroup141 = new int[]{
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f040332,
        0x7f04039a
    };

    /**
     * One entry, 0x7f040129, read as MessageInputWidget. It falls in the same span as the view
     * groups above.
     */
    public static final int[] styleableGroup142 = new int[]{
        0x7f040129
    };

    /**
     * This group is six unbroken ids, from 0x7f0402c7 to 0x7f0402cc.
     */
    public static final int[] styleableGroup143 = new int[]{
        0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc
    };

    public static final int[] styleableGroup144 = new int[]{
        0x7f040035, 0x7f04016a, 0x7f0402db, 0x7f0402dd, 0x7f04030c, 0x7f040433
    };

    public static final int[] styleableGroup145 = new int[]{
        0x7f0402f2, 0x7f0402f5
    };

    public static final int[] styleableGroup146 = new int[]{
        0x7f040038, 0x7f040115, 0x7f04022f, 0x7f0402cd, 0x7f0402dc, 0x7f04036e
    };

    public static final int[] styleableGroup147 = new int[]{
        0x7f04013d, 0x7f040231
    };

    /**
     * This group is three unbroken ids, from 0x7f0403db to 0x7f0403dd.
     */
    public static final int[] styleableGroup148 = new int[]{
        0x7f0403db, 0x7f0403dc, 0x7f0403dd
    };

    public static final int[] styleableGroup149 = new int[]{
        0x010100b2, 0x010101f8, 0x7f04018e, 0x7f04018f
    };

    /**
     * Nine entries. 0x010100d0 is at position 0.
     */
    public static final int[] styleableGroup150 = new int[]{
        0x010100d0, 0x7f040148, 0x7f04018d, 0x7f040197, 0x7f04022d, 0x7f04031c, 0x7f04031d, 0x7f04031e,
        0x7f04031f
    };

    public static final int[] styleableGroup151 = new int[]{
        0x01010003, 0x010101ed, 0x7f04003a, 0x7f0402ed
    };

    public static final int[] styleableGroup152 = new int[]{
        0x010104ee, 0x7f040000, 0x7f0402b3, 0x7f04043f
    };

    public static final int[] styleableGroup153 = new int[]{
        0x7f040388
    };

    public static final int[] styleableGroup154 = new int[]{
        0x7f0402e3
    };

    public static final int[] styleableGroup155 = new int[]{
        0x7f04013e
    };

    public static final int[] styleableGroup156 = new int[]{
        0x7f0401db
    };

    public static final int[] styleableGroup157 = new int[]{
        0x7f04004f, 0x7f04017e, 0x7f04020c, 0x7f040211, 0x7f040212, 0x7f040215, 0x7f040221, 0x7f040222,
        0x7f040223, 0x7f04022b, 0x7f0402b1
    };

    public static final int[] styleableGroup158 = new int[]{
        0x7f0401de, 0x7f0402b2
    };

    /**
     * This group has 23 entries, positions 0 to 22. The pair 0x7f040360, 0x7f040363 closes it at
     * positions 21 and 22.
     */
    public static final int[] styleableGroup159 = new int[]{
        0x010100d4, 0x010100dd, 0x0101011f, 0x7f04017e, 0x7f0401de, 0x7f04020c, 0x7f04020e, 0x7f040210,
        0x7f040211, 0x7f040212, 0x7f040213, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a,
        0x7f04021b, 0x7f04021c, 0x7f040220, 0x7f040223, 0x7f0402b1, 0x7f040360, 0x7f040363
    };

    public static final int[] styleableGroup160 = new int[]{
        0x01010001, 0x010100d0
    };

    public static final int[] styleableGroup161 = new int[]{
        0x7f0402a9
    };

    public static final int[] styleableGroup162 = new int[]{
        0x7f0400b0, 0x7f0403d9
    };

    public static final int[] styleableGroup163 = new int[]{
        0x7f040167, 0x7f040168, 0x7f040169, 0x7f040274, 0x7f0402a5, 0x7f0402ac, 0x7f0402e1, 0x7f0402eb,
        0x7f0402f6, 0x7f040425, 0x7f040426, 0x7f040427
    };

    public static final int[] styleableGroup164 = new int[]{
        0x7f040306
    };

    /**
     * This group has 20 entries, positions 0 to 19. It holds each id of styleableGroup82 and seven
     * more.
     */
    public static final int[] styleableGroup165 = new int[]{
        0x7f040026, 0x7f040027, 0x7f040055, 0x7f040076, 0x7f040100, 0x7f0401b1, 0x7f040319, 0x7f04031a,
        0x7f040343, 0x7f040346, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f040353, 0x7f040373,
        0x7f040374, 0x7f04040e, 0x7f040428, 0x7f04043d
    };

    /**
     * This group has 32 entries, positions 0 to 31. It holds each id of styleableGroup165 and
     * twelve others, so every shared id sits at a higher position here.
     */
    public static final int[] styleableGroup166 = new int[]{
        0x7f040026, 0x7f040027, 0x7f040045, 0x7f040055, 0x7f040076, 0x7f040100, 0x7f040142, 0x7f0401b1,
        0x7f0401e8, 0x7f0401e9, 0x7f040224, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f040343, 0x7f040344,
        0x7f040346, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f040353, 0x7f040372, 0x7f040373,
        0x7f040374, 0x7f040376, 0x7f0403a8, 0x7f04040e, 0x7f040428, 0x7f04043d, 0x7f040443, 0x7f040444
    };

    public static final int[] styleableGroup167 = new int[]{
        0x01010176, 0x010102c9, 0x7f0402f9
    };

    public static final int[] styleableGroup168 = new int[]{
        0x7f04038e
    };

    /**
     * This group has 36 entries, positions 0 to 35. Sixteen are from the 0x0101 range, at
     * positions 0 to 15.
     */
    public static final int[] styleableGroup169 = new int[]{
        0x01010002, 0x0101000d, 0x0101000e, 0x010100f2, 0x010101e1, 0x010101e6, 0x010101e8, 0x010101e9,
        0x010101ea, 0x010101eb, 0x010101ec, 0x010101ed, 0x010101ee, 0x010102e3, 0x0101055c, 0x01010561,
        0x7f04002e, 0x7f040030, 0x7f040141, 0x7f040146, 0x7f040181, 0x7f040183, 0x7f0401d6, 0x7f0401f2,
        0x7f0401f7, 0x7f04020b, 0x7f040225, 0x7f04022e, 0x7f0402f7, 0x7f040313, 0x7f04035a, 0x7f040368,
        0x7f040379, 0x7f0403a5, 0x7f040411, 0x7f040451
    };

    /**
     * This group has the same four ids as styleableGroup171, held in a separate array.
     */
    public static final int[] styleableGroup170 = new int[]{
        0x010100f2, 0x01010129, 0x0101012a, 0x7f04002f
    };

    public static final int[] styleableGroup171 = new int[]{
        0x010100f2, 0x01010129, 0x0101012a, 0x7f04002f
    };

    public static final int[] styleableGroup172 = new int[]{
        0x010101e7, 0x7f040207, 0x7f0402f8
    };

    public static final int[] styleableGroup173 = new int[]{
        0x0101011f, 0x01010120, 0x7f0402a9, 0x7f0402ad
    };

    /**
     * This group has 16 entries. 0x7f040326 to 0x7f04032e are unbroken at positions 4 to 12, so
     * position p in that stretch holds 0x7f040322 plus p.
     */
    public static final int[] styleableGroup174 = new int[]{
        0x7f04008e, 0x7f04014d, 0x7f040178, 0x7f04017c, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329,
        0x7f04032a, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f040358, 0x7f0403ac, 0x7f0403ad
    };

    public static final int[] styleableGroup175 = new int[]{
        0x010100dc, 0x0101031f, 0x7f040257, 0x7f0402dc, 0x7f040448
    };

    public static final int[] styleableGroup176 = new int[]{
        0x7f0402a0
    };

    public static final int[] styleableGroup177 = new int[]{
        0x7f0402b7, 0x7f040445
    };

    public static final int[] styleableGroup178 = new int[]{
        0x7f0402fb, 0x7f040301
    };

    public static final int[] styleableGroup179 = new int[]{
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401b0,
        0x7f040232, 0x7f040345, 0x7f040380, 0x7f040386
    };

    public static final int[] styleableGroup180 = new int[]{
        0x7f040208
    };

    public static final int[] styleableGroup181 = new int[]{
        0x7f040060
    };

    /**
     * This group has 17 entries, positions 0 to 16, and holds 0x01010220 at position 2.
     */
    public static final int[] styleableGroup182 = new int[]{
        0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0400b5, 0x7f0400e8, 0x7f04013f, 0x7f0401da,
        0x7f0401fb, 0x7f04022e, 0x7f040337, 0x7f040338, 0x7f040354, 0x7f040355, 0x7f04039b, 0x7f0403a4,
        0x7f040449
    };

    public static final int[] styleableGroup183 = new int[]{
        0x010100f2, 0x01010136, 0x7f040028, 0x7f0402b4, 0x7f040357, 0x7f04036f, 0x7f04043e
    };

    /**
     * This group has ten entries, covering 0x7f040102 to 0x7f04010c except 0x7f040107. So
     * 0x7f040108 is at position 5, not 6. styleableGroup125 holds 0x7f040107 at its position 8.
     */
    public static final int[] styleableGroup184 = new int[]{
        0x7f040102, 0x7f040103, 0x7f040104, 0x7f040105, 0x7f040106, 0x7f040108, 0x7f040109, 0x7f04010a,
        0x7f04010b, 0x7f04010c
    };

    /**
     * This group has 11 entries. Positions 0 to 6 are the unbroken ids 0x7f0400f6 to 0x7f0400fc.
     */
    public static final int[] styleableGroup185 = new int[]{
        0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f0400fc, 0x7f040360,
        0x7f040363, 0x7f040398, 0x7f040399
    };

    public static final int[] styleableGroup186 = new int[]{
        0x7f040365, 0x7f040366, 0x7f040367
    };

    public static final int[] styleableGroup187 = new int[]{
        0x7f040080, 0x7f0400d5, 0x7f04034b
    };

    /**
     * This group has 22 entries, positions 0 to 21. Five ids from the 0x0101 range come first.
     */
    public static final int[] styleableGroup188 = new int[]{
        0x0101000e, 0x01010024, 0x01010146, 0x010102de, 0x010102df, 0x7f0401dc, 0x7f0401dd, 0x7f040229,
        0x7f04022a, 0x7f0403ff, 0x7f040400, 0x7f040401, 0x7f040402, 0x7f040403, 0x7f040407, 0x7f040408,
        0x7f040409, 0x7f04040d, 0x7f04042a, 0x7f04042b, 0x7f04042c, 0x7f04042e
    };

    /**
     * Seven entries. Its 0x7f0403d4 to 0x7f0403d8 pick up right where styleableGroup190's run
     * 0x7f0403cd to 0x7f0403d3 stops.
     */
    public static final int[] styleableGroup189 = new int[]{
        0x01010095, 0x01010098, 0x7f0403d4, 0x7f0403d5, 0x7f0403d6, 0x7f0403d7, 0x7f0403d8
    };

    public static final int[] styleableGroup190 = new int[]{
        0x7f0403cd, 0x7f0403ce, 0x7f0403cf, 0x7f0403d0, 0x7f0403d1, 0x7f0403d2, 0x7f0403d3
    };

    public static final int[] styleableGroup191 = new int[]{
        0x7f04037d, 0x7f04037e, 0x7f04037f
    };

    public static final int[] styleableGroup192 = new int[]{
        0x0101011f, 0x7f040023, 0x7f040036, 0x7f04004c, 0x7f04004f, 0x7f040050, 0x7f04017e, 0x7f0402a6
    };

    public static final int[] styleableGroup193 = new int[]{
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f040322
    };

    /**
     * Eight entries. 0x7f040160 to 0x7f040165 are at positions 1 to 6 here, but at 0 to 5 in
     * styleableGroup222.
     */
    public static final int[] styleableGroup194 = new int[]{
        0x7f040135, 0x7f040160, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040397
    };

    public static final int[] styleableGroup195 = new int[]{
        0x010100d0, 0x7f0400ed
    };

    /**
     * This group has the same contents as styleableGroup09, held in a separate array.
     */
    public static final int[] styleableGroup196 = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    public static final int[] styleableGroup197 = new int[]{
        0x01010199
    };

    public static final int[] styleableGroup198 = new int[]{
        0x7f040140
    };

    public static final int[] styleableGroup199 = new int[]{
        0x7f040113, 0x7f040145, 0x7f0402ef
    };

    public static final int[] styleableGroup200 = new int[]{
        0x7f0403a9
    };

    /**
     * This group has 14 entries, positions 0 to 13.
     */
    public static final int[] styleableGroup201 = new int[]{
        0x01010124, 0x01010125, 0x01010142, 0x7f040370, 0x7f040384, 0x7f0403aa, 0x7f0403ab, 0x7f0403af,
        0x7f040404, 0x7f040405, 0x7f040406, 0x7f040429, 0x7f040430, 0x7f040431
    };

    public static final int[] styleableGroup202 = new int[]{
        0x7f040441
    };

    /**
     * This group has the same ten ids as styleableGroup204, held in a separate array. It extends
     * styleableGroup30 with four more ids.
     */
    public static final int[] styleableGroup203 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f040151, 0x7f0403a6, 0x7f0403a7,
        0x7f0403b0, 0x7f0403b1
    };

    public static final int[] styleableGroup204 = new int[]{
        0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f040151, 0x7f0403a6, 0x7f0403a7,
        0x7f0403b0, 0x7f0403b1
    };

    public static final int[] styleableGroup205 = new int[]{
        0x01010002, 0x010100f2, 0x0101014f
    };

    /**
     * This group has 26 entries covering 0x7f0403b2 to 0x7f0403cc except 0x7f0403c9. Position p
     * holds 0x7f0403b2 plus p up to position 22; from position 23 it holds 0x7f0403b3 plus p, so
     * position 23 is 0x7f0403ca.
     */
    public static final int[] styleableGroup206 = new int[]{
        0x7f0403b2, 0x7f0403b3, 0x7f0403b4, 0x7f0403b5, 0x7f0403b6, 0x7f0403b7, 0x7f0403b8, 0x7f0403b9,
        0x7f0403ba, 0x7f0403bb, 0x7f0403bc, 0x7f0403bd, 0x7f0403be, 0x7f0403bf, 0x7f0403c0, 0x7f0403c1,
        0x7f0403c2, 0x7f0403c3, 0x7f0403c4, 0x7f0403c5, 0x7f0403c6, 0x7f0403c7, 0x7f0403c8, 0x7f0403ca,
        0x7f0403cb, 0x7f0403cc
    };

    /**
     * This group has 16 entries. Twelve are from the 0x0101 range, and the last four also appear
     * in styleableGroup18.
     */
    public static final int[] styleableGroup207 = new int[]{
        0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0401c8, 0x7f0401d2, 0x7f0403de, 0x7f0403fa
    };

    public static final int[] styleableGroup208 = new int[]{
        0x7f0403f8
    };

    /**
     * This group has 65 entries, positions 0 to 64. The pair 0x7f040360, 0x7f040363 is at
     * positions 55 and 56.
     */
    public static final int[] styleableGroup209 = new int[]{
        0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x7f04006a, 0x7f04006b, 0x7f04006c,
        0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074,
        0x7f04010d, 0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112, 0x7f040184, 0x7f040185,
        0x7f040186, 0x7f040187, 0x7f040188, 0x7f040189, 0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193,
        0x7f040194, 0x7f040195, 0x7f040196, 0x7f04019a, 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3,
        0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a,
        0x7f04030b, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040360,
        0x7f040363, 0x7f040389, 0x7f04038a, 0x7f04038b, 0x7f04038c, 0x7f04038d, 0x7f0403a1, 0x7f0403a2,
        0x7f0403a3
    };

    public static final int[] styleableGroup210 = new int[]{
        0x01010034, 0x7f04018a, 0x7f04018b
    };

    /**
     * This group has 30 entries. It includes the six ids 0x7f0400f0 to 0x7f0400f5, which
     * styleableGroup01 also holds.
     */
    public static final int[] styleableGroup211 = new int[]{
        0x010100af, 0x01010140, 0x7f04007d, 0x7f0400bd, 0x7f0400be, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2,
        0x7f0400f3, 0x7f0400f4, 0x7f0400f5, 0x7f040287, 0x7f040288, 0x7f0402a7, 0x7f0402b1, 0x7f0402e4,
        0x7f0402e5, 0x7f040322, 0x7f04039c, 0x7f04039e, 0x7f04039f, 0x7f040411, 0x7f040415, 0x7f040416,
        0x7f040417, 0x7f040418, 0x7f040419, 0x7f04041a, 0x7f04041b, 0x7f04041c
    };

    public static final int[] styleableGroup212 = new int[]{
        0x01010034, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 0x7f04004f
    };

    public static final int[] styleableGroup213 = new int[]{
        0x7f04045f
    };

    /**
     * This group has 11 entries and equals positions 1 to 11 of styleableGroup107. Position p here
     * is position p plus 1 there.
     */
    public static final int[] styleableGroup214 = new int[]{
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103fa, 0x01010440
    };

    /**
     * Eleven entries. 0x010100d0 is at position 0.
     */
    public static final int[] styleableGroup215 = new int[]{
        0x010100d0, 0x7f040044, 0x7f0400ea, 0x7f0400eb, 0x7f040179, 0x7f040231, 0x7f0402d9, 0x7f04030c,
        0x7f040387, 0x7f040432, 0x7f040434
    };

    public static final int[] styleableGroup216 = new int[]{
        0x7f040325
    };

    public static final int[] styleableGroup217 = new int[]{
        0x7f0400ed, 0x7f04033f, 0x7f040340, 0x7f040341, 0x7f040342
    };

    public static final int[] styleableGroup218 = new int[]{
        0x01010000, 0x010100da, 0x7f0402fd, 0x7f040300, 0x7f0403fc
    };

    public static final int[] styleableGroup219 = new int[]{
        0x010100d4, 0x7f04004f, 0x7f040050
    };

    public static final int[] styleableGroup220 = new int[]{
        0x010100c4
    };

    public static final int[] styleableGroup221 = new int[]{
        0x010100d0, 0x010100f2, 0x010100f3
    };

    public static final int[] styleableGroup222 = new int[]{
        0x7f040160, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165
    };

    /**
     * Between them this group, styleableGroup224 and styleableGroup225 split 0x7f0400da to
     * 0x7f0400e7 among themselves. Each id in that range is in exactly one of the three.
     */
    public static final int[] styleableGroup223 = new int[]{
        0x7f0400da, 0x7f0400dc, 0x7f0400dd, 0x7f0400e3, 0x7f0400e4, 0x7f0400e6
    };

    public static final int[] styleableGroup224 = new int[]{
        0x7f0400db, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e7
    };

    public static final int[] styleableGroup225 = new int[]{
        0x7f0400de, 0x7f0400e5
    };

    /**
     * The tables that the themed views and widgets read, under their names. The groups from
     * styleableGroup49 to styleableGroup81 are the views' own, in the order of their names.
     */
    public static final int[] DAppCompatImageView = styleableGroup49;
    /**
     * This name refers to styleableGroup50 itself, not a copy, so changes through either name are
     * shared. Like the other alias lines, it must stay below the group it names, because a forward
     * reference to a static field by simple name does not compile.
     */
    public static final int[] DAppCompatTextView = styleableGroup50;
    /**
     * Same array as styleableGroup51. It has equal contents to, but is a different object from,
     * the arrays behind DCoordinatorLayout, DDiscipleRecyclerView, DListView and scrollView.
     */
    public static final int[] DBarChartView = styleableGroup51;
    public static final int[] DButton = styleableGroup52;
    public static final int[] DCardView = styleableGroup53;
    public static final int[] circleProgressBar = styleableGroup54;
    public static final int[] DCollapsingToolbarLayout = styleableGroup55;
    public static final int[] DConstraintLayout = styleableGroup56;
    public static final int[] DCoordinatorLayout = styleableGroup57;
    public static final int[] DCountAnimationTextView = styleableGroup58;
    /**
     * Same object as styleableGroup59. The array behind DEditTextSelectable has equal contents but
     * is a different object.
     */
    public static final int[] DCustomEllipsizeTextView = styleableGroup59;
    public static final int[] DDiscipleRecyclerView = styleableGroup60;
    public static final int[] DEditText = styleableGroup61;
    public static final int[] DEditTextSelectable = styleableGroup62;
    public static final int[] DFloatingActionButton = styleableGroup63;
    /**
     * Same object as styleableGroup64. DLinearLayout, relativeLayout and DView name separate
     * arrays with the same four ids.
     */
    public static final int[] DFrameLayout = styleableGroup64;
    public static final int[] DImageView = styleableGroup65;
    public static final int[] DLinearLayout = styleableGroup66;
    public static final int[] DListView = styleableGroup67;
    public static final int[] DMaterialCardView = styleableGroup68;
    public static final int[] progressBar = styleableGroup70;
    public static final int[] relativeLayout = styleableGroup72;
    public static final int[] scrollView = styleableGroup73;
    /**
     * Same object as styleableGroup76, whose single id is also the sole entry of the distinct
     * array styleableGroup74.
     */
    public static final int[] swipeRefreshLayout = styleableGroup76;
    public static final int[] DTextInputEditText = styleableGroup77;
    public static final int[] DTextInputLayout = styleableGroup78;
    public static final int[] DTextView = styleableGroup79;
    public static final int[] DView = styleableGroup80;
    public static final int[] DViewSwitcher = styleableGroup81;
    /**
     * This name and the two below it point at groups outside the styleableGroup49 to
     * styleableGroup81 block.
     */
    public static final int[] ImageHorizontalListWidget = styleableGroup105;
    public static final int[] MessageInputWidget = styleableGroup142;
    /**
     * Same object as styleableGroup164. Its one id, 0x7f040306, lies outside the 0x7f040120 to
     * 0x7f040134 span of the view groups.
     */
    public static final int[] ParagraphWidget = styleableGroup164;

}
