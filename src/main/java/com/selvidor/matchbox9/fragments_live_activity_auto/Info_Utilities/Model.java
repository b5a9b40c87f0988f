/*
 * Holds one key/value text pair for a row; either may be null.
 */
package com.selvidor.matchbox9.fragments_live_activity_auto.Info_Utilities;

import androidx.annotation.Nullable;

public class Model {
    @Nullable
    public String key;
    @Nullable
    public String value;
}
