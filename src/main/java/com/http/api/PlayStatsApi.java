/*
 * Reports playback to "/api/stats/play": type_pid, video id and name, collection, total time,
 * watched time and watch end time. The constructor takes all seven values, and collection is a
 * String here, while DownloadStatsApi uses an int.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class PlayStatsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/stats/play";
    }

    @HttpRename("vod_id")
    private int vodId;
    @HttpRename("vod_name")
    private String vodName;
    @HttpRename("collection")
    private String collection;
    /**
     * The three time values are longs and are sent as given; the class does no unit conversion.
     */
    @HttpRename("total_time")
    private long totalTime;
    @HttpRename("watch_time")
    private long watchTime;
    @HttpRename("watch_end_time")
    private long watchEndTime;
    @HttpRename("type_pid")
    private int typePid;

    public PlayStatsApi(int typePid, int vodId, String vodName, String collection, long totalTime, long watchTime, long watchEndTime) {
        this.typePid = typePid;
        this.vodId = vodId;
        this.vodName = vodName;
        this.collection = collection;
        this.totalTime = totalTime;
        this.watchTime = watchTime;
        this.watchEndTime = watchEndTime;
    }


}
