package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play services, whose client needs the Play services app that no host here has: there is no Play Games player here, so the current player is never found. */
public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Task.forException(new ApiException(new Status(Status.SIGN_IN_REQUIRED, "No Play Games player")));
    }
}
