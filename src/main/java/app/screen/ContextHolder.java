/*
 * Holds one mutable Context reference, set when the holder is constructed.
 */
package app.screen;

import android.content.Context;

public class ContextHolder {

    public Context context;

    public ContextHolder(Context instance){
        this.context = instance;
    }
}
