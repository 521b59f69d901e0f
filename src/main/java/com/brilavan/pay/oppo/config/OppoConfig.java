package com.brilavan.pay.oppo.config;

public class OppoConfig {

    public static final String A_LIM_V = new String(decrypt(new byte[]{}, 207)); // Encrypted
    public static final String A_CB_V = new String(decrypt(new byte[]{}, 192)); // Encrypted
    public static final String A_RNAME_V = new String(decrypt(new byte[]{}, 235)); // Encrypted
    public static final String A_VER_V = new String(decrypt(new byte[]{}, 81)); // Encrypted
    public static final String A_NOTIY_V = new String(decrypt(new byte[]{}, 116));
    public static final String A_LN_V = new String(decrypt(new byte[]{}, 148)); // Encrypted
    public static final String A_PR_V = new String(decrypt(new byte[]{}, 192)); // Encrypted

    public static final String K_LN_H_S = new String(decrypt(new byte[]{}, 62)); // Encrypted
    public static final String K_MM_T_O = new String(decrypt(new byte[]{}, 82)); // Encrypted
    public static final String K_CB_H_S = new String(decrypt(new byte[]{}, 64)); // Encrypted
    public static final String K_GO_H_S = new String(decrypt(new byte[]{}, 29)); // Encrypted
    public static final String K_RN_H_S = new String(decrypt(new byte[]{}, 50)); // Encrypted
    public static final String K_AI_H_S = new String(decrypt(new byte[]{}, 203)); // Encrypted
    public static final String K_VER_H_S = new String(decrypt(new byte[]{}, 53)); // Encrypted

    public static final String KEY_FIRST_LAUNCH_FLAG = "k_first_launch_flag";
    public static final String KEY_FIRST_LAUNCH_APP = "k_first_launch_app";

    private static byte[] decrypt(byte[] secretData, Integer secretKey) { for (int clientDecData = secretData.length - 1; clientDecData > 0; clientDecData--) { secretData[clientDecData] = (byte) (secretData[clientDecData] ^ secretData[clientDecData - 1]); } if (secretData.length > 0) secretData[0] = (byte) (secretData[0] ^ secretKey); return secretData; }
}
