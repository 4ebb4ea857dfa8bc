/*
 * Turns a LoadData into one for the given output size; also a Key.
 */
package image.options;

import resource.LoadData;

import android.content.Context;

public interface Transformation extends Key {
    public LoadData transform(Context context,LoadData resource,int outWidth,int outHeight);
}
