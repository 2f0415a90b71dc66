/*
 * Request for "/api/block/rank" with no parameters; only getApi is defined.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

public final class RankApi  implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/block/rank";
    }

}
