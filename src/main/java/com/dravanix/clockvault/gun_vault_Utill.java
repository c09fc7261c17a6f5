/*
 * Holds two public String constants whose values are HIDE_PHOTO and HIDE_VIDEO.
 */
package com.dravanix.clockvault;

public class gun_vault_Utill {

    public static final String PREFKEY = "HIDE_PHOTO";
    public static final String PREFKEY1 = "HIDE_VIDEO";
}
