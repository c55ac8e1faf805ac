/*
 * Encrypts text with a fixed embedded RSA public key and returns Base64. Input longer than one RSA
 * block is split into several independently encrypted blocks.
 */
package com.dradalio.duo.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密（登录参数），公钥对应的私钥只在服务端
 */
public class RASUtil {

    /**
     * SDK 公钥（X.509，2048 位）
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3kmvWEkntrG8860EvRzMurpBY/63aFX4wCW8/9SETv1Uqdrb3Kgmy8DZbpGP/ZVBH9gvkhZs2TxXde2saZJr9Z8fbxOvFLrw3/h1/vQhgVwMM1+YDfcp4IuMXRvrMEiSCDSfWuCx3LDayxFba994Eu+b8nhiTJH3PqWQXGdqHqKgvgISAn7FkSOAAH3LLK5x3d58mEO0MAUlJ3EBtCIxKflY261r4RmUxZoKh4Bilb2V+865+EGWHZU9Q9Y+Pb+oYk4waZXJDCoHQiVYPx+cAq/x04Dfn6udretFIm5A0lkzuwRLb7udWOYFiHpCmLWJLqnjoRAsRMcF2AuMdEKcuwIDAQAB";

    /**
     * 2048 位密钥在 PKCS1 填充下每块最多 245 字节明文
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * 用公钥分块加密（RSA/ECB/PKCS1Padding），密文块拼接后 Base64（无换行）。失败返回 ""。
     */
    public static String buildRSAEncryptByBublicKey(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The split counts UTF-8 bytes, not characters, so most Chinese characters use 3 bytes
            // each of the 245-byte block limit.
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // E.g. 300 bytes give blocks of 245 and 55 bytes, each becoming 256 bytes of
            // ciphertext, for 512 bytes and 684 Base64 characters in total; an empty input
            // produces no blocks at all.
            for (int offset = 0; offset < plain.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(plain, offset, Math.min(MAX_ENCRYPT_BLOCK, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
