// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        // The context is ignored here, whereas the SDK's factory builds its player with it.
        return new PlaylistPlayer();
    }
}
