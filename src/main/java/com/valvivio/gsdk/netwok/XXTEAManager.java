/*
 * Wraps XXTEA encryption for the SDK's request and reply bodies. Outgoing text is zlib-deflated,
 * encrypted and base64-encoded into a JSON envelope, while incoming base64 text is decrypted
 * straight to a string with no inflate step. The key is the upper-cased MD5Manager.MD5_16 result
 * of channel, session key and IV joined in that order.
 */
package com.valvivio.gsdk.netwok;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.xxtea.XXTEA;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.json.JSONObject;

public class XXTEAManager {
    /**
     * Loops until the Deflater finishes because the output can exceed one 1 KB buffer. end()
     * releases the Deflater's native memory.
     */
    public static byte[] compressString(String text) {
        byte[] stringBytes = text.getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(stringBytes);
        deflater.finish();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(stringBytes.length);
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int bytesRead = deflater.deflate(buffer);
            if (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        deflater.end();
        return outputStream.toByteArray();
    }

    public static String getXXteaSecretKey(String chn, String desrgbKey, String desrgbIV) {
        return MD5Manager.MD5_16(chn + desrgbKey + desrgbIV, "utf-8").toUpperCase();
    }

    /**
     * Throws or returns whatever the XXTEA library gives for bad input; no exception is caught
     * here.
     */
    public static String xxteaDecrypt(String data, String xxTeaSecretKey) {
        return XXTEA.decryptBase64StringToString(data, xxTeaSecretKey);
    }

    /**
     * Returns null on any failure, after reporting it to Crashlytics.
     */
    public static JSONObject xxteaEncrypt(String text, String xxTeaSecretKey) {
        try {
            byte[] compressed = compressString(text);
            String encryptedString = XXTEA.encryptToBase64String(compressed, xxTeaSecretKey);
            JSONObject body = new JSONObject();
            body.put("data", encryptedString);
            body.put("compress", "zlib");
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }
}
