/*
 * Turns SavingState and AudioPlayer.State constants into 1-based case numbers through int arrays
 * indexed by ordinal, filled once in the static initializer. AudioPlayer.State has two separate
 * tables: one numbers Playing, Completed and Paused, and the other numbers only Playing and
 * Paused. The same constant can therefore get a different number depending on which table is read;
 * for example, Paused is 3 in the first table and 2 in the second.
 */
package com.cyvofen.ireading.activity.record;

import com.cyvofen.client.framework.audio.AudioPlayer;
import com.cyvofen.ireading.model.view.SavingState;

import kotlin.Metadata;

@Metadata(
   k = 3,
   mv = {1, 1, 15},
   bv = {1, 0, 3}
)
public final class RecordSwitchMaps {
    // Saving steps are numbered 1 to 5 in the order MUSIC_PREPARING, MERGING, MIXING, COMPRESSING,
    // UPLOADING; any other SavingState reads 0.
    public static final int[] $SwitchMap$com$cyvofen$ireading$model$view$SavingState = new int[SavingState.values().length];
    public static final int[] $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State;
    public static final int[] $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State$;

    static {
        $SwitchMap$com$cyvofen$ireading$model$view$SavingState[SavingState.MUSIC_PREPARING.ordinal()] = 1;
        $SwitchMap$com$cyvofen$ireading$model$view$SavingState[SavingState.MERGING.ordinal()] = 2;
        $SwitchMap$com$cyvofen$ireading$model$view$SavingState[SavingState.MIXING.ordinal()] = 3;
        $SwitchMap$com$cyvofen$ireading$model$view$SavingState[SavingState.COMPRESSING.ordinal()] = 4;
        $SwitchMap$com$cyvofen$ireading$model$view$SavingState[SavingState.UPLOADING.ordinal()] = 5;
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State = new int[AudioPlayer.State.values().length];
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State[AudioPlayer.State.Playing.ordinal()] = 1;
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State[AudioPlayer.State.Completed.ordinal()] = 2;
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State[AudioPlayer.State.Paused.ordinal()] = 3;
        // Completed is not assigned in this second table, so it reads 0 here while it reads 2 in
        // the first table.
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State$ = new int[AudioPlayer.State.values().length];
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State$[AudioPlayer.State.Playing.ordinal()] = 1;
        $SwitchMap$com$cyvofen$client$framework$audio$AudioPlayer$State$[AudioPlayer.State.Paused.ordinal()] = 2;
    }
}
