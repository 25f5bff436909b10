/*
 * Holds shared string key constants, currently one key for a UUID.
 */
package com.obtetra;

public class Keys {
    
    public static final String KEY_UUID     = "com.obtetra.keys.key_uuid"; 

    
}
