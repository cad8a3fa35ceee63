/*
 * Reads a whole file into memory and digests it with SHA-1 or MD5, giving the digest as
 * fixed-width lowercase hex. Both public methods share the private hash helper.
 */
package com.melravel.gewa.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hashes of files, as lowercase hex (the server names contents by their SHA-1).
 */
public class HashUtil {

    public static String getSHA1(File file) {
        return hash(file, "SHA-1");
    }

    public static String getMd5(File file) {
        return hash(file, "MD5");
    }

    private static String hash(File file, String algorithm) {
        try {
            final byte[] digest = MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath()));
            // BigInteger(1, ...) reads the bytes as a positive number, and the width puts back any
            // leading zeros it drops: a 20-byte SHA-1 uses "%040x" and gives 40 hex digits.
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide both algorithms.
            throw new IllegalStateException(e);
        }
    }
}
