/*
 * Paged request to "/api/block/list" with block_id, page and length, which setParams sets
 * together.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class BlockApi  implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/block/list";
    }


    @HttpRename("block_id")
    private int blockId;
    @HttpRename("page")
    private int page;
    @HttpRename("length")
    private int length;


    /**
     * Every call replaces all three values; until the first call, each int field is 0.
     */
    public BlockApi setParams(int blockId, int page, int length) {
        this.blockId = blockId;
        this.page = page;
        this.length = length;
        return this;
    }


}
