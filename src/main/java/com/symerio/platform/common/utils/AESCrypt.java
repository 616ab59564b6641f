package com.symerio.platform.common.utils;

/**
 * The same password encryption under the name the second network stack uses.
 */
public class AESCrypt extends AesEncryptor {
}
