/*
 * Integer codes grouped in an interface, each implicitly public static final and a compile-time
 * constant. Their uses are therefore inlined, and they can serve as case labels in a switch.
 */
package com.fenmelix.meipo.constant;

public interface RequestCodes {
    /**
     * CODE_204_A and CODE_204_B share the value 204, and CODE_209_A and CODE_209_B share 209. One
     * switch cannot list both constants of a pair, and a received value cannot tell them apart.
     */
    int CODE_204_A = 204;
    int CODE_204_B = 204;
    int CODE_209_A = 209;
    int CODE_209_B = 209;
    int CODE_242 = 242;
    int CODE_243 = 243;

    /**
     * The values are neither ordered nor contiguous; 9, 10 and 12, for example, have no constant.
     * Check a new constant against the whole list so that it does not reuse a value.
     */
    int CODE_1 = 1;
    int CODE_216 = 216;
    int CODE_217 = 217;
    int CODE_218 = 218;
    int CODE_219 = 219;
    int CODE_220 = 220;
    int CODE_221 = 221;
    int CODE_222 = 222;
    int CODE_223 = 223;
    int CODE_224 = 224;
    int CODE_225 = 225;
    int CODE_226 = 226;
    int CODE_227 = 227;
    int CODE_228 = 228;
    int CODE_229 = 229;
    int CODE_230 = 230;
    int CODE_231 = 231;
    int CODE_232 = 232;
    int CODE_233 = 233;
    int CODE_234 = 234;
    int CODE_235 = 235;
    int CODE_236 = 236;
    int CODE_237 = 237;
    int CODE_238 = 238;
    int CODE_239 = 239;
    int CODE_240 = 240;
    int CODE_241 = 241;

    int CODE_135 = 135;
    int CODE_136 = 136;
    int CODE_137 = 137;
    int CODE_140 = 140;
    int CODE_141 = 141;
    int CODE_142 = 142;
    int CODE_143 = 143;
    int CODE_144 = 144;
    /**
     * The values 204 and 209 are missing from this 200–215 run because they are declared at the
     * top with their A and B variants.
     */
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;
    int CODE_205 = 205;
    int CODE_206 = 206;
    int CODE_207 = 207;
    int CODE_208 = 208;
    int CODE_210 = 210;
    int CODE_211 = 211;
    int CODE_212 = 212;
    int CODE_213 = 213;
    int CODE_214 = 214;
    int CODE_215 = 215;

    int CODE_2 = 2;

    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_11 = 11;
    int CODE_13 = 13;
    int CODE_14 = 14;

    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_25 = 25;
    int CODE_48 = 48;
    int CODE_49 = 49;
    int CODE_53 = 53;
    int CODE_54 = 54;
    int CODE_72 = 72;
    int CODE_73 = 73;
    int CODE_74 = 74;
    int CODE_75 = 75;
    int CODE_83 = 83;
    int CODE_84 = 84;
    int CODE_85 = 85;
    int CODE_86 = 86;
    int CODE_87 = 87;
    int CODE_88 = 88;
    int CODE_89 = 89;
    int CODE_90 = 90;
    int CODE_91 = 91;
    int CODE_92 = 92;
    int CODE_93 = 93;
    int CODE_94 = 94;
    int CODE_95 = 95;

    int CODE_100 = 100;
    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_103 = 103;

    int CODE_109 = 109;
    int CODE_114 = 114;
    int CODE_117 = 117;
    int CODE_118 = 118;
    int CODE_119 = 119;
    int CODE_120 = 120;
    int CODE_121 = 121;
    int CODE_122 = 122;
    int CODE_130 = 130;
    int CODE_131 = 131;
    int CODE_132 = 132;
    int CODE_133 = 133;
    int CODE_134 = 134;
}
