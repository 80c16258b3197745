/*
 * Declares two static native methods that take source and destination paths plus a delegate
 * object.
 */
package com.braravio.tech;

public class SevenZip {

    public static native void Decompress(String srcPath, String destPath, Object delegate);

    public static native void DecompressFromZip(String srcZipPath, String zipEntry, String destPath, Object delegate);
}
