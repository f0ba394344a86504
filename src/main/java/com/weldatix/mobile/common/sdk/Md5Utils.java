/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * two per digest byte.
 */
package com.weldatix.mobile.common.sdk;

import java.security.MessageDigest;

/** 
 * 利用MD5进行加密 
 */  
public class Md5Utils {  
	
    /**加密**/
    public static String md5Hex(String src) throws Exception {  
    	
        byte[] b = md5Digest(src.getBytes("UTF-8"));  
        
        return toHexString(b);
    }  
      
    private static void appendHexPair(byte bt, StringBuffer hexString) {  
        // Masking before shifting keeps negative bytes in range: byte 0xAB (-85) gives index 10
        // ('a') from its high nibble and 11 ('b') from its low nibble.
        char c0 = HEX_DIGITS[(bt & 0xf0) >> 4];
        char c1 = HEX_DIGITS[bt & 0xf];
        hexString.append(c0);  
        hexString.append(c1);  
    } 
    
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',  
        'a', 'b', 'c', 'd', 'e', 'f' };  
    
	protected static byte[] md5Digest(byte[] src) throws Exception {  
	        MessageDigest alg = MessageDigest.getInstance("MD5"); 
	        alg.update(src);
	        //获得密文
	        byte[] digest = alg.digest();
	        return digest;  
	}
    
    private static String toHexString(byte[] b) {  
        // Sized for two characters per byte, so the 16-byte MD5 digest gives 32.
        StringBuffer sb = new StringBuffer(b.length * 2);
        
        for (int i=0, l=b.length; i < l; i++)
            appendHexPair(b[i], sb); 
        
        return sb.toString();  
   }
}
