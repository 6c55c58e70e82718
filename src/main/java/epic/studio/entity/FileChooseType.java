/*
 * Two pick modes passed between components as an Intent extra that stores the constant's ordinal.
 */
package epic.studio.entity;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.io.Serializable;

public enum FileChooseType implements Serializable {
    File,
    Apk;


    public void attachTo(Intent intent, @NonNull String name) {
        intent.putExtra(name, ordinal());
    }

    /**
     * The stored ordinal indexes values(), so reordering the constants changes how stored extras
     * decode; a missing extra throws IllegalStateException.
     */
    public static @NonNull FileChooseType detachFrom(@NonNull Intent intent, @NonNull String name) {
        if (!intent.hasExtra(name))
            throw new IllegalStateException();
        return FileChooseType.values()[intent.getIntExtra(name, -1)];
    }


}
