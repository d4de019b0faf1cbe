/*
 * Collects fixed integer data into one class made only of static constants, with no methods and no
 * state beyond its fields. Three groups follow in turn: small int constants named INDEX_…, int
 * arrays named ATTRS_…, and view id fields read from R.id. The file itself never links an INDEX
 * value to an ATTRS array or to a view id, so any pairing between them is made wherever they are
 * read. The arrays and the R.id copies are set when the JVM first initializes ResourceIds, while
 * the INDEX_ constants are compile-time constants that javac copies into each class that uses
 * them.
 */
package app.resources;

import uk.co.valroro.dadaf.R;

/**
 * Declared final so no subclass can add or hide fields; every member is static, so callers read
 * values through the class name, never through an instance.
 */
public final class ResourceIds {
    /**
     * Each INDEX_ value is a non-negative int from 0 up to 64, the value of INDEX_K7. Because each
     * is a static final int set from a literal, javac inlines the number into every class that
     * reads it, so a changed value here reaches only the classes that are recompiled afterwards.
     */
    public static final int INDEX_A0 = 16;
    public static final int INDEX_A1 = 10;
    public static final int INDEX_A2 = 1;
    public static final int INDEX_A3 = 9;
    /**
     * INDEX_A6 starts a run that climbs by one per capital letter, B6 = 1, C6 = 2, up to INDEX_Z6
     * = 25. The lowercase a6 to i6 then restart at 17, so INDEX_a6 and INDEX_R6 are both 17 and
     * cannot be told apart by value.
     */
    public static final int INDEX_A6 = 0;
    /**
     * INDEX_A7 = 52 carries on from the lowercase run INDEX_a7 = 26 through INDEX_z7 = 51. The
     * capital run reaches INDEX_C7 = 54 and then jumps to INDEX_D7 = 57, so no constant holds 55
     * or 56, and a neighbour's value cannot be found by adding 1.
     */
    public static final int INDEX_A7 = 52;
    public static final int INDEX_B0 = 17;
    public static final int INDEX_B1 = 11;
    public static final int INDEX_B2 = 2;
    public static final int INDEX_B6 = 1;
    public static final int INDEX_B7 = 53;
    public static final int INDEX_C0 = 18;
    public static final int INDEX_C1 = 12;
    /**
     * INDEX_C3 and INDEX_C4 are both 0, and the 3 and 4 forms of D through L pair up the same way,
     * for example INDEX_G3 = INDEX_G4 = 4. Two equal constants cannot both be case labels in one
     * switch, because javac rejects the duplicate label.
     */
    public static final int INDEX_C3 = 0;
    public static final int INDEX_C4 = 0;
    public static final int INDEX_C6 = 2;
    public static final int INDEX_C7 = 54;
    /**
     * INDEX_D through INDEX_J count 0 to 6 without a gap. INDEX_N and INDEX_P restart at 0,
     * INDEX_P through INDEX_Z count 0 to 10, and INDEX_a0 = 11 up to INDEX_f0 = 16 continue that
     * count.
     */
    public static final int INDEX_D = 0;
    /**
     * The capital …0 names run from INDEX_A0 = 16 to INDEX_V0 = 37. The lowercase k0 to z0 restart
     * at 0 and reach 15, so INDEX_A0 and INDEX_z0 share the value 15 + 1 = 16 only by coincidence
     * of position.
     */
    public static final int INDEX_D0 = 19;
    public static final int INDEX_D1 = 13;
    public static final int INDEX_D3 = 1;
    public static final int INDEX_D4 = 1;
    public static final int INDEX_D6 = 3;
    public static final int INDEX_D7 = 57;
    public static final int INDEX_E = 1;
    public static final int INDEX_E0 = 20;
    /**
     * The capital …1 names count from INDEX_A1 = 10 to INDEX_J1 = 19. INDEX_L1 and INDEX_M1 then
     * restart at 0 and 1, as do INDEX_a1 and INDEX_b1.
     */
    public static final int INDEX_E1 = 14;
    public static final int INDEX_E3 = 2;
    public static final int INDEX_E4 = 2;
    public static final int INDEX_E6 = 4;
    public static final int INDEX_E7 = 58;
    public static final int INDEX_F = 2;
    public static final int INDEX_F0 = 21;
    public static final int INDEX_F1 = 15;
    public static final int INDEX_F3 = 3;
    public static final int INDEX_F4 = 3;
    public static final int INDEX_F6 = 5;
    public static final int INDEX_F7 = 59;
    public static final int INDEX_G = 3;
    public static final int INDEX_G0 = 22;
    public static final int INDEX_G1 = 16;
    public static final int INDEX_G3 = 4;
    public static final int INDEX_G4 = 4;
    public static final int INDEX_G6 = 6;
    public static final int INDEX_G7 = 60;
    public static final int INDEX_H = 4;
    public static final int INDEX_H0 = 23;
    public static final int INDEX_H1 = 17;
    public static final int INDEX_H3 = 5;
    public static final int INDEX_H4 = 5;
    public static final int INDEX_H6 = 7;
    public static final int INDEX_H7 = 61;
    public static final int INDEX_I = 5;
    public static final int INDEX_I0 = 24;
    public static final int INDEX_I1 = 18;
    public static final int INDEX_I3 = 6;
    public static final int INDEX_I4 = 6;
    public static final int INDEX_I6 = 8;
    public static final int INDEX_I7 = 62;
    public static final int INDEX_J = 6;
    public static final int INDEX_J0 = 25;
    public static final int INDEX_J1 = 19;
    public static final int INDEX_J3 = 7;
    public static final int INDEX_J4 = 7;
    /**
     * INDEX_J5 = 0 starts a run that reaches INDEX_Z5 = 16. The lowercase …5 names restart more
     * than once (b5 = 0, e5 = 0, s5 = 0), so the same small number recurs under many names.
     */
    public static final int INDEX_J5 = 0;
    public static final int INDEX_J6 = 9;
    public static final int INDEX_J7 = 63;
    public static final int INDEX_K0 = 26;
    public static final int INDEX_K3 = 8;
    public static final int INDEX_K4 = 8;
    public static final int INDEX_K5 = 1;
    public static final int INDEX_K6 = 10;
    /**
     * 64 is the largest INDEX value. An array must hold at least 65 entries, as ATTRS_z6 does, for
     * position 64 to be valid; a 29-entry array such as ATTRS_a stops at position 28 and throws
     * ArrayIndexOutOfBoundsException for 64.
     */
    public static final int INDEX_K7 = 64;
    public static final int INDEX_L0 = 27;
    public static final int INDEX_L1 = 0;
    public static final int INDEX_L3 = 9;
    public static final int INDEX_L4 = 9;
    public static final int INDEX_L5 = 2;
    public static final int INDEX_L6 = 11;
    public static final int INDEX_M0 = 28;
    public static final int INDEX_M1 = 1;
    public static final int INDEX_M4 = 10;
    public static final int INDEX_M5 = 3;
    public static final int INDEX_M6 = 12;
    /**
     * INDEX_M7, INDEX_N7 and INDEX_O7 hold 0, 1 and 2, while the other …7 names hold 26 to 64, so
     * the trailing digit of a name does not fix the range of its value.
     */
    public static final int INDEX_M7 = 0;
    public static final int INDEX_N = 0;
    public static final int INDEX_N0 = 29;
    public static final int INDEX_N3 = 0;
    public static final int INDEX_N5 = 4;
    public static final int INDEX_N6 = 13;
    public static final int INDEX_N7 = 1;
    public static final int INDEX_O0 = 30;
    public static final int INDEX_O3 = 1;
    public static final int INDEX_O5 = 5;
    public static final int INDEX_O6 = 14;
    public static final int INDEX_O7 = 2;
    public static final int INDEX_P = 0;
    public static final int INDEX_P0 = 31;
    public static final int INDEX_P3 = 2;
    public static final int INDEX_P5 = 6;
    public static final int INDEX_P6 = 15;
    public static final int INDEX_Q = 1;
    public static final int INDEX_Q0 = 32;
    public static final int INDEX_Q3 = 3;
    public static final int INDEX_Q5 = 7;
    public static final int INDEX_Q6 = 16;
    public static final int INDEX_R = 2;
    public static final int INDEX_R0 = 33;
    public static final int INDEX_R3 = 4;
    public static final int INDEX_R5 = 8;
    public static final int INDEX_R6 = 17;
    public static final int INDEX_S = 3;
    public static final int INDEX_S0 = 34;
    public static final int INDEX_S3 = 5;
    public static final int INDEX_S5 = 9;
    public static final int INDEX_S6 = 18;
    public static final int INDEX_T = 4;
    public static final int INDEX_T0 = 35;
    /**
     * INDEX_T2 and INDEX_V2 are both 0. The capital …2 names then run W2 = 1 to Z2 = 4, and the
     * lowercase c2 = 0 upward count on from there separately.
     */
    public static final int INDEX_T2 = 0;
    public static final int INDEX_T3 = 6;
    public static final int INDEX_T5 = 10;
    public static final int INDEX_T6 = 19;
    public static final int INDEX_U = 5;
    public static final int INDEX_U0 = 36;
    public static final int INDEX_U3 = 10;
    public static final int INDEX_U5 = 11;
    public static final int INDEX_U6 = 20;
    public static final int INDEX_V = 6;
    public static final int INDEX_V0 = 37;
    public static final int INDEX_V2 = 0;
    public static final int INDEX_V3 = 11;
    public static final int INDEX_V4 = 0;
    public static final int INDEX_V5 = 12;
    public static final int INDEX_V6 = 21;
    public static final int INDEX_W = 7;
    /**
     * The capital …0 run skips 38 here, going from INDEX_V0 = 37 straight to 39, and the only
     * constant holding 38 is INDEX_m7.
     */
    public static final int INDEX_W0 = 39;
    public static final int INDEX_W2 = 1;
    public static final int INDEX_W5 = 13;
    public static final int INDEX_W6 = 22;
    public static final int INDEX_X = 8;
    public static final int INDEX_X0 = 40;
    public static final int INDEX_X2 = 2;
    public static final int INDEX_X3 = 0;
    public static final int INDEX_X5 = 14;
    public static final int INDEX_X6 = 23;
    public static final int INDEX_Y = 9;
    public static final int INDEX_Y0 = 41;
    public static final int INDEX_Y2 = 3;
    public static final int INDEX_Y3 = 1;
    public static final int INDEX_Y5 = 15;
    public static final int INDEX_Y6 = 24;
    public static final int INDEX_Z = 10;
    public static final int INDEX_Z1 = 0;
    public static final int INDEX_Z2 = 4;
    public static final int INDEX_Z5 = 16;
    public static final int INDEX_Z6 = 25;
    public static final int INDEX_a0 = 11;
    public static final int INDEX_a1 = 0;
    public static final int INDEX_a2 = 1;
    public static final int INDEX_a3 = 5;
    public static final int INDEX_a4 = 0;
    public static final int INDEX_a6 = 17;
    public static final int INDEX_a7 = 26;
    public static final int INDEX_b0 = 12;
    public static final int INDEX_b1 = 1;
    public static final int INDEX_b3 = 6;
    public static final int INDEX_b4 = 1;
    public static final int INDEX_b5 = 0;
    public static final int INDEX_b6 = 18;
    public static final int INDEX_b7 = 27;
    public static final int INDEX_c0 = 13;
    public static final int INDEX_c1 = 2;
    public static final int INDEX_c2 = 0;
    public static final int INDEX_c3 = 7;
    public static final int INDEX_c6 = 19;
    public static final int INDEX_c7 = 28;
    public static final int INDEX_d0 = 14;
    public static final int INDEX_d1 = 3;
    public static final int INDEX_d2 = 1;
    public static final int INDEX_d3 = 8;
    public static final int INDEX_d4 = 0;
    public static final int INDEX_d6 = 20;
    public static final int INDEX_d7 = 29;
    public static final int INDEX_e0 = 15;
    public static final int INDEX_e1 = 4;
    public static final int INDEX_e2 = 2;
    public static final int INDEX_e3 = 9;
    public static final int INDEX_e4 = 1;
    public static final int INDEX_e5 = 0;
    public static final int INDEX_e6 = 21;
    public static final int INDEX_e7 = 30;
    public static final int INDEX_f0 = 16;
    public static final int INDEX_f1 = 5;
    public static final int INDEX_f2 = 3;
    public static final int INDEX_f3 = 10;
    public static final int INDEX_f5 = 1;
    public static final int INDEX_f6 = 22;
    public static final int INDEX_f7 = 31;
    public static final int INDEX_g1 = 6;
    public static final int INDEX_g2 = 4;
    public static final int INDEX_g3 = 11;
    public static final int INDEX_g4 = 0;
    public static final int INDEX_g5 = 2;
    public static final int INDEX_g6 = 23;
    public static final int INDEX_g7 = 32;
    public static final int INDEX_h2 = 5;
    public static final int INDEX_h3 = 12;
    public static final int INDEX_h4 = 1;
    public static final int INDEX_h5 = 3;
    public static final int INDEX_h6 = 24;
    public static final int INDEX_h7 = 33;
    public static final int INDEX_i0 = 3;
    public static final int INDEX_i2 = 6;
    public static final int INDEX_i3 = 13;
    public static final int INDEX_i4 = 2;
    public static final int INDEX_i5 = 4;
    public static final int INDEX_i6 = 25;
    public static final int INDEX_i7 = 34;
    public static final int INDEX_j1 = 0;
    public static final int INDEX_j2 = 7;
    public static final int INDEX_j3 = 14;
    public static final int INDEX_j5 = 5;
    public static final int INDEX_j7 = 35;
    public static final int INDEX_k0 = 0;
    public static final int INDEX_k1 = 1;
    public static final int INDEX_k2 = 8;
    public static final int INDEX_k3 = 15;
    public static final int INDEX_k4 = 0;
    public static final int INDEX_k5 = 6;
    public static final int INDEX_k6 = 0;
    public static final int INDEX_k7 = 36;
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 1;
    public static final int INDEX_l2 = 9;
    public static final int INDEX_l3 = 16;
    public static final int INDEX_l4 = 1;
    public static final int INDEX_l5 = 7;
    public static final int INDEX_l6 = 1;
    public static final int INDEX_l7 = 37;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 2;
    public static final int INDEX_m1 = 0;
    public static final int INDEX_m2 = 10;
    /**
     * The lowercase …3 run jumps here from INDEX_l3 = 16 to INDEX_m3 = 19, so 17 and 18 have no …3
     * name.
     */
    public static final int INDEX_m3 = 19;
    public static final int INDEX_m4 = 2;
    public static final int INDEX_m5 = 8;
    public static final int INDEX_m6 = 2;
    public static final int INDEX_m7 = 38;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 3;
    public static final int INDEX_n1 = 1;
    public static final int INDEX_n2 = 11;
    public static final int INDEX_n3 = 20;
    public static final int INDEX_n5 = 9;
    public static final int INDEX_n6 = 3;
    public static final int INDEX_n7 = 39;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 4;
    public static final int INDEX_o1 = 2;
    public static final int INDEX_o2 = 12;
    public static final int INDEX_o6 = 4;
    public static final int INDEX_o7 = 40;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 5;
    /**
     * The lowercase …2 run jumps from INDEX_o2 = 12 to 15, and INDEX_q2 continues with 16.
     */
    public static final int INDEX_p2 = 15;
    public static final int INDEX_p3 = 0;
    public static final int INDEX_p4 = 0;
    public static final int INDEX_p6 = 5;
    public static final int INDEX_p7 = 41;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 6;
    public static final int INDEX_q1 = 0;
    public static final int INDEX_q2 = 16;
    public static final int INDEX_q3 = 1;
    public static final int INDEX_q4 = 1;
    public static final int INDEX_q6 = 6;
    public static final int INDEX_q7 = 42;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 7;
    public static final int INDEX_r1 = 1;
    public static final int INDEX_r3 = 2;
    public static final int INDEX_r4 = 2;
    public static final int INDEX_r6 = 7;
    public static final int INDEX_r7 = 43;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 8;
    public static final int INDEX_s1 = 2;
    public static final int INDEX_s2 = 0;
    public static final int INDEX_s5 = 0;
    public static final int INDEX_s6 = 8;
    public static final int INDEX_s7 = 44;
    public static final int INDEX_t0 = 9;
    public static final int INDEX_t1 = 3;
    public static final int INDEX_t3 = 1;
    public static final int INDEX_t5 = 1;
    public static final int INDEX_t6 = 9;
    public static final int INDEX_t7 = 45;
    public static final int INDEX_u0 = 10;
    public static final int INDEX_u1 = 4;
    public static final int INDEX_u2 = 3;
    public static final int INDEX_u3 = 2;
    public static final int INDEX_u5 = 2;
    public static final int INDEX_u6 = 10;
    public static final int INDEX_u7 = 46;
    public static final int INDEX_v = 0;
    public static final int INDEX_v0 = 11;
    public static final int INDEX_v1 = 5;
    public static final int INDEX_v2 = 5;
    public static final int INDEX_v3 = 3;
    public static final int INDEX_v5 = 3;
    /**
     * The lowercase …6 run skips one value twice: INDEX_u6 = 10 is followed by INDEX_v6 = 12 and
     * then INDEX_w6 = 14.
     */
    public static final int INDEX_v6 = 12;
    public static final int INDEX_v7 = 47;
    public static final int INDEX_w = 1;
    public static final int INDEX_w0 = 12;
    public static final int INDEX_w1 = 6;
    public static final int INDEX_w3 = 4;
    public static final int INDEX_w5 = 4;
    public static final int INDEX_w6 = 14;
    public static final int INDEX_w7 = 48;
    public static final int INDEX_x0 = 13;
    public static final int INDEX_x1 = 7;
    public static final int INDEX_x3 = 6;
    public static final int INDEX_x5 = 5;
    public static final int INDEX_x7 = 49;
    public static final int INDEX_y0 = 14;
    public static final int INDEX_y1 = 8;
    public static final int INDEX_y3 = 7;
    public static final int INDEX_y5 = 6;
    public static final int INDEX_y6 = 0;
    public static final int INDEX_y7 = 50;
    public static final int INDEX_z0 = 15;
    public static final int INDEX_z1 = 9;
    public static final int INDEX_z2 = 0;
    public static final int INDEX_z3 = 8;
    public static final int INDEX_z5 = 7;
    public static final int INDEX_z7 = 51;
    /**
     * Every ATTRS_ array lists its values in strictly ascending order with no repeats inside one
     * array. A new value must therefore go at its sorted place, and every value after it moves up
     * one position, so a stored position into that array then reads a different entry. ATTRS_a has
     * 29 entries, so its valid positions are 0 to 28.
     */
    public static final int[] ATTRS_a = new int[]{2130968646, 2130968653, 2130968654, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968861, 2130968914, 2130968915, 2130968958, 2130969055, 2130969062, 2130969070, 2130969071, 2130969074, 2130969088, 2130969108, 2130969223, 2130969319, 2130969378, 2130969396, 2130969397, 2130969500, 2130969504, 2130969617, 2130969629};
    /**
     * One entry, so 0 is the only valid position. final fixes the reference, not the contents: a
     * write such as ATTRS_b[0] = x changes the value every reader of this field sees.
     */
    public static final int[] ATTRS_b = new int[]{16842931};
    public static final int[] ATTRS_c = new int[]{16843071};
    /**
     * An empty array: length is 0, a for-each loop over it runs no times, and any index, 0
     * included, throws ArrayIndexOutOfBoundsException. The reference itself is not null, so
     * readers need no null check.
     */
    public static final int[] ATTRS_d = new int[0];
    /**
     * Shares 2130968646 and 2130968653 with ATTRS_a at positions 0 and 1 in both. It also holds
     * 2130969055, but at position 3 here and 13 in ATTRS_a, so one value's position depends on the
     * array it sits in.
     */
    public static final int[] ATTRS_e = new int[]{2130968646, 2130968653, 2130968764, 2130969055, 2130969504, 2130969629};
    public static final int[] ATTRS_f = new int[]{2130968984, 2130969094};
    public static final int[] ATTRS_g = new int[]{16842994, 2130968702, 2130968703, 2130969212, 2130969213, 2130969314, 2130969457, 2130969463};
    /**
     * ATTRS_h and ATTRS_C5 hold the same six values in the same order but are two separate arrays.
     * ATTRS_h == ATTRS_C5 is false, Arrays.equals(ATTRS_h, ATTRS_C5) is true, and a write into one
     * is not seen in the other.
     */
    public static final int[] ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 sits at position 1 here, at position 0 in ATTRS_j, and alone in ATTRS_D5.
     */
    public static final int[] ATTRS_i = new int[]{16842960, 16843161};
    public static final int[] ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130968958, 2130968985, 2130969202, 2130969203, 2130969493};
    public static final int[] ATTRS_t = new int[]{2130969487, 2130969488, 2130969490, 2130969491};
    public static final int[] ATTRS_u = new int[]{2130969199, 2130969200};
    public static final int[] ATTRS_x = new int[]{16843033, 2130969477, 2130969615, 2130969616};
    public static final int[] ATTRS_y = new int[]{16843074, 2130969610, 2130969611, 2130969612};
    public static final int[] ATTRS_z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 entries, positions 0 to 20. Its last four values, 2130969032, 2130969042, 2130969566 and
     * 2130969594, are also the last four of ATTRS_j6.
     */
    public static final int[] ATTRS_A = new int[]{16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968939, 2130968940, 2130968941, 2130968942, 2130968944, 2130968945, 2130968946, 2130968947, 2130969010, 2130969032, 2130969042, 2130969132, 2130969205, 2130969566, 2130969594};
    /**
     * In an ascending array, position p holds the (p+1)-th smallest value. So ATTRS_B[0] is
     * 16842839, ATTRS_B[1] is 16842926, and ATTRS_B[2] is 2130968577; inserting anything below
     * 2130968577 moves that value to position 3.
     */
    public static final int[] ATTRS_B = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968613, 2130968617, 2130968618, 2130968619, 2130968620, 2130968638, 2130968677, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968705, 2130968706, 2130968719, 2130968728, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968785, 2130968786, 2130968793, 2130968831, 2130968905, 2130968910, 2130968911, 2130968916, 2130968918, 2130968950, 2130968951, 2130968954, 2130968955, 2130968957, 2130969070, 2130969086, 2130969208, 2130969209, 2130969210, 2130969211, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969347, 2130969348, 2130969349, 2130969377, 2130969379, 2130969401, 2130969403, 2130969404, 2130969405, 2130969430, 2130969433, 2130969435, 2130969436, 2130969474, 2130969475, 2130969518, 2130969577, 2130969579, 2130969580, 2130969581, 2130969583, 2130969584, 2130969585, 2130969586, 2130969589, 2130969590, 2130969631, 2130969632, 2130969633, 2130969634, 2130969671, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691};
    public static final int[] ATTRS_C = new int[]{2130968647, 2130968657, 2130968659, 2130969072, 2130969256, 2130969326, 2130969670};
    public static final int[] ATTRS_K = new int[]{16843065, 2130969060, 2130969089, 2130969270, 2130969449, 2130969451, 2130969642, 2130969645, 2130969647};
    /**
     * 11 entries. Its last three values, 2130969340, 2130969342 and 2130969343, are the first
     * three of ATTRS_F2, which adds 2130969346 after them.
     */
    public static final int[] ATTRS_L = new int[]{2130968655, 2130968958, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969063, 2130969340, 2130969342, 2130969343};
    public static final int[] ATTRS_M = new int[]{2130969103};
    /**
     * 18 entries. All four values of ATTRS_F2 appear here in a row, at positions 12 to 15.
     */
    public static final int[] ATTRS_O = new int[]{16843039, 16843840, 2130968655, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673, 2130968674, 2130968675, 2130969049, 2130969340, 2130969342, 2130969343, 2130969346, 2130969440, 2130969443};
    public static final int[] ATTRS_g0 = new int[]{2130968625};
    /**
     * 13 entries. 2130968825 sits at position 10 here but at position 3 in ATTRS_o5, because
     * ATTRS_o5 starts directly at 2130968822 and also holds 2130968824.
     */
    public static final int[] ATTRS_h0 = new int[]{16843071, 16843072, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968822, 2130968823, 2130968825, 2130968826, 2130968828};
    /**
     * 42 entries, positions 0 to 41. The pair 2130969440, 2130969443 that forms ATTRS_c4 sits here
     * at positions 37 and 38.
     */
    public static final int[] ATTRS_j0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968722, 2130968723, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968744, 2130968745, 2130968746, 2130968748, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968972, 2130969061, 2130969075, 2130969080, 2130969415, 2130969440, 2130969443, 2130969453, 2130969591, 2130969595};
    /**
     * Holds 2130969438 and 2130969466 as ATTRS_o3 does, but not ATTRS_o3's first value 2130968720,
     * so the two arrays are not interchangeable.
     */
    public static final int[] ATTRS_Z0 = new int[]{2130968721, 2130968740, 2130968741, 2130968742, 2130969438, 2130969464, 2130969466};
    public static final int[] ATTRS_h1 = new int[]{2130969090, 2130969092, 2130969093};
    public static final int[] ATTRS_i1 = new int[]{2130968753, 2130968756};
    public static final int[] ATTRS_l1 = new int[]{2130968754, 2130969248, 2130969439};
    /**
     * 20 entries, positions 0 to 19, made of short runs such as 2130968987 through 2130968993.
     */
    public static final int[] ATTRS_p1 = new int[]{2130968768, 2130968769, 2130968829, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968996, 2130969044, 2130969259, 2130969420, 2130969422, 2130969494, 2130969617, 2130969619, 2130969620, 2130969630};
    public static final int[] ATTRS_K1 = new int[]{2130969142, 2130969143};
    public static final int[] ATTRS_N1 = new int[]{16843173, 16843551, 2130968626};
    public static final int[] ATTRS_O1 = new int[]{16843015, 2130968700, 2130968707, 2130968708};
    /**
     * 2130968662 sits at position 28 here, after 27 smaller values. It sits at position 14 in
     * ATTRS_Q1 and at 9 in ATTRS_L2, so a position taken from one of these arrays does not carry
     * over to another.
     */
    public static final int[] ATTRS_P1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968662, 2130968663, 2130968664, 2130968717, 2130968812, 2130968938, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969308, 2130969309, 2130969356, 2130969364, 2130969651, 2130969653, 2130969672};
    public static final int[] ATTRS_Q1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968662, 2130968663, 2130968664, 2130968717, 2130968809, 2130968812, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969135, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969198};
    public static final int[] ATTRS_R1 = new int[]{2130968814, 2130969368};
    /**
     * Like ATTRS_P1 but with 16843189 and 16843190 added after 16843072. Every later entry
     * therefore sits two places further on: 16843551 is at position 13 in ATTRS_P1 and at 15 here.
     */
    public static final int[] ATTRS_S1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968662, 2130968663, 2130968664, 2130968717, 2130968812, 2130968903, 2130968938, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969308, 2130969309, 2130969356, 2130969364, 2130969651, 2130969653};
    public static final int[] ATTRS_T1 = new int[]{2130969128, 2130969492};
    public static final int[] ATTRS_U1 = new int[]{16842931, 2130969139, 2130969140, 2130969141, 2130969186, 2130969195, 2130969196};
    public static final int[] ATTRS_V1 = new int[]{2130968637, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968862, 2130968863};
    public static final int[] ATTRS_W1 = new int[]{2130968635, 2130968636, 2130968660, 2130968771, 2130968943, 2130969048, 2130969473, 2130969598};
    public static final int[] ATTRS_X1 = new int[]{2130968767, 2130968958, 2130968994, 2130969061, 2130969453, 2130969461};
    public static final int[] ATTRS_Y1 = new int[]{2130968665, 2130968666};
    /**
     * 17 entries. The pair 2130969440, 2130969443 is at positions 13 and 14.
     */
    public static final int[] ATTRS_b2 = new int[]{16842766, 2130968655, 2130968656, 2130968676, 2130968958, 2130968972, 2130969002, 2130969003, 2130969061, 2130969073, 2130969258, 2130969395, 2130969415, 2130969440, 2130969443, 2130969453, 2130969664};
    /**
     * Holds only 2130968665, the first value of ATTRS_Y1.
     */
    public static final int[] ATTRS_r2 = new int[]{2130968665};
    public static final int[] ATTRS_t2 = new int[]{16842927, 16842948, 2130968892, 2130969117, 2130969136, 2130969206, 2130969680};
    public static final int[] ATTRS_w2 = new int[]{2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040};
    public static final int[] ATTRS_x2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969031, 2130969041, 2130969042, 2130969043, 2130969659};
    public static final int[] ATTRS_y2 = new int[]{16843017, 16843264, 2130969045};
    public static final int[] ATTRS_C2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_D2 = new int[]{16843173, 16844052};
    public static final int[] ATTRS_E2 = new int[]{2130968628, 2130968693, 2130968830, 2130968852, 2130969338, 2130969416, 2130969417, 2130969418, 2130969674};
    public static final int[] ATTRS_F2 = new int[]{2130969340, 2130969342, 2130969343, 2130969346};
    /**
     * 18 entries. The ten values 16843551 through 16843560 fill positions 0 to 9, then 16843770
     * and 16843840 take 10 and 11.
     */
    public static final int[] ATTRS_G2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968854, 2130969047, 2130969308, 2130969310, 2130969651, 2130969653};
    /**
     * Shares its first 16 values with ATTRS_J2 and then differs. 2130969676 sits at position 16
     * here but at 17 in ATTRS_J2, where 2130969675 comes first.
     */
    public static final int[] ATTRS_H2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968854, 2130969047, 2130969308, 2130969310, 2130969651, 2130969653, 2130969676, 2130969677, 2130969678, 2130969679};
    public static final int[] ATTRS_I2 = new int[]{2130968854, 2130968938, 2130969047, 2130969126, 2130969310, 2130969356, 2130969358, 2130969359, 2130969360, 2130969361, 2130969467, 2130969651};
    public static final int[] ATTRS_J2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968854, 2130969047, 2130969308, 2130969310, 2130969651, 2130969653, 2130969675, 2130969676, 2130969677, 2130969678};
    public static final int[] ATTRS_K2 = new int[]{2130969047, 2130969310, 2130969311, 2130969312, 2130969329, 2130969331, 2130969332, 2130969655, 2130969656, 2130969657};
    /**
     * Its run from 2130969144 upward leaves out 2130969175, which ATTRS_P1, ATTRS_Q1 and ATTRS_S1
     * include. From 2130969176 on, this array's positions are one less than a straight count of
     * that run would give.
     */
    public static final int[] ATTRS_L2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968662, 2130968663, 2130968664, 2130968717, 2130968812, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969257, 2130969261, 2130969269, 2130969273};
    public static final int[] ATTRS_M2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968915, 2130968917, 2130969264, 2130969452};
    public static final int[] ATTRS_N2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_O2 = new int[]{2130969087, 2130969091};
    public static final int[] ATTRS_P2 = new int[]{16843436, 16843437};
    public static final int[] ATTRS_Q2 = new int[]{2130968648, 2130968649, 2130968650, 2130968651};
    public static final int[] ATTRS_R2 = new int[]{2130969225, 2130969226, 2130969227, 2130969228, 2130969229};
    public static final int[] ATTRS_S2 = new int[]{16843296};
    /**
     * 21 entries, positions 0 to 20. The values 16843191 to 16843194 at positions 1 to 4 also open
     * ATTRS_B3.
     */
    public static final int[] ATTRS_U2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968839, 2130968958, 2130969074, 2130969076, 2130969077, 2130969078, 2130969081, 2130969082, 2130969415, 2130969440, 2130969443, 2130969496, 2130969497};
    public static final int[] ATTRS_o3 = new int[]{2130968720, 2130969438, 2130969466};
    /**
     * Its last value, 2130969694, is the largest in any array here and still below
     * Integer.MAX_VALUE, 2147483647, so every value fits an int without wrapping.
     */
    public static final int[] ATTRS_s3 = new int[]{16843277, 2130968888, 2130968889, 2130968890, 2130968891, 2130969324, 2130969402, 2130969692, 2130969693, 2130969694};
    public static final int[] ATTRS_B3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969101, 2130969110, 2130969111, 2130969118, 2130969119, 2130969123};
    public static final int[] ATTRS_M3 = new int[]{16843237, 2130968712, 2130968722, 2130968724, 2130968725, 2130968726, 2130969415, 2130969440, 2130969443, 2130969489, 2130969496, 2130969497};
    /**
     * ATTRS_W3 and ATTRS_Z3 hold the same two values but are separate objects, so == between them
     * is false and a write to one leaves the other unchanged. ATTRS_G5 holds only the second
     * value.
     */
    public static final int[] ATTRS_W3 = new int[]{2130968707, 2130969665};
    public static final int[] ATTRS_Z3 = new int[]{2130968707, 2130969665};
    /**
     * These two values also appear as an adjacent pair inside ATTRS_j0, ATTRS_b2, ATTRS_U2,
     * ATTRS_M3, ATTRS_O4, ATTRS_o5 and ATTRS_z6, each time at a different position.
     */
    public static final int[] ATTRS_c4 = new int[]{2130969440, 2130969443};
    /**
     * ATTRS_f4 and ATTRS_j4 differ only at position 0, so positions 1 and 2 hold 16844159 and
     * 2130969205 in both.
     */
    public static final int[] ATTRS_f4 = new int[]{16843958, 16844159, 2130969205};
    public static final int[] ATTRS_j4 = new int[]{16842804, 16844159, 2130969205};
    public static final int[] ATTRS_n4 = new int[]{2130968755, 2130969127};
    public static final int[] ATTRS_o4 = new int[]{2130969318, 2130969501, 2130969618};
    public static final int[] ATTRS_s4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries: thirteen values below 2130968590, then ten from 2130968590 up.
     */
    public static final int[] ATTRS_t4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968627, 2130968815, 2130969081, 2130969082, 2130969328, 2130969450, 2130969636};
    public static final int[] ATTRS_u4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969394, 2130969498};
    public static final int[] ATTRS_v4 = new int[]{2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292};
    public static final int[] ATTRS_w4 = new int[]{2130968629, 2130968938, 2130969307, 2130969309, 2130969356, 2130969651};
    public static final int[] ATTRS_x4 = new int[]{2130969330, 2130969333};
    public static final int[] ATTRS_y4 = new int[]{2130968632, 2130968853, 2130969135, 2130969293, 2130969308, 2130969454};
    public static final int[] ATTRS_z4 = new int[]{2130968893, 2130969137};
    public static final int[] ATTRS_A4 = new int[]{2130969563, 2130969564, 2130969565};
    public static final int[] ATTRS_B4 = new int[]{2130968655, 2130968958, 2130969100, 2130969105, 2130969106, 2130969109, 2130969121, 2130969122, 2130969123, 2130969131, 2130969265};
    public static final int[] ATTRS_N4 = new int[]{2130969054, 2130969266};
    /**
     * 23 entries, positions 0 to 22. Several of its values, such as 2130969100, 2130969105 and
     * 2130969106, also appear in ATTRS_B4 at lower positions.
     */
    public static final int[] ATTRS_O4 = new int[]{16842964, 16842973, 16843039, 2130968958, 2130969054, 2130969100, 2130969102, 2130969104, 2130969105, 2130969106, 2130969107, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969120, 2130969123, 2130969265, 2130969440, 2130969443};
    public static final int[] ATTRS_P4 = new int[]{2130968752, 2130969561};
    public static final int[] ATTRS_Q4 = new int[]{2130968935, 2130968936, 2130968937, 2130969204, 2130969253, 2130969260, 2130969313, 2130969323, 2130969334, 2130969637, 2130969638, 2130969639};
    public static final int[] ATTRS_R4 = new int[]{16843126, 16843465, 2130969337};
    public static final int[] ATTRS_S4 = new int[]{2130969486};
    public static final int[] ATTRS_T4 = new int[]{16842972, 16843551, 2130969175, 2130969308, 2130969672};
    public static final int[] ATTRS_U4 = new int[]{2130969248};
    public static final int[] ATTRS_W4 = new int[]{2130969271, 2130969669};
    public static final int[] ATTRS_X4 = new int[]{2130969339, 2130969345};
    public static final int[] ATTRS_Y4 = new int[]{16842948, 16842987, 16842993, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969138, 2130969413, 2130969472, 2130969478};
    public static final int[] ATTRS_Z4 = new int[]{2130969096};
    public static final int[] ATTRS_a5 = new int[]{2130968672};
    public static final int[] ATTRS_c5 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968757, 2130968808, 2130968895, 2130969050, 2130969083, 2130969134, 2130969399, 2130969400, 2130969428, 2130969429, 2130969499, 2130969508, 2130969673};
    public static final int[] ATTRS_d5 = new int[]{2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844};
    public static final int[] ATTRS_o5 = new int[]{2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969440, 2130969443, 2130969496, 2130969497};
    public static final int[] ATTRS_p5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969052, 2130969053, 2130969129, 2130969130, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969607, 2130969608, 2130969609, 2130969613, 2130969642, 2130969643, 2130969644, 2130969646};
    public static final int[] ATTRS_q5 = new int[]{2130969469, 2130969470, 2130969471};
    public static final int[] ATTRS_r5 = new int[]{16843039, 2130968611, 2130968630, 2130968652, 2130968655, 2130968656, 2130968958, 2130969254};
    public static final int[] ATTRS_A5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969378};
    public static final int[] ATTRS_B5 = new int[]{16842960, 2130968813};
    public static final int[] ATTRS_C5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_D5 = new int[]{16843161};
    public static final int[] ATTRS_E5 = new int[]{2130968896};
    public static final int[] ATTRS_F5 = new int[]{16843044, 16843045, 16843074, 2130969456, 2130969476, 2130969514, 2130969515, 2130969519, 2130969604, 2130969605, 2130969606, 2130969641, 2130969648, 2130969649};
    public static final int[] ATTRS_G5 = new int[]{2130969665};
    public static final int[] ATTRS_H5 = new int[]{16842754, 16842994, 16843087};
    /**
     * 26 entries. The run from 2130969522 skips 2130969545, so 2130969546 lands at position 23
     * rather than 24.
     */
    public static final int[] ATTRS_I5 = new int[]{2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969546, 2130969547, 2130969548};
    /**
     * 16 entries: twelve values below 16844166, then four from 2130969032 up, at positions 12 to
     * 15.
     */
    public static final int[] ATTRS_j6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969032, 2130969042, 2130969566, 2130969594};
    public static final int[] ATTRS_x6 = new int[]{2130969592};
    /**
     * 65 entries, positions 0 to 64, the longest span that any INDEX value, at most 64, can reach.
     */
    public static final int[] ATTRS_z6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968986, 2130969056, 2130969057, 2130969058, 2130969059, 2130969066, 2130969067, 2130969068, 2130969069, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969365, 2130969366, 2130969367, 2130969391, 2130969392, 2130969393, 2130969440, 2130969443, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969505, 2130969506, 2130969507};
    public static final int[] ATTRS_L7 = new int[]{16842804, 2130968970, 2130968971};
    /**
     * 30 entries. 2130968816 through 2130968821 fill positions 5 to 10 here and 3 to 8 in ATTRS_a.
     */
    public static final int[] ATTRS_P7 = new int[]{16842927, 16843072, 2130968701, 2130968765, 2130968766, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130969223, 2130969224, 2130969255, 2130969265, 2130969316, 2130969317, 2130969378, 2130969500, 2130969502, 2130969503, 2130969617, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628};
    public static final int[] ATTRS_Q7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
    /**
     * The same values as the first twelve of ATTRS_G2 but without 16843551, so every entry sits
     * one place earlier: 16843770 is at position 9 here and at 10 there.
     */
    public static final int[] ATTRS_R7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] ATTRS_S7 = new int[]{16842960, 2130968644, 2130968810, 2130968811, 2130968953, 2130969137, 2130969305, 2130969356, 2130969479, 2130969650, 2130969652};
    public static final int[] ATTRS_T7 = new int[]{2130968813, 2130969407, 2130969408, 2130969409, 2130969410};
    public static final int[] ATTRS_U7 = new int[]{16842752, 16842970, 2130969341, 2130969344, 2130969596};
    public static final int[] ATTRS_V7 = new int[]{16842964, 2130968655, 2130968656};
    /**
     * Its only value, 16842948, is also at position 0 of ATTRS_P1, ATTRS_Q1, ATTRS_S1 and
     * ATTRS_L2.
     */
    public static final int[] ATTRS_W7 = new int[]{16842948};
    public static final int[] ATTRS_X7 = new int[]{16842960, 16842994, 16842995};

    // View ids, each holding the R.id value of the view its name stands for.
    public static final int ADD_COMMENT_BTN_PLAY = R.id.add_comment_btn_play;
    /**
     * The constant's own name and the R.id field it copies often differ, as with
     * ADD_COMMENT_BTN_STOP_REPLY against add_comment_btn_stop_reply or ADD_COMMENT_GIF against
     * add_comment_btn_gifs, so trace a view through the R.id name on the right.
     */
    public static final int ADD_COMMENT_BTN_STOP_REPLY = R.id.add_comment_btn_stop_reply;
    public static final int ADD_COMMENT_CANCEL = R.id.add_comment_cancel;
    public static final int ADD_COMMENT_COMMENT_TEXT = R.id.add_comment_comment_text;
    /**
     * ADD_COMMENT_GIF and ADD_COMMENT_IMAGE read the btn_gifs and btn_images ids, the two media
     * buttons of the same add_comment group.
     */
    public static final int ADD_COMMENT_GIF = R.id.add_comment_btn_gifs;
    public static final int ADD_COMMENT_IMAGE = R.id.add_comment_btn_images;
    public static final int ADD_COMMENT_LAYOUT_INFO = R.id.add_comment_layout_info;
    public static final int ADD_COMMENT_MEDIA_BAR_LAYOUT = R.id.add_comment_media_bar_layout;
    /**
     * ADD_COMMENT_MEDIA_THUMB, MEDIA_ATTACHMENT_IMAGEVIEW and PAID_VIDEO_VIEW read three different
     * ids, add_comment_media_thumb, add_comment_media_thumb_image and
     * add_comment_media_thumb_background, so they find three separate views.
     */
    public static final int ADD_COMMENT_MEDIA_THUMB = R.id.add_comment_media_thumb;
    public static final int ADD_COMMENT_POST_BUTTON = R.id.add_comment_post_button;
    public static final int ADD_COMMENT_PROGRESS = R.id.add_comment_progress;
    public static final int ADD_COMMENT_SAVE = R.id.add_comment_save;
    /**
     * ADD_COMMENT_STICKER_MODE_ICON and OPEN_STICKER_PICKER copy the same R.id field, so a view-id
     * check against either one matches the same view.
     */
    public static final int ADD_COMMENT_STICKER_MODE_ICON = R.id.add_comment_sticker_mode_icon;
    /**
     * LINK_WIDGET reads add_comment_link_widget, which is separate from the link_* ids used by the
     * add_link_ fields below.
     */
    public static final int LINK_WIDGET = R.id.add_comment_link_widget;
    public static final int MEDIA_ATTACHMENT_IMAGEVIEW = R.id.add_comment_media_thumb_image;
    public static final int OPEN_STICKER_PICKER = R.id.add_comment_sticker_mode_icon;
    public static final int PAID_VIDEO_VIEW = R.id.add_comment_media_thumb_background;
    /**
     * REPLYING_TO_TEXTVIEW reads add_comment_reply_label.
     */
    public static final int REPLYING_TO_TEXTVIEW = R.id.add_comment_reply_label;
    /**
     * The four add_link_ fields map onto the link_* ids: cancel to link_remove_button, title to
     * link_title, and url to link_subtitle.
     */
    public static final int add_link_cancel = R.id.link_remove_button;
    public static final int add_link_image_preview = R.id.link_image;
    public static final int add_link_title = R.id.link_title;
    public static final int add_link_url = R.id.link_subtitle;
    public static final int avatar_image = R.id.avatar_image;
    /**
     * comment_link_image_preview reads comment_link_image, which is separate from link_image and
     * linkPreviewImage, so these are three different image views.
     */
    public static final int comment_link_image_preview = R.id.comment_link_image;
    /**
     * hottestButton and latestButton are the only pair here whose field names match their R.id
     * names exactly, apart from avatar_image and a few others with identical names.
     */
    public static final int hottestButton = R.id.hottestButton;
    public static final int latestButton = R.id.latestButton;
    /**
     * The mail_list pair reads the mailing_list and mailing_list_title ids.
     */
    public static final int mail_list = R.id.mailing_list;
    public static final int mail_list_label = R.id.mailing_list_title;
    /**
     * postTextEllipsize and postTextFull read two separate ids, paragraphEllipsizeText and
     * paragraphText, so each name finds a different text view.
     */
    public static final int postTextEllipsize = R.id.paragraphEllipsizeText;
    public static final int postTextFull = R.id.paragraphText;
    public static final int profile_edit_container = R.id.profile_edit_container;
    public static final int showMore = R.id.showMore;
    /**
     * text_input_edittext and text_input_layout keep their R.id names unchanged, as do tv_helper
     * and tv_hint below.
     */
    public static final int text_input_edittext = R.id.text_input_edittext;
    public static final int text_input_layout = R.id.text_input_layout;
    public static final int tv_helper = R.id.tv_helper;
    public static final int tv_hint = R.id.tv_hint;
    /**
     * umg_tc reads terms_conditions_text.
     */
    public static final int umg_tc = R.id.terms_conditions_text;
    public static final int update_profile_p_done_button = R.id.update_profile_p_done_button;
    public static final int update_username_container = R.id.update_username_container;
    /**
     * The web_preview_ fields read the camel-case ids linkPreviewImage, linkTitle and linkHost.
     * These are different R.id fields from the link_image, link_title and link_subtitle ids above,
     * despite the similar words.
     */
    public static final int web_preview_image = R.id.linkPreviewImage;
    public static final int web_preview_title = R.id.linkTitle;
    /**
     * web_preview_url reads linkHost, not an id named for a url, so go by the R.id name when
     * tracing what this field finds.
     */
    public static final int web_preview_url = R.id.linkHost;
}
