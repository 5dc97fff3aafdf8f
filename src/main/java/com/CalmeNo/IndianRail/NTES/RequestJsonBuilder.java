/*
 * Builds the encrypted request body for a train number and decrypts the matching response payload.
 * buildRequest makes three random 16-character hex strings, uses one as an AES key for the trimmed
 * train number, and packs them with a PBKDF2 hash into one '#'-separated "jsonIn" value.
 * parseResponse reverses the layout: it takes the key from field 0 and the hex ciphertext from
 * field 4. Both directions use AES/CBC with the same fixed IV string and hex-over-Base64 encoding.
 * The static helpers have no shared state and can be called in any order.
 */
package com.CalmeNo.IndianRail.NTES;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder
{
	public JSONObject buildRequest(String trainNo)
	{

		Random random = new SecureRandom();
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();
		StringBuffer stringBuffer3 = new StringBuffer();

		// Integer.toHexString drops leading zeros, so one int may give fewer than 8 characters;
		// looping until at least 16 covers that.
		while (stringBuffer1.length() < 16)
			stringBuffer1.append(Integer.toHexString(random.nextInt()));
		while (stringBuffer2.length() < 16)
			stringBuffer2.append(Integer.toHexString(random.nextInt()));
		while (stringBuffer3.length() < 16)
			stringBuffer3.append(Integer.toHexString(random.nextInt()));

		// Uppercased and cut to exactly 16 ASCII characters, which is 16 UTF-8 bytes, the length
		// encryptAes needs for an AES-128 key.
		String password = stringBuffer1.toString().toUpperCase().substring(0, 16);
		String aesKey = stringBuffer2.toString().toUpperCase().substring(0, 16);
		String nonce = stringBuffer3.toString().toUpperCase().substring(0, 16);

		String passwordHash = hashPassword(password);

		JSONObject jsonInRequest = new JSONObject();
		try
		{
			jsonInRequest.put("username", "demo_user");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonInRequest.put("password", "PASSWORD_PLACEHOLDER");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			// Field order is key#password#nonce#hash#ciphertext; parseResponse relies on the key
			// at index 0 and the ciphertext at index 4. The ciphertext is the Base64 text turned
			// into uppercase hex.
			jsonInRequest.put("jsonIn", aesKey + "#" + password + "#" + nonce + "#" + passwordHash + "#" + stringToHex(encryptAes(aesKey, "4AB75B96BA5B47F3", trainNo.trim())));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonInRequest;
	}

	public JSONObject parseResponse(HttpResponse httpResponse)
	{
		try
		{
			HttpEntity entity = httpResponse.getEntity();
			String json = EntityUtils.toString(entity);
			JSONObject jsonObject = new JSONObject(json);

			// Any failure is caught below and gives null: a missing or non-string "jsonIn", fewer
			// than five fields, or a failed decrypt.
			String jsonInResponse = (String) jsonObject.get("jsonIn");

			String jsonData[] = jsonInResponse.split("#");
			String aesKey = jsonData[0];
			String encryptedJson = jsonData[4];
			jsonObject = new JSONObject(decryptAes(aesKey, "4AB75B96BA5B47F3", hexToString(encryptedJson)));
			return jsonObject;
		}
		catch (Exception e)
		{

		}
		return null;
	}

	/**
	 * Returns "1000:<salt>:<hash>", with a 16-byte salt as 32 hex characters and a 512-bit key as
	 * 128 hex characters. If key derivation throws, hash stays null, bytesToHex returns "", and
	 * the string ends in ':'.
	 */
	public static String hashPassword(String password)
	{
		SecretKeyFactory skf = null;
		char[] charArray = password.toCharArray();

		byte[] salt = generateSalt();
		PBEKeySpec spec = new PBEKeySpec(charArray, salt, 1000, 512);
		byte[] hash = null;
		try
		{
			skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			hash = skf.generateSecret(spec).getEncoded();
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		return "" + 1000 + ":" + bytesToHex(salt) + ":" + bytesToHex(hash);
	}

	private static byte[] generateSalt()
	{
		SecureRandom sr = null;
		try
		{
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		byte[] salt = new byte[16];
		sr.nextBytes(salt);
		return salt;
	}

	public static String encryptAes(String aesKey, String iv, String message)
	{
		AlgorithmParameterSpec ivSpec;
		try
		{
			ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

			SecretKeySpec newKey = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			// Base64.DEFAULT adds line breaks, so those bytes are also part of what stringToHex
			// later encodes.
			return new String(Base64.encode(cipher.doFinal(message.getBytes("UTF-8")), Base64.DEFAULT));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String bytesToHex(byte[] bytes)
	{
		if (bytes != null)
		{
			StringBuffer hexString = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++)
			{
				appendHexByte(hexString, bytes[i]);
			}
			return hexString.toString();
		}
		return "";
	}

	private static void appendHexByte(StringBuffer buffer, byte b)
	{
		char[] hexChars = "0123456789ABCDEF".toCharArray();
		// Masking before the shift avoids sign extension. For b = -1 (0xFF), (b & 0xF0) >> 4 is 15
		// and b & 0xF is 15, giving "FF".
		buffer.append(hexChars[((b & 0xF0) >> 4)]).append(hexChars[(b & 0xF)]);
	}

	public static String stringToHex(String asciiStr)
	{
		// Uses the platform default charset, the same one hexToString uses when it turns bytes
		// back into text.
		byte[] byteArray = asciiStr.getBytes();
		return bytesToHex(byteArray);
	}

	public static byte[] hexToBytes(String hexStr)
	{
		// An odd-length input drops its last character: "4A3" gives one byte, 0x4A.
		byte bytes[] = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; ++i)
		{
			// Each pair is parsed as 0..255; byteValue wraps values above 127, so "FF" becomes -1.
			bytes[i] = Integer.valueOf(hexStr.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return bytes;
	}

	public static String hexToString(String hexStr)
	{
		return new String(hexToBytes(hexStr));
	}

	public static String decryptAes(String aesKey, String iv, String encryptedNum)
	{
		AlgorithmParameterSpec ivSpec;
		try
		{
			ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec newKey = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
			return new String(cipher.doFinal(Base64.decode(encryptedNum.getBytes(), Base64.DEFAULT)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
